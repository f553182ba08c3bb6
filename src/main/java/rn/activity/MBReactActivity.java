/*
 * Hosts the React Native component MatchboxAndroid and registers the app's native package.
 * openActivity stores the screen to open in the intent, and getLaunchOptions passes it back to
 * JavaScript under the key rooter. While the activity is alive, it listens on the default EventBus
 * and finishes on any CloseEvent.
 */
package rn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import rn.MBReactPackage;

public class MBReactActivity extends ReactActivity
{
	public static final String ROOT_MEMBER_CENTER = "member";
	public static final String ROOT_PAYMENT_CENTER = "coin";

	public static final String EXTRA_ROOTER = "extra_rooter";

	/**
	 * 启动活动
	 */
	public static void openActivity(Context context, String root)
	{
		Intent intent = new Intent(context, MBReactActivity.class);
		intent.putExtra(EXTRA_ROOTER, root);
		context.startActivity(intent);
	}

	@Override
	protected String getMainComponentName()
	{
		return "MatchboxAndroid";
	}

	@Override
	protected Bundle getLaunchOptions()
	{
		Bundle bundle = new Bundle();
		bundle.putString("rooter", getRooter());
		return bundle;
	}

	@Override
	protected List<ReactPackage> getPackages()
	{
		return Arrays.<ReactPackage>asList(new MBReactPackage());
	}

	private String getRooter()
	{
		Intent intent = getIntent();
		return intent.getStringExtra(EXTRA_ROOTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This registration pairs with the guarded unregister in onDestroy. A CloseEvent posted
		// from anywhere finishes every registered instance.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEvent(CloseEvent event)
	{
		finish();
	}

	public static class CloseEvent
	{
		public CloseEvent()
		{
		}
	}
}
