/*
 * Reads incoming SMS to pick up verification codes for subclasses. While the activity is resumed,
 * an SmsObserver watches the SMS content URI and its descendants. On each change, readLatestSms
 * queries the newest message from the last ten minutes; if the body contains smsSignature,
 * extractCode takes the first run of digits and dots that is 4 to 8 characters long and hands it
 * to the listener set through setSmsRecInterface. With no listener set, a found code is dropped.
 */
package login.ui.activity.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sms基础类,方便子类获取监听短信
 */
public class SmsBaseActivity extends LoginFinishBaseActivity {

	private final String smsSignature = "火柴盒";
	/**
	 * 验证码长度 4,5,6,7,8
	 */
	private final int[] validCodeLengths = {4 ,5, 6, 7, 8};

	/**
	 * Created without a Looper argument, so it uses the looper of the thread constructing the
	 * activity, and observer callbacks run there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private SmsObserver smsObserver;
	SmsRecInterface smsListener;
	private Uri smsUri = Uri.parse("content://sms/");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smsObserver = new SmsObserver(this, handler);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(null != smsObserver){
			// Registered in onResume and unregistered in onPause, so messages are watched only
			// while the screen is in the foreground.
			getContentResolver().registerContentObserver(smsUri, true,smsObserver);		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(null != smsObserver){
			getContentResolver().unregisterContentObserver(smsObserver);	
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			readLatestSms();
		}

	}

	public void readLatestSms() {
		try {
			ContentResolver cr = getContentResolver();
			String[] projection = new String[] { "body" }; // 要取出的字段
			// The cutoff is now minus 600000 ms; for example, at 1,000,000,000 ms only rows with
			// date > 999,400,000 qualify.
			String where = "date >  " + (System.currentTimeMillis() - 10 * 60 * 1000); // 约束查询条件，取出十分钟内的信息
			Cursor cur = cr.query(smsUri, projection, where, null, "date desc"); // 按照时间倒序排序短信箱
			if (null == cur)
				return;
			try {
			// Only the first row, the newest message, is examined.
			if (cur.moveToNext()) {
				String body = cur.getString(cur.getColumnIndex("body")); // 获取短信内容
				if(!TextUtils.isEmpty(body)){
					if (body.indexOf(smsSignature) >= 0) {
						String codeStr = extractCode(body);
						if (!TextUtils.isEmpty(codeStr)) {
							if(null != smsListener){
								smsListener.onCodeReceived(codeStr);
							}
						}
					}
				}
			}
			} finally {
				// Closed in finally so the cursor is released even if reading the body throws.
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取4,5,6,7,8短信验证码
	 */
	public String extractCode(String msg) {
		String 	dynamicPassword = "";
		// Runs may include dots, so "12.34" counts as length 5. Example: "code 123456, valid 10"
		// yields runs "123456" and "10"; the first has length 6 and is returned. An earlier 4–8
		// character run would win instead.
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+"); // 连续的数字
		Matcher mat = continuousNumberPattern.matcher(msg);
		while (mat.find()) {
			for (int i = 0; i < validCodeLengths.length; i ++) {
				if (mat.group().length() == validCodeLengths[i]) {
					dynamicPassword = mat.group();
					return dynamicPassword;
				}
			}
		}
		// An empty string means no code; readLatestSms then skips the listener.
		return dynamicPassword;
	}

	/**
	 * 设置短信监听器
	 */
	public void setSmsRecInterface(SmsRecInterface smsRecInterface) {
		// Replaces any earlier listener; null disables delivery.
		this.smsListener = smsRecInterface;
	}

	/**
	 * 短信监听接口
	 */
	public interface SmsRecInterface {
		public void onCodeReceived(String code);
	}

}
