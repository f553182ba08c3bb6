/*
 * A popup of actions on a topic's author: send message, report, and cancel. The popup handles its
 * own button clicks. Each tap dismisses it first, then forwards either the author id and name, or
 * the thread id and author id, to the ITopicDetailsUserMoreCallBack given at construction. A
 * finger lift on the root view also dismisses it.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.interfaces.ITopicDetailsUserMoreCallBack;

/**
 * 话题详情中用户点击更多按钮
 *
 */
public class UserMorePopwin extends PopupWindow implements OnClickListener{
	
	private String authorId;
	private String authorName;
	private String threadId;
	/**
	 * Called for message and report taps, so it must be non-null when either is used.
	 */
	private ITopicDetailsUserMoreCallBack callBack; 
	public UserMorePopwin(Context context,String authorId,String authorName,String threadId, ITopicDetailsUserMoreCallBack callBack) {
		super(context);
		this.authorId = authorId;
		this.authorName = authorName;
		this.threadId = threadId;
		this.callBack = callBack;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.popwin_user_more, null);
		
		((TextView) view.findViewById(R.id.popwin_user_more_tv_message)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.popwin_user_more_tv_report)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.popwin_user_more_tv_cancel)).setOnClickListener(this);
		
		setContentView(view); 
	    setWidth(LayoutParams.MATCH_PARENT);
	    setHeight(LayoutParams.WRAP_CONTENT); 
	    setFocusable(true); 
	    setAnimationStyle(R.style.popwin_anim_style_down); 
	    setBackgroundDrawable(new ColorDrawable(0xB0000000));
	    // Consumes every touch on the root view and dismisses on ACTION_UP; the three buttons are
	    // handled by onClick instead.
	    view.setOnTouchListener(new OnTouchListener() { 
	        public boolean onTouch(View v, MotionEvent event) { 
	            if(event.getAction()==MotionEvent.ACTION_UP){ 
	                
	            	dismiss(); 
	            } 
	            return true; 
	        } 
	    }); 
		
	}
	
	@Override
	public void onClick(View v) {
		// Dismissed before the callback runs, so the popup is already closed whatever the callback
		// goes on to open.
		dismiss();
		switch (v.getId()) {
		case R.id.popwin_user_more_tv_message:
			// Message needs the author's id and display name.
			callBack.onSendMessageToOthers(authorId,authorName);
			break;
		case R.id.popwin_user_more_tv_report:
			// Report passes the thread id first, then the author id.
			callBack.onReport(threadId,authorId);
			break;
		// Cancel only dismisses the popup, which has already happened above.
		case R.id.popwin_user_more_tv_cancel:
			break; 
		default:
			 
			break;
		}
		
	}

}
