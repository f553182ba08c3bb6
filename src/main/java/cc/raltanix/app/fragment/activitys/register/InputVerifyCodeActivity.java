/*
 * Screen where the user types an SMS verification code, which is compared locally with a code
 * received in the extras or from a resend request. A 59-second countdown starts on creation and
 * again after each successful resend. When it finishes, it clears the stored code and re-enables
 * the "send again" label, so each code expires with the timer. The verifyType extra selects the
 * flow. When it is present, a match opens MobileModifyPwdActivity and resends ask for a "reset"
 * code. When it is absent, a match opens MobileRegisterActivity with the code and resends ask for
 * a "register" code.
 */
package cc.raltanix.app.fragment.activitys.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MobVerifyReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.lib.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class InputVerifyCodeActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private final static String Tag = "inputVerifyCodeActivity";
    private final static String mobiletRisterTitle = "注册";
    /**
     * Code the input is compared with; null means expired or never received, and isVerifiedOrNot
     * then asks the user to send again.
     */
    private String VERIFY_CODE = null;
    private EditText inputVerifyCode ;
    private TextView inputTimerorSendagain;
    private Button verifyButton; 
    private CountTimer countdownTimer;
    /**
     * Set in onDestroy so that a resend response arriving later does not restart the timer or
     * touch the views of a finished screen.
     */
    private boolean destroyed = false;
    private String phoneNum;
    private String type;
    
    
    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(Tag, "input verify code activity");
        setContentLayout(R.layout.mobile_rigister_input_verify_activity_layout);
        addLeftImageView(R.drawable.community_back);
        // Extras are optional; without them the code and number stay null and the title falls back
        // to the register title.
        Bundle extras = getIntent().getExtras();        
        if (extras != null) {
        	VERIFY_CODE = extras.getString("verifyCode");
        	phoneNum = extras.getString("verifyphoneNum");
        	type = extras.getString("verifyType");
        }
        if(type != null){
            setTitleText(type);
        }else{
            setTitleText(mobiletRisterTitle); 
        }
        initView();
        initCountDownTimer();
    }

    void initCountDownTimer(){
        // Runs 59 seconds with one-second ticks; onFinish then expires the code.
        countdownTimer = new CountTimer(59000,1000);
        countdownTimer.start();
        
    }
    
    void initView(){
        inputVerifyCode =(EditText)findViewById(R.id.input_verify_code);
        verifyButton = (Button)findViewById(R.id.send_input_verify_code_button);
        verifyButton.setOnClickListener(this);
        inputTimerorSendagain =(TextView)findViewById(R.id.send_verify_code_again);
        inputTimerorSendagain.setOnClickListener(this);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Cancelling keeps onTick and onFinish from running against the destroyed activity.
        countdownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.send_verify_code_again:
            // Requests a new code for the same number; the toast appears as soon as the request is
            // sent, before any reply.
            resetWithPlatform(phoneNum);
            showToast("正在向服务器发送验证码请求");
            break;
        case R.id.send_input_verify_code_button:
            isVerifiedOrNot();
            break;

        default:
            break;
        }
       
    }
    /**
     * 重新请求与服务器的验证
     * @param phoneNumber 手机号
     */
    private void resetWithPlatform(String phoneNumber){
        Map<String,String> param = new HashMap<String,String>();
        param.put("mobile", phoneNumber);
        // Any non-null verifyType selects the reset flow, whatever its text.
        param.put("type", type != null ? "reset" : "register");
        param.put("ac", "sendCode");
        sendVolleyRequest(param,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                MJsonUtil.JsonStringToObject(response, MobVerifyReturn.class, new MJsonUtil.MJsonCallBack(){

                    @Override
                    public void onResponse(Object object) {
                        if (destroyed) {
                            return;
                        }
                        MobVerifyReturn verifyInfoReturn = (MobVerifyReturn)object; 
                        // The numeric code is turned into text, so a code of 1234 must be typed
                        // exactly as "1234" to match.
                        VERIFY_CODE = String.valueOf(verifyInfoReturn.getData().getCode());
                        // Restarting gives the full 59 seconds again, and the label stays disabled
                        // until onFinish enables it.
                        countdownTimer.start();
                        inputTimerorSendagain.setEnabled(false);
                        inputTimerorSendagain.setClickable(false);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        showJsonError(errorCode, errorMsg);
                    }
                    
                });
            }    
        });
        
    }
    /**
    * 判断手机验证码输入正确与否
    **/
    private void isVerifiedOrNot(){
        String input_verify = inputVerifyCode.getText().toString();
        // Checked first, so an expired code gives the resend hint even when the user has typed
        // something.
        if(VERIFY_CODE !=null) {
            if (type !=null){ 
                if (input_verify.equals(VERIFY_CODE)) {
                     Intent registerActivity =new Intent();
                     registerActivity.putExtra("mobilenum",phoneNum);
                     registerActivity.setClass(this, MobileModifyPwdActivity.class);
                     startActivity(registerActivity);
                     finish();
                     // Zero animations make the switch to the password screen instant.
                     overridePendingTransition(0, 0);
                    } else {
                    showToast("验证码输入错误");
                    }
            }else if (input_verify !=null) {
                    if (input_verify.equals(VERIFY_CODE)) {
                        Intent registerActivity =new Intent();
                        registerActivity.putExtra("mobilenum",phoneNum);
                        // The registration path passes the verified code on to the next screen
                        // along with the number.
                        registerActivity.putExtra("code",VERIFY_CODE);
                        registerActivity.setClass(this, MobileRegisterActivity.class);
                        startActivity(registerActivity);
                        finish();
                        
                    } else {
                        showToast("验证码输入错误");
                    }
            }else{
                showToast("输入不能为空");
            }  
        }else{
            showToast("验证码已失效，请点击再次发送");
        }
    }
 
    class CountTimer extends CountDownTimer{

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onTick(long ms) {
            // Shows whole seconds left, e.g. 42999 ms gives " 42 ".
            inputTimerorSendagain.setText(" " + ms / 1000 + " ");
           
        }

        @Override
        public void onFinish() {
            // After this, any input fails with the expired-code toast until a resend succeeds.
            VERIFY_CODE = null;
            inputTimerorSendagain.setEnabled(true);
            inputTimerorSendagain.setClickable(true);
            inputTimerorSendagain.setText("再次发送");
            
        }
        
    }
    
}
