/*
 * Runs the registration form. On submit, registerWithPlatform checks nickname, email, password and
 * the agreement checkbox in order and stops at the first failure with a toast. When every check
 * passes, it opens a progress dialog and posts the fields through Logics.regist. registerHandler
 * takes the reply, closes the dialog, parses it into LoginInfoReturn and, on error_code 0, opens
 * LoginRegisterActivity. The agreement text contains a clickable span that ticks the checkbox and
 * shows RegisterRuleDialog.
 */
package cc.raltanix.app.activitys.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.raltanix.app.BaseTitleBarActivity;
import cc.raltanix.app.R;
import cc.raltanix.app.activitys.login.inteface.OnLoginListener;
import cc.raltanix.app.activitys.register.LoginRegisterActivity;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.RegisterRuleDialog;

import cn.sharesdk.framework.Platform;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册页面：
 * 1.昵称框，需包含中文；
 * 2.邮箱框，需为合法邮箱；
 * 3.密码框，6位以上，20位以内；
 * 4.确认协议框，点击协议后，能自动勾选该框；
 */
public class RegisterActivity extends BaseTitleBarActivity implements View.OnClickListener{
	
	private static final String Tag = "RegisterActivity";
	/**
	 * Both bounds are inclusive: a password of 6 or 20 characters passes, 5 or 21 fails.
	 */
	private static final int PASSWORDMINNUM = 6;
	private static final int PASSWORDMAXNUM = 20;
	
	private EditText registerNickname; //输入昵称
	private EditText registerEmail;
	private EditText registerPwd;
	private CheckBox agreeCheck;
	private Button registetClick;
	private TextView protocolText;	
	private boolean agreeProtocal = false;
	private RegisterRuleDialog mRegisterRuleDialog;
	
	/**
	 * The one progress dialog, replaced by createProgressDialog and set back to null by
	 * destroyProgressDialog.
	 */
	public Dialog dialog;
	private Context mContext;
	
	/**
	 * Set by callers through setOnLoginListener.
	 */
	private OnLoginListener signupListener;
	@SuppressWarnings("unused")
	private Platform platform;
    
    public void setOnLoginListener(OnLoginListener l) {
    	signupListener = l;
    }
    
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.register_activity_layout);
		addLeftImageView(R.drawable.community_back);
		addTitleImageView(R.drawable.title_logo);
		
		// Kept so that the anonymous handler can build its Intent with this activity as the
		// context.
		mContext = this;
		initView();
	}
	
	//============初始化视图==================
	private void initView() {
		
		registerNickname = (EditText)findViewById(R.id.register_layout_edit_nickname);
		registerEmail = (EditText)findViewById(R.id.register_layout_edit_email);
		registerPwd = (EditText)findViewById(R.id.register_layout_edit_pwd);
		agreeCheck = (CheckBox)findViewById(R.id.btn_check);
		registetClick = (Button)findViewById(R.id.register_button);
		protocolText = (TextView)findViewById(R.id.protocol_link);
		
		//添加点击协议链接规则
		setLinkRule(protocolText);
		
		registetClick.setOnClickListener(this);
		
        //处理勾选动作
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				  agreeProtocal = true;				
			}
		});
	}
	
	/**
	 * 设置协议链接点击规则
	 * @param mProtocol 指向textView
	 */
	private void setLinkRule(TextView mProtocol) {
		String mServiceProtol = "服务协议";
        SpannableString sProtocol = new SpannableString(mServiceProtol);
        ClickableSpan clickProtocol = new MyClickableSpan(mServiceProtol);
        // The span covers the whole link word, from 0 to its length. It is appended between a
        // plain prefix and suffix, so only the link word is clickable.
        sProtocol.setSpan(clickProtocol, 0, mServiceProtol.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mProtocol.setText("我已阅读并同意火柴盒《");
        mProtocol.append(sProtocol);
        mProtocol.append("》");
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan, and
        // onClick would never run.
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
    /**
     * Inner class to support Clickable Span
     */
    private class MyClickableSpan extends ClickableSpan {

        String text;

        public MyClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in opaque cyan with no underline instead of the default link style.
            ds.setColor(0xFF00ffff);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        	// Ticking the box also fires the checkbox's change listener, just as a direct tap
        	// would.
        	agreeCheck.setChecked(true);
            showDialog(text, "协议！");
        }
    }
    
    /**
     * popup dialog when click the service protocol link
     *
     * @param title the dialog text
     * @param message the dialog url
     */
    private void showDialog(String title, String message) {

    	// A new dialog is created on every click; the span text is its title and the fixed string
    	// its message.
    	mRegisterRuleDialog = new RegisterRuleDialog(this, R.style.DialogStyle, title, message);
    	mRegisterRuleDialog.show();
    	mRegisterRuleDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		  {
		    // 对话框消失回调
		    @Override
		    public void onDismiss(DialogInterface dialog)
		    {
		      // 协议文字取消焦点并重绘
		      protocolText.clearFocus();
		      protocolText.invalidate();
		    }
		  });
    }
	
    private void registerWithPlatform(){
		String nickname = registerNickname.getText().toString();
		String emailaddr = registerEmail.getText().toString();
		String password = registerPwd.getText().toString();
		
		//正则表达式判断密码
		Pattern p = Pattern.compile("[<>；‘’\\ ]");
		Matcher matcherTwo = p.matcher(password);
		
		// The first failing check wins: with an empty nickname and a bad email, only the nickname
		// toast appears.
		if (StringUtil.isNullOrEmpty(nickname)) {
			showToast("请输入昵称!");
		} else if (!StringUtil.hasChinese(nickname)) {
			showToast("请输入有效中文昵称");
		} else if (StringUtil.isNullOrEmpty(emailaddr)) {
			showToast("请输入邮箱");
		} else if (!StringUtil.isEmail(emailaddr)){
			showToast("请输入有效邮箱名");
		} else if (StringUtil.isNullOrEmpty(password)) {
			showToast("请输入密码");
		} else if (password.length() < PASSWORDMINNUM || 
                password.length() > PASSWORDMAXNUM || 
                matcherTwo.find() || 
                !StringUtil.checkInput(password)) {
			displayToast(R.string.show_failer_pwd);
		}else if(!agreeCheck.isChecked()) {
			showToast("请先阅读并同意火柴盒《服务协议》");
		}else{
			registerWithPlatform(nickname, emailaddr, password);
		}
	}
    
    
	/**
	 * Shows a string resource, whereas the other messages here go through showToast with literal
	 * text.
	 */
	public synchronized void displayToast(int stringResId) {
		Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show();
	}
    
	/**
	 * 基于平台的注册
	 * @param nickname 昵称
	 * @param username 邮箱
	 * @param password 密码
	 */
	private void registerWithPlatform(String nickname, String username, String password) {

		createProgressDialog("正在注册..", false);
		
		Map<String,String> param = new HashMap<String,String>();
		// The nickname goes under the key "username" and the email under "email".
		param.put("username", nickname);
		param.put("email", username);
		param.put("password", password);
		param.put("udid","test");
		
		Logics.getInstance().regist(param, registerHandler);
	}

	private Handler registerHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			// The dialog is closed before parsing, so it disappears however the reply turns out.
			case 1111:
			{
				destroyProgressDialog();
				
				LoginInfoReturn loginInfoReturn = null;
				
				try {
					loginInfoReturn = MJsonUtil.gson.fromJson((String) msg.obj,
							new TypeToken<LoginInfoReturn>() {
					}.getType());
				} catch (JsonParseException e) {
					showToast("获取数据失败!");
				}
				
				if(loginInfoReturn!=null){
					if(loginInfoReturn.getError_code()==0){
						showToast("注册成功，返回登陆界面！");
						Intent registerActivity = new Intent(mContext,
								LoginRegisterActivity.class);
						// Opens LoginRegisterActivity without finishing this screen, so it stays
						// in the back stack.
						startActivity(registerActivity);
					}else{// 注册失败
						if(!StringUtil.isNullOrEmpty(loginInfoReturn.getError_msg())){
							showToast(loginInfoReturn.getError_msg());
						}
					}
				}
			}
				break;
			// Shows the same message as a parse failure.
			case 5555:
				destroyProgressDialog();
				showToast("获取数据失败!");
				break;
			default:
				break;
			}
		}
	};
	
	/**注册进度框消除
	 * 
	 */
	public void destroyProgressDialog() {
		// Tolerates a null dialog and always leaves the field null, so repeated calls are
		// harmless.
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog = null;
	}
	
	// 创建进度对话框，cancelable 表示是否可取消
	public void createProgressDialog(String msg,boolean cancelable){
			
		// A dialog that is still showing is closed first, so at most one is ever on screen.
		if(dialog != null && dialog.isShowing()){
		
			destroyProgressDialog();
		}
			
		dialog = new ProgressDialog(this,R.style.DialogStyle);
		dialog.setCancelable(cancelable);
		dialog.show();
		
		// 控制尺寸
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp  = dialog.getWindow().getAttributes();
		// The width is stretched to the full display width after show, once the window attributes
		// exist.
		lp.width = display.getWidth();
		
		dialog.getWindow().setAttributes(lp);
		dialog.setContentView(createLoadingView(msg));
	}
	
	private View createLoadingView(String msg) {
		
		View v = LayoutInflater.from(this.getContext()).inflate(
				R.layout.process_loading, null);// 得到加载view
		TextView tipTextView = (TextView)v.findViewById(R.id.loading_tv_process);// 提示文字
		tipTextView.setText(msg);// 设置加载信息
		return v;
	}
	
	
	/**
	 * 导航栏左侧点击事件
	 */
	protected void onLeftClick(){
		super.onLeftClick();
	
		finish();
	}

	// ====================视图监听事件==================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_button:
		{
			Log.i(Tag, "register button clicked!");
			// Runs the validation chain; a request is sent only if every check passes.
			registerWithPlatform();
		}
			break;
		default:
			break;
		}
	}
	// ===============视图监听事件结束=================


}
