/*
 * Base for home page item fragments that hold one item's info and its image views. It sends like
 * and unlike requests for an item through FeiCom and reports each outcome through the updateZan
 * and updateZanFinish hooks. It loads the item's thumb either into a LoadingImageView or into an
 * HchImageView whose height is scaled from the item's width and height. loadImage uses itemInfo
 * and loadingImageView without checks, while the thumbnail loaders skip the work when itemInfo or
 * its thumb is empty.
 */
package cc.raltanix.app.ui.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.network.com.FeiCom;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageClickListener;
import cc.raltanix.app.utils.imageloader.HchImageHolder;
import cc.raltanix.app.utils.imageloader.HchImageView;
import cc.raltanix.app.utils.syncimage.ImageHolder;
import cc.raltanix.app.view.interfaces.IHomePageCallBack;
import cc.raltanix.app.view.widget.LoadingImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.JmpUtils;

public class BaseHomePageFragment extends BaseFragment {
    /**
     * Stays null unless the host activity implements IHomePageCallBack; see onAttach.
     */
    protected IHomePageCallBack callback;

    protected HomePageDataReturn.ItemData.Info itemInfo;
    protected int position;
    protected String itemId;

    protected HchImageView imageView;
    protected LoadingImageView loadingImageView;
    protected boolean canScroll = true;
    /**
     * Shared by all instances and 0 until something assigns it. Both thumbnail loaders use it as
     * the width and as the base for computeThumbnailHeight.
     */
    public static int defaultImageWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface leaves callback unchanged instead of
        // failing the attach.
        try {
            this.callback = (IHomePageCallBack) activity;
        } catch (ClassCastException e) {
        }
    }

    /**
     * isZan 0 sends a like, and any other value cancels one. The listeners use the captured itemId
     * and position, so a later call overwriting the fields does not change which item their events
     * name.
     */
    public void toggleLike(int position, final String type, final String itemId, int isZan) {
        this.position = position;
        this.itemId = itemId;
        if (isZan == 0) {
            //未点赞
            FeiCom.like(this, type, itemId,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // The untyped Listener result is cast to ActionReturn, so any other
                            // response type would throw here.
                            onLikeResult((ActionReturn) response);
                        }

                        public void onLikeResult(ActionReturn response) {
                            if (response.isSuccess()) {
                                // Only a successful like shows a toast; a successful unlike is
                                // silent. Both post a HomePageLikeEvent before calling updateZan.
                                showToast("赞!");
                                HomePageLikeEvent.postLike(itemId, position);
                                updateZan(position, type, 1);
                            } else {
                                showToast(response.getError_msg());
                            }
                            updateZanFinish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A failed like prints the stack trace, while a failed unlike only
                            // ends the request.
                            volleyError.printStackTrace();
                            updateZanFinish();
                        }
                    });
        } else {
            //已经点赞
            FeiCom.cancelLike(this, type, itemId,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            onUnlikeResult((ActionReturn) response);
                        }

                        public void onUnlikeResult(ActionReturn response) {
                            if (response.isSuccess()) {
                                HomePageLikeEvent.postUnlike(itemId, position);
                                updateZan(position, type, -1);
                            } else {
                                showToast(response.getError_msg());
                            }
                            updateZanFinish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            updateZanFinish();
                        }
                    });
        }
    }

    /**
     * Called when the server took a like (like 1) or an unlike (like -1) of the item at position;
     * type is the content type toggleLike got, e.g. "article".
     */
    protected void updateZan(int position, String type, int like) {
    }

    /**
     * Called once a like or unlike request is answered, whatever the answer.
     */
    protected void updateZanFinish() {
    }

    /**
     * Same as the two-argument form, with no click callback.
     */
    public void loadImage(int dipWidth) {
        loadImage(dipWidth, null);
    }

    /**
     * Loads the item's thumb into loadingImageView. A tap on a failed image loads it again; a tap
     * on a loaded one goes to callBack, when there is one.
     */
    public void loadImage(int dipWidth, ImageHolder.ImageHolderClickCallBack callBack) {
        // Each call makes a fresh holder that starts in the loading state; CommonUtils.getImage
        // then does the fetch with the host activity.
        ImageHolder imageHolder = new ImageHolder();
        imageHolder.url = itemInfo.getThumb();
        imageHolder.imageView = loadingImageView.imageView;
        imageHolder.imgLoading = loadingImageView.imgLoading;
        imageHolder.dipWitdh = dipWidth;
        imageHolder.context = getActivity();
        imageHolder.imageLoadState = ImageHolder.IMAGE_STATE_LOADING;
        imageHolder.setImageListener(callBack);
        CommonUtils.getImage(imageHolder, getActivity());
    }

    public void loadThumbnail() {
        // Returns silently when there is no item or its thumb is empty, leaving the view as it
        // was.
        if (itemInfo != null && !TextUtils.isEmpty(itemInfo.getThumb())) {
            HchImageHolder imageHolder = new HchImageHolder();
            imageHolder.url = itemInfo.getThumb();
            imageHolder.title = itemInfo.getTitle();
            imageHolder.width = defaultImageWidth;
            imageHolder.height = computeThumbnailHeight();
            imageView.bind(imageHolder, MatchBoxInfos.ImageLoaderOptions.getDefaultOptions(), imageClickListener);
            imageView.display();
        }
    }

    public void loadThumbnailWithTag() {
        if (itemInfo != null && !TextUtils.isEmpty(itemInfo.getThumb())) {
            HchImageHolder imageHolder = new HchImageHolder();
            imageHolder.url = itemInfo.getThumb();
            imageHolder.title = itemInfo.getTitle();
            imageHolder.width = defaultImageWidth;
            imageHolder.height = computeThumbnailHeight();
            // This setTag() call on the view before binding is the only difference from
            // loadThumbnail.
            imageView.setTag();
            imageView.bind(imageHolder, MatchBoxInfos.ImageLoaderOptions.getDefaultOptions(), imageClickListener);
            imageView.display();
        }
    }

    public int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example,
        // density 2.0 and 15 dp give 30.5, which truncates to 30. Density 1.5 and 15 dp give 22.5
        // + 0.5 = 23.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    /**
     * Scales the item's height by defaultImageWidth / width so the thumbnail keeps its aspect. For
     * example, defaultImageWidth 720, width 1080 and height 1620 give 720 / 1080 * 1620 = 1080. A
     * null item, or a width or height that parses to 0, yields a square of defaultImageWidth;
     * checking width first also avoids dividing by zero.
     */
    public int computeThumbnailHeight(){
        int thumbnailHeight;
        if (itemInfo == null) {
            thumbnailHeight = defaultImageWidth;
        } else {
            int width = StringUtil.parseInt(itemInfo.getWidth());
            if (width == 0) {
                thumbnailHeight = defaultImageWidth;
            } else {
                int height = StringUtil.parseInt(itemInfo.getHeight());
                if (height == 0) {
                    thumbnailHeight = defaultImageWidth;
                } else {
                    thumbnailHeight = (int) (defaultImageWidth / (float) width * height);
                }
            }
        }
        return thumbnailHeight;
    }

    private void openPhotoPreview(String largeUrl, String thumbnailUrl) {
        JmpUtils.openPhotoPreview(getActivity(), largeUrl, thumbnailUrl);
    }
    /**
     * Both thumbnail loaders bind this listener, so a tap on the image opens the photo preview in
     * the host activity.
     */
    public HchImageClickListener imageClickListener = new HchImageClickListener() {
        @Override
        public void onImageClick( String largeUrl, String thumbnailUrl) {
            openPhotoPreview( largeUrl, largeUrl );
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
