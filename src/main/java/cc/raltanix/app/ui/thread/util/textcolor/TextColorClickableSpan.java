/*
 * Span that colours its text, drops the default link underline and forwards taps to a
 * TextColorCallBack.
 */
package cc.raltanix.app.ui.thread.util.textcolor;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的彩色文字：不加下划线，点击通知 TextColorCallBack
 */
public class TextColorClickableSpan extends ClickableSpan {

    private final TextColorCallBack callBack;

    private final int textColor;

    public TextColorClickableSpan(TextColorCallBack callBack, int textColor) {
        this.callBack = callBack;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        // ClickableSpan underlines by default; turning it off here leaves only the colour.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // A null callback makes the span coloured but inert.
        if (callBack != null) {
            callBack.onClick();
        }
    }
}
