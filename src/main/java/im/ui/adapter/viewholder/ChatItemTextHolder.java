/*
 * Shows a text chat message. initHolders inflates the text layout into the content container and
 * injects its views. bindData writes the text with emoticon rendering, binds the action area and
 * sets a long-press menu offering forward, copy and delete. When actions are bound, layoutRunnable
 * runs after measurement and sets the actions row to the text width, but no narrower than 200 dp.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.view.keyboard.MatchBoxEmoticonUtils;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import im.im.data.bean.ImMsgBean;
import im.ui.activity.SystemShareActivity;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.msgpopupwindow.MsgPopupWindowBase;

import java.util.Map;

public class ChatItemTextHolder extends ChatItemHolder<AVIMTextMessage> {
    TextView textView;
    LinearLayout actionsRoot;
    LinearLayout actions;

    public ChatItemTextHolder(Context context, ChattingAdapter adapter, ViewGroup root, boolean isLeft) {
        super(context, adapter, root, isLeft);
    }

    @Override
    public void initHolders() {
        super.initHolders();
        baseView = View.inflate(getContext(), R.layout.listitem_chatting_msg_text, null);
        getContentContainer().addView(baseView);
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bindData(Object msg, boolean showBottomSpit, int position) {


        super.bindData(msg, showBottomSpit, position);

        ImMsgBean bean = (ImMsgBean) msg;
        // There is no null check here, so the bean must carry a text message before getText is
        // called.
        final AVIMTextMessage textMessage = (AVIMTextMessage) bean.getMessage();

        setTextContent(this.textView, textMessage.getText());
        this.bindActions(textMessage, this.actionsRoot, this.actions);

        final String forwardLabel = getContext().getString(R.string.common_forward);
        final String copyLabel = getContext().getString(R.string.common_copy);
        final String deleteLabel = getContext().getString(R.string.common_del);
        getContentContainer().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MsgPopupWindowBase popMenu = new MsgPopupWindowBase(getContext());
                popMenu.addItems(new MsgPopupWindowBase.OnItemClickListener() {
                    @Override
                    public void onItemClick(String item) {
                        // Menu items are matched by equality with the label strings, checked in
                        // the order forward, copy, delete.
                        if (item.equals(forwardLabel)) {
                            SystemShareActivity.shareText(getContext(), textMessage.getText());

                        } else if (item.equals(copyLabel)) {
                            ClipboardManager clipboard = (ClipboardManager)
                                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies what the TextView shows after emoticon processing, not the
                            // raw message text.
                            clipboard.setText(textView.getText().toString());

                        } else if (item.equals(deleteLabel)) {
                            adapter.removeMessageAt(getPosition());
                        }
                    }
                }, forwardLabel, copyLabel, deleteLabel);
                // The popup is anchored to the content container, and returning false leaves the
                // long press unconsumed.
                popMenu.toggle(ChatItemTextHolder.this.getContentContainer());
                return false;
            }
        });
    }

    @Override
    protected View getBubbleView() {
        return this.baseView;
    }

    /**
     * Null or empty text becomes "", and the emoticon helper then rewrites the view from that
     * plain string.
     */
    private void setTextContent(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
        MatchBoxEmoticonUtils.setEmoticonText(textView, textView.getText().toString());
        textView.requestLayout();
    }

    /**
     * Width rule: the larger of the measured text width and 200 dp. For example, if 200 dp
     * converts to 400 px, a 250 px text width gives a 400 px actions row.
     */
    Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            int w = textView.getMeasuredWidth();
            int minW = DisplayUtil.dp2px(actions.getContext(), 200.0f);
            if (w < minW) {
                w = minW;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.
                    MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = w;
            actions.setLayoutParams(layoutParams);
        }
    };

    @Override
    protected void onActionsBound() {
        // Removing any pending copy first means only one resize runs, and it reads the width after
        // the latest layout.
        this.textView.removeCallbacks(layoutRunnable);
        this.textView.post(layoutRunnable);
    }

    @Override
    protected Map<String, Object> getAttrs(AVIMTextMessage msg) {
        // Returns null for a null message, otherwise the message's attrs map.
        if (msg == null) {
            return null;
        }
        return msg.getAttrs();
    }
}
