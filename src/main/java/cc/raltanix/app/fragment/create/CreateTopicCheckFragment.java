/*
 * Shows three eligibility checks (mobile binding, community and time), a rule text and a continue
 * button for topic creation. loadCheckStatus puts each check in a "-1" placeholder state, then
 * requests "checkIsUsed" for the current user id. bindCheckData reveals the parsed results one by
 * one on a timer and selects the button once all checks pass. Clicks are reported to the host
 * through ITopicCreateCheckLisntener, which onAttach requires the host to implement. A successful
 * EventModifyPassword event marks the mobile check as passed without a new request.
 */
package cc.raltanix.app.fragment.create;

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

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.UserStatus;
import cc.raltanix.app.entitys.CheckCreateTopicReturn;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.utils.Events;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.HchCheckTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CreateTopicCheckFragment extends BaseFragment {

    private HchCheckTextView mobileView;
    private HchCheckTextView communityView;
    private HchCheckTextView timeView;
    private TextView ruleView;
    private TextView checkButton;

    /**
     * Set from the host activity in onAttach; it is the only way clicks here leave the fragment.
     */
    private ITopicCreateCheckLisntener listener;

    private View rootView;

    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public static CreateTopicCheckFragment newInstance() {
        CreateTopicCheckFragment fragment = new CreateTopicCheckFragment();
        Bundle args = new Bundle();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        EventBus.a().a(this);
        // Passing null is a no-op because of the null check in onEventMainThread.
        onEventMainThread(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and checks loaded only once per fragment instance. The cached view is
        // detached from any old parent before being returned, since a View that already has a
        // parent cannot be added to another one.
        if (rootView == null) {
            rootView = NightModeUtils.getInstance().getLayoutInflater(j()).inflate(R.layout.fragment_create_topic_check, container, false);
            mobileView = (HchCheckTextView) rootView.findViewById(R.id.topic_create_check_tv_mobile);
            communityView = (HchCheckTextView) rootView.findViewById(R.id.topic_create_check_tv_community);
            timeView = (HchCheckTextView) rootView.findViewById(R.id.topic_create_check_tv_time);
            ruleView = (TextView) rootView.findViewById(R.id.topic_create_check_tv_rule);
            checkButton = (TextView) rootView.findViewById(R.id.topic_create_check_button);
            // The selected state is only visual; the click handler re-evaluates the checks itself.
            checkButton.setSelected(false);

            // All three check views use the intrinsic width of the pass drawable as their
            // diameter, so they match that icon.
            int diameter = l().getDrawable(R.drawable.topic_create_check_pass).getIntrinsicWidth();
            communityView.setmDiameter(diameter);
            mobileView.setmDiameter(diameter);
            timeView.setmDiameter(diameter);

            loadCheckStatus();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Entry point for the host after a phone binding; it needs onCreateView to have run, because
     * loadCheckStatus uses the views directly.
     */
    public void refreshChecks() {
        loadCheckStatus();
    }

    private void loadCheckStatus() {
        // resolveMobileStatus runs before setCheckState. With "-1" and no tip it returns the
        // default mobile tip.
        mobileView.setCheckState("-1", resolveMobileStatus("-1", null));
        communityView.setCheckState("-1", communityTip((String) null));
        timeView.setCheckState("-1", timeTip((String) null));

        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "checkIsUsed");
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        requestData(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MJsonUtil.parse(response, CheckCreateTopicReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        CheckCreateTopicReturn data = (CheckCreateTopicReturn) result;
                        // Missing data leaves the "-1" placeholders in place; parse errors go to
                        // handleRequestError.
                        if (data.getData() != null) {
                            bindCheckData(data.getData());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        CreateTopicCheckFragment.this.handleRequestError(errorCode, errorMsg);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure puts every check into state "0" with no tip, which leaves the
                // button's click path blocked by allChecksPassed.
                showToastRes(R.string.http_error);
                resetChecks();
            }
        });
    }

    private void bindCheckData(final CheckCreateTopicReturn.CheckCreateTopicData data) {
        // Check results are revealed one after another, then the button is enabled
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!o()) {
                    return;
                }

                switch (msg.what) {
                    case 0:
                        if (allChecksPassed()) {
                            checkButton.setSelected(true);
                        }
                        break;

                    case 1:
                        mobileView.setCheckState(data.getR1(), resolveMobileStatus(data.getR1(), data.getR1Msg()));
                        break;

                    case 2:
                        communityView.setCheckState(data.getR2(), communityTip(data.getR2Msg()));
                        break;

                    case 3:
                        timeView.setCheckState(data.getR3(), timeTip(data.getR3Msg()));

                        if (TextUtils.isEmpty(data.getRuleMsg())) {
                            ruleView.setText(R.string.topic_create_check_rule);
                        } else {
                            // The server rule text marks line breaks with "<br>", which are turned
                            // into newlines for the TextView.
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

        // Each load replaces the click listener, so the button uses the latest data. A null user
        // status counts as normal; any other non-normal status shows its message instead of
        // proceeding.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getuStatus() == null || UserStatus.isNormal(data.getuStatus())) {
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
     * The button can proceed only when all three views report passed.
     */
    private boolean allChecksPassed() {
        return mobileView.isPassed() && timeView.isPassed() && communityView.isPassed();
    }

    private void resetChecks() {
        mobileView.setCheckState("0", null);
        communityView.setCheckState("0", null);
        timeView.setCheckState("0", null);
    }

    /**
     * Status "0" puts the server tip, or the default tip, on the view directly, followed by the
     * bind string in orange, and makes the view open the bind flow. It then returns null. Other
     * statuses return the non-empty server tip, otherwise the pass string for "1" and the default
     * tip for anything else. For example, ("1", null) returns the pass string, and ("0", "Bind
     * first") shows "Bind first" plus the bind string.
     */
    private String resolveMobileStatus(String status, String tip) {
        if ("0".equalsIgnoreCase(status)) {
            String rawTip = mobileTip(tip);
            String tipText = a(R.string.topic_create_check_mobile_bind);

            SpannableStringBuilder tipTextBuilder = new SpannableStringBuilder();
            tipTextBuilder.append(rawTip);
            tipTextBuilder.append(tipText);
            // The span covers only the appended bind text, from the end of rawTip to the end of
            // the builder.
            tipTextBuilder.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xff, 0x66, 0x00)), rawTip.length(), rawTip.length() + tipText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            mobileView.setText(tipTextBuilder);
            mobileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBindPhoneRequested();
                    }
                }
            });
            tip = null;
        } else {
            if (TextUtils.isEmpty(tip)) {
                if ("1".equalsIgnoreCase(status)) {
                    tip = a(R.string.topic_create_check_mobile_pass);
                } else {
                    tip = a(R.string.topic_create_check_mobile_tips);
                }
            }
        }

        return tip;
    }

    /**
     * Each tip helper returns the server text when it is non-empty, otherwise its own string
     * resource.
     */
    private String mobileTip(String tip) {
        return TextUtils.isEmpty(tip) ? a(R.string.topic_create_check_mobile_tips) : tip;
    }

    private String communityTip(String tip) {
        return TextUtils.isEmpty(tip) ? a(R.string.topic_create_check_community) : tip;
    }

    private String timeTip(String tip) {
        return TextUtils.isEmpty(tip) ? a(R.string.topic_create_check_time) : tip;
    }

    /**
     * Follows the greenrobot EventBus naming for main-thread delivery. A successful event marks
     * the mobile check as passed at once and selects the button if the other two checks already
     * pass.
     */
    public void onEventMainThread(Events.EventModifyPassword event) {
        if (event != null && event.isSuccess()) {
            mobileView.setCheckState("1", resolveMobileStatus("1", null));
            if (allChecksPassed()) {
                checkButton.setSelected(true);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ITopicCreateCheckLisntener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ITopicCreateCheckLisntener");
        }
    }

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void u() {
        super.u();
        EventBus.a().c(this);
    }

    /**
     * onCheckPassed fires only from a button click with all checks passed; onBindPhoneRequested
     * fires from the mobile view when its status was "0".
     */
    public interface ITopicCreateCheckLisntener {
        void onCheckPassed();

        void onBindPhoneRequested();
    }
}
