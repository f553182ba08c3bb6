/*
 * Draws a static, centered bar waveform from a list of amplitude chunks passed to setWaveData. On
 * each draw it fits the chunks to the width: neighbouring chunks merge into one bar showing their
 * peak, and bars are spaced two bar widths apart from the left edge.
 */
package post.ui.audio.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import post.ui.audio.data.WaveDataUnit;

/**
 * 录好的声音的波形（静态）：每段声音一根竖条，高度按音量，上下对称，中间一条横线
 */
public class WaveView extends View {

    /**
     * 颜色
     */
    public static class PaintTheme {
        public int backgroundColor;
        public int canvasColor;
        public int waveTopColor;
        public int highlightColor;
        public int playedTopColor;
        public int playedBottomColor;
        public int staffLineColor;
        public int textColor;
        public int recordedTopColor;
        public int recordedBottomColor;
        public int verticalLineColor;
    }

    private PaintTheme paintTheme = new PaintTheme();

    private final List<WaveDataUnit> waveData = new ArrayList<WaveDataUnit>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float barWidth;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        // Only the wave and staff line colors get defaults. The background stays 0, which is
        // transparent.
        paintTheme.waveTopColor = 0xFF3BA9FC;
        paintTheme.staffLineColor = 0xFFDDDDDD;
    }

    public void setPaintTheme(PaintTheme paintTheme) {
        if (paintTheme != null) {
            this.paintTheme = paintTheme;
            invalidate();
        }
    }

    /**
     * The entries are copied into this view's own list, so later adds or removes on the caller's
     * list do not change the drawing. Null clears the waveform.
     */
    public void setWaveData(List<WaveDataUnit> data) {
        waveData.clear();
        if (data != null) {
            waveData.addAll(data);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(paintTheme.backgroundColor);
        float centerY = getHeight() / 2f;
        paint.setColor(paintTheme.staffLineColor);
        paint.setStrokeWidth(1);
        canvas.drawLine(0, centerY, getWidth(), centerY, paint);
        // With no data only the center line is drawn.
        if (waveData.isEmpty()) {
            return;
        }
        // 数据多于能画的竖条时，几段合成一根，取最大的音量
        int slots = Math.max(1, (int) (getWidth() / (barWidth * 2)));
        // Example: a 400 px view with 4 px bars gives 50 slots. 120 chunks then need ceil(2.4) = 3
        // chunks per bar, drawn as 40 bars.
        int perBar = Math.max(1, (int) Math.ceil(waveData.size() / (double) slots));
        paint.setStrokeWidth(barWidth);
        paint.setColor(paintTheme.waveTopColor);
        // Starting one bar width in keeps the first stroke, which is centered on x, from being
        // clipped at the left edge.
        float x = barWidth;
        for (int i = 0; i < waveData.size(); i += perBar) {
            double max = 0;
            for (int j = i; j < Math.min(i + perBar, waveData.size()); j++) {
                max = Math.max(max, waveData.get(j).waveData);
            }
            // Bars are symmetric about the center, capped at amplitude 1 and one pixel short of
            // the edges.
            float half = (float) Math.min(1, max) * (centerY - 1);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
            x += barWidth * 2;
        }
    }
}
