/*
 * A swipe-dismissable mini player bar that shows the audio for a topic or thread, with a play/stop
 * button, progress bar, time and author. It registers an MBUpdateProgress listener with
 * MBAudioService under its moduleType, and while the bar is showing, the listener's callbacks
 * drive the button state, progress and visibility. setCallBackAndCheck restores the bar for
 * topicId from the service's current audio or, failing that, from the static lastAudioInfo left by
 * a finished playback. Tapping the button plays after a network check, the dismiss callback's
 * onClick opens the audio's source, and dismissing stops playback.
 */
package cc.raltanix.app.services.media.audio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.services.media.audio.MBAudioInfo;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.services.media.audio.MBBroadcastUtil;
import cc.raltanix.app.services.media.audio.MBConstants;
import cc.raltanix.app.services.media.audio.MBUpdateProgress;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.JumpUtil;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.highlight.HighLightUtil;

public class AudioControlView extends RelativeLayout implements MBImageButton.IStartPlay {

    /**
     * Key under which the listener is added to and removed from MBAudioService; openSource also
     * reads it, launching TopicDetailsActivity for 1010 and ThreadDetailsActivity for 1020.
     */
    private int moduleType;
    private String topicId;

    MBImageButton controlButton;
    TextView timeView;
    TextView authorView;
    ImageView arrowView;
    ProgressBar progressBar;
    RelativeLayout controllerLayout;
    FrameLayout controlLayout;

    private MBAudioInfo audioInfo;

    /**
     * Static, so it is shared by every instance. It holds the last audio that played to the end
     * while shown, which lets another bar for the same topic show it again.
     */
    public static MBAudioInfo lastAudioInfo = null;

    /**
     * Mirrors visibility; every listener callback except onAudioChanged acts only while this is
     * true.
     */
    private boolean showing;

    private boolean isShowOnFriendFragment; //是否在好友显示

    private boolean canShow=true;//是否允许显示高亮提示

    public AudioControlView(Context context) {
        super(context);
        initView();
    }

    public AudioControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared by all constructors. The layout must be inflated before ButterKnife.inject, since
     * injection looks the widgets up in it. Child views are made non-clickable so they don't
     * consume touches meant for this view's swipe listener, while the button's frame stays
     * clickable. The bar starts hidden.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_audio_controll, this);
        ButterKnife.inject(this);

        controlButton.setDrawablePlay(NightModeUtils.getInstance().pickByMode(R.drawable.icon_audiocontroll_play,R.drawable.icon_audiocontroll_play_ng));
        controlButton.setDrawableStop(NightModeUtils.getInstance().pickByMode(R.drawable.icon_audiocontroll_stop,R.drawable.icon_audiocontroll_stop_ng));
        controlButton.setPlayState();
        controlButton.setStartPlay(this);

        authorView.setClickable(false);
        timeView.setClickable(false);
        controllerLayout.setClickable(false);
        progressBar.setClickable(false);
        arrowView.setClickable(false);

        controlLayout.setClickable(true);

        progressBar
                .setProgressDrawable(getResources().getDrawable(NightModeUtils.getInstance()
                        .pickByMode(R.drawable.audio_progressbar,
                                R.drawable.audio_progressbar_night)));

        setClickable(true);
        setOnTouchListener(new SwipeDismissTouchListener(this, null,
                new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }

                    @Override
                    public void onDismiss(View view, Object token) {
                        // Clearing lastAudioInfo stops matchesLastAudioInfo from restoring this
                        // audio in any bar afterwards.
                        lastAudioInfo = null;
                        topicId = null;
                        // Hiding before sending stop leaves showing false, so the
                        // onPlaybackStopped callback that follows leaves the bar alone.
                        AudioControlView.this.hide();
                        MBBroadcastUtil.sendStopBroadcast(getContext());
                    }

                    @Override
                    public void onClick(View view) {
                        openSource();
                    }
                }));
        setShowing(false);
    }

    /**
     * Sets only the module; topicId keeps its previous value.
     */
    public void setMoudle(int module_type){
        this.moduleType = module_type;
    }

    public void setInfo(int module_type,String topic_id){
        this.moduleType = module_type;
        this.topicId = topic_id;
    }

    /**
     * Registers a fresh listener under the current moduleType, so setMoudle or setInfo must come
     * first.
     */
    public void setCallBack(){
        MBAudioService.addProgressListener(moduleType,getUpdateProgress());
    }

    public void setIsShowOnFriendFragment(boolean isShowOnFriendFragment){
        this.isShowOnFriendFragment = isShowOnFriendFragment;
    }
    public void setIsCanShowing(boolean canShow){
        this.canShow =canShow;
    }

    /**
     * 设置回调后检查是否为同一音频
     */
    public void setCallBackAndCheck(){
        MBAudioService.addProgressListener(moduleType,getUpdateProgress());
        // Prefers the audio the service holds for topicId, and falls back to a finished audio only
        // when the service has none; if neither matches, the bar is left as it was.
        if(findAudioInfo(topicId)){
            setShowing(true);
            // The service position is divided by 1000 to match the scale of the audio's time in
            // the text.
            ViewUtil.setDurationText(timeView, MBAudioService.getPosition()/1000, audioInfo.getTime());
            authorView.setText(audioInfo.getAuthor());
            // Player state 3 is shown as loading and 2 as playing (stop icon); any other value
            // shows the play icon.
            if(MBAudioService.getPlayState()==3){
                controlButton.setLoadingState();
            }else if(MBAudioService.getPlayState()==2){
                controlButton.setStopState();
            }else{
                controlButton.setPlayState();
            }
        }else if(matchesLastAudioInfo(topicId)){
            // A finished audio for this topic is shown at rest with the play icon, so tapping the
            // button plays it again.
            setShowing(true);
            ViewUtil.setDurationText(timeView, MBAudioService.getPosition()/1000, audioInfo.getTime());
            authorView.setText(audioInfo.getAuthor());
            controlButton.setPlayState();
        }
    }

    /**
     * On a match it replaces audioInfo, which the rest of setCallBackAndCheck then reads.
     */
    private boolean findAudioInfo(String topicId) {
        boolean isCurrentAudioInfo = false;
        MBAudioInfo info = MBAudioService.getInfoByTopicId(topicId);
        if (null != info) {
            audioInfo= info;
            isCurrentAudioInfo = true;
        }
        return isCurrentAudioInfo;
    }
    /**
     * Compares topic ids ignoring case; a null lastAudioInfo, a null stored id or a null topicId
     * all give false. On a match it replaces audioInfo.
     */
    private boolean matchesLastAudioInfo(String topicId) {
        boolean isCurAudioInfo = false;
        if(null!=lastAudioInfo){
            if(null!=lastAudioInfo.getTopic_id()){
                if(lastAudioInfo.getTopic_id().equalsIgnoreCase(topicId)){
                    audioInfo= lastAudioInfo;
                    isCurAudioInfo = true;
                }
            }
        }
        return isCurAudioInfo;
    }

    public void hide(){
        setShowing(false);
    }

    /**
     * Hides the bar without stopping playback. Removes whatever listener is registered under this
     * moduleType, not only this view's own listener.
     */
    public void hideAndRemoveListener(){
        hide();
        MBAudioService.removeProgressListener(moduleType);
    }

    public void onHostResume() {

    }

    /**
     * The single place where visibility changes; becoming visible also asks HighLightUtil to show
     * its hint for this view, unless setIsCanShowing(false) was called.
     */
    private void setShowing(boolean showing) {
        this.showing = showing;
        setVisibility(this.showing ? VISIBLE : GONE);

        // 得到当前需要显示音频提示的音频高亮提示信息
        if (this.showing) {
            if(canShow){
                HighLightUtil.showAudioControlHighlight(getContext(), this,isShowOnFriendFragment);
            }
        }
    }

    public void refreshHighlight(){
        // Unlike setShowing, this re-requests the hint only for module 1010.
        if (this.showing&&canShow&&moduleType==1010) {
            HighLightUtil.showAudioControlHighlight(getContext(), this,isShowOnFriendFragment);
        }
    }

    /**
     * Puts the created text in timeView, whereas setCallBackAndCheck writes a position and
     * duration text there.
     */
    private void setAudioInfo(MBAudioInfo info) {
        audioInfo = info;
        timeView.setText(info.getCreated());
        authorView.setText(info.getAuthor());
    }

    private int progressMax = 0;

    /**
     * Takes the audio's time as a count of seconds and scales it by 1000, e.g. "95" gives 95000. A
     * null, empty or unparsable time leaves progressMax at 0 and the bar's max untouched, so
     * onProgress uses the player's duration instead.
     */
    private void updateProgressMax() {
        progressMax = 0;
        if (null != audioInfo) {
            try {
                progressMax = Integer.parseInt(audioInfo.getTime());
            } catch (NumberFormatException e) {
                progressMax = 0;
            }
            progressMax *= 1000;
            if (progressMax != 0) {
                progressBar.setMax(progressMax);
            }
        }
    }

    /**
     * Each call builds a new listener bound to this view; setCallBack and setCallBackAndCheck
     * register it under moduleType.
     */
    private MBUpdateProgress getUpdateProgress() {
        return new MBUpdateProgress() {

            @Override
            public void onAudioChanged(int audioType, MBAudioInfo info) {
                // Only audio type 10 is handled; changes reported with any other type are
                // ignored.
                if (MBConstants.AUDIO_THREAD == audioType) {
                    setAudioInfo(info);
                    controlButton.setStopState();
                    progressBar.setProgress(0);
                    // Order matters: audioInfo is set first because updateProgressMax reads it,
                    // and progressMax is zeroed so that a missing time leaves onProgress free to
                    // apply the player's duration.
                    progressMax = 0;
                    setShowing(true);
                    updateProgressMax();
                }
            }

            @Override
            public void onPlaybackStopped() {
                // Stopping hides the bar and, unlike onPlaybackFinished, does not record
                // lastAudioInfo.
                if (showing) {
                    controlButton.setPlayState();
                    progressBar.setProgress(0);
                    progressMax = 0;
                    hide();
                }
            }

            @Override
            public void onBuffering() {
                if (showing) {
                    controlButton.setLoadingState();
                }
            }

            @Override
            public void onProgress(int position, int duration) {
                if (showing) {
                    // Once progressMax has been taken from the audio info, the duration argument
                    // is ignored.
                    progressBar.setProgress(position);
                    // 音频信息中没有时长时使用播放器给出的时长
                    if (progressMax == 0) {
                        progressBar.setMax(duration);
                    }
                }
            }

            @Override
            public void onPlaying() {
                if (showing) {
                    controlButton.setStopState();
                }
            }

            @Override
            public void onPlaybackFinished() {
                if (showing) {
                    controlButton.setPlayState();
                    progressBar.setProgress(0);
                    progressMax = 0;
                    // The bar stays visible at rest with the play icon, unlike onPlaybackStopped,
                    // which hides it.
                    lastAudioInfo = audioInfo;
                }
            }
        };
    }

    @Override
    public void startPlay() {
        // Called by the button in its play state, and does nothing without audioInfo. Offline, it
        // shows a dialog offering network settings and plays nothing. On a non-Wi-Fi connection
        // without permission, confirming stores the permission globally and then plays. Otherwise
        // it plays at once.
        if (null != audioInfo) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                DialogUtil.showTitleTipsButtonsDialog(getContext(),
                        new DialogUtil.DialogClickListener() {

                            @Override
                            public void onConfirmClick() {
                                JumpUtil.openNetworkSettings(getContext());
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }, getResources().getString(R.string.network_nonetwork_title),
                        getResources().getString(R.string.network_nonetwork_tips),
                        getResources().getString(R.string.common_cancel),
                        getResources().getString(R.string.network_go_setting));

            } else if (!GlobalVariable.getInstance().isMobileAudioAllowed()
                    && !NetworkUtil.isWifi(getContext())) {
                DialogUtil.showTitleTipsButtonsDialog(getContext(),
                        new DialogUtil.DialogClickListener() {

                            @Override
                            public void onConfirmClick() {
                                // Stored before playAudio, so later plays on mobile data skip this
                                // dialog.
                                GlobalVariable.getInstance().setMobileAudioAllowed(true);
                                playAudio();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }, getResources().getString(R.string.network_notwifi_title),
                        getResources().getString(R.string.network_notwifi_tips),
                        getResources().getString(R.string.audio_cancel),
                        getResources().getString(R.string.audio_continu));
            } else {
                playAudio();
            }
        }
    }

    /**
     * Switches the button to its stop icon and resets progress right away, before any service
     * callback arrives, then passes the thread, source type and source id to
     * ThreadCom.reportVoiceView.
     */
    private void playAudio() {
        MBAudioService.play(getContext(), audioInfo);
        controlButton.setStopState();
        progressBar.setProgress(0);
        progressMax = 0;
        ThreadCom.reportVoiceView(this,audioInfo.getThread_id(),audioInfo.getSource_type(), audioInfo.getSource_id());
    }

    /**
     * Acts only on thread-type audio: module 1010 opens the topic screen, 1020 opens the thread
     * screen, and any other module does nothing.
     */
    public void openSource() {
        if (null != audioInfo) {
            if (MBConstants.AUDIO_THREAD == audioInfo.getAudioType()) {
                if(moduleType==1010){
                    TopicDetailsActivity.launch(getContext(),audioInfo.getTopic_id(),audioInfo.getTopic_name(),audioInfo.getTopic_type());
                }else if(moduleType==1020){
                    ThreadDetailsActivity.startById(getContext(),audioInfo.getThread_id());
                }
            }
        }
    }
}
