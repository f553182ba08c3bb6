/*
 * Share card for a post that shows the topic title, the author's avatar and name, the HTML content
 * and, for a repost, a grey box quoting the original. setData fills the text views and posts
 * MSG_START, and the handler then shows a loading dialog and loads the avatar. Loading the avatar,
 * or falling back to the default image, posts MSG_AVATAR_READY, which calls createShareImage. Its
 * onShareComplete or onShareFailed posts MSG_COMPLETE or MSG_FAILED, which closes the dialog and
 * shows a toast. Each step runs on the main thread through the handler, in that order.
 */
package cc.raltanix.app.view.shareimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import im.utils.ImageLoaderUtils;

/**
 * 帖子的分享卡片：话题名、作者头像和名字、帖子内容，转发的帖子下面再带原帖。
 * 先填文字，加载头像后生成图片。
 */
public class ShareImageThreadView extends BaseShareImageView<ThreadShareImageBean> {

    /**
     * Message codes read by handleMessage, one for each step of building the image.
     */
    final int MSG_FAILED = -1;
    final int MSG_START = 1;
    final int MSG_AVATAR_READY = 3;
    final int MSG_COMPLETE = 4;

    /**
     * Set only when setData receives non-null data; MSG_START reads the avatar URL from it.
     */
    protected ThreadShareImageBean threadData;

    private TextView topicNameView;

    private ImageView avatarView;

    private TextView nameView;

    private TextView contentView;

    private TextView parentView;

    public ShareImageThreadView(Context context) {
        this(context, null);
    }

    public ShareImageThreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareImageThreadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // The card is built in code: a vertical column padded 20 dp on each side.
        int padding = dp(20);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        topicNameView = createText(20, 0xFF333333);
        root.addView(topicNameView);

        LinearLayout author = new LinearLayout(getContext());
        author.setOrientation(LinearLayout.HORIZONTAL);
        author.setGravity(Gravity.CENTER_VERTICAL);
        author.setPadding(0, dp(12), 0, dp(12));
        avatarView = new ImageView(getContext());
        // The avatar is a 36 dp square, with the name 10 dp to its right.
        author.addView(avatarView, new LinearLayout.LayoutParams(dp(36), dp(36)));
        nameView = createText(15, 0xFF666666);
        nameView.setPadding(dp(10), 0, 0, 0);
        author.addView(nameView);
        root.addView(author);

        contentView = createText(16, 0xFF333333);
        root.addView(contentView);

        // Quoted original post, on light grey with 12 dp inner padding and a 12 dp gap above.
        parentView = createText(15, 0xFF666666);
        parentView.setBackgroundColor(0xFFF2F2F2);
        parentView.setPadding(dp(12), dp(12), dp(12), dp(12));
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.topMargin = dp(12);
        root.addView(parentView, parentParams);

        // The root fills the width, so the card takes the forced share width when measured.
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels at the device density, e.g. 20 dp is 60 px at density 3.0; the
     * fraction is cut off.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private TextView createText(int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        // Adds 20% extra line height.
        textView.setLineSpacing(0, 1.2f);
        return textView;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                // The dialog cannot be cancelled, so it stays until MSG_COMPLETE or MSG_FAILED
                // dismisses it.
                loadingDialog = DialogUtil.showUncancelableMessageLoadingDialog(context, null,
                        getResources().getString(R.string.create_image_start));
                // The next step comes from loadAvatar posting MSG_AVATAR_READY.
                loadAvatar(threadData.avatar);
                break;
            case MSG_FAILED:
                // Null check, because MSG_FAILED can come from setData before any dialog was
                // shown.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(context, getResources().getString(R.string.create_image_failed));
                break;
            case MSG_AVATAR_READY:
                // Runs only after the avatar is set, so the drawn bitmap includes it.
                createShareImage();
                break;
            case MSG_COMPLETE:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(context, getResources().getString(R.string.create_image_complete));
                break;
            default:
                break;
        }
    }

    @Override
    public void setData(ThreadShareImageBean data, ShareCallBack callback) {
        // Stores the callback first, so it is kept even when the data is null.
        super.setData(data, callback);
        if (data == null) {
            // Null data fails at once, with a toast and no loading dialog.
            handler.sendEmptyMessage(MSG_FAILED);
            return;
        }
        this.threadData = data;
        fillViews();
    }

    private void fillViews() {
        topicNameView.setText(threadData.title);
        nameView.setText(threadData.name);
        setHtml(contentView, threadData.content);
        // A non-null parent marks the post as a repost.
        ThreadShareImageBean parent = threadData.parentThreadShareImageBean;
        if (parent != null) {
            parentView.setVisibility(View.VISIBLE);
            // E.g. the name "A" and the content "<b>hi</b>" give "A：hi"; the HTML becomes plain
            // text, and an empty name drops the prefix.
            String parentText = (TextUtils.isEmpty(parent.name) ? "" : parent.name + "：")
                    + (parent.content == null ? "" : Html.fromHtml(parent.content).toString());
            parentView.setText(parentText);
        } else {
            parentView.setVisibility(View.GONE);
        }
        // Sent through the handler, so building starts on the main thread after the views are
        // filled.
        handler.sendEmptyMessage(MSG_START);
    }

    private static void setHtml(TextView view, String html) {
        // Empty content hides the view, so it takes no space in the card.
        if (TextUtils.isEmpty(html)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(Html.fromHtml(html));
        }
    }

    private void loadAvatar(String url) {
        // With no URL the default avatar is used and the next step starts at once.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.drawable.person_avatar_default_round);
            handler.sendEmptyMessage(MSG_AVATAR_READY);
            return;
        }
        ImageLoaderUtils.displayAvatarIntoTarget(avatarView.getContext(), avatarView, url,
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            // Wraps the bitmap as a circular drawable, so the avatar comes out
                            // round in the image.
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            drawable.setCircular(true);
                            avatarView.setImageDrawable(drawable);
                        } else {
                            avatarView.setImageResource(R.drawable.person_avatar_default_round);
                        }
                        // Both Glide callbacks post MSG_AVATAR_READY, so a failed or empty avatar
                        // load still produces an image with the default picture.
                        handler.sendEmptyMessage(MSG_AVATAR_READY);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        avatarView.setImageResource(R.drawable.person_avatar_default_round);
                        handler.sendEmptyMessage(MSG_AVATAR_READY);
                    }
                });
    }

    @Override
    protected void onShareComplete() {
        super.onShareComplete();
        // createShareImage calls this before the callback, which leads to closing the dialog and
        // showing the success toast.
        handler.sendEmptyMessage(MSG_COMPLETE);
    }

    @Override
    protected void onShareFailed() {
        super.onShareFailed();
        handler.sendEmptyMessage(MSG_FAILED);
    }
}
