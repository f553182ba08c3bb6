/*
 * HchCheckTextView that shows an invite-list member's status. "master", "invited" and "joined"
 * show a text label with no icon. "usable" shows a select icon with a night-mode variant, and
 * "inviting" shows a selected icon. Any other string leaves the view unchanged. onDraw centers the
 * text and the right-side icon together.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

public class InviteChcekView extends HchCheckTextView {

	private Context context;
	
	public InviteChcekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setState(String state){
		if ( "master".equals(state)){
			setStateWithText(context.getResources().getString(R.string.topic_invitelist_type_onwer));
		} else if ("invited".equals(state) ){
			setStateWithText(context.getResources().getString(R.string.topic_invitelist_type_invited));
		} else if ( "joined".equals(state)){
			setStateWithText(context.getResources().getString(R.string.topic_invitelist_type_joined));
		} else if ( "usable".equals(state)){
			int imagePath = NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_select_invite_ng : R.drawable.icon_select_invite;
			setStateWithImage(imagePath);
		} else if("inviting".equals(state)){
			setStateWithImage(R.drawable.icon_selected);
		}
	}
	
	
	   // 将文字和右侧图标作为整体水平居中绘制
	   @Override
	    protected void onDraw(Canvas canvas) {
	        // Padding is cleared on each draw, so a view whose right icon was removed loses the
	        // padding set earlier for it.
	        resetCanvas(canvas);
	        try{
	                Drawable[] drawables = getCompoundDrawables();
	                if (drawables != null) {
	                    Drawable drawable = drawables[2];
	                    if (drawable != null) {
	                    	float textWidth = getPaint().measureText(getText().toString());
	                        int drawablePadding = getCompoundDrawablePadding();
	                        float totalWidth = drawable.getIntrinsicWidth() + textWidth + drawablePadding;
	                        // For example, a 200-pixel view with a 24-pixel icon, 60-pixel text
	                        // and 6 padding gives a total of 90. That means a right padding of 110
	                        // and a shift of 55, so the content spans 55 to 145.
	                        int right = (int)((getWidth() - totalWidth));
	                        setPadding(0, 0, right, 0);
	                        canvas.translate((getWidth() - totalWidth) / 2.0F, 0);
	                    }
	                }
	            }catch (Exception e){
	                e.printStackTrace();
	            }
	        	super.onDraw(canvas);
	        }

	    protected void resetCanvas(Canvas canvas) {
	        canvas.translate(0, 0);
	        setPadding(0, 0, 0, 0);
	    }


	   
}
