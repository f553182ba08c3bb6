/*
 * Shows three conditions for creating a topic (mobile, community and time), loads their results
 * from the server and lets the host activity continue only when all three pass and the user status
 * allows it. onCreateView inflates once and calls requestCheckData, which first puts every row in
 * state "-1" and then hands a successful response to applyCheckData. applyCheckData reveals the
 * rows one by one through a Handler and binds the submit button to that response. Both the submit
 * button's selected state and the host's onCheckPassed callback depend on allChecksPassed. Between
 * onCreate and onDestroy the fragment is registered on the EventBus, so a password-modified event
 * can mark the mobile row as passed.
 */
package cc.raltanix.app.ui.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.UserStatus;
import cc.raltanix.app.models.CheckCreateTopicReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.utils.Events;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.HchCheckTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

public class CreateTopicCheckFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach by casting; receives onMobileBindClicked and onCheckPassed.
     */
    private ITopicCreateCheckLisntener listener;

    /**
     * Inflated once and kept when the view is re-created, so the check views keep their states;
     * see onCreateView.
     */
    private View rootView;

    private HchCheckTextView communityCheckView;

    private HchCheckTextView mobileCheckView;

    private HchCheckTextView timeCheckView;

    private TextView ruleView;

    private TextView submitButton;

    public static CreateTopicCheckFragment newInstance() {
        CreateTopicCheckFragment fragment = new CreateTopicCheckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CreateTopicCheckFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy. The null call on the next line
        // does nothing, because onEventMainThread ignores a null event, and that matters here
        // since the check views do not exist yet.
        EventBus.getDefault().register(this);
        onEventMainThread(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and requests check data; later calls reuse rootView.
        if (null == rootView) {
            rootView = NightModeUtils.getInstance()
                    .getThemedInflater(getContext())
                    .inflate(R.layout.fragment_create_topic_check, container, false);
            mobileCheckView = (HchCheckTextView) rootView.findViewById(R.id.topic_create_check_tv_mobile);
            communityCheckView = (HchCheckTextView) rootView.findViewById(R.id.topic_create_check_tv_community);
            timeCheckView = (HchCheckTextView) rootView.findViewById(R.id.topic_create_check_tv_time);
            ruleView = (TextView) rootView.findViewById(R.id.topic_create_check_tv_rule);
            submitButton = (TextView) rootView.findViewById(R.id.topic_create_check_button);

            // Submit starts unselected and is selected only when allChecksPassed is true, either
            // after results arrive or after a password-modified event.
            submitButton.setSelected(false);

            // Check icons are sized to the pass drawable's intrinsic width, so all three rows use
            // the same diameter.
            int diameter = getResources().getDrawable(R.drawable.topic_create_check_pass).getIntrinsicWidth();

            communityCheckView.setmDiameter(diameter);
            mobileCheckView.setmDiameter(diameter);
            timeCheckView.setmDiameter(diameter);

            requestCheckData();
        }
        // A reused rootView may still be attached to the previous container; it is detached so it
        // can be returned again without already having a parent.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Re-runs the request; each successful response builds a new Handler and replaces the submit
     * click listener with one bound to the new data.
     */
    public void refresh(){
        requestCheckData();
    }

    private void requestCheckData() {
        // 请求前先设置所有检测项的初始状态
        mobileCheckView.setCheckState("-1", getMobileCheckMessage("-1", null));
        communityCheckView.setCheckState("-1", getCommunityMessageOrDefault(null));
        timeCheckView.setCheckState("-1", getTimeMessageOrDefault(null));

        // 发请求
        TopicCom.checkCreatePermission(this,
                GlobalVariable.getInstance().getUserId(),
                new Response.Listener<CheckCreateTopicReturn>() {
                    @Override
                    public void onResponse(CheckCreateTopicReturn cctr) {
                        // Only a non-null, successful reply that carries data is applied; any
                        // other reply changes nothing, and the rows stay in state "-1".
                        if (cctr != null && cctr.isSuccess() && cctr.getData() != null) {
                            applyCheckData(cctr.getData());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToastByResId(R.string.http_error);
                        // After a network error, every row moves from "-1" to "0" with no message.
                        resetCheckStates();
                    }
                });
    }

    /**
     * Reveals the results in sequence: mobile at 1000 ms, community at 1300 ms, then time and the
     * rule text at 1600 ms. At 1800 ms submit is selected if all three passed, so that last step
     * sees the states the earlier messages set. It also binds the submit click to this response's
     * data.
     */
    private void applyCheckData(final CheckCreateTopicReturn.CheckCreateTopicData data) {

        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Delayed messages can arrive after the fragment is removed; they are dropped
                // then, so no detached view is touched.
                if (!isAdded()) return;
                switch (msg.what) {
                    case 0:
                        if (allChecksPassed()) {
                            submitButton.setSelected(true);
                        }
                        break;
                    case 1:
                        mobileCheckView.setCheckState(data.getR1(),
                                getMobileCheckMessage(data.getR1(), data.getR1Msg()));
                        break;
                    case 2:
                        communityCheckView.setCheckState(data.getR2(),
                                getCommunityMessageOrDefault(data.getR2Msg()));
                        break;
                    case 3:
                        timeCheckView.setCheckState(data.getR3(),
                                getTimeMessageOrDefault(data.getR3Msg()));

                        if (TextUtils.isEmpty(data.getRuleMsg())) {
                            ruleView.setText(R.string.topic_create_check_rule);
                        } else {
                            // Server rule text marks line breaks with "<br>"; for example "a<br>b"
                            // is shown as two lines.
                            ruleView.setText(data.getRuleMsg().replace("<br>", "\n"));
                        }
                        break;
                    default:
                        break;
                }


            }

        };
        handler.sendEmptyMessageDelayed(1, 1000);
        handler.sendEmptyMessageDelayed(2, 1300);
        handler.sendEmptyMessageDelayed(3, 1600);

        handler.sendEmptyMessageDelayed(0, 1800);

        // 点击提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A missing uStatus is treated like the zero status. Any other status shows its
                // message instead of proceeding, even when all checks passed.
                if (data.getuStatus() == null || UserStatus.isStatusZero(data.getuStatus())) {

                    // The checks are read again at click time, so a row that changed later, such
                    // as through the password event, counts.
                    if (allChecksPassed()) {
                        if (listener != null) {
                            listener.onCheckPassed();
                        }
                    }

                } else {
                    showToast(data.getuStatusMsg());
                }
            }
        });

    }

    /**
     * True only when each of the three rows reports passed, based on the state setCheckState last
     * gave it.
     */
    private boolean allChecksPassed() {
        return mobileCheckView.isPassed() && timeCheckView.isPassed() && communityCheckView.isPassed();
    }

    private void resetCheckStates(){
        mobileCheckView.setCheckState("0", null);
        communityCheckView.setCheckState("0", null);
        timeCheckView.setCheckState("0", null);
    }

    /**
     * Returns the message text to pass to setCheckState for the mobile row. For state "0" it
     * writes the tip plus a coloured bind link straight onto the view, makes the row start binding
     * when tapped, and returns null. For other states a non-empty server message is returned as
     * is. An empty one becomes the pass text for "1" or the tips text for anything else, such as
     * "-1".
     */
    private String getMobileCheckMessage(String state, String message) {

        String ret = message;

        // 状态为 "0" 时在提示后附加绑定手机的入口
        if ("0".equalsIgnoreCase(state)) {

            String tipText = getMobileMessageOrDefault(message);
            String bindText = getString(R.string.topic_create_check_mobile_bind);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(tipText);
            spannableStringBuilder.append(bindText);

            int color = Color.argb(0xFF, 0xFF, 0x66, 0x00);

            // Only the appended bind text is coloured: with a 10-char tip and a 4-char bind text
            // the span covers 10 to 14. This runs while the caller's arguments are evaluated, so
            // the text is set before setCheckState is called.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), tipText.length(), tipText.length() + bindText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mobileCheckView.setText(spannableStringBuilder);

            mobileCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMobileBindClicked();
                    }
                }
            });

            ret = null;
        } else if (TextUtils.isEmpty(message)) {
            if ("1".equalsIgnoreCase(state)) {
                ret = getString(R.string.topic_create_check_mobile_pass);
            } else {
                ret = getString(R.string.topic_create_check_mobile_tips);
            }
        }
        return ret;
    }


    /**
     * Falls back to the default mobile tips string when the message is null or empty.
     */
    private String getMobileMessageOrDefault(String message) {
        String ret = message;
        if (TextUtils.isEmpty(message)) {
            ret = getString(R.string.topic_create_check_mobile_tips);
        }
        return ret;
    }

    /**
     * Falls back to the default community string when the message is null or empty.
     */
    private String getCommunityMessageOrDefault(String message) {
        String ret = message;
        if (TextUtils.isEmpty(message)) {
            ret = getString(R.string.topic_create_check_community);
        }
        return ret;
    }

    /**
     * Falls back to the default time string when the message is null or empty.
     */
    private String getTimeMessageOrDefault(String message) {

        String ret = message;
        if (TextUtils.isEmpty(message)) {
            ret = getString(R.string.topic_create_check_time);
        }
        return ret;
    }

    /**
     * EventBus delivers password-modified events here on the main thread. Such an event marks the
     * mobile row passed with its default pass text and may select submit; a null or unmodified
     * event changes nothing.
     */
    public void onEventMainThread(Events.EventModifyPassword eventModifyPassword) {

        if (eventModifyPassword != null && eventModifyPassword.isPasswordModified()) {

            mobileCheckView.setCheckState("1", getMobileCheckMessage("1", null));

            if (allChecksPassed()) {
                submitButton.setSelected(true);
            }
        }
    }

    /**
     * Callbacks the host activity must implement; otherwise onAttach throws ClassCastException.
     */
    public interface ITopicCreateCheckLisntener {

        void onMobileBindClicked();

        void onCheckPassed();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            listener = (ITopicCreateCheckLisntener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ITopicCreateCheckLisntener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

}
