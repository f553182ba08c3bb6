/*
 * A focusable popup offering camera, gallery and cancel actions, plus a delete action that appears
 * only when a current photo path is given. All of these report to the one click listener the
 * caller supplies, which tells them apart by view id. Button taps do not dismiss the popup here,
 * so the caller's handler decides whether to close it. A touch that lands on the root view itself
 * closes the popup when the finger lifts.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.StringUtil;

/**
 * 选择图片的寸头方式
 * 
 *
 */
public class SelectPhotoStylePopwin extends PopupWindow {

	
	public SelectPhotoStylePopwin(Context context,String photo, OnClickListener clickListener) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwin_select_photo_style, null);
		
		((TextView) view.findViewById(R.id.popwin_select_photo_style_tv_camera)).setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.popwin_select_photo_style_tv_cancel)).setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.popwin_select_photo_style_tv_gallery)).setOnClickListener(clickListener);
		
		// The delete row and its divider line become visible only for a non-null, non-empty photo
		// value; otherwise they keep their layout visibility and delete gets no listener.
		if(StringUtil.isNullOrEmpty(photo) == false){
			((TextView) view.findViewById(R.id.popwin_select_photo_style_tv_delete)).setOnClickListener(clickListener);
			((TextView) view.findViewById(R.id.popwin_select_photo_style_tv_delete)).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.popwin_select_photo_style_line_delete)).setVisibility(View.VISIBLE);
		}
		
		setContentView(view); 
	    setWidth(LayoutParams.MATCH_PARENT);
	    setHeight(LayoutParams.WRAP_CONTENT); 
	    setFocusable(true); 
	    setAnimationStyle(R.style.popwin_anim_style_down); 
	    // Translucent black backdrop behind the sheet.
	    setBackgroundDrawable(new ColorDrawable(0xB0000000));
	    // Taps on the buttons are handled by the buttons themselves. This listener only sees
	    // touches on the root area, consumes all of them, and dismisses the popup on ACTION_UP.
	    view.setOnTouchListener(new OnTouchListener() { 
	        public boolean onTouch(View v, MotionEvent event) { 
	            if(event.getAction()==MotionEvent.ACTION_UP){ 
	                
	            	dismiss(); 
	            } 
	            return true; 
	        } 
	    }); 
		
		
	}

}
