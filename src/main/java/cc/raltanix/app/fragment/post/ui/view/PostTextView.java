package cc.raltanix.app.fragment.post.ui.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.topic.ThreadDetailsActivity;

/**
 * Plain text block of a post.
 */
public class PostTextView extends PostBaseView {

	TextView content;

	private PostFeedBean.PostDataBean data;
	boolean gravityApplied = false;
	
	public PostTextView(View itemView, BaseItemCallBack callback) {
		this.callback = callback;
		ButterKnife.inject(this, itemView);
	}

	/**
	 * Each bind adds a new pre-draw listener. The flag makes only one of them act, and each removes
	 * itself on its first pass.
	 */
	public void bind(String text, PostFeedBean.PostDataBean data) {
		this.data = data;
		content.setText(text);
		// The line count is only known after layout, so the gravity is set once before drawing
		gravityApplied = false;
	    ViewTreeObserver vto = content.getViewTreeObserver();
	     vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
	         @Override
	         public boolean onPreDraw() {
	        	 if(!gravityApplied){
	        		 gravityApplied = true;
	        		 // A single line is centered, and more lines align left.
	        		 if(content.getLineCount() == 1){
	        			 content.setGravity(Gravity.CENTER_HORIZONTAL); 
	        		  } else { 
	        			  content.setGravity(Gravity.LEFT); 
	        		  } 
	        	 }
	        	 content.getViewTreeObserver().removeOnPreDrawListener(this); 
	        	 // Returning false cancels this draw pass, so the text is drawn again with the new
	        	 // gravity.
	        	 return false;
	         }
	     });
	}

	/**
	 * Only forward-type posts open the thread, and never when the item type is 80.
	 */
	void onTextClick() {
		if (data != null && PostItemUtil.isForwardType(data.getType())) {
			if (callback.getType() != 80) {
				ThreadDetailsActivity.start(callback.getContext(), data, createAction(), true);
			}
		}
	}
	
	public View getContentView() {
		return content;
	}
}
