/*
 * Screen for publishing a voice post: it launches a recorder for a result, shows the returned
 * waveform and length, plays the clip back with a per-second counter, and on publish uploads the
 * audio before creating the thread. Publishing is a callback chain: onRightClick checks the
 * recording, uploadAudio requests an upload token, the token callback uploads the file to Qiniu,
 * and the upload callback stores the returned key and calls the parent onRightClick to continue.
 * postThread then sends the thread with the recording, and onPostSuccess decides whether to share.
 * audioMeta is the shared state that playback, upload, hasContent and the publish state all read
 * and that deletion clears. Non-voice types use the parent's publish path.
 */
package post.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;
import cc.raltanix.app.network.bean.QiniuTokenBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.OauthCom;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import post.ui.audio.data.SenseAudioMetaDto;
import post.ui.audio.play.MediaPlayWorker;
import post.ui.audio.record.widget.WaveView;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 发表声音帖，图片帖，图文帖界面
 * 
 * 
 */
public class AudioPostActivity extends PostActivity {
    /**
     * 获取录音的请求号
     */
    final int recordRequestCode = 2000;

    /**
     * Character cap for the text, used both by the input length filter and by the counter shown in
     * tvLimit.
     */
    private final int maxLength = 300;

    LinearLayout lyRecord;

    ImageView ivPlay;

    WaveView ivWave;

    TextView tvWaveTime;

    ImageView ivDel;

    RelativeLayout lyWave;

    /**
     * The recording returned by the recorder; null until one arrives and again after deletion. Its
     * local path drives playback and upload, and voice_url_mp3 is filled in from the upload
     * response before the thread is created.
     */
    SenseAudioMetaDto audioMeta;

    /**
     * Created when playback starts and cancelled in stopPlaybackTimer; null while no playback
     * counter runs.
     */
    Timer timer;

    TimerTask playbackTimerTask;

    TextView tvLimit;

    /**
     * Set when the user cancels the loading dialog during an upload and checked in the upload
     * completion callback, so an upload finishing after a cancel does not go on to create the
     * thread.
     */
    private boolean audioUploadCancelled = false;

    /**
     * 发表声音帖，图片帖，图文帖
     * 
     * @param fromActivity
     * @param id
     *            话题ID
     * @param name
     *            话题名称
     * @param cat_id
     *            分区ID
     * @param requestCode
     */
    public static void startPostWithTopic(Activity fromActivity, String id, String name, String cat_id, int requestCode) {
        Intent i = new Intent();

        // Voice categories open this screen; every other category opens the parent PostActivity
        // with the same extras and request code.
        if (TopicUtils.isVoiceType(cat_id)) {
            i.setClass(fromActivity, AudioPostActivity.class);

        } else {
            i.setClass(fromActivity, PostActivity.class);
        }

        i.putExtra(EXTRA_TYPE, cat_id);
        i.putExtra(EXTRA_TOPIC_ID, id);
        i.putExtra(EXTRA_TITLE, name);
        // On this screen the pick flag makes parseIntentData open the recorder at once.
        i.putExtra(EXTRA_PICK_IMAGE, true);
        fromActivity.startActivityForResult(i, requestCode);
    }

    /**
     * 录音发表
     * 
     * @param context
     */
    public static void startVoicePost(Context context) {
        // Started without a request code, so no result returns to the caller. No topic extras are
        // set, so topicId and postTitle read back as null.
        Intent i = new Intent(context, AudioPostActivity.class);
        i.putExtra(EXTRA_PICK_IMAGE, true);
        i.putExtra(EXTRA_PICK_TOPIC, true);
        // Read back as postType; onRightClick takes the upload path only when
        // TopicUtils.isVoiceType accepts this value.
        i.putExtra(EXTRA_TYPE, "voice");
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_audio;
    }

    @Override
    protected void parseIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            postType = intent.getStringExtra(EXTRA_TYPE);

            topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
            postTitle = intent.getStringExtra(EXTRA_TITLE);
            TopicUtils.setTopicContent(titleText, postTitle, postType);

            pickImageFlag = intent.getBooleanExtra(EXTRA_PICK_IMAGE, false);
            topicPostFlag = intent.getBooleanExtra(EXTRA_PICK_TOPIC, false);
            // When the caller asked for it, the recorder is launched while the intent is parsed,
            // so the user lands on the recorder first.
            if (pickImageFlag) {
                openRecorder();
            }
        }
    }

    @Override
    protected void initViews() {
        tvLimit.setVisibility(View.VISIBLE);
        // The counter is filled with the current length and maxLength; with empty text that is "0"
        // and "300".
        tvLimit.setText(String.format(getString(R.string.user_signature_count), "0", "" + maxLength));
        // Input beyond 300 characters is cut off by the filter, which keeps the counter from
        // passing maxLength.
        cetContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

        WaveView.PaintTheme paintTheme = new WaveView.PaintTheme();
        // In day mode the wave body is painted white and in night mode black; highlight, text and
        // line colours switch between the day resources and their _ng variants.
        boolean isDay = !NightModeUtils.getInstance().isNightMode();

        paintTheme.backgroundColor = Color.TRANSPARENT;
        paintTheme.playedBottomColor = getResources().getColor(isDay ? R.color.white : R.color.black);
        paintTheme.playedTopColor = getResources().getColor(isDay ? R.color.white : R.color.black);
        paintTheme.recordedBottomColor = getResources().getColor(isDay ? R.color.white : R.color.black);
        paintTheme.recordedTopColor = getResources().getColor(isDay ? R.color.white : R.color.black);
        paintTheme.highlightColor = getResources().getColor(isDay ? R.color.audio_sense_wave_played_top : R.color.audio_sense_wave_played_top_ng);
        paintTheme.textColor = getResources().getColor(isDay ? R.color.audio_text : R.color.audio_text_ng);
        paintTheme.staffLineColor = getResources().getColor(isDay ? R.color.audio_sense_staff_line : R.color.audio_sense_staff_line_ng);
        paintTheme.verticalLineColor = getResources().getColor(isDay ? R.color.audio_sense_vertical_line : R.color.audio_sense_vertical_line_ng);
        paintTheme.waveTopColor = getResources().getColor(isDay ? R.color.audio_sense_wave_played_top : R.color.audio_sense_wave_played_top_ng);
        paintTheme.canvasColor = getResources().getColor(android.R.color.transparent);
        ivWave.setPaintTheme(paintTheme);

        slvPick.setDelListener(this);

        cetContent.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each edit refreshes the publish state and rewrites the counter with the new
                // length, e.g. 12 characters gives "12" and "300".
                if (s != null && s.toString() != null) {
                    refreshPublishState();
                    tvLimit.setText(String.format(getString(R.string.user_signature_count), s.toString().length() + "", "" + maxLength));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Image types get the photo hint; all other types get the photo-text hint.
        if (TopicUtils.isImageType(postType)) {
            tvPickHint.setText(getString(R.string.post_photo_hint));
        } else {
            tvPickHint.setText(getString(R.string.post_phototext_hint));
        }
    }

    /**
     * 打开录音界面
     */
    public void openRecorder() {
        RecordActivity.launch(this, recordRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The recorder result is read from the "senseAudioMetaDto" extra whenever an intent comes
        // back, whatever the result code; the call still goes on to the parent afterwards so its
        // own request codes are handled.
        if (requestCode == recordRequestCode) {
            if (data != null) {
                SenseAudioMetaDto audioMeta = (SenseAudioMetaDto) data.getSerializableExtra("senseAudioMetaDto");
                onAudioRecorded(audioMeta);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Swaps the record button for the waveform panel, shows the length as mm:ss, stores the
     * recording and refreshes the publish state. A null recording leaves the screen unchanged.
     */
    public void onAudioRecorded(SenseAudioMetaDto audioMeta) {
        if (audioMeta != null) {
            ivWave.setWaveData(audioMeta.raw_data);
            rightText.setClickable(true);
            lyRecord.setVisibility(View.GONE);
            lyWave.setVisibility(View.VISIBLE);
            tvWaveTime.setText(formatTime((int) audioMeta.voice_long_time));

            this.audioMeta = audioMeta;
            refreshPublishState();
        }
    }

    /**
     * Splits seconds into whole minutes and the remainder and zero-pads each below 10, e.g. 125
     * gives 2 and 5, shown as "02:05". Minutes of 100 or more print in full, e.g. 6000 gives
     * "100:00".
     */
    public String formatTime(int second) {
        int minute = second / 60;
        int s = second - minute * 60;

        String sMinute = minute >= 10 ? minute + "" : "0" + minute;
        String sSecond = s >= 10 ? s + "" : "0" + s;
        return sMinute + ":" + sSecond;
    }

    /**
     * 播放或停止录音
     */
    void togglePlayback() {
        if (audioMeta != null && !TextUtils.isEmpty(audioMeta.voice_location_path)) {
            if (MediaPlayWorker.getInstance(getApplicationContext()).getPlayer().isPlaying()) {
                MediaPlayWorker.getInstance(getApplicationContext()).getPlayer().stop();
                resetPlayback();

            } else {
                MediaPlayWorker.getInstance(getApplicationContext()).play(audioMeta.voice_location_path,
                        new PlaybackListener(0, (int) audioMeta.voice_long_time));
            }

        } else {
            ToastUtil.show(this, getString(R.string.post_null_audio));
        }
    }

    /**
     * Callbacks for one playback: onStart shows the stop icon and starts a one-second counter in
     * the time label, and onFinish restores the play icon and stops the counter, which also puts
     * the full length back in the label.
     */
    class PlaybackListener implements MediaPlayWorker.OnPlayBackListener {

        int seekPosition;

        final int durationSeconds;

        /**
         * Starts at 0 in each new listener, so every playback counts from zero; it is advanced on
         * the timer thread.
         */
        int elapsedSeconds;

        PlaybackListener(int seekPosition, int durationSeconds) {
            this.seekPosition = seekPosition;
            this.durationSeconds = durationSeconds;
        }

        @Override
        public void onStart(MediaPlayer mp) {
            // togglePlayback always passes seek 0, so playback rewinds to the start unless the duration
            // is also 0.
            if (seekPosition != durationSeconds && mp != null) {
                mp.seekTo(0);
            }

            ivPlay.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_wavebar_stop_ng
                    : R.drawable.icon_wavebar_stop);

            // The task runs immediately and then every 1000 ms; each run posts the current count
            // to the label and then adds one.
            timer = new Timer();
            playbackTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the label update is posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvWaveTime.setText(formatTime(elapsedSeconds));
                        }
                    });
                    elapsedSeconds = elapsedSeconds + 1;
                }
            };
            timer.schedule(playbackTimerTask, 0, 1000);
        }

        @Override
        public void onFinish(MediaPlayer mp) {
            ivPlay.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_wavebar_play_ng : R.drawable.icon_wavebar_play);
            stopPlaybackTimer();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the shared player and resets the button and label, so playback
        // does not continue while the screen is paused.
        MediaPlayWorker.getInstance(getApplicationContext()).getPlayer().stop();
        resetPlayback();
    }

    /**
     * Restores the play icon for the current theme and stops the counter.
     */
    public void resetPlayback() {
        ivPlay.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_wavebar_play_ng : R.drawable.icon_wavebar_play);

        stopPlaybackTimer();
    }

    /**
     * Cancels and clears the task and the timer, each only if set, so repeated calls do nothing
     * extra; then shows the full recording length, or "00:00" when no recording is stored.
     */
    public void stopPlaybackTimer() {
        if (playbackTimerTask != null) {
            playbackTimerTask.cancel();
            playbackTimerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (audioMeta != null) {
            tvWaveTime.setText(formatTime((int) audioMeta.voice_long_time));

        } else {
            tvWaveTime.setText(formatTime(0));
        }
    }

    /**
     * 删除已录制的音频
     */
    void confirmDeleteRecording() {
        // Only on confirm does it show the record button again, drop the recording, refresh the
        // publish state and stop the player; cancelling changes nothing.
        DialogUtil.showTitleTipsDialog(this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                lyRecord.setVisibility(View.VISIBLE);
                lyWave.setVisibility(View.GONE);
                audioMeta = null;
                refreshPublishState();
                MediaPlayWorker.getInstance(getApplicationContext()).getPlayer().stop();
            }

            @Override
            public void onCancelClick() {
            }
        }, "确认删除吗？", "现有的录音数据将丢失");
    }

    @Override
    protected void onRightClick() {
        // 声音帖
        if (TopicUtils.isVoiceType(postType)) {
            // ensureTopicPicked is the parent's topic check; when it returns false nothing more
            // happens here.
            if (ensureTopicPicked()) {
                // A missing recording, an empty path or a file no longer on disk all lead to the
                // prompt to record.
                if (audioMeta == null) {
                    showGetVoiceDialog();

                } else if (TextUtils.isEmpty(audioMeta.voice_location_path)) {
                    showGetVoiceDialog();

                } else if (!new File(audioMeta.voice_location_path).exists()) {
                    showGetVoiceDialog();

                } else {
                    if (hasContent()) {
                        // Playback is stopped before uploading so the button and label are back in
                        // their idle state.
                        if (MediaPlayWorker.getInstance(getApplicationContext()).getPlayer().isPlaying()) {
                            MediaPlayWorker.getInstance(getApplicationContext()).getPlayer().stop();
                            resetPlayback();
                        }
                        uploadAudio();
                    }
                }
            }

            // 其他的
        } else {
            super.onRightClick();
        }
    }

    /**
     * 请录音
     * 
     */
    protected void showGetVoiceDialog() {
        // Confirming opens the recorder; cancelling just closes the dialog.
        DialogUtil.showImageTitleTipsButtonsDialog(this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                openRecorder();
            }

            @Override
            public void onCancelClick() {
            }
        }, null, getString(R.string.post_create_toget_voice), getResources().getString(R.string.post_create_mustvoice), null, null);
    }

    /**
     * 上传声音到七牛
     */
    protected void uploadAudio() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);

        // Any earlier loading dialog is dismissed before the new one is shown.
        if (loadingDialogDismisser != null) {
            loadingDialogDismisser.dismiss();
        }
        // Cleared on each attempt so a cancel from an earlier upload does not block this one.
        audioUploadCancelled = false;
        loadingDialogDismisser = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {

            @Override
            public void onCancel() {
                // Marks the upload as abandoned and cancels this screen's queued network requests.
                audioUploadCancelled = true;
                cancelRequests();
            }
        });

        // Only the audio/mpeg MIME type is set; the other options are null or false.
        final UploadOptions uploadOptions = new UploadOptions(null, "audio/mpeg", false, null, null);

        // The token request is typed "audio"; success and failure go to the two handlers below.
        OauthCom.getUploadToken(this, "audio", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onUploadTokenResponse(uploadOptions, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onUploadTokenError(error);
            }
        });
    }

    /**
     * 取消请求
     */
    final void cancelRequests() {
        RequestManager.getInstance().cancelAll(this);
    }

    /**
     * 获取声音上传token回调
     * 
     * @param uploadOptions
     * @param response
     */
    private void onUploadTokenResponse(UploadOptions uploadOptions, Object response) {
        // The response is cast to the token bean; with a non-empty token the local file is
        // uploaded with a null key, and the key used is read back from the upload response. A
        // failed bean shows its error message, while an empty token, a failed cast or any other
        // exception is reported as a token error.
        try {
            OauthUpdateTokenBean bean = (OauthUpdateTokenBean) response;
            if (bean.isSuccess()) {
                String token = bean.getData().getUptoken();
                if (!TextUtils.isEmpty(token)) {
                    UploadManager uploadManager = new UploadManager(cc.raltanix.app.network.HostUtils.getUploadConfiguration());
                    uploadManager.put(audioMeta.voice_location_path, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Drops the result if the user cancelled while the upload was running.
                            if (audioUploadCancelled) {
                                return;
                            }
                            onQiniuUploaded(key, info, response);
                        }
                    }, uploadOptions);

                } else {
                    showPostError(FAIL_CODE.error_token);
                }

            } else {
                showErrorToast(bean.getError_msg());
            }

        } catch (Exception e) {
            e.printStackTrace();
            showPostError(FAIL_CODE.error_token);
        }
    }

    /**
     * 声音上传后的答复
     * 
     * @param key
     * @param info
     * @param response
     */
    private void onQiniuUploaded(String key, ResponseInfo info, JSONObject response) {
        // The upload response is parsed for its key, which is stored in audioMeta.voice_url_mp3
        // before publishing continues. A null response or unparsable JSON throws and is reported
        // as an upload error.
        try {
            Gson gson = new Gson();
            QiniuTokenBean bean = gson.fromJson(response.toString(), QiniuTokenBean.class);
            audioMeta.voice_url_mp3 = bean.getKey();

            // Calls the parent method directly, skipping this class's override, so the upload is
            // not started again.
            super.onRightClick();

        } catch (Exception e) {
            e.printStackTrace();
            showPostError(FAIL_CODE.error_upload);
        }
    }

    private void onUploadTokenError(VolleyError error) {
        showPostError(FAIL_CODE.error_token);
    }

    @Override
    protected void postThread() {
        // Refuses to post without a recording; otherwise it replaces the loading dialog and sends
        // text, topic, privacy, selected images, location and the recording in one create-thread
        // request.
        if (audioMeta == null) {
            showErrorToast(getString(R.string.post_error_mush_hasvoice));

        } else {
            EmoticonsKeyboardUtils.closeSoftKeyboard(this);

            if (loadingDialogDismisser != null) {
                loadingDialogDismisser.dismiss();
            }
            loadingDialogDismisser = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {

                @Override
                public void onCancel() {
                    cancelRequests();
                }
            });

            String text = cetContent.getText().toString();
            ThreadCom.createThread(this, topicId, text, isPrivate, selectedImage, location, audioMeta, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onThreadResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onThreadError(error);
                }
            });
        }
    }

    private void onThreadResponse(Object response) {
        // A successful result goes to onPostSuccess and a failed one shows its server message; a
        // response of another type fails the cast and is reported as a server error, as is any
        // exception thrown inside onPostSuccess.
        try {
            ActionReturn result = (ActionReturn) response;
            if (result.isSuccess()) {
                onPostSuccess((ActionReturn) response);

            } else {
                showErrorToast(result.getError_msg());
            }

        } catch (Exception e) {
            e.printStackTrace();
            showPostError(FAIL_CODE.error_server);
        }
    }

    private void onThreadError(VolleyError error) {
        showPostError(FAIL_CODE.error_server);
    }

    @Override
    protected void onPostSuccess(ActionReturn result) {
        // Expects loadingDialogDismisser to be set, as postThread does before sending the request.
        loadingDialogDismisser.dismiss();

        ToastUtil.show(AudioPostActivity.this, getString(R.string.post_right_post_success));

        // 进行第三方分享
        if ((ivQzone.getTag() != null && (Boolean) ivQzone.getTag())
                || (ivWeibo.getTag() != null && (Boolean) ivWeibo.getTag())
                || (ivFriendicon.getTag() != null && (Boolean) ivFriendicon.getTag())) {
            if (result != null && result.getData() != null && result.getData().getResult_data() != null) {
                // If the result data is not this bean, the cast throws and onThreadResponse's
                // catch reports a server error.
                PostFeedBean.PostDataBean postDataBean = (PostFeedBean.PostDataBean) result.getData().getResult_data();

                if (postDataBean != null && postDataBean.getInfo() != null) {
                    shareBundle = HchBundleUtil.createThreadBundleFromPost(postDataBean.getInfo());
                    if (shareBundle == null) {
                        shareHandler.sendEmptyMessage(4);

                    } else {
                        shareHandler.sendEmptyMessage(1);
                    }
                } else {
                    shareHandler.sendEmptyMessage(4);
                }
            } else {
                shareHandler.sendEmptyMessage(4);
            }
        } else {
            shareHandler.sendEmptyMessage(4);
        }

    }

    @Override
    public boolean hasContent() {
        // 已经录制过音频
        return audioMeta != null && !TextUtils.isEmpty(audioMeta.voice_location_path);
    }

    @Override
    protected void confirmExit() {
        // Asks before leaving when either a recording or the parent's content is present; with
        // neither it finishes at once.
        if (hasContent() || super.hasContent()) {
            DialogUtil.showTitleTipsDialog(this, new DialogUtil.DialogClickListener() {

                @Override
                public void onConfirmClick() {
                    finish();
                }

                @Override
                public void onCancelClick() {
                }
            }, getResources().getString(R.string.post_create_canal), null);
        } else {
            finish();
        }
    }
}
