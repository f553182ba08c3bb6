/*
 * Screen for writing and publishing a post: the user enters text, optionally adds one image, picks
 * a topic, chooses private or public visibility and may switch on sharing to Qzone, WeChat Moments
 * and Weibo. Publishing starts in onRightClick, which checks topic, content and length. It then
 * either fetches an upload token, uploads the first selected image through Qiniu's UploadManager
 * and posts once the upload returns a key, or posts the text directly through
 * ThreadCom.createThread. After a successful post, onPostSuccess builds a share image, and
 * shareHandler steps through messages 1 to 4 to share to each enabled platform in turn before
 * setting the result and finishing. One loadingDialogDismisser is shared by the upload, post,
 * authorization and share steps, and share on/off state lives in each share icon's tag as a
 * Boolean.
 */
package post.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.image.crop.nocropper.CropImageBean;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.LocationBean;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;
import cc.raltanix.app.network.bean.QiniuTokenBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.OauthCom;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.common.activity.tower.second.BaseLocationActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.PermissionPopupWin;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.shareimage.BaseShareHolder;
import cc.raltanix.app.view.shareimage.BaseShareImageView;
import cc.raltanix.app.view.shareimage.ShareImageThreadView;
import cc.raltanix.app.view.shareimage.ThreadShareImageBean;
import cc.raltanix.app.view.sharepopwin.ShareUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import login.utils.UserUtils;

import me.crosswall.photo.pick.PickConfig;

import org.json.JSONObject;

import post.event.PostSuccessEvent;
import post.ui.widgets.SelectImageView;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class PostActivity extends BaseLocationActivity implements SelectImageView.DelListener {

    /**
     * Intent extra keys written by the static start helpers below and read back in
     * parseIntentData.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_TOPIC_ID = "topicId";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_PICK_IMAGE = "pick_image";
    public static String EXTRA_PICK_TOPIC = "pick_topic";
    /**
     * Upper bound on post text, compared with String.length(). For a text of 10005 characters,
     * hasContent shows -5 in tvSurpassesLength and onRightClick refuses to publish.
     */
    public static int MAX_TEXT_LENGTH = 10000;
    /**
     * View fields assigned through ButterKnife.inject in onCreate by PostActivity$$ViewInjector;
     * they stay null until that call.
     */
    EditText cetContent;
    SelectImageView slvPick;
    TextView tvPickHint;
    TextView tvLocation;
    ImageView ivWeibo;
    ImageView ivFriendicon;
    ImageView ivQzone;
    TextView tvSurpassesLength;
    LinearLayout lyPermissionIcon;
    ImageView ivPermissionIcon;
    TextView tvPermissionState;
    LinearLayout lyShareBottom;
    ImageView imgPickTopic;
    TextView tvTopicName;
    TextView tvPickModify;
    RelativeLayout lyPickTopic;
    ImageView imgTopicIcon;
    /**
     * Images accepted from the picker; onImagesPicked replaces the list with a new one, and
     * onRightClick uploads only its first element.
     */
    protected List<CropImageBean> selectedImages;
    protected String postType;
    protected String topicId;
    protected String postTitle;
    /**
     * True while the screen was opened to pick an image and none has been accepted yet. While it
     * is set, onActivityResult finishes the activity on a cancelled or empty result.
     */
    protected boolean pickImageFlag;
    /**
     * Controls whether updateTopicView shows the topic row, and whether the final share step posts
     * a PostSuccessEvent.
     */
    protected boolean topicPostFlag;
    /**
     * Handle for the loading dialog currently shown. Each step that opens a new dialog dismisses
     * the one held here first, then replaces the handle.
     */
    protected DialogUtil.DialogDismissListener loadingDialogDismisser;
    /**
     * Image that is actually published. onRightClick sets it from the list, uploadImageThenPost
     * stores the upload key on it, postThread passes it to createThread, and removeSelectedImages
     * clears it.
     */
    protected CropImageBean selectedImage;
    protected PermissionPopupWin permissionPopup;
    /**
     * Share data filled by onPostSuccess and shareCallBack, then read by each step of
     * shareHandler.
     */
    BaseShareHolder shareHolder;
    Bundle shareBundle;
    /**
     * Set while a WeChat Moments authorization is under way, so that onPostResume can dismiss the
     * loading dialog even if no authorization callback arrives.
     */
    protected boolean wechatMomentsPending = false;
    /**
     * Visibility sent with createThread. It is false until the user picks an item in the
     * permission popup.
     */
    protected boolean isPrivate = false;
    /**
     * Set when the user cancels the loading dialog during an image upload.
     */
    private boolean uploadCancelled = false;

    /**
     * Voice-type posts open AudioPostActivity instead, with the same extras and request code.
     * Neither picker flag is set, so both read as false in parseIntentData.
     */
    public static void startPostForResult(Activity context, String topicId, String title, String type, int requestCode) {
        Intent intent = new Intent();

        if (TopicUtils.isVoiceType(type)) {//语音帖
            intent.setClass(context, AudioPostActivity.class);
        } else {
            intent.setClass(context, PostActivity.class);
        }

        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a text post with the topic row shown. No type, topic id or title is passed, so
     * hasTopic stays false until a topic comes back through onActivityResult.
     */
    public static void startTopicPost(Context context) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(EXTRA_PICK_IMAGE, false);
        intent.putExtra(EXTRA_PICK_TOPIC, true);
        context.startActivity(intent);
    }

    /**
     * Same routing as startPostForResult, but EXTRA_PICK_IMAGE makes parseIntentData open the
     * image picker as soon as the screen is created.
     */
    public static void startPickImagePostForResult(Activity context, String topicId, String title, String type,
                                                   int requestCode) {
        Intent intent = new Intent();

        if (TopicUtils.isVoiceType(type)) {//语音帖
            intent.setClass(context, AudioPostActivity.class);
        } else {
            intent.setClass(context, PostActivity.class);
        }

        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PICK_IMAGE, true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the literal type "image" and sets both flags, so the picker opens at once and the
     * topic row is shown.
     */
    public static void startImagePost(Context context) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(EXTRA_PICK_IMAGE, true);
        intent.putExtra(EXTRA_PICK_TOPIC, true);
        intent.putExtra(EXTRA_TYPE, "image");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses the day or night
        // theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(getLayoutResId());
        // Binding has to come before initViews, refreshPublishState and updateTopicView, because
        // they all read the bound view fields.
        ButterKnife.inject(this);

        // This may already call pickImage, before the title bar text and view listeners are set up
        // below.
        parseIntentData();

        setTitleText(TextUtils.isEmpty(postTitle) ? getResources()
                .getString(R.string.community_feed_post_title) : postTitle);
        setLeftText(this.getResources().getString(R.string.common_cancel));
        setRightText(this.getResources().getString(R.string.common_publish));

        initViews();
        // Runs once with empty text so the publish button starts disabled unless content already
        // exists.
        refreshPublishState();
        updateTopicView();
        ShareSDK.initSDK(appContext);
    }

    protected int getLayoutResId() {
        return R.layout.activity_post;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is requested again on every resume; onLocationChanged keeps the result for
        // postThread.
        startLocation();
        EmoticonsKeyboardUtils.openSoftKeyboard(cetContent);
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 are kept. The first one creates the shared location and
        // later ones update it in place, so postThread sends the latest fix, or null if none has
        // arrived yet. The third value comes from CoordinateConverter.isAMapDataAvailable for the
        // same coordinates.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                if (location == null) {
                    location = new LocationBean(amapLocation.getLatitude(), amapLocation.getLongitude(), new CoordinateConverter(this).isAMapDataAvailable(
                            amapLocation.getLatitude(), amapLocation.getLongitude()));
                } else {
                    location.update(amapLocation.getLatitude(), amapLocation.getLongitude(), new CoordinateConverter(this).isAMapDataAvailable(
                            amapLocation.getLatitude(), amapLocation.getLongitude()));
                }
            }
        }
    }

    protected void parseIntentData() {
        Intent intent = getIntent();
        // With no intent every field keeps its default: null strings and both flags false.
        if (intent != null) {
            postType = intent.getStringExtra(EXTRA_TYPE);
            topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
            postTitle = intent.getStringExtra(EXTRA_TITLE);
            TopicUtils.setTopicContent(titleText, postTitle, postType);
            pickImageFlag = intent.getBooleanExtra(EXTRA_PICK_IMAGE, false);
            topicPostFlag = intent.getBooleanExtra(EXTRA_PICK_TOPIC, false);
            if (pickImageFlag) {
                pickImage();
            }
        }
    }

    protected void initViews() {
        // Deleting the image inside slvPick calls back into onDelete, which asks for confirmation.
        slvPick.setDelListener(this);

        cetContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so the publish button and the overflow counter
                // follow the text as it is typed.
                refreshPublishState();
            }
        });
        // The hint wording depends on whether the post type is an image type.
        if (TopicUtils.isImageType(postType)) {
            tvPickHint.setText(getString(R.string.post_photo_hint));
        } else {
            tvPickHint.setText(getString(R.string.post_phototext_hint));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event closes an open permission popup before normal dispatch continues.
        if (permissionPopup != null) {
            permissionPopup.dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onRightClick() {
        // Checks run in order, topic, then content, then length, and each failure stops
        // publishing. The length check is repeated here because hasContent reports true even for
        // text that is too long.
        if (!ensureTopicPicked()) {
            return;
        }
        if (!hasContent()) {
            return;
        }
        String content = cetContent.getText().toString();
        // Example: with 10003 characters the counter shows -3, a tip dialog appears and nothing is
        // sent.
        if (!TextUtils.isEmpty(content) && content.length() > MAX_TEXT_LENGTH) {
            tvSurpassesLength.setVisibility(View.VISIBLE);
            tvSurpassesLength.setText(MAX_TEXT_LENGTH - content.length() + "");
            DialogUtil.showTipDialog(this, getResources().getString(R.string.post_create_toolong));
            return;
        } else {
            tvSurpassesLength.setVisibility(View.GONE);
            tvSurpassesLength.setText("");
        }
        // With an image, the post is only created after the upload succeeds. Without one,
        // image-type posts must first get a picture, and other types post the text directly.
        if (selectedImages != null && !selectedImages.isEmpty()) {
            selectedImage = selectedImages.get(0);
            uploadImageThenPost();
        } else {
            if (TopicUtils.isImageType(postType)) {
                //图片触必须有图片
                DialogUtil.showImageTitleTipsButtonsDialog(this, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        pickImage();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }, null, this.getString(R.string.post_create_toget),
                        this.getResources().getString(R.string.post_create_mustimage),
                        null, null);
                return;
            }
            postThread();
        }
    }

    protected void uploadImageThenPost() {
        // Reports an upload error if there is no image to send, so the token request is never
        // made.
        if (selectedImage == null) {
            showPostError(FAIL_CODE.error_upload);
            return;
        }
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        if (loadingDialogDismisser != null) loadingDialogDismisser.dismiss();
        // Cleared for every new upload so that a cancel from an earlier attempt does not stop this
        // one.
        uploadCancelled = false;

        // Cancelling the dialog sets the flag read by the upload's cancellation signal and the
        // completion handler, and also cancels pending network requests for this activity.
        loadingDialogDismisser = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener
                () {//用于显示取消按钮
            @Override
            public void onCancel() {
                uploadCancelled = true;
                cancelUploadRequest();
            }
        });

        // The progress handler forwards to onUploadProgress. The cancellation signal returns
        // uploadCancelled, so the upload stops once the user cancels the dialog.
        final UploadOptions options = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        onUploadProgress(key, percent);
                    }
                }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        return uploadCancelled;
                    }
                });

        // Requests an upload token with the argument "bbs". The listener receives a plain Object
        // and casts it, so a response of another type lands in the catch and reports error_token.
        OauthCom.getUploadToken(this, "bbs", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    OauthUpdateTokenBean oauthUpdateTokenBean = (OauthUpdateTokenBean) response;
                    if (oauthUpdateTokenBean.isSuccess()) {
                        String token = oauthUpdateTokenBean.getData().getUptoken();
                        if (!TextUtils.isEmpty(token)) {
                            UploadManager uploadManager = new UploadManager(cc.raltanix.app.network.HostUtils.getUploadConfiguration());
                            // The image is uploaded from its local path with a null key. The key
                            // to publish with is read back from the completion response instead.
                            uploadManager.put(selectedImage.path, null, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            // After a cancel, the completion result is ignored, so
                                            // no post is created and no error toast appears.
                                            if (uploadCancelled) {
                                                return;
                                            }
                                            try {
                                                // The JSON reply is parsed into QiniuTokenBean. A
                                                // null response throws on toString, which the catch
                                                // turns into error_upload.
                                                QiniuTokenBean qiniuTokenBean = new
                                                        Gson().fromJson
                                                        (response.toString(),
                                                                QiniuTokenBean.class);
                                                if (qiniuTokenBean != null && !TextUtils
                                                        .isEmpty(qiniuTokenBean
                                                                .getKey())) {
                                                    // The returned key is stored on selectedImage before
                                                    // postThread, which passes that object to
                                                    // createThread.
                                                    selectedImage.qiniuReturnKey =
                                                            qiniuTokenBean.getKey();
                                                    postThread();
                                                } else {
                                                    showPostError(FAIL_CODE.error_upload);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showPostError(FAIL_CODE.error_upload);
                                            }
                                        }
                                    }, options);
                        } else {
                            showPostError(FAIL_CODE.error_token);
                        }
                    } else {
                        // The server answered but refused to issue a token, so its own error
                        // message is shown instead of a failure code.
                        showErrorToast(oauthUpdateTokenBean.getError_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showPostError(FAIL_CODE.error_token);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showPostError(FAIL_CODE.error_token);
            }
        });
    }

    static void onUploadProgress(String key, double percent) {
    }

    private void cancelUploadRequest() {
        // Cancels the requests RequestManager holds for this activity. The upload itself stops
        // through the cancellation signal, not through this call.
        RequestManager.getInstance().cancelAll(this);
    }

    protected void postThread() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        // Replaces the upload dialog, if one is open, with a fresh loading dialog whose cancel
        // stops the create request.
        if(loadingDialogDismisser != null) loadingDialogDismisser.dismiss();

        loadingDialogDismisser = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener
                () {//用于显示取消按钮
            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll(PostActivity.this);
            }
        });

        String content = cetContent.getText().toString();

        // selectedImage is null for text-only posts, and location is null when no fix has arrived.
        // The extra null argument is passed as it stands.
        ThreadCom.createThread(this, topicId, content, isPrivate, selectedImage, location, null, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            ActionReturn actionReturn = (ActionReturn) response;
                            if (actionReturn.isSuccess()) {
                                onPostSuccess(actionReturn);
                            } else {
                                showErrorToast(actionReturn.getError_msg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that is not an ActionReturn, or any exception while
                            // handling it, is reported as error_server.
                            showPostError(FAIL_CODE.error_server);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showPostError(FAIL_CODE.error_server);
                    }
                }
        );
    }

    protected void onPostSuccess(final ActionReturn result) {//需要分享
        // Dismisses the dialog opened in postThread, since postThread is the only caller.
        loadingDialogDismisser.dismiss();
        ToastUtil.showToast(this, this.getString(R.string.post_right_post_success));
        final ShareImageThreadView shareImageThreadView;
        // A tag counts as on only when it is Boolean true; a null tag means the icon was never
        // toggled. With every platform off, message 4 finishes the screen right away.
        if ((ivQzone.getTag() == null || (boolean) ivQzone.getTag() == false) && (ivWeibo.getTag() == null ||
                (boolean) ivWeibo.getTag() == false) && (ivFriendicon.getTag() == null || (boolean) ivFriendicon
                .getTag() == false)) {
            shareHandler.sendEmptyMessage(4);
            return;
        }
        // Sharing needs the created post's info. If the result, its data, the result data, the
        // info or the built bundle is missing, the flow skips straight to message 4, so the post
        // still counts as published.
        if (result != null && result.getData() != null && result.getData().getResult_data() != null) {
            PostFeedBean.PostDataBean postDataBean = (PostFeedBean.PostDataBean) result.getData()
                    .getResult_data();
            if (postDataBean != null && postDataBean.getInfo() != null) {
                shareBundle = HchBundleUtil.createThreadBundleFromPost(postDataBean.getInfo());
                if (shareBundle == null) {
                    shareHandler.sendEmptyMessage(4);
                    return;
                }
                shareImageThreadView = new ShareImageThreadView
                        (PostActivity.this);

                // The share image is built from the post bean stored under "data" in the bundle
                // just created, not from result directly.
                ThreadShareImageBean threadShareImageBean = new ThreadShareImageBean((PostFeedBean.PostDataBean) shareBundle
                        .getSerializable("data"));
                // Sharing goes on asynchronously. When the view has its holder ready,
                // shareCallBack stores it and sends message 1.
                shareImageThreadView.setData(threadShareImageBean, shareCallBack);

                return;
            } else {
                shareHandler.sendEmptyMessage(4);
                return;
            }

        } else {
            shareHandler.sendEmptyMessage(4);
            return;
        }

    }

    /**
     * Same dialog as in postThread, but its cancel goes through cancelThreadRequest. It is used by
     * share authorization and by each share step.
     */
    private void showLoadingDialog() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        if(loadingDialogDismisser != null)
            loadingDialogDismisser.dismiss();

        loadingDialogDismisser = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener
                () {//用于显示取消按钮
            @Override
            public void onCancel() {
                cancelThreadRequest();
            }
        });
    }

    private void dismissLoadingDialog() {
        // The null check covers screens that never showed a dialog, for example an early
        // onDestroy.
        if (loadingDialogDismisser != null) {
            loadingDialogDismisser.dismiss();
        }
    }

    private void cancelThreadRequest() {
        RequestManager.getInstance().cancelAll(this);
    }

    /**
     * Every failure path ends here or in showErrorToast, which closes the loading dialog so the
     * user can edit and retry. The toast shows the enum constant's name after a fixed prefix.
     */
    protected void showPostError(FAIL_CODE code) {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        if (loadingDialogDismisser != null) {
            loadingDialogDismisser.dismiss();
        }
        ToastUtil.showToast(this, "发布失败:" + code.toString());
    }

    protected void showErrorToast(String errorStr) {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        if (loadingDialogDismisser != null) {
            loadingDialogDismisser.dismiss();
        }
        ToastUtil.showToast(this, errorStr);
    }

    /**
     * 获取选择的图片回调，设置到 ui 界面
     *
     * @param selectedImages
     */
    private void onImagesPicked(final List<CropImageBean> selectedImages) {
        // A null list leaves the current selection as it is, but the publish state is still
        // refreshed. Clearing pickImageFlag here stops onActivityResult from finishing the screen
        // on a later cancelled result.
        if (selectedImages != null) {
            pickImageFlag = false;
            this.selectedImages = selectedImages;
            for (CropImageBean image : selectedImages) {
                // Entries without a path are skipped. Each valid one is passed to
                // slvPick.setImage, so with several entries the last valid one is set last.
                if (image != null && !TextUtils.isEmpty(image.path)) {
                    slvPick.setImage(image);
                }
            }
        }
        refreshPublishState();
    }

    private void removeSelectedImages(CropImageBean image) {
        // The view and the list are cleared only when both the image and the list are non-null.
        // selectedImage is cleared in every case, so a later publish picks the image again from
        // the list.
        if (image != null && selectedImages != null) {
            slvPick.resetImage();
            selectedImages.clear();
        }
        selectedImage = null;
        refreshPublishState();
    }

    @Override
    public void onDelete(final CropImageBean image) {
        // Asks for confirmation before removing. Cancelling keeps the image.
        DialogUtil.showTitleTipsDialog(PostActivity.this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                removeSelectedImages(image);
            }

            @Override
            public void onCancelClick() {
            }
        }, PostActivity.this.getResources().getString(R.string.post_image_del), null);
    }

    public void pickTopick(View v) {
        // The result comes back to onActivityResult, where the topicListSearch extra updates
        // topicId and postTitle.
        TopicPickActivity.start(PostActivity.this, postType);
    }

    public void showPermissionPopup() {
        // Users who fail the VIP check get no popup, and the post keeps its current visibility.
        if (!UserUtils.checkVipPermission(this, getString(R.string.vip_you_are_not_vip_post_privite))) return;
        // Built once and reused. Both items call handlers that update isPrivate, the state text
        // and the icon, then close the popup.
        if (permissionPopup == null) {
            permissionPopup = new PermissionPopupWin(PostActivity.this);
            permissionPopup.addItem(R.drawable.icon_post_private, "私密", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPrivateSelected(v);
                }
            });
            permissionPopup.addDivider();
            permissionPopup.addItem(R.drawable.icon_post_public_ng, "公开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPublicSelected(v);
                }
            });
        }
        // An open popup is dismissed first so that showAboveView always starts from a closed
        // popup.
        if (permissionPopup.isShowing()) {
            permissionPopup.dismiss();
        }
        permissionPopup.showAboveView((View) lyPermissionIcon);
    }

    private void onPrivateSelected(View view) {
        isPrivate = true;
        tvPermissionState.setText("私密");
        ivPermissionIcon.setImageResource(R.drawable.icon_post_private_btn);
        permissionPopup.dismiss();
    }

    private void onPublicSelected(View view) {
        isPrivate = false;
        tvPermissionState.setText("公开");
        ivPermissionIcon.setImageResource(R.drawable.icon_post_public);
        permissionPopup.dismiss();
    }

    public void pickImage() {
        // With no image yet, the picker is set up for a single pick of at most one image, with
        // camera enabled and GIFs hidden. With an image already chosen, tapping opens
        // CheckPhotoActivity for that image instead.
        if (selectedImages == null || selectedImages.isEmpty()) {
            new PickConfig.Builder(PostActivity.this)
                    .pickMode(
                            PickConfig.MODE_SINGLE_PICK)
                    .maxPickSize(1)
                    .spanCount(3)
                    .showGif(false)
                    .checkImage(false)
                    .useCursorLoader(true)
                    .enableCamera(true)
                    .pickActivity(MBPickPhotosActiviy.class)
                    .build();
        } else {
            CheckPhotoActivity.start(this, selectedImages.get(0));
        }
    }

    /**
     * 微博分享
     */
    public void toggleWeiboShare() {
        // In night mode the day drawable is used as the off icon and the night drawable as the on
        // icon; otherwise the two pressed variants are used.
        toggleShareButton(ivWeibo,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.postbar_share_weibo : R.drawable
                        .postbar_share_weibo_press,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.postbar_share_weibo_night : R.drawable
                        .postbar_share_weibo_night_press,
                SinaWeibo.NAME);
    }

    /**
     * 微信朋友圈分享
     */
    public void toggleWechatMomentsShare() {
        toggleShareButton(ivFriendicon,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.postbar_share_friendicon : R.drawable
                        .postbar_share_friendicon_press,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.postbar_share_friendicon_night :
                        R.drawable.postbar_share_friendicon_night_press,
                WechatMoments.NAME);
    }

    /**
     * QQ空间分享
     */
    public void toggleQzoneShare() {
        toggleShareButton(ivQzone,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.postbar_share_qzone : R.drawable
                        .postbar_share_qzone_press,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.postbar_share_qzone_night : R.drawable
                        .postbar_share_qzone_night_press,
                QZone.NAME);
    }

    /**
     * 按钮切换分享按钮的图标显示
     *
     * @param ivShareBtn
     * @param offIcon     关闭时显示的图标id
     * @param onIcon    打开时显示的图标id
     * @param name       平台名称
     */
    public void toggleShareButton(final ImageView ivShareBtn, int offIcon, final int onIcon, final String name) {
        // A missing tag is treated as off, so the first tap always goes down the switch-on path.
        if (ivShareBtn.getTag() == null) {
            ivShareBtn.setTag(false);
        }
        final boolean isPress = (boolean) ivShareBtn.getTag();
        // Switching off needs no authorization; the icon and tag change at once.
        if (isPress == true) {//关闭操作,关闭时直接修改背景图标
            ivShareBtn.setBackgroundResource(offIcon);
            ivShareBtn.setTag(!isPress);
        } else {//打开操作,打开时需要验证授权，之后判断授权是否成功修改背景图标
            MBLog.d("toggleShareBtn", "onAuthor name:" + name);
            // authorizePlatform returns true when it has started an authorization that will finish
            // through this listener. In that case the icon switches on only in onComplete; errors
            // and cancels leave it off and just close the dialog.
            if (ShareUtil.getInstance().authorizePlatform(this, name, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    MBLog.d("toggleShareBtn", "onComplete name:" + name);
                    wechatMomentsPending = false;
                    dismissLoadingDialog();
                    ivShareBtn.setBackgroundResource(onIcon);
                    ivShareBtn.setTag(!isPress);
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    MBLog.d("toggleShareBtn", "onError name:" + name);
                    wechatMomentsPending = false;
                    dismissLoadingDialog();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    MBLog.d("toggleShareBtn", "onCancel name:" + name);
                    wechatMomentsPending = false;
                    dismissLoadingDialog();
                }
            })) {
                // Only WeChat Moments sets the pending flag, so that onPostResume can close this
                // dialog when the user returns to the screen.
                if ("WechatMoments".equals(name)) {
                    wechatMomentsPending = true;
                }
                showLoadingDialog();
            } else {
                // No authorization was started, so the platform is switched on at once. isPress is
                // false on this path, which makes the new tag true.
                ivShareBtn.setBackgroundResource(onIcon);
                ivShareBtn.setTag(isPress ? false : true);
            }
        }
    }

    public boolean hasTopic() {
        // A topic counts as picked only when both the id and the title are non-empty.
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(postTitle);
    }

    public boolean hasContent() {
        // Content means at least one selected image or non-empty text. As a side effect this
        // updates the overflow counter, so callers such as confirmExit also refresh that view.
        boolean isEnabled = false;
        String content = cetContent.getText().toString();
        if ((selectedImages != null && !selectedImages.isEmpty())
                || !TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(content) && content.length() > MAX_TEXT_LENGTH) {
                tvSurpassesLength.setVisibility(View.VISIBLE);
                tvSurpassesLength.setText(MAX_TEXT_LENGTH - content.length() + "");
            } else {
                tvSurpassesLength.setVisibility(View.GONE);
                tvSurpassesLength.setText("");
            }
            isEnabled = true;
        }
        return isEnabled;
    }

    public void refreshPublishState() {
        // The pick hint is hidden once an image is selected. The publish text is clickable and
        // bold only while hasContent is true.
        if (selectedImages != null && !selectedImages.isEmpty()) {
            tvPickHint.setVisibility(View.GONE);
        } else {
            tvPickHint.setVisibility(View.VISIBLE);
        }
        if (hasContent()) {
            rightText.setClickable(true);
            TextPaint tp = rightText.getPaint();
            tp.setFakeBoldText(true);
            cc.raltanix.app.utils.TextUtils.setClickableStyle(this, rightText, true);
        } else {
            rightText.setClickable(false);
            TextPaint tp = rightText.getPaint();
            tp.setFakeBoldText(false);
            cc.raltanix.app.utils.TextUtils.setClickableStyle(this, rightText, false);
        }
    }

    public boolean ensureTopicPicked() {
        // Shows a dialog whose confirm opens the topic picker. Returning false stops onRightClick
        // whatever the user chooses.
        if (!hasTopic()) {
            DialogUtil.showImageTitleTipsButtonsDialog(PostActivity.this, new DialogUtil.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    TopicPickActivity.start(PostActivity.this, postType);
                }

                @Override
                public void onCancelClick() {
                }
            }, null, this.getString(R.string.post_pick_topic),
                    this.getResources().getString(R.string.post_pick_topic_title),
                    this.getResources().getString(R.string.post_pick_topic_tips),
                    null);
            return false;
        }
        return true;
    }

    //没有话题则需要显示选择话题
    public void updateTopicView() {
        // When a topic is set, the whole row is clickable and shows its name; otherwise only the
        // pick icon is visible and clickable. Without topicPostFlag the row stays hidden even if a
        // topic is set.
        if (topicPostFlag) {
            lyPickTopic.setVisibility(View.VISIBLE);
            if (hasTopic()) {
                imgPickTopic.setVisibility(View.GONE);
                imgPickTopic.setClickable(false);
                lyPickTopic.setClickable(true);
                tvTopicName.setVisibility(View.VISIBLE);
                tvTopicName.setText(postTitle);
                imgTopicIcon.setVisibility(View.VISIBLE);
                tvPickModify.setVisibility(View.VISIBLE);
            } else {
                imgPickTopic.setVisibility(View.VISIBLE);
                imgPickTopic.setClickable(true);
                lyPickTopic.setClickable(false);
                tvTopicName.setVisibility(View.GONE);
                imgTopicIcon.setVisibility(View.GONE);
                tvPickModify.setVisibility(View.GONE);
            }
        } else {
            lyPickTopic.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onLeftClick() {
        confirmExit();
    }

    protected void confirmExit() {
        // A draft with text or an image needs confirmation before closing; an empty one closes
        // right away.
        if (hasContent()) {
            DialogUtil.showTitleTipsDialog(PostActivity.this, new DialogUtil.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    PostActivity.this.finish();
                }

                @Override
                public void onCancelClick() {
                }
            }, PostActivity.this.getResources().getString(R.string.post_create_canal), null);
        } else {
            PostActivity.this.finish();
        }
    }

    //处理 Back 退出事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event. A key press while the popup is showing only closes
        // it, Back otherwise goes through confirmExit, and all other keys keep their default
        // handling.
        if (permissionPopup != null && permissionPopup.isShowing()) {
            permissionPopup.dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Clears the WeChat Moments pending state and closes its loading dialog when the screen
        // comes back, in case the authorization listener has not fired.
        if (wechatMomentsPending) {
            wechatMomentsPending = false;
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // By operator precedence the first branch runs for an OK result with data, and for request
        // code 10 with any result. Any other result finishes the screen only while pickImageFlag
        // is still set.
        if (resultCode == RESULT_OK && data != null || requestCode == 10) {
            if (requestCode == 10000) {
                // The picked image is wrapped in a new single-element list, so onImagesPicked
                // replaces rather than extends the selection. A missing image or path only shows a
                // toast.
                CropImageBean result_image = (CropImageBean) data.getSerializableExtra("extra_string_array_list");
                if (result_image != null && !TextUtils.isEmpty(result_image.path)) {
                    List<CropImageBean> result_images = new ArrayList<CropImageBean>();
                    result_images.add(result_image);
                    onImagesPicked(result_images);
                } else {
                    ToastUtil.showToast(this, "图片选取错误!");
                }

            } else if (requestCode == 100) {//检查图片可以修改选择的图片
                // The image returned under "EXTRA_DATA" is removed. A null image still clears
                // selectedImage, but leaves the list and view untouched.
                CropImageBean result_image = (CropImageBean) data.getSerializableExtra("EXTRA_DATA");
                removeSelectedImages(result_image);
            } else if (requestCode == 10 && data != null) {
                // A missing topic sets both topicId and postTitle to null, so hasTopic turns false
                // and the pick icon returns. The view, the publish state and the keyboard are then
                // refreshed.
                TopicListSearchReturn.TopicListSearch topicListSearch = (TopicListSearchReturn
                        .TopicListSearch) data
                        .getSerializableExtra("topicListSearch");
                topicId = topicListSearch == null ? null : topicListSearch.getTopic_id();
                postTitle = topicListSearch != null ? topicListSearch.getTopic_name() : null;
                updateTopicView();
                refreshPublishState();
                EmoticonsKeyboardUtils.openSoftKeyboard(cetContent);
            }
        } else {
            if (pickImageFlag) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open, since upload and share callbacks may not have run
        // by the time the activity is destroyed.
        dismissLoadingDialog();
    }

    /**
     * Starts the share chain only when the share view provides a non-null holder; a null holder
     * sends no message, so the chain does not start.
     */
    BaseShareImageView.ShareCallBack shareCallBack = new BaseShareImageView.ShareCallBack() {
        @Override
        public void onHolderReady(BaseShareHolder shareHolder) {
            if (shareHolder != null) {
                PostActivity.this.shareHolder = shareHolder;
                shareHandler.sendEmptyMessage(1);
            }
        }
    };

    // 依次分享到 QQ空间(1)、朋友圈(2)、微博(3)，最后结束(4)
    Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every step either shares and sends the next message from all three listener
            // callbacks, or sends it at once when its platform is off, so the chain reaches 4
            // whether a share succeeds, fails or is cancelled. The next message is queued on this
            // handler and runs after the current callback returns, so dismissLoadingDialog runs
            // before the next step shows its own dialog.
            switch (msg.what) {
                case 1:
                    if (ivQzone.getTag() != null && (boolean) ivQzone.getTag()) {//选中
                        Log.i("ShareUtil", "SHARE_QZONE");
                        showLoadingDialog();
                        ShareUtil.getInstance().shareQZoneDefault(shareBundle, PostActivity
                                .this, new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int action, Throwable throwable) {
                                Log.i("ShareUtil", "ivQzone onError");
                                shareHandler.sendEmptyMessage(2);
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object>
                                    hashMap) {
                                Log.i("ShareUtil", "ivQzone onComplete");
                                shareHandler.sendEmptyMessage(2);
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                Log.i("ShareUtil", "ivQzone onCancel");
                                shareHandler.sendEmptyMessage(2);
                                dismissLoadingDialog();
                            }
                        });
                    } else {
                        shareHandler.sendEmptyMessage(2);
                        dismissLoadingDialog();
                    }
                    break;
                case 2:
                    if (ivFriendicon.getTag() != null && (boolean) ivFriendicon.getTag()) {//选中
                        Log.i("ShareUtil", "ivFriendicon");
                        showLoadingDialog();
                        ShareUtil.getInstance().shareWechatMoments(shareBundle, shareHolder, 
                                PostActivity.this, new PlatformActionListener() {
                            @Override
                            public void onError(Platform platform, int action, Throwable throwable) {
                                Log.i("ShareUtil", "ivFriendicon onError");
                                shareHandler.sendEmptyMessage(3);
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object>
                                    hashMap) {
                                Log.i("ShareUtil", "ivFriendicon onComplete");
                                shareHandler.sendEmptyMessage(3);
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                Log.i("ShareUtil", "ivFriendicon onCancel");
                                shareHandler.sendEmptyMessage(3);
                                dismissLoadingDialog();
                            }
                        });
                    } else {
                        shareHandler.sendEmptyMessage(3);
                        dismissLoadingDialog();
                    }
                    break;
                case 3:
                    if (ivWeibo.getTag() != null && (boolean) ivWeibo.getTag()) {//选中
                        showLoadingDialog();
                        Log.i("ShareUtil", "SHARE_WEIBO");
                        ShareUtil.getInstance().shareWeibo(shareBundle, shareHolder, 
                                PostActivity.this, new PlatformActionListener() {
                            @Override
                            public void onError(Platform platform, int action, Throwable throwable) {
                                Log.i("ShareUtil", "ivWeibo onError");
                                shareHandler.sendEmptyMessage(4);
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object>
                                    hashMap) {
                                Log.i("ShareUtil", "ivWeibo onComplete");
                                shareHandler.sendEmptyMessage(4);
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                Log.i("ShareUtil", "ivWeibo onCancel");
                                shareHandler.sendEmptyMessage(4);
                                dismissLoadingDialog();
                            }
                        });
                    } else {
                        shareHandler.sendEmptyMessage(4);
                        dismissLoadingDialog();
                    }
                    break;
                case 4:
                    MBLog.d("ShareUtil", "SHARE_FINISH");
                    dismissLoadingDialog();
                    // Only screens opened with the topic flag broadcast the success event. Every
                    // path sets result code 2001 for the caller and finishes.
                    if (topicPostFlag) {
                        EventBus.getDefault().post(new PostSuccessEvent(true));
                    }
                    setResult(2001);
                    finish();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    /**
     * Failure stages: error_token for the token request, error_upload for the image upload, and
     * error_server for creating the post. showPostError displays the constant's name.
     */
    protected enum FAIL_CODE {
        error_token, error_upload, error_server
    }
}
