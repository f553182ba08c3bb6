/*
 * Shows one ad image page. If the intent carries an "activityID" extra, the image waits until a
 * broadcast with that same action arrives, and it loads only once. Without that extra, the image
 * loads right away in onCreate. The receiver is registered in onCreate and removed in onDestroy.
 * Tapping the ad image asks for confirmation before opening url in a viewer.
 */
package cc.raltanix.app.activitys.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.syncimage.ImageHolder;

public class HomePage_ADActivity extends Activity implements View.OnClickListener{
	ImageView image;
	ImageButton adBuyBtn;
	
	ADActivityReceiver adReceiver;
	private String activityID;
	
	/**
	 * Set after the first load triggered by a broadcast, so repeat broadcasts for this page do not
	 * fetch the image again.
	 */
	private boolean imageIsDownload=false;
	
	HomePageDataReturn.ItemData.Info info;
	String url,title;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.homepage_ad_activity_layout);
		image=(ImageView) findViewById(R.id.homepage_ad_hchimageview);
		
		// The extra is used as a broadcast action name, so whoever starts this page must send that
		// same string to trigger the image load.
		activityID=getIntent().getStringExtra("activityID");
		
		IntentFilter adFilter=new IntentFilter();
		// When the id is empty, the filter gets no action, and an IntentFilter without actions
		// matches no intent, so the receiver stays idle.
		if(!StringUtil.isNullOrEmpty(activityID))
		adFilter.addAction(activityID);
		adReceiver=new ADActivityReceiver();
		registerReceiver(adReceiver, adFilter);
		
		// getAdImage reads the thumb from info, so this must be set before either load path runs.
		info=(HomePageDataReturn.ItemData.Info) getIntent().getSerializableExtra("homePageAdData");
		
		// Without an id there is no broadcast to wait for, so the image is fetched immediately.
		if(StringUtil.isNullOrEmpty(activityID))
			getAdImage();
	}
	
	public class ADActivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Load the image only once, when this page's own broadcast arrives
			if(!StringUtil.isNullOrEmpty(activityID)&&activityID.equals(intent.getAction())&&!imageIsDownload){
				getAdImage();
				imageIsDownload=true;
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.homepage_ad_img: {
			// The "否" button does nothing beyond closing the dialog; only "是" launches ACTION_VIEW
			// on url.
			AlertDialog alert = new AlertDialog.Builder(HomePage_ADActivity.this).create();
			alert.setTitle("提示");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setMessage("是否打开链接？");
			alert.setButton2("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			});
			
			alert.setButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent(Intent.ACTION_VIEW);
					  intent.setData(Uri.parse(url));
					  startActivity(intent);
				}
			});
			alert.show();
			break;
		}
		default:break;
		}
	}
	
	void getAdImage(){
		// The holder bundles the target view, image address and context that CommonUtils.getImage
		// needs to fill the view.
		ImageHolder imageHolder=new ImageHolder();
		imageHolder.imageView=image;
		imageHolder.url=info.getThumb();
		imageHolder.context=this;
		CommonUtils.getImage(imageHolder, this);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(adReceiver);
		super.onDestroy();
	}
}
