/*
 * Image loader callbacks that tag each target view with its load state and resize it inside its
 * parent: wrap-content and centred while loading or after a failure, match-parent after success or
 * cancellation. Failure and cancellation also store "failed" under R.id.tag_thumb. A null view is
 * ignored.
 */
package cc.raltanix.app.utils.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听器
 * 
 */
public class HchImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if(view == null) {
			
			return;
		}
		view.setTag("loading");
		
		// FrameLayout's size constants are the shared ViewGroup values, so they are valid for
		// RelativeLayout params.
		int height = FrameLayout.LayoutParams.WRAP_CONTENT;
		int width = FrameLayout.LayoutParams.WRAP_CONTENT;
		
		// Fresh params replace the view's current ones, dropping any margins or other rules set
		// elsewhere.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		view.setLayoutParams(params);
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		if(view == null) {
			return;
		}
		view.setTag("failed");
		view.setTag(R.id.tag_thumb, "failed");
			int height = FrameLayout.LayoutParams.WRAP_CONTENT;
		int width = FrameLayout.LayoutParams.WRAP_CONTENT;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		view.setLayoutParams(params);
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(view == null) {
			return;
		}
		view.setTag("success");
		
		int height = FrameLayout.LayoutParams.MATCH_PARENT;
		int width = FrameLayout.LayoutParams.MATCH_PARENT;
		
		// No centring rule is added, since the view fills its parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		view.setLayoutParams(params);
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if(view == null) {
			return;
		}
		view.setTag("canceled");
		// Cancellation records "failed" under tag_thumb like a failure, while the plain tag says
		// "canceled".
		view.setTag(R.id.tag_thumb, "failed");
			int height = FrameLayout.LayoutParams.MATCH_PARENT;
		int width = FrameLayout.LayoutParams.MATCH_PARENT;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		view.setLayoutParams(params);
	}

}
