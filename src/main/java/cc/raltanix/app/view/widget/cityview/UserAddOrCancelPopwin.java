/*
 * Full-width bottom popup built in code: a grey name row with no click handler, an action row and
 * a cancel row, each 48dp tall. The action row dismisses the popup before calling
 * onActionConfirmed. The cancel row leaves dismissing to the callback when one is set, and
 * dismisses by itself only when none is. Being focusable, outside-touchable and backed by a
 * transparent background, the window also closes on a touch outside or the back key.
 */
package cc.raltanix.app.view.widget.cityview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.view.interfaces.IPersonActionCallBack;

/**
 * 对一个用户的关注操作：底部依次是用户名、操作（关注TA/取消关注）和取消
 */
public class UserAddOrCancelPopwin extends PopupWindow {

    private IPersonActionCallBack actionCallBack;

    public UserAddOrCancelPopwin(Context context, String userName, String actionText) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        // The name is wrapped in double quotes.
        TextView nameView = createItem(context, "\"" + userName + "\"", 0xFF999999);
        content.addView(nameView);

        TextView actionView = createItem(context, actionText, 0xFF333333);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the popup is gone before the callback runs.
                dismiss();
                if (actionCallBack != null) {
                    actionCallBack.onActionConfirmed();
                }
            }
        });
        content.addView(actionView);

        TextView cancelView = createItem(context, context.getString(R.string.common_cancel), 0xFF333333);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback set, the popup stays open unless the callback dismisses it.
                if (actionCallBack != null) {
                    actionCallBack.onActionCancelled();
                } else {
                    dismiss();
                }
            }
        });
        content.addView(cancelView);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets the window react to outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView createItem(Context context, String text, int color) {
        TextView textView = new TextView(context);
        // 48dp in pixels, e.g. 144px at density 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }

    public void setActionCallBack(IPersonActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }
}
