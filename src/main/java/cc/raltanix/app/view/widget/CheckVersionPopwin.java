/*
 * Shows a full-screen update prompt with the new version number and release notes taken from a
 * CheckVersionReturn, and runs the APK download through UpdateManager. The caller wires the sure,
 * ignore and cancel buttons through setOnClickListener, then calls startDownloadAPK, which shows
 * the progress row and registers this popup as the download listener. An error resets the UI so
 * the download can be retried. Cancel and success each tag the cancel button and click it in code,
 * so the caller's one click listener handles both. Every callback clears the static
 * UpdateManager.isUpdating flag that startDownloadAPK sets.
 */
package cc.raltanix.app.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.CheckVersionReturn;
import cc.raltanix.app.http.UpdateManager;

public class CheckVersionPopwin extends PopupWindow implements UpdateManager.DownloadListener{
	
	private Activity context;
	private View view;
	/**
	 * Decides which touch listener the constructor installs, and is also passed to setFocusable.
	 */
	private boolean focusable = false;
	/**下载管理器**/
	private UpdateManager manager;
	private CheckVersionReturn checkVersionReturn;
	
	public CheckVersionPopwin(Activity context,CheckVersionReturn checkVersionReturn,boolean focusable){
		// The window is built on the application context, while the Activity itself is kept for
		// inflating the layout and for UpdateManager.
		super(context.getApplicationContext());
		this.focusable = focusable;
		this.context = context;
		this.checkVersionReturn = checkVersionReturn;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		view = inflater.inflate(R.layout.popwin_checkversion, null);
		((TextView) view.findViewById(R.id.checkversion_title)).append(checkVersionReturn.getData().getVersion());
		((TextView) view.findViewById(R.id.checkversion_text)).setText(checkVersionReturn.getData().getInfo());
		
		setContentView(view); 
	    setWidth(LayoutParams.MATCH_PARENT);
	    setHeight(LayoutParams.MATCH_PARENT); 
	    setFocusable(focusable); 
	    setAnimationStyle(R.style.PopwinAnim); 
	    // Translucent black backdrop behind the dialog content.
	    ColorDrawable dw = new ColorDrawable(0xB0000000); 
	    setBackgroundDrawable(dw); 
	    /** 拦截所有触摸事件，点击空白处不关闭 **/
	    if(!focusable){
		    view.setOnTouchListener(new OnTouchListener() { 
		        public boolean onTouch(View v, MotionEvent event) { 
		            return true; 
		        } 
		    }); 
	    }else{
	    	  // Like the other branch, this listener consumes every touch on the root view, so a
	    	  // tap on the backdrop does not close the popup.
	    	  view.setOnTouchListener(new OnTouchListener() { 
		        public boolean onTouch(View v, MotionEvent event) { 
		            if(event.getAction()==MotionEvent.ACTION_UP){ 
		            	
		            } 
		            return true; 
		        } 
		    }); 
	    
	    }
	    
	  
	}
	
	/**
	 * One listener serves all three buttons, so it has to tell them apart by view id. The cancel
	 * button may also carry a "cancel" or "success" tag set by the download callbacks. Call this
	 * before startDownloadAPK, because those callbacks depend on the cancel button's listener.
	 */
	public void setOnClickListener(OnClickListener clickListener){
		view.findViewById(R.id.checkversion_sure).setOnClickListener(clickListener);;
		view.findViewById(R.id.checkversion_ignore).setOnClickListener(clickListener);;
		view.findViewById(R.id.checkversion_cancel).setOnClickListener(clickListener);;
		
	}
	
	//开始下载
	public void startDownloadAPK(){
		// Raised before the download begins, and cleared again by each of the three listener
		// callbacks.
		UpdateManager.isUpdating = true;
		// A new manager is created on every start, so a retry after onDownloadError begins a fresh
		// download from the URL in the version data.
		manager = new UpdateManager(context,  checkVersionReturn.getData().getUrl());
		manager.setProgressTextView(((TextView) view.findViewById(R.id.checkversion_tv_progress)));
		manager.setDownLoadListener(this);
		manager.downloadApk();
		((RelativeLayout) view.findViewById(R.id.checkversion_re_progress)).setVisibility(View.VISIBLE);
	}
	//结束下载
	public void stopDownloadAPK(){
		// The null check makes repeat calls harmless, and clearing the field lets the next
		// startDownloadAPK build a new manager.
		if(manager != null){
			manager.downloadStop();
			manager = null;
		}
	}

	@Override
	public void onDownloadCancel() {
		UpdateManager.isUpdating = false;
		// The tag is set before performClick so the caller's listener can tell a cancelled
		// download apart from a plain tap on cancel.
		view.findViewById(R.id.checkversion_cancel).setTag("cancel");
		view.findViewById(R.id.checkversion_cancel).performClick();
	}

	@Override
	public void onDownloadError() {
		UpdateManager.isUpdating = false;
		// Drops the manager, relabels the sure button as a retry and hides the progress row, so
		// tapping sure again can restart the download.
		stopDownloadAPK();
		((Button) view.findViewById(R.id.checkversion_sure)).setText("再试一次");
		((TextView) view.findViewById(R.id.checkversion_tv_progress)).setText("...");
		((RelativeLayout) view.findViewById(R.id.checkversion_re_progress)).setVisibility(View.GONE);
	
	}

	@Override
	public void onDownloadSuccess() {
		UpdateManager.isUpdating = false;
		// Takes the same route as a cancel, but tagged "success" so the caller can go on to the
		// installation step.
		view.findViewById(R.id.checkversion_cancel).setTag("success");
		view.findViewById(R.id.checkversion_cancel).performClick();
	}

}
