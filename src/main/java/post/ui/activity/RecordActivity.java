/*
 * Records audio into an MP3 file through MP3Recorder, draws a live waveform in
 * AudioRecordVisualizerView, can play the take back through MediaPlayWorker, and returns a
 * SenseAudioMetaDto to the calling activity. Callers use launch, which checks permissions and then
 * starts this screen for a result. Each buffer the recorder reads arrives in onBufferRead, which
 * turns it into an amplitude and a time label on the main thread. The record button cycles through
 * start, pause and resume, while updateRecordButton and updatePlayButton keep the two buttons, the
 * finish text and the title-bar back control consistent. A receiver pauses recording when a call
 * starts or rings.
 */
package post.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TextUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import im.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mb.lame.MP3Recorder;

import post.ui.audio.data.SenseAudioMetaDto;
import post.ui.audio.play.MediaPlayWorker;
import post.ui.audio.record.widget.AudioRecordVisualizerView;

/**
 * 管理开始/暂停/继续录音，播放试听由AudioRecordVisualizerView 控制 AudioRecordVisualizer 做动画
 */

public class RecordActivity extends BaseTitleBarResizeAppCompatActivity implements MP3Recorder.OnBufferReadListener {

    static boolean debugEnabled = false;

    /**
     * Button display states. unable shows the disabled icon, nomal shows the idle icon and
     * re-enables finish and back, and doing shows the active icon and locks the other controls.
     */
    enum BtnState {
        unable, nomal, doing
    }

    AudioRecordVisualizerView visualizer;
    TextView timeText;
    ImageView playButton;
    ImageView recordButton;
    ImageView cropButton;
    MyScrollView rootScroll;
    TextView finishText;

    /**
     * 录音的最大时间5分钟
     */
    private int maxDurationMs = 5 * 60 * 1000;
    /**
     * 录音的最小时间 1 秒
     */
    private int minDurationMs = 1 * 1000;

    /**
     * The result arrives in the caller's onActivityResult under requestCode. It is RESULT_OK with
     * the DTO extra, or RESULT_CANCELED.
     */
    public static void launch(Activity activity, int requestCode) {
        startWithPermission(activity, requestCode);
    }

    /**
     * On API 23 and above, both permissions must be granted at runtime before the screen opens.
     * Below 23, it opens at once.
     */
    protected static void startWithPermission(final Activity activity, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.checkPermissionsOnSameThread(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    // If either permission is missing, the screen is not opened and a dialog is
                    // shown instead.
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        // do you work now
                        launchActivity(activity, requestCode);
                    } else {
                        // permission is denied, navigate user to app settings
                        new AlertDialog.Builder(activity).setMessage("录制音频需要您的授权!").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCancelClicked(dialog, which);
                            }
                        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings(activity, dialog, which);
                            }
                        }).show();
                    }
                }

                // Continues straight to the system request without showing an explanation first.
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // permission is denied, but request can be done.
                    permissionToken.continuePermissionRequest();
                }

                void onCancelClicked(DialogInterface dialog, int which) {
                }

                // Opens this app's system details page. The recorder is not launched afterwards,
                // so the user has to start it again.
                void openAppSettings(Activity activity, DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("package:" + activity.getApplication().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    activity.startActivity(intent);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        } else {
            launchActivity(activity, requestCode);
        }
    }

    protected static void launchActivity(Activity activity, final int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RecordActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getThemeResId());
        setContentView(R.layout.activity_record);
        ButterKnife.inject(this);

        setTitleText("录制");
        setLeftText(getString(R.string.common_cancel));
        requestAudioPermissions();
        initViews();

        registerPhoneStateReceiver();
    }

    /**
     * Asks for the same two permissions again, using request code 123.
     */
    private void requestAudioPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
    }

    /**
     * Finish starts out disabled. It is enabled again only by the nomal branch of
     * updateRecordButton or updatePlayButton.
     */
    private void initViews() {
        rootScroll.setCanScroll(false);
        TextUtils.setTextEnabled(this, finishText, false);

        initRecorder();
    }

    private MP3Recorder recorder;

    /**
     * One output file per activity instance. The recorder's sampling rate is handed to the
     * visualizer before any buffer arrives, because addAmplitude later receives raw sample counts.
     */
    private void initRecorder() {
        String recordPath = PathUtils.getRecordFilePath();
        outputFile = new File(recordPath);
        recorder = new MP3Recorder(outputFile);
        recorder.setOnBufferReadListener(this);
        visualizer.setSamplingRate(recorder.getSamplingRate());
        applyTheme();
    }

    private void applyTheme() {
        // status is 1 in day mode and 0 in night mode. Each colour below picks the plain resource
        // when status != 0 and the _ng resource otherwise.
        int status = NightModeUtils.getInstance().isNightMode() ? 0 : 1;
        AudioRecordVisualizerView.PaintTheme theme = new AudioRecordVisualizerView.PaintTheme();
        theme.backgroundColor = Color.TRANSPARENT;
        theme.playedTopColor = getResources().getColor(status != 0 ? R.color.audio_sense_wave_played_top : R.color.audio_sense_wave_played_top_ng);
        theme.playedBottomColor = getResources().getColor(status != 0 ? R.color.audio_sense_wave_played_bottom : R.color.audio_sense_wave_played_bottom_ng);
        // Recorded colours reuse the played colours. Only highlightColor has its own night
        // resource, audio_sense_wave_h.
        theme.recordedTopColor = getResources().getColor(status != 0 ? R.color.audio_sense_wave_played_top : R.color.audio_sense_wave_played_top_ng);
        theme.recordedBottomColor = getResources().getColor(status != 0 ? R.color.audio_sense_wave_played_bottom : R.color.audio_sense_wave_played_bottom_ng);
        theme.waveTopColor = getResources().getColor(status != 0 ? R.color.audio_sense_wave_played_top : R.color.audio_sense_wave_played_top_ng);

        theme.textColor = getResources().getColor(status != 0 ? R.color.audio_text : R.color.audio_text_ng);
        theme.staffLineColor = getResources().getColor(status != 0 ? R.color.audio_sense_staff_line : R.color.audio_sense_staff_line_ng);
        theme.verticalLineColor = getResources().getColor(status != 0 ? R.color.audio_sense_vertical_line : R.color.audio_sense_vertical_line_ng);
        theme.highlightColor = getResources().getColor(status != 0 ? R.color.audio_sense_wave_played_top : R.color.audio_sense_wave_h);


        theme.canvasColor = getResources().getColor(android.R.color.transparent);
        visualizer.setPaintTheme(theme);
    }

    /**
     * Set once in initRecorder. saveAndFinish does nothing while it is null or the file does not
     * exist.
     */
    private File outputFile;

    /**
     * Handler for iv_play. It does nothing at STATUS_NONE or while recording. Active playback is
     * toggled. Otherwise outputFile is played again through MediaPlayWorker.
     */
    void onPlayClick() {
        if (visualizer.getCurrentStatus() == AudioRecordVisualizerView.STATUS_NONE) {
            return;
        }
        if (visualizer.isRecording()) {
            return;
        }
        // The playback session is open, either playing or paused. The icon is set to the state
        // that follows the toggle: pausing shows the idle icon, and resuming shows the stop icon.
        if (visualizer.isPlaybackActive()) {// 播放已开始
            if (visualizer.isPlaying()) {
                // 播放中，点击后暂停
                updatePlayButton(BtnState.nomal);
            } else {
                // 暂停中，点击后继续播放
                updatePlayButton(BtnState.doing);
            }
            visualizer.togglePlayback();
        } else {// 已经停止,重新播放
            // No open session, so the file is played from the start and then sought to the
            // visualizer's cursor.
            MediaPlayWorker.getInstance(getApplicationContext()).play(outputFile.getAbsolutePath(), new MediaPlayWorker.OnPlayBackListener() {

                int startPosition, endPosition;

                {
                    // This initializer runs when the listener is built, before play is called, so
                    // it captures the cursor and total length at click time.
                    startPosition = (int) visualizer.getCurrentScrollPosition();
                    endPosition = (int) visualizer.getTotalRecordedTime();
                }

                @Override
                public void onStart(MediaPlayer mediaPlayer) {
                    // For example, with the cursor at 3000 and a total of 10000, seekTo(3000) is
                    // called. When the cursor sits at the end (both values are equal), no seek
                    // happens and playback starts from 0.
                    if (startPosition != endPosition) {
                        if (mediaPlayer != null) {
                            MBLog.d(startPosition + ", " + endPosition + ", " + mediaPlayer.getCurrentPosition());
                            mediaPlayer.seekTo(startPosition);
                        }
                    }
                    updatePlayButton(BtnState.doing);
                    // The visualizer is given the worker's shared player so it can follow that
                    // player's playback.
                    visualizer.startPlayback(MediaPlayWorker.getInstance(getApplication()).getPlayer());
                }

                @Override
                public void onFinish(MediaPlayer mediaPlayer) {
                    visualizer.stopPlayback();
                    updatePlayButton(BtnState.nomal);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while playing or recording. With recorded data, it asks for
        // confirmation. With none, it closes normally.
        if (visualizer.isPlaying() || visualizer.isRecording()) {
            // 不能back的时候
        } else {
            if (visualizer.getTotalRecordedTime() > 0) {
                DialogUtil.showTitleTipsDialog(this, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Stops the recorder and resets the visualizer before finishing with
                        // RESULT_CANCELED.
                        stopRecording();
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }, "确认退出录音吗？", "现有的录音数据将丢失");
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 按钮状态修改
     */
    private void updateRecordButton(final BtnState state) {
        // The unable branch only swaps the icon. This lets the doing branch call
        // updatePlayButton(unable), and updatePlayButton's doing branch call
        // updateRecordButton(unable), without the two methods calling back into each other.
        switch (state) {
            case unable:
                recordButton.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_unrecord_ng : R.drawable.icon_post_unrecord);
                break;
            case nomal:
                recordButton.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_record_ng : R.drawable.icon_post_record);
                // resetButtons sets both buttons to their idle icons. Finish and the title-bar
                // back control are then re-enabled.
                resetButtons();
                TextUtils.setTextEnabled(this, finishText, true);
                TextUtils.setTitleTextEnabled(this, leftText, true);
                leftLayout.setClickable(true);
                break;

            case doing:
                recordButton.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_recording_ng : R.drawable.icon_post_recording);
                // While recording, play shows as disabled and finish and back are locked.
                updatePlayButton(BtnState.unable);
                TextUtils.setTextEnabled(this, finishText, false);
                TextUtils.setTitleTextEnabled(this, leftText, false);
                leftLayout.setClickable(false);

                break;

            default:
                break;
        }
    }

    private void updatePlayButton(final BtnState state) {
        switch (state) {
            case unable:
                playButton.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_unplay_ng : R.drawable.icon_post_unplay);

                break;
            case nomal:
                playButton.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_play_ng : R.drawable.icon_post_record);
                resetButtons();
                TextUtils.setTextEnabled(this, finishText, true);
                TextUtils.setTitleTextEnabled(this, leftText, true);
                leftLayout.setClickable(true);
                break;

            case doing:
                playButton.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_play_stop_ng : R.drawable.icon_post_play_stop);
                updateRecordButton(BtnState.unable);
                TextUtils.setTextEnabled(this, finishText, false);
                TextUtils.setTitleTextEnabled(this, leftText, false);
                leftLayout.setClickable(false);
                break;

            default:
                break;
        }
    }

    /**
     * Idle icons for both buttons, picked by night mode.
     */
    private void resetButtons() {
        recordButton.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_record_ng : R.drawable.icon_post_record);
        playButton.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_play_ng : R.drawable.icon_post_play);
    }

    void toggleRecording() {
        // A paused playback is closed so that recording can take over. A playing one blocks the
        // click entirely.
        if (visualizer.isPlaybackActive()) {
            if (visualizer.isPlaying()) {
                // 播放中的时候，不能点录音
                return;
            } else {
                visualizer.stopPlayback();
            }
        }
        // isPaused is only checked after isRecording is true. A paused recorder must therefore
        // still report isRecording for the resume branch to be reached.
        if (!recorder.isRecording()) {
            startRecording();
        } else if (recorder.isPaused()) { // 暂停状态，点击后录音继续

            resumeRecording();
        } else {// 录音状态，点击 变成暂停录音
            pauseRecording();
        }

    }

    /**
     * 暂停状态
     */
    private void pauseRecording() {
        // Detaching the listener stops waveform and timer updates while paused. The nomal button
        // state re-enables finish and back.
        if (recorder.isRecording()) {// 当前在录音
            updateRecordButton(BtnState.nomal);// 显示按钮状态为 继续
            recorder.pauseRecording();
            recorder.setOnBufferReadListener(null);
            visualizer.setIsRecording(false);
        }

    }

    /**
     * 恢复
     */
    private void resumeRecording() {
        // Re-attaches this activity as the buffer listener, so amplitudes and the time label start
        // updating again.
        if (recorder.isPaused()) {
            updateRecordButton(BtnState.doing);
            recorder.resumeRecording();
            recorder.setOnBufferReadListener(RecordActivity.this);
            visualizer.setIsRecording(true);
        }

    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // The broadcast goes out before the recorder starts, whether or not the start succeeds.
        BroadcastHelper.getInstance().notifyRecordStart(getAppContext());

        // If startRecording throws, the listener, button and visualizer updates below are skipped
        // and the UI stays idle. The exception is only printed.
        try {
            recorder.startRecording();
            recorder.setOnBufferReadListener(RecordActivity.this);
            // 自己的按钮状态
            updateRecordButton(BtnState.doing);
            visualizer.setIsRecording(true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void saveAndFinish() {
        if (outputFile == null || !outputFile.exists()) {
            return;
        }
        // For example, a total of 800 ms is below 1000, so the toast reports the minimum as 1000 /
        // 1000 = 1 second and the screen stays open.
        if ((long) visualizer.getTotalRecordedTime() < minDurationMs) {
            ToastUtil.show(RecordActivity.this, String.format("录音最短时间是%d秒哦", minDurationMs / 1000));
        } else {
            // 在播放的时候，点击完成停止播放
            if (visualizer.isPlaying()) {
                visualizer.stopPlayback();
            }
            // 在录音的时候，点击完成停止录音
            if (recorder.isRecording()) {
                stopRecording();
            }
            double sampleRate;
            // Waveform sampling tiers depend on the total time read here: under 60000 ms gives
            // 0.1, under 240000 ms gives 0.2, and under 480000 ms gives 0.4. For example, a 90000
            // ms total falls in the 0.2 tier.
            if (visualizer.getTotalRecordedTime() < 60 * 1000) {
                sampleRate = 0.1;
            } else if (visualizer.getTotalRecordedTime() < 60 * 4 * 1000) {
                sampleRate = 0.2;
            } else if (visualizer.getTotalRecordedTime() < 60 * 8 * 1000) {
                sampleRate = 0.4;
            } else {
                sampleRate = 0.8;
            }

            Intent intent = new Intent();
            SenseAudioMetaDto senseAudioMetaDto = new SenseAudioMetaDto();

            senseAudioMetaDto.voice_location_path = outputFile.getAbsolutePath();
            // Milliseconds become fractional seconds, so 12345 ms gives 12.345. The record time is
            // epoch seconds with a fractional part.
            senseAudioMetaDto.voice_long_time = visualizer.getTotalRecordedTime() / 1000.0;
            senseAudioMetaDto.voice_record_dt = System.currentTimeMillis() / 1000.0;
            senseAudioMetaDto.voice_simple_rate = sampleRate;
            senseAudioMetaDto.raw_data = visualizer.getWaveformData();

            // raw_data holds the full waveform, while voice_wave_data is that same data sampled at
            // the tier chosen above.
            senseAudioMetaDto.voice_wave_data = visualizer.sampleWaveform(sampleRate, visualizer.getWaveformData());

            MBLog.d(String.valueOf(senseAudioMetaDto));

            // The caller reads the DTO under the key "senseAudioMetaDto".
            intent.putExtra("senseAudioMetaDto", senseAudioMetaDto);
            setResult(RESULT_OK, intent);
            finish();

        }

    }

    @Override
    protected void onLeftClick() {
        onBackPressed();
    }

    /**
     * 停止
     */
    private void stopRecording() {

        // The listener is detached so no further buffers reach the visualizer. The visualizer is
        // then stopped and reset.
        recorder.stopRecording();
        recorder.setOnBufferReadListener(null);
        visualizer.setIsRecording(false);
        visualizer.stopPlayback();
        visualizer.reset();
    }

    @Override
    public void onBufferRead(AudioRecord record, final short[] shortBuffer, final int size) {

        // The limit is checked before this buffer is added. Once the total reaches 300000 ms, the
        // buffer is dropped and recording is paused on the main thread.
        if ((int) visualizer.getTotalRecordedTime() >= maxDurationMs) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onMaxDurationReached();
                }
            });
        } else {
            final Double amplitude = computeAmplitude(shortBuffer, size);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A NaN amplitude is drawn as 0. size is the number of samples actually read.
                    visualizer.addAmplitude(amplitude.isNaN() ? 0 : amplitude, size);
                    int totalSeconds = (int) (visualizer.getTotalRecordedTime() / 1000);
                    int mill = (int) (visualizer.getTotalRecordedTime() % 1000);
                    // For example, 75430 ms gives totalSeconds 75 and mill 430, so the label reads
                    // "01:15.4". Only tenths of a second are shown.
                    timeText.setText(formatTime(totalSeconds) + "." + mill / 100);
                }
            });
        }
    }

    final void onMaxDurationReached() {

        // pauseRecording already detaches the listener and resets the buttons through nomal.
        pauseRecording();
        resetButtons();
        recorder.setOnBufferReadListener(null);
        String humanTimeLimit = String.format("录音最长时间是%d秒哦", maxDurationMs / 1000);
        ToastUtil.show(RecordActivity.this, humanTimeLimit);

    }

    /**
     * Root mean square of the first readSize samples, divided by recorder.getMaxDuration(). Each
     * product of two shorts is computed as an int, and even 32768 squared fits. For example,
     * samples {3, -4} give a sum of 25, then 25 / 2 = 12.5, and the square root is about 3.54
     * before the division. A readSize of 0 returns 0.
     */
    private double computeAmplitude(short[] buffer, int readSize) {
        double amplitude = 0; // sum square of amplitudes (due to sign
        // considerations)
        for (int index = 0; index < readSize; index++) {
            amplitude += buffer[index] * buffer[index];
        }
        return readSize > 0 ? (Math.sqrt(Math.abs(amplitude / readSize))) / (recorder.getMaxDuration()) : 0;
    }

    /**
     * 将秒数 转成时间，分钟：秒钟
     *
     * @param seconds 秒数
     * @return 类似 02:30
     */
    public static String formatTime(int seconds) {
        // Minutes are not capped: 150 gives "02:30", 605 gives "10:05", and 6000 gives "100:00".
        int min = seconds / 60;
        int remainSec = seconds % 60;
        return (min < 10 ? "0" + min : "" + min) + ":" + (remainSec < 10 ? "0" + remainSec : "" + remainSec);
    }

    /** 来电等音频中断情况的监听 */
    private PhoneStateReceiver phoneStateReceiver;

    private void registerPhoneStateReceiver() {
        // Four actions are registered, but onReceive acts only on the outgoing-call and
        // phone-state actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        phoneStateReceiver = new PhoneStateReceiver();
        registerReceiver(phoneStateReceiver, filter);
    }

    private void unregisterPhoneStateReceiver() {
        // The null check lets onDestroy run safely even if registration never happened.
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the recorder whatever its state, so no recording outlives the screen. The receiver
        // is unregistered afterwards.
        if (recorder != null) {
            recorder.stopRecording(); // 防止activity结束时录音还在进行，
        }
        unregisterPhoneStateReceiver();
    }

    /**
     * A non-static inner class, so it can reach the activity's recorder and visualizer.
     */
    public class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the recorder or the views exist are ignored.
            if (recorder == null || visualizer == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) { // 如果是拨打电话
                pauseRecording();
            } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) { // 如果是来电

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // Only ringing pauses recording. Off-hook and idle do nothing, so recording is not
                // resumed automatically after a call.
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        pauseRecording();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                }
            }
        }
    }
}
