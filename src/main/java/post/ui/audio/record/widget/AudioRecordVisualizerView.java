/*
 * Draws a scrolling bar waveform from amplitude chunks appended by addAmplitude, with the current
 * position fixed at the horizontal center. Recorded time comes from the summed sample counts
 * divided by samplingRate. During recording that time is also the position. Between startPlayback
 * and stopPlayback, the position comes from the given MediaPlayer and a 50 ms ticker keeps
 * redrawing. sampleWaveform turns the stored chunks into a comma-separated string of peaks.
 */
package post.ui.audio.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import post.ui.audio.data.WaveDataUnit;

/**
 * 录音时的波形：每读到一段声音加一根竖条，当前位置（录音时为末尾，回放时为播放位置）
 * 保持在中间，竖线标出。录完可以回放，播放过的部分用另一种颜色。
 */
public class AudioRecordVisualizerView extends View {

    /**
     * 颜色
     */
    public static class PaintTheme {
        /**
         * Every field defaults to 0, a fully transparent color, until setPaintTheme supplies a
         * theme.
         */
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

    /** 没有录音 */
    public static final int STATUS_NONE = 0;
    /** 正在录音 */
    public static final int STATUS_RECORDING = 1;
    /** 录好了 */
    public static final int STATUS_RECORDED = 2;

    private PaintTheme paintTheme = new PaintTheme();

    private final ArrayList<WaveDataUnit> waveformData = new ArrayList<WaveDataUnit>();

    /**
     * This default is the rate used by getTotalRecordedTime until setSamplingRate changes it.
     */
    private int samplingRate = 44100;

    /** 已录的采样数 */
    private long totalSamples;

    private int currentStatus = STATUS_NONE;

    private boolean recording;

    /**
     * The view only borrows this player. stopPlayback drops the reference without stopping or
     * releasing it.
     */
    private MediaPlayer player;

    private boolean playbackActive;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float barWidth;

    /**
     * Reschedules itself only while playbackActive is true, so stopPlayback ends the loop.
     */
    private final Runnable playbackTicker = new Runnable() {
        @Override
        public void run() {
            if (playbackActive) {
                invalidate();
                postDelayed(this, 50);
            }
        }
    };

    public AudioRecordVisualizerView(Context context) {
        this(context, null);
    }

    public AudioRecordVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bars are 2 dp wide. onDraw spaces them two bar widths apart.
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
    }

    public void setSamplingRate(int samplingRate) {
        // A rate of zero or less is ignored, which keeps the division in getTotalRecordedTime away
        // from zero.
        if (samplingRate > 0) {
            this.samplingRate = samplingRate;
        }
    }

    public void setPaintTheme(PaintTheme paintTheme) {
        if (paintTheme != null) {
            this.paintTheme = paintTheme;
            invalidate();
        }
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Passing false with no data leaves the status as it was, so NONE stays NONE.
     */
    public void setIsRecording(boolean recording) {
        this.recording = recording;
        if (recording) {
            currentStatus = STATUS_RECORDING;
        } else if (!waveformData.isEmpty()) {
            currentStatus = STATUS_RECORDED;
        }
        invalidate();
    }

    /**
     * 加一段声音
     *
     * @param amplitude 音量，0 到 1
     * @param size      这段的采样数
     */
    public void addAmplitude(double amplitude, int size) {
        WaveDataUnit unit = new WaveDataUnit();
        unit.waveData = amplitude;
        unit.readSize = size;
        waveformData.add(unit);
        // The total is a long, so long recordings do not overflow an int sample count.
        totalSamples += size;
        invalidate();
    }

    public List<WaveDataUnit> getWaveformData() {
        return waveformData;
    }

    /**
     * 已录的时长，毫秒
     */
    public float getTotalRecordedTime() {
        // For example, 88200 samples at 44100 Hz gives 2000 ms.
        return totalSamples * 1000f / samplingRate;
    }

    /**
     * 当前位置（毫秒）：回放时是播放位置，否则是录音的末尾
     */
    public float getCurrentScrollPosition() {
        if (playbackActive && player != null) {
            try {
                // This is capped at the recorded length, so the cursor never passes the last bar.
                return Math.min(player.getCurrentPosition(), getTotalRecordedTime());
            } catch (IllegalStateException e) {
                // A player in a bad state shows the recording's end instead of throwing out of
                // onDraw.
                return getTotalRecordedTime();
            }
        }
        return getTotalRecordedTime();
    }

    /**
     * 按时长抽样：每 rate 秒一个值（这段里最大的音量），两位小数，逗号分隔
     */
    public String sampleWaveform(double rate, List<WaveDataUnit> data) {
        // Returns an empty string for null or empty data and for a rate of zero or less.
        if (data == null || data.isEmpty() || rate <= 0) {
            return "";
        }
        // Example: a rate of 0.5 at 44100 Hz gives 22050 samples per value. With 1024-sample
        // chunks, 21 chunks make 21504, which is too few. The 22nd chunk brings the total to
        // 22528, so the first value is written and 478 samples carry over.
        double samplesPerValue = rate * samplingRate;
        StringBuilder builder = new StringBuilder();
        double bucketSamples = 0;
        double max = 0;
        boolean pending = false;
        for (WaveDataUnit unit : data) {
            max = Math.max(max, unit.waveData);
            bucketSamples += unit.readSize;
            pending = true;
            if (bucketSamples >= samplesPerValue) {
                append(builder, max);
                // Subtracting instead of zeroing keeps the leftover samples, so bucket edges do
                // not drift over a long recording.
                bucketSamples -= samplesPerValue;
                max = 0;
                pending = false;
            }
        }
        // A last, partly filled bucket is still written, so the tail is not lost.
        if (pending) {
            append(builder, max);
        }
        return builder.toString();
    }

    private static void append(StringBuilder builder, double value) {
        if (builder.length() > 0) {
            builder.append(',');
        }
        // Locale.US forces a dot as the decimal mark, so a comma locale cannot clash with the
        // comma separator. Values are also clamped to the range 0 to 1.
        builder.append(String.format(Locale.US, "%.2f", Math.max(0, Math.min(1, value))));
    }

    /**
     * 用这个播放器回放录音
     */
    public void startPlayback(MediaPlayer player) {
        this.player = player;
        playbackActive = true;
        // Removing first stops repeated calls from running two tickers at once.
        removeCallbacks(playbackTicker);
        post(playbackTicker);
    }

    public boolean isPlaybackActive() {
        return playbackActive;
    }

    public boolean isPlaying() {
        try {
            // Returns false when no playback is active, when there is no player, or when the
            // player throws.
            return playbackActive && player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * 回放中暂停或继续
     */
    public void togglePlayback() {
        // Does nothing outside playback.
        if (!playbackActive || player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    public void stopPlayback() {
        // The player keeps whatever state it had. Only this view stops tracking it.
        playbackActive = false;
        player = null;
        removeCallbacks(playbackTicker);
        invalidate();
    }

    /**
     * 停止录音和回放; 录好的时长和波形留着, 录完保存时还要读
     */
    public void reset() {
        // Clears playback before recording. setIsRecording(false) then moves a view that has data
        // to STATUS_RECORDED.
        stopPlayback();
        setIsRecording(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(paintTheme.backgroundColor);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setStrokeWidth(1);
        paint.setColor(paintTheme.staffLineColor);
        canvas.drawLine(0, centerY, getWidth(), centerY, paint);

        float total = getTotalRecordedTime();
        float position = getCurrentScrollPosition();
        // The bar index under the cursor scales with the time fraction. For example, 100 bars, a
        // total of 5000 ms and a position of 2500 ms give index 50. During recording the position
        // equals the total, so the index equals the bar count and the newest bar sits one step
        // left of center.
        int cursorIndex = total > 0 ? (int) (waveformData.size() * position / total) : 0;
        float step = barWidth * 2;
        // 当前位置在中间
        float startX = centerX - cursorIndex * step;
        paint.setStrokeWidth(barWidth);
        for (int i = 0; i < waveformData.size(); i++) {
            float x = startX + i * step;
            // Bars more than one step outside the view are skipped, since they would not show.
            if (x < -step || x > getWidth() + step) {
                continue;
            }
            // Amplitude is capped at 1 and scaled to half the height less one pixel, so full bars
            // stay inside the view.
            float half = (float) Math.min(1, waveformData.get(i).waveData) * (centerY - 1);
            // The played color is used only during playback. While recording, every bar uses the
            // recorded colors.
            boolean played = playbackActive && i < cursorIndex;
            paint.setColor(played ? paintTheme.playedTopColor : paintTheme.recordedTopColor);
            canvas.drawLine(x, centerY - half, x, centerY, paint);
            paint.setColor(played ? paintTheme.playedBottomColor : paintTheme.recordedBottomColor);
            canvas.drawLine(x, centerY, x, centerY + half, paint);
        }
        paint.setStrokeWidth(1);
        paint.setColor(paintTheme.verticalLineColor);
        canvas.drawLine(centerX, 0, centerX, getHeight(), paint);

        paint.setColor(paintTheme.textColor);
        // Whole seconds split into minutes and seconds. For example, 125000 ms gives "02:05".
        int seconds = (int) (position / 1000);
        // Drawn just right of the center line. A baseline of minus ascent plus barWidth puts the
        // top of the text barWidth below the view's top.
        canvas.drawText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60), centerX + barWidth * 2,
                -paint.ascent() + barWidth, paint);
    }
}
