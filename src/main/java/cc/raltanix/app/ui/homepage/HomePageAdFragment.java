/*
 * Shows one home-page advertisement image and, when it is tapped, asks for confirmation in a
 * dialog before opening the ad's link with an ACTION_VIEW intent. onCreate reads the ad item from
 * the fragment arguments. onCreateView inflates the themed layout, sets the image width from the
 * screen width, installs the click listener and then calls the inherited loadThumbnail. The image
 * holder is released in onDestroy.
 */
package cc.raltanix.app.ui.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos.DeviceInfomation;
import cc.raltanix.app.models.HomePageDataReturn.ItemData.Info;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageClickListener;
import cc.raltanix.app.utils.imageloader.HchImageView;
import cc.raltanix.app.view.dialog.DialogUtil;

public class HomePageAdFragment extends BaseHomePageFragment {
    /**
     * Margin in dp, converted with dpToPx and taken off the screen width to size the image.
     */
    private static int margin = 30;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // When there are no arguments, itemInfo is not set here.
            itemInfo = (Info) bundle.getSerializable("homePageAdData");
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    LayoutInflater themedInflater = NightModeUtils.getInstance().getThemedInflater(getContext());
        View view = themedInflater.inflate(R.layout.homepage_ad_activity_layout, container, false);
        
        // For example, if 30 dp converts to 90 px on a 1080 px wide screen, the image width
        // becomes 990 px.
        defaultImageWidth = DeviceInfomation.getScreenWidth(getContext()) - dpToPx(margin);
        imageView = (HchImageView) view.findViewById(R.id.homepage_ad_hchimageview);
        imageClickListener = new HchImageClickListener() {
            @Override
            public void onImageClick(String largeUrl, String thumbnailUrl) {
                // The image URLs passed to the listener are ignored. The link always comes from
                // itemInfo.
                openUrl(itemInfo.getUrl());
            }
        };
        // Called last, after imageView, defaultImageWidth and imageClickListener have all been
        // assigned.
        loadThumbnail();
        
		return view;
	}
	
	private void openUrl(final String url) {
        // An empty link does nothing and shows no dialog.
        if (!StringUtil.isEmpty(url)) {
            DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // If starting the activity throws, for example because no app handles the
                        // URI, the exception is caught and only printed.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // Cancelling leaves the page unchanged.
                @Override
                public void onCancelClick() {
                    
                }
            };
            DialogUtil.showOpenUrlDialog(getActivity(), listener);
        }
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // This uses imageView, which is only assigned in onCreateView.
        imageView.getImageHolder().release();
    }
}
