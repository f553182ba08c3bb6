/*
 * Displays one video item: its title, author, HTML content and like and share counts. Playback is
 * driven by broadcasts to a separate player, not played here. The first tap on play silences other
 * players, hands the SurfaceView to VideoPlayService and broadcasts the start with the video
 * address. Later taps toggle between play and pause broadcasts. A receiver keeps the thumbnail and
 * the button in step with the player's broadcasts, and it loads the thumbnail once on this page's
 * activityID broadcast. Like and unlike requests go through Logics, and the handler parses the
 * JSON replies to update the heart icon and count.
 */
package cc.raltanix.app.activitys.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.AddShareNumberToServerReturn;
import cc.raltanix.app.entitys.HomePageDataReturn;
import cc.raltanix.app.entitys.ZanReturn;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.services.Mp3PlayService;
import cc.raltanix.app.services.VideoPlayService;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.LogUtil;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.syncimage.ImageHolder;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class HomePage_VideoActivity extends Activity implements View.OnClickListener,View.OnLongClickListener{
	private static final String TAG=HomePage_VideoActivity.class.getName();
	HomePageDataReturn.ItemData.Info info;
	/**
	 * Decides whether sendZan likes or cancels; it changes only after the server reports success.
	 */
	private boolean isZan=false;
	
	SurfaceView vv;
	ImageButton playBtn;
	TextView title,author,content,subName,heart,share;
	
	
	HomePageVideoReceiver hpvr;
	
	private LinearLayout zanLayout,shareLayout;
	
	private ImageView heartImg;
	
	/**
	 * isPlay tracks the play/pause toggle. isFirstPlay stays true until the first start and is set
	 * back to true when playback finishes, so the next tap resends the address.
	 */
	private boolean isPlay=false;
	private boolean isFirstPlay=true;
	
	String videoUrl;
	ImageView videoImage;
	
	/**
	 * Defaults to true; when false, the like and share controls are hidden in initView.
	 */
	private boolean isCanScroll=false;
	
	 private String activityID;
	 private boolean imageIsDownload=false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.homepage_video_activity_layout);
	    
	    activityID=getIntent().getStringExtra("activityID");
	    
	    IntentFilter intentF=new IntentFilter();
	    // "videoIsStarted" hides the thumbnail and PLAY_FINISH resets the page.
	    // "pauseHomePageVideo" is both sent by pause() and received here, so the button also
	    // updates when something else pauses the video.
	    intentF.addAction("videoIsStarted");
	    intentF.addAction(PLAY_FINISH);
	    if(!StringUtil.isNullOrEmpty(activityID))
	    	intentF.addAction(activityID);
	    intentF.addAction("pauseHomePageVideo");
	    hpvr=new HomePageVideoReceiver();
	    registerReceiver(hpvr, intentF);
	    
	    // initView reads every field of info, so info must be assigned before the call below.
	    info=(HomePageDataReturn.ItemData.Info) getIntent().getSerializableExtra("homePageVideoData");
	    isCanScroll=getIntent().getBooleanExtra("isCanScroll", true);
	    initView();
	    // Without an id, the thumbnail loads now instead of waiting for a broadcast.
	    if(StringUtil.isNullOrEmpty(activityID))
	    	getVideoImg();
	}
	
	  public static final String PLAY_FINISH="videoPlayFinish";
	
	 private void initView(){
		vv=(SurfaceView) this.findViewById(R.id.videoView);
		videoImage=(ImageView) findViewById(R.id.videoImage);
		playBtn=(ImageButton) this.findViewById(R.id.playVideoBtn);
		playBtn.setOnClickListener(this);
		title=(TextView) this.findViewById(R.id.title);
		title.setText(info.getName());
		
		author=(TextView) this.findViewById(R.id.author);
		author.setText(info.getAuthor());
		
		content=(TextView) this.findViewById(R.id.content);
		// The content field holds HTML and is rendered as styled text.
		content.setText(Html.fromHtml(info.getContent()));
		
		subName=(TextView) this.findViewById(R.id.subName);
		subName.setText(info.getSubname());
		
		heart=(TextView) this.findViewById(R.id.heart);
		// The handler later parses this text as an integer to add or subtract one, so it must hold
		// a plain number.
		heart.setText(info.getHeart());
		
		zanLayout=(LinearLayout) this.findViewById(R.id.homePageZanLayout);
		zanLayout.setOnClickListener(this);
		
		shareLayout=(LinearLayout) this.findViewById(R.id.homePageShareLayout);
		shareLayout.setOnClickListener(this);
		
		if(!isCanScroll){
			zanLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
		}
		
		heartImg=(ImageView) this.findViewById(R.id.heartImg);
		
		share=(TextView) this.findViewById(R.id.share);
		share.setText(info.getForward());
	    
		videoUrl=info.getMp4();
		
		initVideo();
	}
	
	private void initVideo(){
		// Push-buffer type is what older Android versions need for a player to draw into this
		// surface; the buffer is fixed at 176 by 144 pixels and scaled to the view.
		vv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		vv.getHolder().setFixedSize(176, 144);
		vv.getHolder().setKeepScreenOn(true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.playVideoBtn:{
			// On the first tap, other players are told to pause, this surface is handed to the
			// service, and the start broadcast carries the address; the early return skips the
			// toggle below.
			if(isFirstPlay){
				// Stop other players before the first start of this video
				sendBroadcast(new Intent("pauseHomePage"));
				sendBroadcast(new Intent("pauseSomeDate"));
				sendBroadcast(new Intent("pauseMyMusicMenu"));
				
				// The surface must be set before the start broadcast so the service has somewhere
				// to draw.
				VideoPlayService.setCurrentPlaySerfaceView(vv);
				Intent intent=new Intent("startPlayHomePageVideo");
				intent.putExtra("url", videoUrl);
				sendBroadcast(intent);
				
				isFirstPlay=false;
				isPlay=true;
				playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_stopbtn));
				return;
			}
			if(!isPlay){
				play();
			}else{
				pause();
			}
			break;
		}
		case R.id.homePageZanLayout:{
			sendZan();
			break;
			}
		default:break;
		}
	}
	
	void play(){
		// Sends pause=true to the music player's current action so audio stops before the video
		// resumes.
		Intent intent=new Intent(Mp3PlayService.currentPlay);
        intent.putExtra("pause", true);
		sendBroadcast(intent);
		Intent playIntent=new Intent("playHomePageVideo");
		sendBroadcast(playIntent);
		playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_stopbtn));
		isPlay=true;
	}
	
	void pause(){
		// This activity's own receiver also gets this broadcast and sets isPlay to false again,
		// which is harmless.
		Intent intent=new Intent("pauseHomePageVideo");
		sendBroadcast(intent);
		playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn));
		isPlay=false;
	}
	
	 public class HomePageVideoReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("videoIsStarted".equals(intent.getAction())){
				videoImage.setVisibility(View.GONE);
			}else if(PLAY_FINISH.equals(intent.getAction())){
				videoImage.setVisibility(View.VISIBLE);
				// The pause broadcast comes back to this receiver and clears isPlay; setting
				// isFirstPlay to true makes the next tap restart with the address.
				sendBroadcast(new Intent("pauseHomePageVideo"));
				playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn));
				isFirstPlay=true;
			}else if("pauseHomePageVideo".equals(intent.getAction())){
				playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_playbtn));
				isPlay=false;
			}else if(!StringUtil.isNullOrEmpty(activityID)&&activityID.equals(intent.getAction())&&!imageIsDownload){
				// Load the image only once, when this page's own broadcast arrives
				getVideoImg();
				imageIsDownload=true;
			}
		}
	  }
	  
	  /**
	   * Replies arrive here on the main thread. Case 1117 marks the item as liked and case 1118 as
	   * unliked. Case 1123 increments the share count, and case 5555 shows a network failure
	   * toast. Each case acts only when error_code is 0 and result is "1".
	   */
	  Handler handler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what){
				case 1117:{
					try{
						ZanReturn zr=(ZanReturn) MJsonUtil.gson.fromJson((String) msg.obj, new TypeToken<ZanReturn>(){}.getType());
						// A non-numeric error_code or count throws; the catch prints it and the
						// screen is left as it was from that point.
						switch(Integer.parseInt(zr.getError_code())){
						case 0:{
							if("1".equals(zr.getData().getResult())){
								heartImg.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.action_heart_like));
								// For example, a heart text of "12" becomes "13" after a
								// successful like.
								heart.setText((Integer.parseInt(heart.getText().toString())+1)+"");
								isZan=true;
								}
							break;
						}
						case 1:{
							break;
						}
						default:break;
						}
					   }catch(Exception e){
						   e.printStackTrace();
					  }
					break;
				}
				case 1118:{
					try{
						ZanReturn zr=(ZanReturn) MJsonUtil.gson.fromJson((String) msg.obj, new TypeToken<ZanReturn>(){}.getType());
						switch(Integer.parseInt(zr.getError_code())){
						case 0:{
							if("1".equals(zr.getData().getResult())){
								heartImg.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.action_heart_unlike));
								heart.setText((Integer.parseInt(heart.getText().toString())-1)+"");
								isZan=false;
								}
							break;
						}
						case 1:{
							break;
						}
						default:break;
						}
					   }catch(Exception e){
						   e.printStackTrace();
					  }
					break;
				}
				case 1123:{
					try{
						AddShareNumberToServerReturn sr=(AddShareNumberToServerReturn) MJsonUtil.gson.fromJson((String) msg.obj,
								new TypeToken<AddShareNumberToServerReturn>(){}.getType());
						switch(Integer.parseInt(sr.getError_code())){
						  case 0:{
							  if("1".equals(sr.getData().getResult())){
										share.setText((Integer.parseInt(share.getText().toString())+1)+"");
								}
							  break;
						  }
						 case 1:{
							 break;
						  }
						 default:break;
					   }
					  }catch(Exception e){
						  e.printStackTrace();
					}
					break;
				}
				case 5555:{
					Toast.makeText(HomePage_VideoActivity.this, "网络异常,操作失败!", Toast.LENGTH_SHORT).show();
					break;
				}
				default:break;
				}
				return false;
			}
		});

	  Handler mHandler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what){
				default:
					return false;
				}
			}
		});

	/**
	 * Both branches send the same parameters: type video, the item id, and the phone IMEI as udid.
	 * isZan chooses between like and cancel, and the reply goes to handler.
	 */
	void sendZan(){
		
		if(!isZan){
			Map<String,String> param=new HashMap<String, String>();
			param.put("type", "video");
			param.put("id",info.getId());
			param.put("udid",StringUtil.getPhoneImei(this));		
			Logics.getInstance().sendLike(param, handler);
			
		}else{
			Map<String,String> param=new HashMap<String, String>();
			param.put("type", "video");
			param.put("id", info.getId());
			param.put("udid",StringUtil.getPhoneImei(this));		
			Logics.getInstance().sendCancelLike(param, handler);	
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(hpvr);
		super.onDestroy();
	}
	
	/**
	 * Fills the thumbnail view that covers the surface until "videoIsStarted" hides it.
	 */
	void getVideoImg(){
		ImageHolder imageHolder=new ImageHolder();
		imageHolder.imageView=videoImage;
		imageHolder.url=info.getThumb();
		imageHolder.context=this;
		CommonUtils.getImage(imageHolder, this);
	}

	@Override
	public boolean onLongClick(View v) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	
	@Override
	protected void onPause() {
	    // Lifecycle callbacks are only logged, at error level, and otherwise follow the default
	    // behaviour.
	    LogUtil.e(TAG, "onPause()");
	    super.onPause();
	}
	
	@Override
	protected void onRestart() {
	    LogUtil.e(TAG, "onRestart()");
	    super.onRestart();
	}
	
	@Override
	protected void onStart() {
	    LogUtil.e(TAG, "onStart()");
	    super.onStart();
	}
	
	@Override
	protected void onStop() {
	    LogUtil.e(TAG, "onStop()");
	    super.onStop();
	}
}
