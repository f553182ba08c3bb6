/*
 * Shows one advertisement image taken from the item passed in its arguments. A long press sends
 * the thumbnail URL and title to the host's save-photo callback. A tap on the loaded image asks
 * the user before opening the item's link in another app.
 */
package cc.raltanix.app.fragment.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.syncimage.ImageHolder;
import cc.raltanix.app.view.widget.LoadingImageView;

public class HomePage_AdFragment extends BaseHomePageFragment{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null){
			// Without arguments itemInfo is not set here, yet onCreateView reads its width and
			// height, so hosts must supply "homePageAdData".
			itemInfo = (HomePageDataReturn.ItemData.Info) args.getSerializable("homePageAdData");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.homepage_ad_activity_layout,
				container, false);

		loadingImageView = (LoadingImageView)mView.findViewById(R.id.homepage_ad_img);
		// Width and height arrive as strings and are parsed before the view is sized.
		loadingImageView.init(400, StringUtil.parseInt(itemInfo.getWidth()), StringUtil.parseInt(itemInfo.getHeight()));
		loadingImageView.imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				callback.onSavePhoto(itemInfo.getThumb(), itemInfo.getTitle());
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		loadImage(20,new ImageHolder.ImageHolderClickCallBack() {
			
			@Override
			public void onImageClick() {
				confirmOpenUrl(itemInfo.getUrl());
			}
		});
		
		return mView;
	}
	
	private void confirmOpenUrl(final String url){
		// A null or empty link shows no dialog, so a tap on such an ad does nothing.
		if(!StringUtil.isNullOrEmpty(url)){
			AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
			alert.setTitle("提示");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setMessage("是否打开链接？");
			// The negative button has an empty handler. The dialog dismisses itself on a button
			// click, so choosing it only closes the prompt.
			alert.setButton2("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alert.setButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_VIEW lets the system pick an app, such as a browser, for the parsed
					// URI.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			});
			alert.show();
		}
	}
}
