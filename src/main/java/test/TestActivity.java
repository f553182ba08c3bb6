/*
 * Runs a test screen whose button broadcasts a five-track list to a music player service, which is
 * started in onCreate and stopped in onDestroy. The service receives this screen's progress bar
 * and loading text through static fields. Two other helpers can instead attach an image list
 * fragment, or a share fragment whose button sends a QQ Zone share through the Tencent SDK. The
 * SDK's listener posts codes 0, 1 and 2 to shareHandler, which turns them into toasts. Activity
 * results are forwarded to the SDK instance once a share has created it.
 */
package test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.LoadingTextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import test.music.MusicInfo;
import test.music.MusicPlayerService;

public class TestActivity extends FragmentActivity {

	// 分享
	Tencent mTencent;
	/**
	 * Maps the codes posted by BaseUiListener to toasts: 0 is complete, 1 is cancel, 2 is error.
	 * Returning false lets the Handler's own handleMessage run as well.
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

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		// Only the music test is wired at startup; the other test helpers are not called here.
		testMusicInit();
	}

	private void testMusicInit() {
		// 播放
		Button button = (Button) findViewById(R.id.test_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a fresh list of five entries with ids "0" to "4", all pointing
				// at the same audio URI; only the names and thumbs differ.
				ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
				MusicInfo info = null;
				for (int i = 0; i < 5; i++) {
					info = new MusicInfo();
					info.setId(i + "");
					info.setMusicName("name" + i);
					info.setMusicThumb("thumb" + i);
					info.setMusicUri("http://static.example/upload/mp3/2015-02-03/7d9fb851cbea52dff0b3308c49b31acc.mp3");
					info.setSongerName("songer" + i);
					list.add(info);
				}

				Intent intent1 = new Intent("cc.raltanix.app.ACTION_PLAY_ITEM");
				intent1.putExtra("musicList", list);
				// Nothing here waits for a reply; the action string must match whatever receiver
				// listens for it.
				sendBroadcast(intent1);
			}
		});


		LoadingTextView loadingTextView = (LoadingTextView) findViewById(R.id.test_loadingText);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.test_progress);
		

		// The views are assigned before startService so they are already in place when the service
		// starts.
		MusicPlayerService.progressBar = progressBar;
		MusicPlayerService.loadingTextView = loadingTextView;
		
		// Service
		Intent mp3sIntent = new Intent(this, MusicPlayerService.class);
		startService(mp3sIntent);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with startService in onCreate, so the player stops together with this screen.
		stopService(new Intent(this, MusicPlayerService.class));
	}

	private void testImageLoader() {
		ImageLoaderListViewFragment fragment = new ImageLoaderListViewFragment();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.text_activity_layout, fragment);
		transaction.commit();
	}

	/**
	 * Rebinds the same test_button that the music test uses, so whichever setup runs last owns its
	 * click.
	 */
	private void testQZoneShare() {

		Button button = (Button) findViewById(R.id.test_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToQZone();
			}
		});
		QZoneShareFragment fragment = new QZoneShareFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.text_activity_layout, fragment);
		transaction.commit();
	}

	public void shareToQZone() {
		// A new instance is created on each share and kept in mTencent so that onActivityResult
		// can forward results to it.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "示例应用");
		params.putString("summary", "QQ空间分享测试，各位看官表在意");
		params.putString("targetUrl", "http://api.example/share.php?id=41&type=topic");
		String imageUrl = "http://static.example/upload/thumb/2014-12-30/O.origin/O44ee333wwlll99D.jpg";
		// The URL is a non-empty literal, so the check passes and the share carries a one-item
		// image list.
		if (!StringUtil.isNullOrEmpty(imageUrl)) {
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(imageUrl);
			params.putStringArrayList("imageUrl", urls);
		}
		mTencent.shareToQzone(this, params, new BaseUiListener());
	}

	/**
	 * Turns each SDK callback into a handler message, so the toast is shown through shareHandler,
	 * which was created on the main thread along with the activity.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			shareHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(UiError e) {
			shareHandler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel() {
			shareHandler.sendEmptyMessage(1);
		}

	}

	private Toast mToast = null;

	/**
	 * Reuses one Toast: the first call creates it, and later calls only swap the text, so a new
	 * message replaces the old one instead of queuing behind it.
	 */
	protected void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mTencent stays null until the first share, and in that case only the superclass handles
		// the result.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
