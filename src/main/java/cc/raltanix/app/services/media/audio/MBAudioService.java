/*
 * Plays one audio item at a time as a started Android service and keeps the current item, its
 * type, position and duration in static fields, so screens can query them without binding. Static
 * helpers pack an item into an Intent, onStartCommand unpacks it and playUri hands the URI to the
 * shared MBAudioPlayer. From then on the player callbacks and two broadcast receivers drive pause,
 * resume, stop and completion. A background thread started by the first command samples the player
 * every 500 ms, detects stalls and posts events through UpdateHandler. The handler sends thread
 * audio to progressListeners and every other type to secondaryListeners. The thread blocks on this
 * object's monitor while threadPaused is set, and resumeThread wakes it.
 */
package cc.raltanix.app.services.media.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.homepage.HomePageFragmentActivity;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts both as the player's state callback and as the progress thread's Runnable, so wait and
 * notify on this instance pause and wake that thread.
 */
public class MBAudioService extends Service implements MBAudioPlayer.PlayStateCallBack,Runnable {

    PlayerReceiver playerReceiver;
    private PhoneStateReceiver phoneStateReceiver;

    /**
     * Listeners for thread audio, keyed by module id; ids below 1000 can be dropped in bulk by
     * removeProgressListenersExcept and releaseProgressListeners, while ids of 1000 and above are
     * kept by both.
     */
    private static HashMap<Integer, MBUpdateProgress> progressListeners = new HashMap<Integer, MBUpdateProgress>();
    /**
     * Listeners used whenever audioType is not AUDIO_THREAD, including home audio and the 0 left
     * after a stop.
     */
    private static HashMap<Integer, MBUpdateProgress> secondaryListeners = new HashMap<Integer, MBUpdateProgress>();
    /**
     * Shared by both maps and consulted only for onProgress; other events reach every listener,
     * and an id never stored reads as disabled.
     */
    private static SparseBooleanArray listenerEnabled = new SparseBooleanArray();

    /**
     * Static so the static query methods can answer without a service instance; replaced on every
     * start command, even by null.
     */
    private static MBAudioInfo currentInfo;
    /**
     * Last sampled duration and position, written by the progress thread only when both readings
     * are nonzero and reset to 0 by playUri.
     */
    private static int duration;
    private static int position;
    /**
     * Holds AUDIO_THREAD, AUDIO_HOME or 0; it selects the listener map and gates progress
     * reporting.
     */
    private static int audioType;

    /**
     * Stays true from the first start command until onDestroy and keeps the progress loop alive.
     */
    public static boolean running = false;
    /**
     * When true the progress thread blocks in waitForResume after its current tick.
     */
    public static boolean threadPaused = true;
    /**
     * Set by playUri and cleared only in onDestroy, so the receivers are registered on the first
     * play only.
     */
    public static boolean playing = false;
    private boolean notifiable = true;

    /**
     * State for checkStall: the last distinct position and how many following ticks repeated it.
     */
    private boolean stalled;
    private int lastPosition;
    private int sameCount;

    /**
     * Created with the service, so its messages run on the Looper of the thread that constructed
     * the service rather than on the progress thread.
     */
    private UpdateHandler updateHandler = new UpdateHandler();
    /**
     * Module that started the current audio; a start command without EXTRA_MODULE keeps the
     * previous value.
     */
    private int module;

    // 1 stopped, 2 playing, 3 paused, 4 preparing
    public static int playState = 1;

    /**
     * Builds a home-audio item from a home page entry and starts the service with it and the
     * module; a null entry starts nothing.
     */
    public static void playHomeInfo(Context context,HomePageDataReturn.ItemData.Info info,int module){
        if(info!=null){
            MBAudioInfo audioInfo = new MBAudioInfo();
            audioInfo.setId(info.getId());
            audioInfo.setThumb(info.getThumb());
            audioInfo.setUri(info.getMp3());
            audioInfo.setName(info.getTitle());
            audioInfo.setAuthor(info.getAuthor());
            audioInfo.setCreated(info.getTitle());

            Intent intent = new Intent(context,MBAudioService.class);
            intent.putExtra(MBBroadcastUtil.EXTRA_NAME, audioInfo);
            intent.putExtra(MBBroadcastUtil.EXTRA_TYPE, MBConstants.AUDIO_HOME);
            intent.putExtra(MBBroadcastUtil.EXTRA_MODULE, module);
            context.startService(intent);
        }
    }

    /**
     * The literal keys equal EXTRA_NAME and EXTRA_TYPE; no module is sent, so the service keeps
     * its previous module.
     */
    public static void play(Context context, MBAudioInfo info){
        Intent intent = new Intent(context, MBAudioService.class);
        intent.putExtra("extra_info", info);
        intent.putExtra("extra_type", MBConstants.AUDIO_THREAD);
        context.startService(intent);
    }

    public static void playWithModule(Context context,MBAudioInfo info,int module){
        Intent intent = new Intent(context, MBAudioService.class);
        intent.putExtra("extra_info", info);
        intent.putExtra("extra_type", MBConstants.AUDIO_THREAD);
        intent.putExtra("extra_module", module);
        context.startService(intent);
    }

    /**
     * Converts a post's voice attachment into thread audio tagged with its parent id and source,
     * then starts it through playWithModule; a null post does nothing.
     */
    public static void playPost(Context context, PostBean post,String parentId,int module,PostBottomBarView.SourceInfo sourceInfo) {
        if(post!=null){
            MBAudioInfo audioInfo = new MBAudioInfo();
            audioInfo.setId(post.getId());
            audioInfo.setTopic_id(post.getTopic_id());
            audioInfo.setTopic_name(post.getTopic_name());
            audioInfo.setTopic_type(post.getTopic_type());
            audioInfo.setUri(post.getVoice_url());
            audioInfo.setThumb(post.getVoice_thumb());
            audioInfo.setTime(post.getVoice_long_time());
            audioInfo.setAuthor(post.getAuthor());
            audioInfo.setAuthor_id(post.getAuthor_id());
            audioInfo.setParentId(parentId);
            audioInfo.setAudioType(MBConstants.AUDIO_THREAD);
            if(sourceInfo!=null){
                audioInfo.setSource_id(sourceInfo.sourceTag);
                audioInfo.setSource_type(sourceInfo.sourceUrl);
            }
            audioInfo.setThread_id(post.getId());

            // Dashes become slashes and the last three characters are dropped, so a value shaped
            // like YYYY-MM-DD hh:mm:ss becomes YYYY/MM/DD hh:mm; an empty or null value is passed
            // on unchanged.
            String date = post.getCreated();
            if(!TextUtils.isEmpty(date)){
                date = post.getCreated().replace("-","/");
                if(date.length() > 3){
                    date = date.substring(0, date.length() - 3);
                }
            }

            audioInfo.setName(date);
            audioInfo.setCreated(date);

            playWithModule(context,audioInfo,module);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; every command arrives through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The first command starts the progress thread; later commands first report progress for
        // the audio that is still current, before the new info replaces it.
        if(!running){
            running = true;
            Thread progressThread = new Thread(this);
            progressThread.start();
        }else{
            reportProgress();
        }

        if(intent != null){
            // Overwritten even when the extra is absent, which leaves currentInfo null and skips
            // playback below.
            MBAudioInfo info = (MBAudioInfo) intent.getSerializableExtra(MBBroadcastUtil.EXTRA_NAME);
            currentInfo = info;

            // A missing type reads as 0, which isAudioType rejects.
            audioType = intent.getIntExtra(MBBroadcastUtil.EXTRA_TYPE, 0);
            module = intent.getIntExtra(MBBroadcastUtil.EXTRA_MODULE, module);

            if(MBConstants.isAudioType(audioType)
                    && currentInfo !=null){

                // When switching while thread audio is playing, listeners of other modules with
                // ids below 1000 are told playback stopped and are removed, so only the starting
                // module keeps receiving events.
                if(playing){
                    if(isThreadAudio()){
                        removeProgressListenersExcept(module);
                    }
                }

                playUri(currentInfo.getUri());
            }
        }

        notifiable = true;

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     *
     * @param id
     *            module id
     */
    public static void addProgressListener(int id,
                                           MBUpdateProgress progressListener) {
        // A null listener is ignored; one already stored under the id gets onPlaybackStopped
        // before being replaced, and the id is enabled for progress.
        if(progressListener != null){
            if (progressListeners.containsKey(id)) {
                progressListeners.get(id).onPlaybackStopped();
                progressListeners.remove(id);
            }

            progressListeners.put(id, progressListener);
            listenerEnabled.put(id, true);
        }
    }

    /**
     * Disables the id only when it was registered here; since the enabled flags are shared, this
     * also silences progress to a secondary listener with the same id.
     */
    public static void removeProgressListener(int id) {
        if (progressListeners.size() != 0 && progressListeners.containsKey(id)) {
            progressListeners.remove(id);
            listenerEnabled.put(id ,false);
        }
    }

    /**
     * Removes and disables id the same way as removeProgressListener.
     */
    public static void removeProgressListenerFor(int id,int currentId){
        if (progressListeners.size() != 0 && progressListeners.containsKey(id)) {
            progressListeners.remove(id);
            listenerEnabled.put(id ,false);
        }
    }

    /**
     * Removes through the iterator so the map can shrink mid-loop; with keys 5, 7 and 1200 and id
     * 5, only 7 is stopped and removed. Enabled flags are left as they were.
     */
    public static void removeProgressListenersExcept(int id){
        Iterator<Map.Entry<Integer, MBUpdateProgress>> it = progressListeners.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<Integer,MBUpdateProgress> entry = it.next();
            if(entry.getKey() < 1000 && entry.getKey() != id){
                entry.getValue().onPlaybackStopped();
                it.remove();
            }
        }
    }

    /**
     * Every listener is told playback stopped, but only ids below 1000 are removed; with keys 3
     * and 1500 both are notified and 1500 remains.
     */
    public static void releaseProgressListeners(){
        Iterator<Map.Entry<Integer, MBUpdateProgress>> it = progressListeners.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<Integer,MBUpdateProgress> entry = it.next();
            entry.getValue().onPlaybackStopped();
            if(entry.getKey() < 1000){
                it.remove();
            }
        }
    }

    /**
     * Enabled flags are left untouched.
     */
    public static void clearAllListeners(){
        progressListeners.clear();
        secondaryListeners.clear();
    }

    public static void clearSecondaryListeners(){
        secondaryListeners.clear();
    }

    /**
     * Replaces any listener under the id as addProgressListener does, then releases the
     * thread-audio listeners below 1000.
     */
    public static void addSecondaryListener(int id,MBUpdateProgress progressListener){
        if(progressListener != null){
            if (secondaryListeners.containsKey(id)) {
                secondaryListeners.get(id).onPlaybackStopped();
                secondaryListeners.remove(id);
            }

            secondaryListeners.put(id, progressListener);
            listenerEnabled.put(id, true);

            releaseProgressListeners();
        }
    }

    /**
     * Leaves the id's enabled flag as it was.
     */
    public static void removeSecondaryListener(int id){
        if (secondaryListeners.size() != 0 && secondaryListeners.containsKey(id)) {
            secondaryListeners.remove(id);
        }
    }

    private boolean isThreadAudio(){
        return audioType == MBConstants.AUDIO_THREAD;
    }

    private boolean isHomeAudio(){
        return audioType == MBConstants.AUDIO_HOME;
    }


    /**
     * Thread audio goes to progressListeners; any other type, including 0 after dispatchStopped,
     * goes to secondaryListeners.
     */
    private HashMap<Integer,MBUpdateProgress> currentListeners(){
        HashMap<Integer,MBUpdateProgress> listeners;

        if(isThreadAudio()){
            listeners = progressListeners;
        }else{
            listeners = secondaryListeners;
        }

        return listeners;
    }

    public static boolean isListenerEnabled(int id) {
        // An id never stored returns false.
        return listenerEnabled.get(id, false);
    }

    public static void setListenerEnabled(int id, boolean enabled) {
        listenerEnabled.put(id, enabled);
    }

    /**
     * Returns the current info when the topic id matches it ignoring case, otherwise null,
     * including for an empty id.
     */
    public static MBAudioInfo getInfoByTopicId(String topicId){
        return (!TextUtils.isEmpty(topicId) && currentInfo != null
                && topicId.equalsIgnoreCase(currentInfo.getTopic_id())) ? currentInfo:null;
    }

    /**
     * True only for thread audio; when neither the caller nor the current item has a parent id it
     * falls back to the uri and id match, otherwise the current item compares all three.
     */
    public static boolean isSameAudioInParent(String uri,String id,String parentId){
        return audioType == MBConstants.AUDIO_THREAD
                && currentInfo != null
                && !TextUtils.isEmpty(uri)
                && !TextUtils.isEmpty(id)
                && ((TextUtils.isEmpty(parentId) && TextUtils.isEmpty(currentInfo.getParentId()))?
                         isSameAudio(uri,id) : currentInfo.isEquals(uri, id, parentId));
    }

    /**
     * Matches only thread audio with non-empty uri and id, leaving the comparison to the current
     * item's isEquals.
     */
    public static boolean isSameAudio(String uri,String id) {
        return audioType == MBConstants.AUDIO_THREAD
                && currentInfo != null
                && !TextUtils.isEmpty(uri)
                && !TextUtils.isEmpty(id)
                && currentInfo.isEquals(uri,id);
    }


    /**
     * 正在播放的是不是这个地址、这个id的音频
     */
    public static boolean isCurrentAudio(String uri, String id) {
        // Unlike isSameAudio this ignores audioType; the uri must match exactly and the id
        // ignoring case.
        return currentInfo != null
                && !TextUtils.isEmpty(uri)
                && !TextUtils.isEmpty(id)
                && uri.equals(currentInfo.getUri())
                && id.equalsIgnoreCase(currentInfo.getId());
    }

    /**
     * topicId must be non-empty but is not compared; the match rests on id alone, ignoring case.
     */
    public static boolean isSameAudioId(String topicId,String id) {
        return currentInfo != null
                && !TextUtils.isEmpty(topicId)
                && !TextUtils.isEmpty(id)
                && id.equalsIgnoreCase(currentInfo.getId());
    }

    /**
     * Returns one of the codes listed above; 4 lasts from playUri until the player reports
     * prepared.
     */
    public static int getPlayState(){
        return playState ;
    }

    private void reportProgress(){
        // Reports thread audio only, with the share heard so far: position 30000 with duration
        // 120000 gives 0.25 and time 30000. The division is in float, so a zero duration yields
        // NaN or Infinity instead of throwing.
        if(currentInfo != null && audioType == MBConstants.AUDIO_THREAD){
            float percent = (float)getPosition() /(float)getDuration();
            int time = getPosition();
            ThreadCom.reportVoicePercentage(this, currentInfo.getThread_id(), currentInfo.getAuthor_id(), percent,time, currentInfo.getSource_type(), currentInfo.getSource_id());
        }
    }

    private void reportCompletion(){
        // Reports the item as fully heard (percent 1) with the current position; a
        // NullPointerException inside is swallowed so onCompletion still finishes.
        try{
            if(audioType == MBConstants.AUDIO_THREAD && currentInfo != null){
                int time = getPosition() ;
                ThreadCom.reportVoicePercentage(this,currentInfo.getThread_id(),currentInfo.getAuthor_id(),1,time,currentInfo.getSource_type(), currentInfo.getSource_id());
            }
        }catch(NullPointerException e){}

    }

    @Override
    public void run() {
        // Ticks every 500 ms until onDestroy clears running; an interrupt only logs and the tick
        // continues.
        while(running){
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Samples the player only while it is actually playing, so a paused or preparing
            // player leaves position and duration unchanged.
            if(isActive() && updateHandler != null){
                int currentPosition = getPlayer().getCurrentPosition();
                int currentDuration = getPlayer().getDuration();

                // Zero readings are skipped, so neither the stored values nor the listeners get a
                // position or duration of 0 from this thread.
                if(currentPosition != 0 && currentDuration != 0){
                    position = currentPosition;
                    duration = currentDuration;

                    // While stalled no progress is sent, and the first moving position sends
                    // onPlaying once; otherwise a stall sends onBuffering and a moving position
                    // sends progress. Five equal samples in a row produce the buffering message on
                    // the fifth tick.
                    if(stalled){
                        stalled = checkStall(currentPosition);
                        if(!stalled){
                            updateHandler.sendPlaying();
                        }
                    }else{
                        stalled = checkStall(currentPosition);
                        if(stalled)
                            updateHandler.sendBuffering();
                        else
                            updateHandler.sendProgress(currentPosition, currentDuration);
                    }
                }

            }

            // Blocks after the tick while paused; the running check lets a wake-up from onDestroy
            // end the loop instead of waiting again.
            if(threadPaused && running){
                waitForResume();
            }

        }
    }

    /**
     * Synchronized because wait needs this object's monitor; resumeThread's notify releases it.
     */
    private synchronized void waitForResume(){
        try {
            this.wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies only when the flag was set, clearing it inside the lock before waking the thread.
     */
    private synchronized void resumeThread(){
        if(threadPaused){
            threadPaused = false;
            this.notify();
        }
    }

    /**
     * Turns state changes posted from any thread into listener calls on the handler's Looper; each
     * send method queues one message code.
     */
    private class UpdateHandler extends Handler{
        private static final int MSG_ID_AUDIO_CHANGED = 1;
        private static final int MSG_ID_BUFFERING = 2;
        private static final int MSG_ID_PLAYING = 3;
        private static final int MSG_ID_STOPPED = 4;
        private static final int MSG_ID_PROGRESS_VALUES = 5;
        private static final int MSG_ID_COMPLETED = 6;

        @Override
        public void handleMessage(Message msg) {
            // With no listener in the current map the message is dropped, including the state
            // resets done by the stopped and completed dispatches.
            if(currentListeners().size() == 0){
                return;
            }

            switch(msg.what){
                case MSG_ID_AUDIO_CHANGED:
                    dispatchAudioChanged();
                    break;
                case MSG_ID_BUFFERING:
                    dispatchBuffering();
                    break;
                case MSG_ID_PLAYING:
                    dispatchPlaying();
                    break;
                case MSG_ID_STOPPED:
                    dispatchStopped();
                    break;
                case MSG_ID_PROGRESS_VALUES:
                    // arg1 carries the position and arg2 the duration, as packed by sendProgress.
                    dispatchProgressValues(msg.arg1, msg.arg2);
                    break;
                case MSG_ID_COMPLETED:
                    dispatchCompleted();
                    break;
            }
        }

        private void dispatchAudioChanged(){
            Iterator<MBUpdateProgress> it = currentListeners().values().iterator();
            while(it.hasNext()){
                MBUpdateProgress listener = it.next();
                // Passes the type and item current when the message is handled, not when it was
                // sent.
                listener.onAudioChanged(audioType,currentInfo);
            }
        }

        private void dispatchBuffering(){
            Iterator<MBUpdateProgress> it = currentListeners().values().iterator();
            while(it.hasNext()){
                MBUpdateProgress listener = it.next();
                listener.onBuffering();
            }
        }

        private void dispatchPlaying(){
            Iterator<MBUpdateProgress> it = currentListeners().values().iterator();
            while(it.hasNext()){
                MBUpdateProgress listener = it.next();
                listener.onPlaying();
            }
        }

        private void dispatchStopped(){
            Iterator<MBUpdateProgress> it = currentListeners().values().iterator();
            while(it.hasNext()){
                MBUpdateProgress listener = it.next();
                listener.onPlaybackStopped();
            }
            // Cleared after notifying; resetting audioType to 0 routes later messages to
            // secondaryListeners and makes isSameAudio false.
            currentInfo = null;
            audioType = 0;
        }

        private void dispatchProgressValues(int currentPosition,int currentDuration){
            Iterator<Map.Entry<Integer,MBUpdateProgress>> itp = currentListeners().entrySet().iterator();
            while(itp.hasNext()){
                Map.Entry<Integer,MBUpdateProgress> entry = itp.next();
                // Only ids flagged enabled get progress values; buffering, playing and stop events
                // ignore the flag.
                if(isListenerEnabled(entry.getKey())){
                    MBUpdateProgress listener = entry.getValue();
                    listener.onProgress(currentPosition, currentDuration);
                }
            }
        }

        private void dispatchCompleted(){
            Iterator<MBUpdateProgress> it = currentListeners().values().iterator();
            while(it.hasNext()){
                MBUpdateProgress listener = it.next();
                listener.onPlaybackFinished();
            }
            // Clears the item but keeps audioType, unlike dispatchStopped.
            currentInfo = null;
        }

        public void sendAudioChanged(){
            sendEmptyMessage(MSG_ID_AUDIO_CHANGED);
        }

        public void sendBuffering(){
            sendEmptyMessage(MSG_ID_BUFFERING);
        }

        public void sendPlaying(){
            sendEmptyMessage(MSG_ID_PLAYING);
        }

        public void sendStopped(){
            sendEmptyMessage(MSG_ID_STOPPED);
        }

        public void sendProgress(int currentPosition,int currentDuration){
            Message msg = new Message();
            msg.arg1 = currentPosition;
            msg.arg2 = currentDuration;
            msg.what = MSG_ID_PROGRESS_VALUES;
            sendMessage(msg);
        }

        public void sendCompleted(){
            sendEmptyMessage(MSG_ID_COMPLETED);
        }
    }

    /**
     * Receivers are registered only on the first play. Position and duration reset so stale values
     * are not reported, listeners hear of the change, and the thread wakes before the player
     * starts. State 4 lasts until onPrepared.
     */
    public void playUri(String uri){
        if(!playing){
            registerPhoneReceiver();
            registerPlayerReceiver();
        }

        position = 0;
        duration = 0;
        playing = true;
        updateHandler.sendAudioChanged();
        playState = 4;
        resumeThread();
        // Registers this service for the player's callbacks before playing the URI.
        getPlayer().setCallback(this).play(uri);
    }

    /**
     * Acts only while playing (2): listeners get onBuffering as the pause signal, the thread
     * blocks after its tick, and the notification is switched with showPlayNotification.
     */
    public void pause() {
        if(playState == 2){
            updateHandler.sendBuffering();
            threadPaused = true;
            getPlayer().pause();

            playState = 3;

            if(isNotifiable()){
                MBNotifiUtil.getInstance().showPlayNotification(getApplicationContext(), currentInfo);
            }
        }
    }

    /**
     * Acts only while paused (3): wakes the thread before the player resumes, then sets state 2
     * and tells listeners playback continues.
     */
    public void resume() {
        if (playState == 3 ) {
            resumeThread();
            getPlayer().resume();
            playState = 2;

            updateHandler.sendPlaying();
            if(isNotifiable()){
                MBNotifiUtil.getInstance().showPauseNotification(getApplicationContext(), currentInfo);
            }
        }
    }

    /**
     * Runs in any state; the thread pauses and the player is released before the stopped message
     * is queued.
     */
    public void stop() {
        threadPaused = true;
        getPlayer().release();

        playState = 1;

        updateHandler.sendStopped();
        if(isNotifiable()){
            MBNotifiUtil.getInstance().cancelNotification(getApplicationContext());
        }
        // When called from PlayerReceiver, which runs on the main thread like the handler, the
        // stopped message is handled only after this method returns, so this report still sees the
        // item and type that dispatchStopped will clear.
        reportProgress();
    }

    public boolean isActive(){
        // Requires both a started play and a player that reports playing.
        return playing && getPlayer().isPlaying();
    }

    /**
     * Static check for callers without the instance: the thread loop is alive and some audio has
     * been started.
     */
    public static boolean isRunning(){
        return running && playing;
    }

    public boolean isNotifiable() {
        return notifiable;
    }


    @Override
    public void onDestroy() {
        // The player is released only if audio was started while the service ran.
        if(isRunning())
            getPlayer().release();
        MBNotifiUtil.getInstance().cancelNotification(getApplicationContext());
        // running is cleared before resumeThread so the woken thread leaves its loop; threadPaused
        // is set again afterwards so the static flag starts paused next time.
        running = false;
        playing = false;
        resumeThread();
        threadPaused = true;
        currentInfo = null;

        // The listener maps are static and outlive this instance, so they are emptied here.
        clearAllListeners();

        unregisterPlayerReceiver();
        unregisterPhoneReceiver();
        super.onDestroy();
    }

    private MBAudioPlayer getPlayer() {
        return MBAudioPlayer.getInstance(getApplicationContext());
    }

    public static int getPosition() {
        return position;
    }

    public static int getDuration() {
        return duration;
    }

    /**
     * Counts consecutive samples equal to the last distinct position: samples 800, 800, 800, 800,
     * 800 give false, false, false, false, true, and every further 800 stays true because the
     * count stops at 3. A different position resets the count and returns false.
     */
    public boolean checkStall(int currentPosition){
        boolean isStalled = false;

        if(currentPosition == lastPosition){
            if(sameCount == 3){
                isStalled = true;
            }else sameCount++;
        }else{
            sameCount = 0;
            lastPosition = currentPosition;
        }

        return isStalled;
    }


    private void registerPlayerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MBBroadcastUtil.ACTION_START);
        filter.addAction(MBBroadcastUtil.ACTION_STOP);
        filter.addAction(MBBroadcastUtil.ACTION_PAUSE);
        filter.addAction(MBBroadcastUtil.ACTION_CONTINUE);
        filter.addAction(MBBroadcastUtil.ACTION_CLICK);
        filter.addAction(MBBroadcastUtil.ACTION_RECORD_START);
        filter.addAction(MBBroadcastUtil.ACTION_RECORD_COMPLETE);

        playerReceiver = new PlayerReceiver();
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playerReceiver,filter);
        }
    }

    /**
     * playerReceiver is null until the first playUri, so a service destroyed before playing skips
     * this.
     */
    private void unregisterPlayerReceiver(){
        if(playerReceiver!=null){
            unregisterReceiver(playerReceiver);
        }
    }

    private void registerPhoneReceiver(){
        IntentFilter filter = new IntentFilter();
        // Covers outgoing and incoming calls, audio becoming noisy and headset changes, so
        // playback pauses for them.
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("android.intent.action.HEADSET_PLUG");

        phoneStateReceiver = new PhoneStateReceiver();
        registerReceiver(phoneStateReceiver,filter);
    }


    private void unregisterPhoneReceiver(){
        if(phoneStateReceiver!=null){
            unregisterReceiver(phoneStateReceiver);
        }
    }

    public class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores every event until audio has been started.
            if(!playing){
                return;
            }

            String action = intent.getAction();
            if(action.equals("android.intent.action.NEW_OUTGOING_CALL")){
                pause();
            }
            else if(action.equals("android.intent.action.PHONE_STATE")){
                TelephonyManager tm=(TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                // Only a ringing call pauses; returning to idle or off-hook does not resume.
                switch(tm.getCallState()){
                    case TelephonyManager.CALL_STATE_RINGING:
                        pause();
                        break;
                    default:
                        break;
                }
            }else if(action.equals("android.intent.action.HEADSET_PLUG")){
                // A state of 0 means the headset was unplugged; plugging one in does nothing.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        pause();
                        break;
                    default:
                        break;
                }
            }else if(action.equals("android.media.AUDIO_BECOMING_NOISY")){
                pause();
            }else if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_RECORD_START)){
                pause();
            }else if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_RECORD_COMPLETE)){
                // Resume acts only on paused audio, so this has no effect in other states.
                resume();
            }
        }
    }

    public class PlayerReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Plays the given URI but leaves currentInfo and audioType as they were.
            if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_START)){
                String uri = intent.getStringExtra(MBBroadcastUtil.EXTRA_URI);
                playUri(uri);
            }else if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_PAUSE)){
                pause();
            }else if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_CONTINUE)){
                resume();
            }else if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_STOP)){
                stop();
            } else if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_CLICK) && currentInfo != null){
                if(isThreadAudio()){
                    CommonUtils.collapseStatusBar(context);
                    TopicDetailsActivity.launch(context, currentInfo.getTopic_id(), currentInfo.getTopic_name(), currentInfo.getTopic_type());
                }else if(isHomeAudio()){
                    CommonUtils.collapseStatusBar(context);
                    HomePageFragmentActivity.launchMusic(context, currentInfo.getId());
                }
            }else if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_RECORD_START)){
                pause();
            }else if(action.equalsIgnoreCase(MBBroadcastUtil.ACTION_RECORD_COMPLETE)){
            }
        }
    }

    @Override
    public void onCompletion() {
        // Listeners get onPlaybackFinished, the notification is switched with
        // showServicePlayNotification, the thread blocks, state returns to 1 and completion is
        // reported at percent 1.
        updateHandler.sendCompleted();
        if(isNotifiable()){
            MBNotifiUtil.getInstance().showServicePlayNotification(getApplicationContext(), currentInfo, audioType);
        }
        threadPaused = true;
        playState = 1;
        reportCompletion();
    }

    @Override
    public void onError() {
        // Listeners see buffering and the thread pauses, but playState is left as it was.
        updateHandler.sendBuffering();
        threadPaused = true;
    }

    @Override
    public void onPrepared() {
        // Posts position 1 and duration 0 before the thread has a real sample, then moves to state
        // 2, which pause needs.
        updateHandler.sendProgress(1, 0);
        playState = 2;
        if(isNotifiable()){
            MBNotifiUtil.getInstance().showPauseNotification(getApplicationContext(), currentInfo);
        }
    }

    @Override
    public void onFocusLoss() {
        pause();
    }
}
