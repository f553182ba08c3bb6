/*
 * List row for an ad, in one of two modes. For a third-party ad it shows a user-info style layout
 * with a round avatar, title, description and thumbnail, and binds the layout to an InmobiHolder
 * looked up by the ad's position. For any other ad, or when adinfo is null, it hides that layout
 * and hands the ad to PostAdView. holderMap and clickListener are set from outside and can be
 * null.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostAdBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.ads.InmobiHolder;
import cc.raltanix.app.ui.ads.InmobiUtil;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.ui.view.PostAdView;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.PostImageView;

import com.inmobi.ads.InMobiNative;

import java.util.HashMap;

import kale.adapter.AdapterItem;

public class PostAdItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    /**
     * Keyed by the ad's own position value, not by the list row position.
     */
    protected HashMap<Integer, InmobiHolder> holderMap;
    /**
     * The view fields are package-private so the injector in this package can assign them.
     */
    PostAdView adView;
    ImageView avatarView;
    ImageView cancelView;
    TextView nameView;
    PostImageView thumbView;
    TextView contentView;
    RelativeLayout userInfoLayout;
    TextView titleView;
    private View.OnClickListener clickListener;
    private View itemRootView;
    /**
     * Created on the first third-party bind and then reused for later binds of this item.
     */
    private RoundedBitmapDrawable avatarDrawable;

    public static PostAdItem create(Context context, int viewType) {
        return new PostAdItem(context, viewType);
    }

    private PostAdItem(Context context, int viewType) {
        super(context, viewType);
    }

    public void setHolderMap(HashMap<Integer, InmobiHolder> holderMap) {
        this.holderMap = holderMap;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.listitem_ad;
    }

    @Override
    public void initViews(View view) {
        // The views must be injected first, because the lines below use adView and cancelView.
        ButterKnife.inject(this, view);
        this.itemRootView = view;

        adView.setCallBack(PostAdItem.this);

        cancelView.setImageResource(NightModeUtils.getInstance().pickByMode(
                R.drawable.icon_ad_cancel, R.drawable.icon_ad_cancel_ng));

    }

    @Override
    public void setupListeners() {

    }


    @Override
    public void bindData(PostFeedBean.PostDataBean item, final int position) {
        PostAdBean adinfo = item.getAdinfo();

        // A null adinfo takes the else branch, so PostAdView receives null.
        if ( adinfo != null && adinfo.isThridAd()) {
            userInfoLayout.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);

            if (avatarDrawable == null) {
                avatarDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_ad_avatar));
            }
            // Each bind sets the drawable to circular again before using it.
            avatarDrawable.setCircular(true);
            avatarView.setImageDrawable(avatarDrawable);

            // The holder is null when no map is set or when the map has no entry for this ad's
            // position.
            final InmobiHolder holder = holderMap != null ? holderMap.get(adinfo.getPosition()) : null;

            InmobiUtil.fillBean(adinfo, holder);

            titleView.setText(adinfo.getTitle());
            contentView.setText(adinfo.getDesc());

            // The thumbnail is loaded using the width and height values from adinfo.
            ViewUtil.loadImageScaled(getContext(), thumbView, adinfo.getThumb(), adinfo.getWidth(), adinfo.getHeight());



            if (clickListener != null) {
                // The tag carries the row position so the shared listener can tell which row was
                // cancelled. With no listener set, the cancel button keeps its earlier tag and
                // listener.
                cancelView.setTag(position);
                cancelView.setOnClickListener(clickListener);
            }

            // With no map at all, neither bind nor unbind runs, and the layout keeps its earlier
            // click listener.
            if (holderMap != null) {
                if (holder == null) {
                    // Unbinding and clearing the listener stops the layout from still acting for
                    // an ad it showed earlier.
                    InMobiNative.unbind(userInfoLayout);
                    userInfoLayout.setOnClickListener(null);
                } else {
                    // The click handler captures this bind's holder, so each click opens that
                    // holder's landing page.
                    userInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdClick(holder, view);
                        }
                    });
                    InMobiNative.bind(userInfoLayout, holder);
                }
            }

        } else {
            userInfoLayout.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            // Only this branch stores the row position. A third-party bind leaves the position
            // from an earlier bind.
            setPosition(position);
            adView.setPostAdData(item.getAdinfo());
        }
    }

    private void handleAdClick(InmobiHolder holder, View view) {
        // Opens the landing page of the holder captured at bind time. The view argument is not
        // used.
        holder.openAdLanding(getContext());
    }
}
