// Replaces EmoticonSpan of XhsEmoticonsKeyboard (sj.keyboard.widget): an image span showing a
// drawable inside text, scaled to the height of the text's font.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmoticonSpan extends ImageSpan {

    public EmoticonSpan(Context context, int resourceId) {
        super(context, resourceId, ALIGN_BOTTOM);
    }

    private void fitTo(Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int height = fm.descent - fm.ascent;
        int intrinsicHeight = Math.max(1, d.getIntrinsicHeight());
        int width = Math.max(1, d.getIntrinsicWidth()) * height / intrinsicHeight;
        d.setBounds(0, 0, width, height);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        fitTo(paint);
        Drawable d = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        fitTo(paint);
        Drawable d = getDrawable();
        canvas.save();
        canvas.translate(x, y + paint.getFontMetricsInt().descent - d.getBounds().bottom);
        d.draw(canvas);
        canvas.restore();
    }
}
