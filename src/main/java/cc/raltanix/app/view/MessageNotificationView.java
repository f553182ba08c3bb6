/*
 * A tappable list row with an icon, a title, a bottom divider, and either a numeric badge or a red
 * dot with an arrow. Its child views come from a night-mode themed inflater and are looked up once
 * in initView. Callers first configure it with a title-and-icon overload, which fixes
 * redPointMode, and then push counts with setMessageNotificationInfo(int). A click anywhere on the
 * row goes to the listener together with the position stored by setItemClickListener.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

public class MessageNotificationView extends RelativeLayout {
    private Context context;
    private View rootView;
    private TextView titleView;
    private TextView countView;
    private ImageView iconView;
    private ImageView arrowView;
    private ImageView lineView;
    private ImageView redPointImageView;
    private int itemPosition;
    /**
     * Read only by setMessageNotificationInfo(int), so a count pushed before either title overload
     * runs uses the default false, which means the numeric badge.
     */
    boolean redPointMode;
    private RelativeLayout rlParent;

    private MessageNotificationListener listener;
    public interface MessageNotificationListener {
        public void onItemClick(int position);

    }

    /**
     * Holds the last count passed in; setCount changes it without touching any view.
     */
    private int count = 0;
    public MessageNotificationView(Context context) {
        this(context, null);
    }

    public MessageNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context ){
        this.context = context;
        rootView = NightModeUtils.getInstance().getThemedInflater(context).inflate(R.layout.widget_message_notification_item,this);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        titleView = (TextView) findViewById(R.id.widget_message_notification_title);
        countView = (TextView)findViewById(R.id.widget_message_notification_count);
        iconView = (ImageView) findViewById(R.id.widget_message_notification_icon);
        arrowView = (ImageView) findViewById(R.id.widget_message_notification_arrow);
        lineView = (ImageView) findViewById(R.id.widget_message_notification_line);
        redPointImageView = (ImageView) findViewById(R.id.iv_redpoint);
        // The listener is read at click time, so setItemClickListener may be called before or
        // after this; with no listener, clicks are ignored.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(itemPosition);
                }
            }
        });
    }

    public void setMessageNotificationInfo(String title, int icon,boolean needLine){
        this.setMessageNotificationInfo(title,icon,needLine,false);
    }
    public void setMessageNotificationInfo(String title, int icon,boolean needLine,boolean redPointMode){
        this.titleView.setText(title);
        // Both -1 and 0 mean no icon and leave the layout's icon in place.
        if(icon != -1 && icon != 0){
            this.iconView.setImageResource(icon);
        }

        // Replaces the divider's layout params with a full-width line of line_height at the
        // bottom, indented on the left by notification_view_paddingH; false leaves the inflated
        // params untouched.
        if(needLine){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.line_height));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.notification_view_paddingH),0,0,0);
            this.lineView.setLayoutParams(lp);
        }
        this.redPointMode = redPointMode;
    }
    /**
     * Zero hides the dot and the number and shows the arrow. A non-zero count, including a
     * negative one, shows the red dot and arrow in red-point mode; otherwise it hides the arrow
     * and shows the number.
     */
    public void setMessageNotificationInfo( int count){
        this.count = count;
        if (count != 0) {
            if(redPointMode){
                arrowView.setVisibility(View.VISIBLE);
                redPointImageView.setVisibility(View.VISIBLE);
                countView.setVisibility(GONE);
            }else {
                arrowView.setVisibility(GONE);
                countView.setVisibility(View.VISIBLE);
                setMessageCount(countView, count);
            }
        } else {
            redPointImageView.setVisibility(GONE);
            countView.setVisibility(GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessageColor(int color){
        this.titleView.setTextColor(color);
    }

    /**
     * Text size and padding depend on the number: 42 shows "42" at 11 sp with no padding, 250
     * shows "250" at 8 sp with notification_count_padding on every side, and 1500 shows the
     * common_omit string at 11 sp.
     */
    public void setMessageCount(TextView countView, int num) {
        if (num > 999) {
            countView.setText(getResources().getString(
                    R.string.common_omit));
            countView.setTextSize(11);
            countView.setPadding(0, 0, 0, 0);
        } else {
            countView.setText(num + "");
            if (num < 100) {

                countView.setTextSize(11);
                countView.setPadding(0, 0, 0, 0);
            } else {
                countView.setTextSize(8);
                int padding = getResources().getDimensionPixelSize(
                        R.dimen.notification_count_padding);
                countView.setPadding(padding, padding, padding, padding);
            }
        }
    }

    public void setItemClickListener(int position, MessageNotificationListener listener) {
        this.itemPosition = position;
        this.listener = listener;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Fixes the row at 65 dp tall and pins the existing divider to the bottom, aligned with the
     * title's left edge instead of the parent's.
     */
    public void setCompactLayout(){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(context,65));
        rlParent.setLayoutParams(lp);
        // The divider's current params are modified in place, so a left margin set by the needLine
        // path still applies.
        RelativeLayout.LayoutParams lpbtop = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        lpbtop.addRule(ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        lpbtop.addRule(ALIGN_LEFT,R.id.widget_message_notification_title);
        lineView.setLayoutParams(lpbtop);
    }
}
