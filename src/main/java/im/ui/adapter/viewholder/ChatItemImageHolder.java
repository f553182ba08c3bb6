/*
 * Shows an image chat message in a chat list row. initHolders inflates the left or right image
 * layout into the content container and injects the views. bindData either draws a local file, as
 * a GIF or through Glide, or loads the remote original with a 100x100 thumbnail; non-emoticon
 * Glide loads are masked with a corner shape chosen by bubbleIndex and night mode. The emoticon
 * flag and the tag_thumb tag on imageView carry state from a bind to later clicks and async
 * results. onActionsBound widens the image to twice its height and sizes the actions row to match,
 * and hideImageActions squares it again.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.glide.MBDrawable;
import cc.raltanix.app.utils.glide.MBDrawableByteTranscoder;
import cc.raltanix.app.utils.glide.StreamByteArrayResourceDecoder;
import cc.raltanix.app.view.imimage.CustomShapeTransformation;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import im.im.data.bean.ImMsgBean;
import im.ui.activity.SystemShareActivity;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.msgpopupwindow.MsgPopupWindowBase;
import im.utils.IMUtils;
import im.utils.JmpUtils;
import im.utils.PhotoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatItemImageHolder extends ChatItemHolder {
    /**
     * Corner mask shapes indexed by bubbleIndex. All four tables list the same eight positions in
     * the same order, so one index picks the matching shape in whichever table getCornerDrawables
     * returns.
     */
    private final static int[] cornerDrawables = new int[]{R.drawable.shape_image_round_corner_bottom_left,
            R.drawable.shape_image_round_corner_bottom_right,
            R.drawable.shape_image_round_corner_top_left,
            R.drawable.shape_image_round_corner_top_right,
            R.drawable.shape_image_round_corner_none_left,
            R.drawable.shape_image_round_corner_none_right,
            R.drawable.shape_image_round_corner_both_left,
            R.drawable.shape_image_round_corner_both_right};
    private final static int[] cornerNightDrawables = new int[]{
            R.drawable.shape_image_round_corner_bottom_left_night,
            R.drawable.shape_image_round_corner_bottom_right_night,
            R.drawable.shape_image_round_corner_top_left_night,
            R.drawable.shape_image_round_corner_top_right_night,
            R.drawable.shape_image_round_corner_none_left_night,
            R.drawable.shape_image_round_corner_none_right_night,
            R.drawable.shape_image_round_corner_both_left_night,
            R.drawable.shape_image_round_corner_both_right_night};

    private final static int[] cornerActionDrawables = new int[]{
            R.drawable.shape_image_round_corner_bottom_left_actions,
            R.drawable.shape_image_round_corner_bottom_right_actions,
            R.drawable.shape_image_round_corner_top_left_actions,
            R.drawable.shape_image_round_corner_top_right_actions,
            R.drawable.shape_image_round_corner_none_left_actions,
            R.drawable.shape_image_round_corner_none_right_actions,
            R.drawable.shape_image_round_corner_both_left_actions,
            R.drawable.shape_image_round_corner_both_right_actions};
    /**
     * Holds the same night shapes as cornerNightDrawables.
     */
    private final static int[] cornerNightActionDrawables = new int[]{
            R.drawable.shape_image_round_corner_bottom_left_night,
            R.drawable.shape_image_round_corner_bottom_right_night,
            R.drawable.shape_image_round_corner_top_left_night,
            R.drawable.shape_image_round_corner_top_right_night,
            R.drawable.shape_image_round_corner_none_left_night,
            R.drawable.shape_image_round_corner_none_right_night,
            R.drawable.shape_image_round_corner_both_left_night,
            R.drawable.shape_image_round_corner_both_right_night};
    /**
     * imageView, actionsRoot and actions are filled by the ButterKnife injector in initHolders.
     */
    GifImageView imageView;
    LinearLayout actionsRoot;

    LinearLayout actions;
    /**
     * Recomputed on every bind that has a message and read later by openImage, so a tap follows
     * the most recently bound message.
     */
    boolean emoticon = false;
    /**
     * Runs after layout so getMeasuredWidth reflects the image's measured size. The actions row
     * gets exactly that width, for example 320 px when the image measures 320 px wide.
     */
    Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            int w = imageView.getMeasuredWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.
                    MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = w;
            actions.setLayoutParams(layoutParams);
        }
    };

    public ChatItemImageHolder(Context context, ChattingAdapter adapter, ViewGroup root, boolean isLeft) {
        super(context, adapter, root, isLeft);
    }

    @Override
    protected Map getAttrs(AVIMTypedMessage msg) {
        // The cast means only image messages may reach this holder.
        return getImageAttrs((AVIMImageMessage) msg);
    }

    /**
     * The base hides the actions first, then the image is squared again in hideImageActions.
     */
    @Override
    protected void hideActions(AVIMTypedMessage msg, final LinearLayout root, final LinearLayout actions) {
        hideImageActions((AVIMImageMessage) msg, root, actions);
    }

    @Override
    public void initHolders() {
        super.initHolders();

        // isLeft picks the left-aligned layout variant; otherwise the default image layout is
        // used.
        baseView = View.inflate(getContext(), isLeft
                ?
                R.layout.listitem_chatting_msg_image_left
                : R.layout.listitem_chatting_msg_image, null);
        getContentContainer().addView(baseView);
        // Injection searches the whole row from itemView, so baseView must already be added to the
        // container for its ids to be found.
        ButterKnife.inject(this, itemView);
    }

    /**
     * True only when the attrs map has a "type" value whose string form is exactly "emoticon". A
     * null message, null map or missing key gives false.
     */
    public boolean isEmoticon(AVIMImageMessage message) {
        if (message != null) {
            Map<String, Object> attributes = message.getAttrs();
            if (attributes != null) {
                Object type = attributes.get("type");
                if (type != null) {
                    return "emoticon".equals(type.toString());
                }
            }
        }
        return false;
    }

    @Override
    public void bindData(Object msg, boolean showBottomSpit, int position) {
        super.bindData(msg, showBottomSpit, position);


        // msg must be an ImMsgBean. A bean without a message returns before any image state is
        // touched.
        ImMsgBean bean = (ImMsgBean) msg;
        final AVIMImageMessage message = (AVIMImageMessage) bean.getMessage();
        if (message == null) {
            return;
        }

        this.imageView.setImageDrawable(null);

        emoticon = isEmoticon(message);

        final String path = IMUtils.getLocalFileAttr(message);
        // One-element arrays let the branches below assign the URLs while the names stay final for
        // the inner classes. Both stay null if the URL lookup throws.
        final String[] thumbUrl = {null};
        final String[] originUrl = {null};

        // Day or night non-action shape for this bubble position, fetched up front because both
        // masked Glide paths use it; bubbleIndex must lie in 0..7.
        int resId = getCornerDrawables(false)[this.bubbleIndex];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16, so older devices keep any existing
            // background.
            this.imageView.setBackground(null);
        }
        // 消除已有的显示
        this.imageView.setImageDrawable(null);

        // The local copy is used only when the attribute names a file that exists; otherwise the
        // image comes from the network.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            this.imageView.setTag(R.id.tag_thumb, path);
            // Cancels any Glide request still bound to this view so it cannot overwrite the GIF
            // set below.
            Glide.clear(this.imageView);
            try {
                // The GifDrawable constructor throws IOException when the file does not decode as
                // a GIF, and that exception is what selects the Glide fallback.
                GifDrawable gifDrawable = new GifDrawable(path);
                this.imageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
                // Not a GIF: fall back to Glide
                if (emoticon) {
                    // Emoticons are drawn without a corner mask.
                    Glide.with(getContext())
                            .load(path)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageView);
                } else {
                    Glide.with(getContext())
                            .load(path)
                            .bitmapTransform(new Transformation[]{new CustomShapeTransformation(getContext(), resId)})
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageView);
                }
            }
            // The preview opens the local file, and thumbUrl stays null in this branch.
            originUrl[0] = path;
        } else {

            try {
                // Requests a 100x100 thumbnail URL for the attached file.
                thumbUrl[0] = PhotoUtils.getThumbnailUrl(message.getAVFile(), 100, 100);
                originUrl[0] = message.getFileUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The emoticon target below compares the view's tag against this URL.
            this.imageView.setTag(R.id.tag_thumb, originUrl[0]);
            if (emoticon) {
                final String tempUrl = originUrl[0];
                // Custom pipeline: fetch raw bytes through the string stream loader, cache the
                // source on disk, decode to bytes and transcode into an MBDrawable that can hold
                // either a GIF or a bitmap drawable.
                GenericRequestBuilder fullRequest = Glide.with(getContext())
                        .using(new StreamStringLoader(getContext()),
                                InputStream.class)
                        .from(String.class).as(byte[].class)
                        .transcode(new MBDrawableByteTranscoder(Glide.get(getContext()).getBitmapPool()), MBDrawable.class)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .decoder(new StreamByteArrayResourceDecoder())
                        .sourceEncoder(new StreamEncoder())
                        .cacheDecoder(new FileToStreamDecoder(new StreamByteArrayResourceDecoder()));

                // Both the original and the thumbnail requests are clones, so they share
                // fullRequest's setup without changing it.
                fullRequest
                        .clone()
                        .load(originUrl[0])
                        .dontAnimate()
                        .thumbnail(fullRequest.clone().load(thumbUrl[0]))
                        .into(
                                new SimpleTarget<MBDrawable>() {
                                    @Override
                                    public void onResourceReady(MBDrawable resource, GlideAnimation<? super MBDrawable> glideAnimation) {
                                        try {
                                            // Skip results for a view that has been rebound to another image
                                            Object resultTag = imageView.getTag(R.id.tag_thumb);
                                            // Both the tag and the captured URL must be non-empty
                                            // and equal. A null original URL therefore never shows
                                            // a result.
                                            if (!TextUtils.isEmpty((String) resultTag) && !TextUtils.isEmpty(tempUrl)) {
                                                if (tempUrl.equals((String) resultTag)) {
                                                    // A GIF is preferred over a bitmap; when both are
                                                    // null the view is left as it is.
                                                    if (resource.gifDrawable != null) {
                                                        imageView.setImageDrawable(resource.gifDrawable);
                                                    } else if (resource.bitmapDrawable != null) {
                                                        imageView.setImageDrawable(resource.bitmapDrawable);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
            } else {
                if (emoticon) {
                    Glide.with(getContext())
                            .load(originUrl[0])
                            .dontAnimate()
                            .thumbnail(Glide.with(getContext())
                                    .load(thumbUrl[0]))
                            .into(imageView);
                } else {
                    // The original and its thumbnail get the same corner mask, so the outline
                    // stays the same when the full image replaces the thumbnail.
                    Glide.with(getContext())
                            .load(originUrl[0])
                            .bitmapTransform(new Transformation[]{new CustomShapeTransformation(getContext(), resId)})
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .thumbnail(Glide.with(getContext())
                                    .load(thumbUrl[0])
                                    .bitmapTransform(new Transformation[]{new CustomShapeTransformation(getContext(), resId)}))
                            .into(imageView);
                }
            }
        }
        // For a local file tempThumb is null and tempOrig is the file path.
        final String tempThumb = thumbUrl[0];
        final String tempOrig = originUrl[0];

        this.imageView.setOnClickListener(v -> openImage(tempThumb, tempOrig, v));
        this.imageView.requestLayout();

        // The labels are read once per bind, and the same strings are both shown as menu items and
        // compared in onMenuItemSelected.
        final String forwardLabel = getContext().getString(R.string.common_forward);
        final String deleteLabel = getContext().getString(R.string.common_del);
        // The long press is taken on the whole content container, but the popup is anchored to
        // imageView.
        getContentContainer().setOnLongClickListener(v -> showMenu(forwardLabel, path, deleteLabel, v));

        // 处理操作区域
        this.bindActions(message, this.actionsRoot, this.actions);

    }

    /**
     * Taps on emoticons are ignored.
     */
    private void openImage(String thumbUrl, String originUrl, View v) {
        if (!emoticon) {
            JmpUtils.openPhotoPreview(getContext(), thumbUrl, originUrl);
        }
    }

    /**
     * Returns false, so Android treats the long press as not consumed.
     */
    private boolean showMenu(final String forwardLabel, final String path, final String deleteLabel, View v) {
        MsgPopupWindowBase popMenu = new MsgPopupWindowBase(getContext());
        popMenu.addItems(
                (item) -> this.onMenuItemSelected(forwardLabel, path, deleteLabel, item),
                forwardLabel,
                deleteLabel);
        popMenu.toggle(imageView);
        return false;
    }

    /**
     * Items are matched by string equality, forward first. Forwarding shares only an image that
     * still exists as a local file; an image that was loaded only from the network is not shared.
     */
    private void onMenuItemSelected(String forwardLabel, String path, String deleteLabel, String item) {
        if (item.equals(forwardLabel)) {
            try {
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    Uri uri = Uri.fromFile(new File(path));
                    SystemShareActivity.shareImage(getContext(), uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.equals(deleteLabel)) {
            // getPosition is read when the item is chosen, not at bind time.
            adapter.removeMessageAt(getPosition());
        }
    }

    @Override
    protected View getBubbleView() {
        return this.baseView;
    }

    @Override
    protected void setBubbleBackground(int resid) {
        // Image bubbles keep no background
    }

    /**
     * isActions selects an action table, and night mode selects a night table. For example,
     * actions in night mode give cornerNightActionDrawables, and no actions in day mode give
     * cornerDrawables.
     */
    protected int[] getCornerDrawables(boolean isActions) {
        int[] drawables = cornerDrawables;
        if (isActions) {
            if (NightModeUtils.getInstance().isNightMode()) {
                drawables = cornerNightActionDrawables;
            } else {
                drawables = cornerActionDrawables;
            }

        } else if (NightModeUtils.getInstance().isNightMode()) {
            drawables = cornerNightDrawables;
        }
        return drawables;
    }

    private void setActionsVisible(boolean visible) {
    }

    @Override
    protected void onActionsBound() {
        // Assumes the layout params hold a fixed pixel height; a height of 150 px becomes a width
        // of 300 px.
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        layoutParams.width = layoutParams.height * 2;
        this.imageView.setLayoutParams(layoutParams);

        setActionsVisible(true);

        // Any pending copy of the runnable is removed first, so a single measurement pass sizes
        // the actions row to the new width.
        this.imageView.removeCallbacks(layoutRunnable);
        this.imageView.post(layoutRunnable);
    }

    /**
     * Runs the base hiding first, then sets the width back to the height, undoing the doubling
     * from onActionsBound.
     */
    protected void hideImageActions(AVIMImageMessage msg, final LinearLayout root, final LinearLayout actions) {
        super.hideActions(msg, root, actions);
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        layoutParams.width = layoutParams.height;
        this.imageView.setLayoutParams(layoutParams);
        setActionsVisible(false);
    }

    /**
     * Returns null for a null message; otherwise returns the message's own attrs map.
     */
    protected Map<String, Object> getImageAttrs(AVIMImageMessage message) {
        if (message == null) {
            return null;
        }
        return message.getAttrs();
    }
}
