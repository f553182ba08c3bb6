/*
 * Builds a one-button screen in code; a click shares a fixed title, summary, link and image to
 * Qzone through the Tencent SDK. The SDK reports each outcome to BaseUiListener, which turns it
 * into a message code for shareHandler, and shareHandler shows the matching toast.
 * onActivityResult hands activity results back to the SDK instance so that it can report the
 * outcome.
 */
package test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.raltanix.app.utils.StringUtil;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QZoneShareFragment extends Fragment {
	
	/**
	 * Stays null until the first click, which is why onActivityResult checks it.
	 */
	Tencent mTencent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout fills its container; the button below wraps its content.
		RelativeLayout layout = new RelativeLayout(getActivity().getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		
		Button button = new Button(getActivity().getApplicationContext());
		button.setText("Button");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQZone();
			}
		});
		
		// No placement rules are added, so the button sits at the layout's top-left corner.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(button,buttonParams);
		
		return layout;
	}
	
	public void shareToQZone() {
		// A new SDK instance is made on every click and replaces the one before.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());  
		
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "示例应用"); //标题
		params.putString("summary", "QQ空间分享测试，各位看官表在意"); //描述
		params.putString("targetUrl", "http://api.app.example/share.php?id=41&type=topic"); //跳转Url

		String imageUrl = "http://static.app.example/upload/thumb/2014-12-30/O.origin/O44ee333wwlll99D.jpg";
		
		if(!StringUtil.isNullOrEmpty(imageUrl)) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(imageUrl);
			// The image URLs travel as a list under the "imageUrl" key, even for one image.
			params.putStringArrayList("imageUrl", imageUrls);
		}
		
		mTencent.shareToQzone(getActivity(), params, new BaseUiListener());
	}
	
	/**
	 * Maps the SDK outcomes to message codes: 0 for complete, 1 for cancel and 2 for error.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			shareHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(UiError uiError) {
			shareHandler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel() {
			shareHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created with only a callback, the handler uses the looper of the thread that builds the
	 * fragment, so toasts run there whichever thread the SDK reports on.
	 */
	Handler shareHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("分享完成");
				break;
			case 1:
				showToast("分享取消");
				break;
			case 2:
				showToast("分享失败");
				break;
			}
			// Returning false lets Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});
	
	private Toast mToast = null;
	/**
	 * One Toast is reused, so a new message replaces the text of the one already showing.
	 */
	protected void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
