/*
 * Builds a plain dialog in code: a white vertical column 280dp wide holding an optional grey title
 * and one text row per SelectBean. Rows whose bean has a listener are darker and clickable. A
 * click dismisses the dialog first and then runs the listener, so the listener can open another
 * dialog without this one in the way. Rows without a listener are lighter and do not respond.
 * Callers fill the column with setTitleAndItems or setItems and then call showDialog.
 */
package cc.raltanix.app.view.dialog.selectdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 选择对话框：可选的标题，下面一列选项，点击选项先关闭对话框再通知它的监听
 */
public class SelectDialog extends Dialog {

    private LinearLayout content;

    public SelectDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // The transparent window background hides the default dialog frame, so only the white
            // column is seen.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * Converts dp to pixels for this screen, truncating the fraction; for example, 280 at density
     * 3.0 gives 840.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    public void setTitleAndItems(String title, List<SelectBean> items) {
        // Clearing first lets one dialog be refilled without old rows staying above the new ones.
        content.removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createTextView(title);
            titleView.setTextColor(0xFF999999);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            content.addView(titleView);
        }
        addItems(items);
    }

    public void setItems(List<SelectBean> items) {
        content.removeAllViews();
        addItems(items);
    }

    private void addItems(List<SelectBean> items) {
        // A null list leaves only the title, if one was given.
        if (items == null) {
            return;
        }
        for (final SelectBean bean : items) {
            TextView itemView = createTextView(bean.getText());
            if (bean.getListener() != null) {
                itemView.setTextColor(0xFF333333);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        bean.getListener().onSelected();
                    }
                });
            } else {
                itemView.setTextColor(0xFF666666);
            }
            content.addView(itemView);
        }
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(dp(20), dp(14), dp(20), dp(14));
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void showDialog() {
        show();
    }
}
