/*
 * Displays one audio post in a list and drives its playback through the shared MBAudioService.
 * setPostBean fills in the text, thumbnail and waveform. If the service is already playing this
 * post's audio, it reattaches the progress listener and restores the matching state; otherwise it
 * shows the idle state and detaches any old listener. A press on the play button comes back
 * through startPlay, which checks the network before startAudio registers the listener and asks
 * the service to play. The playing flag and the lazily built updateProgress listener are shared
 * state: the listener touches the UI only while playing is true.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.services.media.audio.MBAudioInfo;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.services.media.audio.MBUpdateProgress;
import cc.raltanix.app.services.media.audio.ui.MBImageButton;
import cc.raltanix.app.services.media.audio.ui.MBWaveView;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.JumpUtil;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.imageview.PostImageView;
import cc.raltanix.app.view.widget.ExpandableTextView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

public class PostAudioView extends LinearLayout implements MBImageButton.IStartPlay {

    LinearLayout lyLayout;//为转发处理样式
    PostImageView imgAudioThumb;
    MBImageButton imgAudioPlay;
    TextView tvAudioInfo;
    public ExpandableTextView expandContent;
    MBWaveView waveView;
    RelativeLayout rlAudioView;

    public BaseItemCallBack callBack;

    /**
     * The post currently bound. getPostBean reads either its info or its parentinfo, depending on
     * infoType.
     */
    private PostFeedBean.PostDataBean postData;
    /**
     * Built lazily by getUpdateProgress. It is cleared when playback stops, or when the view is
     * rebound to a post that is not playing.
     */
    private MBUpdateProgress updateProgress;
    /**
     * Corner radius in pixels for the clipped thumbnail, read once in initView.
     */
    private int radius = 0;

    /**
     * Only "info", compared without regard to case, selects the post's own info. Any other value
     * selects parentinfo.
     */
    public String infoType = "info";//显示的是那部分

    /**
     * Gates every listener callback. It is set when a listener is built or reattached and cleared
     * when playback stops or the view is rebound to an idle post.
     */
    private boolean playing = false;

    public PostAudioView(Context context) {
        super(context);
        initView();
    }

    public PostAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this. Subclasses override it and call super first, then adjust the
     * bound views.
     */
    public void initView() {
        inflate(getContext(), R.layout.view_post_audio, this);
        ButterKnife.inject(this);

        imgAudioPlay.setDrawablePlay(NightModeUtils.getInstance().pickByMode(R.drawable.icon_audio_play, R.drawable.icon_audio_play_ng));
        imgAudioPlay.setDrawableStop(NightModeUtils.getInstance().pickByMode(R.drawable.icon_audio_stop, R.drawable.icon_audio_stop_ng));
        // Starts in the idle play state. setPostBean switches the icon if this post turns out to
        // be playing already.
        imgAudioPlay.setPlayState();

        // Registers this view with the button, so a press on it calls startPlay.
        imgAudioPlay.setStartPlay(this);

        tvAudioInfo.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.color_b5b5b5, R.color.color_888688)));
        rlAudioView.setBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.bg_layout_postaudioview, R.drawable.bg_layout_postaudioview_ng));

        radius = getResources().getDimensionPixelSize(R.dimen.radius_postaudioview);
    }

    @Override
    public void startPlay() {
        // There are three outcomes. With no network, the dialog offers the network settings. On
        // mobile data without earlier consent, it asks first. In every other case, playback starts
        // at once.
        if (getPostBean() != null && callBack != null) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                DialogUtil.showTitleTipsButtonsDialog(getContext(), new DialogUtil.DialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        JumpUtil.openNetworkSettings(getContext());
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }, getResources().getString(R.string.network_nonetwork_title),
                        getResources().getString(R.string.network_nonetwork_tips),
                        getResources().getString(R.string.common_cancel), getResources()
                                .getString(R.string.network_go_setting));
            } else if (!GlobalVariable.getInstance().isMobileAudioAllowed()
                    && !NetworkUtil.isWifi(getContext())) {
                DialogUtil.showTitleTipsButtonsDialog(getContext(), new DialogUtil.DialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // The consent is stored globally, so later plays on mobile data go
                        // straight to startAudio.
                        GlobalVariable.getInstance().setMobileAudioAllowed(true);
                        startAudio();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }, getResources().getString(R.string.network_notwifi_title),
                        getResources().getString(R.string.network_notwifi_tips),
                        getResources().getString(R.string.audio_cancel), getResources()
                                .getString(R.string.audio_continu));
            } else {
                startAudio();
            }
        }
    }

    private void startAudio() {
        // The listener is registered under this view type before playPost is called. The icon,
        // waveform and timer are set to the playing look right away.
        MBAudioService.addProgressListener(callBack.getViewType(), getUpdateProgress());

        imgAudioPlay.setStopState();
        waveView.setData(getPostBean().getVoice_wave_data());
        setTimeText(0, getPostBean().getVoice_long_time());

        // The same source info goes to the service and to the view report, so an override of
        // getSourceInfo changes both.
        PostBottomBarView.SourceInfo sourceInfo = getSourceInfo(postData);

        // The parent id is empty for a post shown as its own info. For a forwarded part, it is the
        // outer post's id.
        MBAudioService.playPost(getContext(), getPostBean(), getParentId(),
                callBack.getViewType(), sourceInfo);
        playing = true;

        ThreadCom.reportVoiceView(this, getPostBean().getId(), sourceInfo.sourceUrl,
                sourceInfo.sourceTag);

    }

    public void setCallBack(BaseItemCallBack callBack) {
        this.callBack = callBack;
    }

    public void setComment(TopicCommentsDataReturn.TopicComments topicComment,
            SparseBooleanArray collapsedStatus, int position) {
        setPostBean(topicComment.trans2PostDateBean(), collapsedStatus, position);
    }

    public void setPostBean(PostFeedBean.PostDataBean postDataBean, SparseBooleanArray collapsedStatus,
            int position) {
        // The callback must be set first, because the view type and position used below come from
        // it.
        if (callBack == null) {
            throw new NullPointerException("BaseItemCallBack is null");
        }
        postData = postDataBean;
        PostBean postBean = getPostBean();
        ViewUtil.setExpandableHtml(expandContent, postBean.getContent(), collapsedStatus, position);

        if (!TextUtils.isEmpty(postBean.getVoice_thumb())) {
            // A cassette placeholder is set before loading, so the view shows something while the
            // remote thumbnail loads. With no thumbnail URL, only the placeholder is shown.
            imgAudioThumb.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_cassette, R.drawable.icon_cassette_ng));
            ImageLoaderUtils.displayCroppedImageWithThumbnail(getContext(), imgAudioThumb,
                    postBean.getVoice_thumb(), null);
            ImageLoaderUtils.displayClippedImageWithThumbnail(getContext(),imgAudioThumb,postBean.getVoice_thumb(),null, NightModeUtils.getInstance().pickByMode(R.drawable.icon_cassette, R.drawable.icon_cassette_ng),radius);
        } else {
            imgAudioThumb.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_cassette, R.drawable.icon_cassette_ng));
        }


        // Null and zero both fall back to the default bar duration. Any other value is multiplied
        // by 1000 and truncated, so 2 becomes 2000.
        if (postBean.getVoice_sample_rate() ==null) {//是否没有值
            waveView.setBarDurationDefault();
        } else if (postBean.getVoice_sample_rate() == 0) {//值为0
            waveView.setBarDurationDefault();
        } else {
            waveView.setBarDuration((int) (postBean.getVoice_sample_rate() * 1000));//换变单位 ms
        }

        // When the service is running with this same audio, the row takes over the playback
        // already in progress instead of resetting it.
        if (MBAudioService.running && isPlayable(postBean)) {//当前播放器运行
            if (waveView.needsUpdate()) {
                MBAudioService.addProgressListener(callBack.getViewType(), getUpdateProgress());
                playing = true;
            }
            // The service position is in milliseconds and the label takes whole seconds, so 65400
            // shows as 65.
            setTimeText(MBAudioService.getPosition() / 1000, getPostBean().getVoice_long_time());
            // State 3 shows loading and states 2 and 4 show the stop icon; any other state shows
            // the play icon. The waveform is drawn up to the current position in each branch, but
            // in the 2 and 4 branch only when needsUpdate says so.
            if (MBAudioService.getPlayState() == 3) {//为加载
                imgAudioPlay.setLoadingState();
                waveView.setDataAndProgress(postBean.getVoice_wave_data(),
                        MBAudioService.getPosition());
            } else if (MBAudioService.getPlayState() == 2
                    || MBAudioService.getPlayState() == 4) {
                //暂停
                setTimeText(MBAudioService.getPosition() / 1000,
                        postBean.getVoice_long_time());
                imgAudioPlay.setStopState();
                if (waveView.needsUpdate()) {
                    waveView.setDataAndProgress(postBean.getVoice_wave_data(),
                            MBAudioService.getPosition());
                }
            } else {
                imgAudioPlay.setPlayState();
                waveView.setDataAndProgress(postBean.getVoice_wave_data(),
                        MBAudioService.getPosition());
            }
        } else {
            // Any other post resets to idle. If an older listener exists, it is removed from the
            // service by view type and position, dropped, and the waveform is cleared, so progress
            // from another post no longer draws here.
            setTimeText(0, getPostBean().getVoice_long_time());
            waveView.setDataLimit(postBean.getVoice_wave_data());
            imgAudioPlay.setPlayState();
            playing = false;
            if (updateProgress != null) {
                MBAudioService.removeProgressListenerFor(callBack.getViewType(),
                        callBack.getPosition());
                updateProgress = null;
                waveView.reset();
            }
        }
    }

    /**
     * Returns the same listener on every call until onPlaybackStopped or a rebind clears it.
     * Building a new one also sets playing.
     */
    public MBUpdateProgress getUpdateProgress() {
        if (updateProgress == null) {
            playing = true;
            updateProgress = new MBUpdateProgress() {

                private int lastSecond = 0;

                @Override
                public void onProgress(int position, int duration) {

                    if (playing) {
                        waveView.setProgress(position);

                        // The label is redrawn only when the whole second changes. Positions 1999,
                        // 2000 and 2001 map to 1, 2 and 2, so only 2000 updates it.
                        int currentSecond = position / 1000;
                        if (currentSecond != lastSecond) {
                            lastSecond = currentSecond;
                            setTimeText(currentSecond, getPostBean().getVoice_long_time());
                        }
                    }
                }

                @Override
                public void onAudioChanged(int audioType, MBAudioInfo info) {

                    if (playing) {
                        imgAudioPlay.setStopState();
                        waveView.setData(getPostBean().getVoice_wave_data());
                    }
                }

                @Override
                public void onPlaybackStopped() {
                    // Stopping resets the UI, drops the listener and clears playing. Later
                    // callbacks on this object then do nothing, and the next play builds a new
                    // listener.
                    if (playing) {
                        resetPlayback();
                        updateProgress = null;
                        playing = false;
                    }
                }

                @Override
                public void onPlaying() {

                    if (playing) {
                        imgAudioPlay.setStopState();
                        waveView.showPlaying();
                    }
                }

                @Override
                public void onBuffering() {

                    if (playing) {
                        imgAudioPlay.setLoadingState();
                        waveView.showBuffering();
                    }
                }

                @Override
                public void onPlaybackFinished() {

                    // Finishing only resets the UI. The listener and the playing flag stay in place.
                    if (playing) {
                        resetPlayback();
                    }
                }

            };
        }

        return updateProgress;
    }

    private void resetPlayback() {
        // Returns the UI to idle: the play icon, a time of 0 against the full length, and an empty
        // waveform.
        imgAudioPlay.setPlayState();
        setTimeText(0, getPostBean().getVoice_long_time());
        waveView.reset();
    }

    /**
     * startTime is in seconds. durationTime is the post's length string, passed on unchanged.
     */
    private void setTimeText(int startTime, String durationTime) {
        ViewUtil.setDurationText(tvAudioInfo, startTime, durationTime);
    }

    private PostBean getPostBean() {
        return "info".equalsIgnoreCase(infoType) ? postData.getInfo() : postData.getParentinfo();
    }

    /**
     * 获取父级ID，若没有返回空字符串
     */
    private String getParentId() {
        // Only a forwarded part has a parent, and the parent id is the outer post's info id. When
        // info is null, the result is also empty.
        return "parentinfo".equalsIgnoreCase(infoType) && postData.getInfo() != null ? postData
                .getInfo().getId() : "";
    }

    private boolean isPlayable(PostBean bean) {
        // View types 80 and 81 match on audio URL and post id alone. Other types also require the
        // same parent id, so the same clip inside another forward does not count as this audio.
        if (callBack.getViewType() == 80
                || callBack.getViewType() == 81) {
            return MBAudioService.isSameAudio(bean.getVoice_url(), bean.getId());
        }

        return MBAudioService.isSameAudioInParent(bean.getVoice_url(), bean.getId(),
                getParentId());
    }

    /**
     * An overridable hook: the forward subclass replaces these source rules with its own.
     */
    public PostBottomBarView.SourceInfo getSourceInfo(PostFeedBean.PostDataBean postDataBean) {
        return PostItemUtil.getSourceInfo(postDataBean);
    }

    void onThumbClick() {
        // The preview opens only when a thumbnail URL exists, and it gets both the thumbnail URL
        // and the original URL.
        if (!TextUtils.isEmpty(getPostBean().getVoice_thumb())) {
            JmpUtils.openPhotoPreview(callBack.getContext(), getPostBean().getVoice_thumb(),
                    getPostBean().getVoice_thumb_org());
        }
    }

    void onContentClick() {
        // Content taps navigate only for forward-type posts. All other posts ignore the tap.
        if (postData == null || !PostItemUtil.isForwardType(postData.getType())) {
            return;
        }

        // In the forwarded part, this opens the parent post with an action bean built from the
        // next view type.
        if ("parentinfo".equalsIgnoreCase(infoType)) {//音频转发，转发部分
            if (postData != null) {
                //跳转到音频转发
                ThreadDetailsActivity.startWithPost(callBack.getContext(),
                        getPostBean(), getPostActionBeanFor(true), true);
            }
        } else {//音频
            // For the post's own part, view type 80 does nothing. Every other type opens the whole
            // post data with the current view type.
            if (callBack.getViewType() == 80) {
                return;
            }
            //跳转到音频
            ThreadDetailsActivity.startWithPostData(callBack.getContext(),
                    postData, getPostActionBean(), true);
        }
    }

    public PostActionBean getPostActionBean() {
        return new PostActionBean(callBack.getPosition(), callBack.getViewType());
    }

    /**
     * isForward switches the view type to getNextViewType, while the position stays the callback's
     * current one.
     */
    public PostActionBean getPostActionBeanFor(boolean isForward) {
        return new PostActionBean(callBack.getPosition(),
                isForward ? callBack.getNextViewType() : callBack.getViewType());
    }
}
