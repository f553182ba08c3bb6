package cc.raltanix.app.services.media.audio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音帖子的波形：数据是逗号分隔的音量（0 到 1），每个值一根竖条，代表 barDuration 毫秒。
 * 播放时按进度把已播放的竖条换成播放色；缓冲时竖条闪烁。
 */
public class MBWaveView extends View {

    /** 默认每根竖条代表的时长，毫秒 */
    public static final int DEFAULT_BAR_DURATION = 100;

    private static final int COLOR_WAVE = 0xFFC8C8C8;
    private static final int COLOR_PLAYED = 0xFF3BA9FC;

    private final List<Float> values = new ArrayList<Float>();

    private int barDuration = DEFAULT_BAR_DURATION;

    /** 播放进度，毫秒；-1 表示没有进度 */
    private int progress = -1;

    /** 只画一屏放得下的竖条 */
    private boolean limited = false;

    private boolean buffering = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float barWidth;

    public MBWaveView(Context context) {
        this(context, null);
    }

    public MBWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        paint.setStrokeWidth(barWidth);
    }

    public void setBarDuration(int barDuration) {
        this.barDuration = barDuration > 0 ? barDuration : DEFAULT_BAR_DURATION;
    }

    public void setBarDurationDefault() {
        this.barDuration = DEFAULT_BAR_DURATION;
    }

    private void parse(String data) {
        values.clear();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        for (String item : data.split(",")) {
            try {
                values.add(Math.max(0f, Math.min(1f, Float.parseFloat(item.trim()))));
            } catch (NumberFormatException e) {
                values.add(0f);
            }
        }
    }

    /**
     * 显示波形，没有进度
     */
    public void setData(String data) {
        parse(data);
        limited = false;
        progress = -1;
        buffering = false;
        invalidate();
    }

    /**
     * 显示波形，只画一屏放得下的部分，没有进度
     */
    public void setDataLimit(String data) {
        parse(data);
        limited = true;
        progress = -1;
        buffering = false;
        invalidate();
    }

    /**
     * 显示波形和播放进度
     */
    public void setDataAndProgress(String data, int progressMs) {
        parse(data);
        limited = false;
        setProgress(progressMs);
    }

    public void setProgress(int progressMs) {
        this.progress = Math.max(0, progressMs);
        buffering = false;
        invalidate();
    }

    /**
     * 还没有显示播放进度（新绑定的或已复位），需要重新跟上播放
     */
    public boolean needsUpdate() {
        return progress < 0;
    }

    public void showPlaying() {
        buffering = false;
        invalidate();
    }

    public void showBuffering() {
        buffering = true;
        invalidate();
    }

    /**
     * 回到没有进度的状态
     */
    public void reset() {
        progress = -1;
        buffering = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float step = barWidth * 2;
        int capacity = Math.max(1, (int) (getWidth() / step));
        int count = limited ? Math.min(values.size(), capacity) : values.size();
        // 竖条多于一屏时几根合成一根
        int perBar = Math.max(1, (int) Math.ceil(count / (double) capacity));
        int playedBars = progress < 0 ? 0 : progress / barDuration;
        float x = barWidth / 2f;
        for (int i = 0; i < count; i += perBar) {
            float max = 0;
            for (int j = i; j < Math.min(i + perBar, count); j++) {
                max = Math.max(max, values.get(j));
            }
            float half = Math.max(1f, max * (centerY - 1));
            int color = i < playedBars ? COLOR_PLAYED : COLOR_WAVE;
            paint.setColor(color);
            paint.setAlpha(buffering && i >= playedBars ? 120 : 255);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
            x += step;
        }
    }
}
