/*
 * A popup describing a community topic: its title, its intro rendered from HTML (or a fixed
 * not-found text when the intro is null or empty), and a sort toggle. The sort argument picks the
 * toggle: "new" shows the label for switching to hot, "hot" shows the label for switching to new,
 * and any other value hides it. The caller's listener receives toggle taps and has to track the
 * current sort itself. A finger lift on the root view dismisses the popup.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.StringUtil;

/**
 * 社区小组中话题详情的popwin
 * 
 *
 */
public class TopicDetailsPopwin extends PopupWindow{
	
	private Context context;
	public TopicDetailsPopwin(Context context,String topicName,String topicIntro,String sort,
			OnClickListener onClickListener) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.popwin_topic_details, null);
		((TextView) view.findViewById(R.id.popwin_topic_details_tv_title)).setText(topicName);
		// An empty intro gets a fixed message instead of blank content; otherwise Html.fromHtml
		// turns the markup into styled text.
		if(StringUtil.isNullOrEmpty(topicIntro)){
			((TextView) view.findViewById(R.id.popwin_topic_details_tv_content)).setText("没找到内容");
		}else{
			((TextView) view.findViewById(R.id.popwin_topic_details_tv_content)).setText(Html.fromHtml(topicIntro));
		}
		
		
		// sort must be non-null, since equals is called on it. The label offers the other order,
		// not the current one.
		if(sort.equals("new")){
			((TextView) view.findViewById(R.id.popwin_topic_details_tv_sort)).setText(context.getResources().getString(R.string.popwin_topic_details_sort_hot));
			((TextView) view.findViewById(R.id.popwin_topic_details_tv_sort)).setOnClickListener(onClickListener);
		}else if(sort.equals("hot")){
			((TextView) view.findViewById(R.id.popwin_topic_details_tv_sort)).setText(context.getResources().getString(R.string.popwin_topic_details_sort_new));
			((TextView) view.findViewById(R.id.popwin_topic_details_tv_sort)).setOnClickListener(onClickListener);
		}else{
			((TextView) view.findViewById(R.id.popwin_topic_details_tv_sort)).setVisibility(View.GONE);
		}
		
		setContentView(view); 
	    setWidth(LayoutParams.MATCH_PARENT);
	    setHeight(LayoutParams.WRAP_CONTENT); 
	    setFocusable(true); 
	    setAnimationStyle(R.style.popwin_anim_style_up); 
	    // Translucent black backdrop behind the sheet.
	    setBackgroundDrawable(new ColorDrawable(0xB0000000));
		
	    // Consumes every touch on the root view and dismisses on ACTION_UP; taps on the sort
	    // toggle go to its own listener.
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
