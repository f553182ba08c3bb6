/*
 * Shows a forward screen for one post. start() packs a PostBean into the intent; onCreate reads it
 * back and fills a read-only preview of the post above an editor for the user's own text. The
 * publish button in the title bar starts grey and unclickable, and a length listener on the editor
 * switches it on and off. Pressing it runs submitForward, which checks for non-blank text, shows a
 * cancellable loading dialog and sends the forward request; the Volley callbacks close the dialog,
 * toast the result and finish the screen on success.
 */
package cc.raltanix.app.ui.thread.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.com.thread.FowardCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.NumberEditText;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;

import login.utils.UserUtils;

/**
 * 转发页面
 *
 */
public class PostFowardActivity extends BaseTitleBarResizeAppCompatActivity {
    NumberEditText editFoward;
    AvatarView imgFowardAvatar;
    TextView tvFowardName;
    TextView tvFowardTime;
    ImageView imgFowardThumb;
    TextView tvFowardContent;
    private PostBean post;

    /**
     * The bean travels as a Serializable extra under the post_data key, which readPostExtra reads
     * back.
     */
    public static void start(Context context,PostBean bean) {
        Intent intent = new Intent(context, PostFowardActivity.class);
        intent.putExtra("post_data", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up the day or
        // night styles.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_post_foward);
        // Must follow setContentView, since the injector looks the views up in the inflated
        // content, and every later binding step uses these fields.
        ButterKnife.inject(this);
        setTitleText(getString(R.string.post_forward));
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setRightText(getString(R.string.common_publish));
        //发布默认不可点
        rightText.setTextColor(getResources().getColor(R.color.gray_day_light_light));
        rightText.setClickable(false);
        // readPostExtra calls finish() on a missing post, but onCreate keeps running, so this return is
        // what stops binding from dereferencing a null post.
        readPostExtra();
        if (post == null) {
            return;
        }
        bindPostData();
        setupTextLengthListener();
    }

    private void readPostExtra() {
        post = (PostBean) getIntent().getSerializableExtra("post_data");
        if (post == null) {
            finish();
        }
    }

    private void bindPostData() {
        tvFowardName.setText(post.getAuthor());
        tvFowardTime.setText(DateTimeUtil.formatCreatedTime(post.getCreated()));
        ImageLoaderUtils.displayDefaultAvatar(getAppContext(), imgFowardAvatar, post.getAvatar());
        UserUtils.updateAvatarBadge(imgFowardAvatar, null, post.getVip_type());
        // Empty post text hides the content line; otherwise the stored HTML is rendered as styled
        // text.
        if (TextUtils.isEmpty(post.getContent())) {
            tvFowardContent.setVisibility(View.GONE);
        } else {
            tvFowardContent.setText(Html.fromHtml(post.getContent()));
            tvFowardContent.setVisibility(View.VISIBLE);
        }
        //voice
        if (TopicTypeUtil.isAudioType(post.getTopic_type())) {
            if (TextUtils.isEmpty(post.getVoice_thumb())) {
                imgFowardThumb.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_cassette, R.drawable.icon_cassette_ng));
                imgFowardThumb.setVisibility(View.VISIBLE);
            } else {
                ImageLoaderUtils.displayImage(getAppContext(), imgFowardThumb, post.getVoice_thumb());
                imgFowardThumb.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(post.getThumb())) {
                imgFowardThumb.setVisibility(View.GONE);
            } else {
                imgFowardThumb.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(getAppContext(), imgFowardThumb, post.getThumb());
            }
        }
    }

    private void setupTextLengthListener() {
        editFoward.setTextLengthChangeListener(new NumberEditText.ITextLengthChangeListener() {
            // Per-listener state holding the last reported length, used to detect the switch back
            // to an empty editor.
            int lastLength = 0;

            @Override
            public void onTextLengthChanged(int length) {
                //0时不可点,
                if (length == 0 && lastLength != 0) {
                    lastLength = 0;
                    rightText.setTextColor(getResources().getColor(R.color.gray_day_light_light));
                    rightText.setClickable(false);
                } else {//非0时
                    lastLength = length;
                    rightText.setTextColor(getResources().getColor(NightModeUtils.getInstance().
                            pickByMode(R.color.gray_day, R.color.app_color_text_bluegrey)));
                    rightText.setClickable(true);
                }
            }
        });
    }

    private void submitForward() {
        // The check runs on the editor text reduced to plain text with blanks trimmed, so input of
        // only spaces is refused with a toast, though the untrimmed editor text is what gets sent.
        if (!TextUtils.isEmpty(StringUtil.trimBlank(StringUtil.toPlainText(editFoward.getText())))) {
            CommonUtils.hideKeyboard(getAppContext(), editFoward);
            // Cancelling the loading dialog cancels the requests RequestManager holds for this
            // activity, the same object passed to forwardThread below.
            DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {
                @Override
                public void onCancel() {
                    RequestManager.getInstance().cancelAll(PostFowardActivity.this);
                }
            });

            // Sends the signed-in user's id, the post's author id, the post id and the editor
            // content.
            FowardCom.forwardThread(this, GlobalVariable.getInstance().getUserId(), post.getAuthor_id(), post.getId(), editFoward.getText(), new Response.Listener<ActionReturn>() {
                @Override
                public void onResponse(ActionReturn ar) {
                    // The dialog is dismissed first so it closes whatever the outcome; a null
                    // reply counts as a failure and shows the generic message.
                    dismissListener.dismiss();
                    if (ar == null) {
                        showForwardError(null);
                    } else {
                        if (ar.isActionSuccess()) {
                            onForwardSuccess();
                        } else {
                            showForwardError((ar != null) ? ar.error_msg : null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handleForwardError(dismissListener,volleyError);
                }
            });
        } else {
            ToastUtil.show("没有东西发送呢");
        }
    }

    /**
     * The VolleyError does not change what is shown: the user always gets the generic failure
     * text, then the dialog closes.
     */
    private void handleForwardError(DialogUtil.DialogDismissListener listener,VolleyError error) {
        showForwardError(null);
        listener.dismiss();
    }

    private void onForwardSuccess() {
        ToastUtil.show("转发成功");
        finish();
    }

    /**
     * Falls back to the generic failure text when the server message is null or empty.
     */
    private void showForwardError(String errorMsg) {
        ToastUtil.show(TextUtils.isEmpty(errorMsg) ? "转发失败" : errorMsg);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        submitForward();
    }
}
