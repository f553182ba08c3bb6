/*
 * Builds and runs the share popup for home page items. showSharePopwin copies the chosen item's
 * title text, id, type, thumbnail, favorite flag and list position into fields, builds a two-grid
 * popup and shows it above a full-screen backdrop popup. A tap on a grid cell starts one of
 * several actions: a WeChat share through ShareSDK, a Qzone share through the Tencent SDK, a Weibo
 * post through ShareEditActivity after OAuth, or a favorite, copy or follow action. All SDK
 * outcomes are posted to mHandler as small integer codes, and a completed share is reported to the
 * server by shareSuccess. Server results go out as broadcasts carrying the position, id and a
 * count delta. Every click handler reads the item fields, so showSharePopwin must run before the
 * popup can be used.
 */
package cc.raltanix.app.fragment.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.AddShareNumberToServerReturn;
import cc.raltanix.app.entitys.CollectionReturn;
import cc.raltanix.app.entitys.HomePageDataReturn;
import cc.raltanix.app.fragment.activitys.PersonalCollectionActivity;
import cc.raltanix.app.fragment.activitys.ShareEditActivity;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.adapter.ShareUIAdapter;
import cc.raltanix.app.fragment.photo.SavePhotoActivity;
import cc.raltanix.app.utils.AccessTokenKeeper;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.LogUtil;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity for screens that list home page items; it implements PlatformActionListener so
 * ShareSDK WeChat shares report back to this activity.
 */
public class HomePageBaseFragmentActivity extends BaseTitleBarFragmentActivity implements PlatformActionListener{

	private static final String TAG = "HomePageBaseFragmentActivity";
	
	/**
	 * True when the current item is a topic; the favorite cell is then left out of the function
	 * grid and click positions there shift by one.
	 */
	private boolean isHideColletion = false;
	
	/**
	 * Target tag sent as "target" by shareSuccess; the WeChat, Qzone and copy paths each set it
	 * before acting.
	 */
	public String platform;
	
	PopupWindow sharePopupWindow;
	
	/**
	 * Full-screen backdrop shown behind sharePopupWindow; it is dismissed whenever the share popup
	 * is dismissed.
	 */
	PopupWindow temp;
	
	/**
	 * Created afresh on each Qzone share and kept so onActivityResult can pass SDK results to it.
	 */
	Tencent mTencent;
	
	/**
	 * Set by initSinaWeiBo; onActivityResult forwards results to it to finish the Weibo SSO login.
	 */
	public SsoHandler mSsoHandler;
	
	/**
	 * Current item state, written by showSharePopwin (text and imageUrl also by
	 * showSaveImagePopWin) and read by every share and favorite path.
	 */
	private String text;
	private String imageUrl;
	private String id;
	private String type;
	/**
	 * 0 means the item is not yet a favorite; any other value shows the cancel-favorite cell and
	 * sends "unfav".
	 */
	private int isCollection = 0;
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// ShareSDK is set up with the application context when the activity is created, before any
		// share can be started from the popup.
		ShareSDK.initSDK(this.getApplicationContext(), "YOUR_SHARESDK_APP_KEY");
	}
	
	/**
	 * Rebuilds the whole popup on each call from isCollection and isHideColletion, so those fields
	 * must already hold the current item's values.
	 */
	private void initSharePopWindow() {
		List<Map<String,Object>> shareList = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> functionList = new ArrayList<Map<String,Object>>();

		Map<String,Object> map = new HashMap<String,Object>();
		map.put("icon", R.drawable.share_icon_sina);
		map.put("name", "新浪微博");

		Map<String,Object> map1 = new HashMap<String,Object>();
		map1.put("icon", R.drawable.share_icon_wechat_circle);
		map1.put("name", "微信朋友圈");

		Map<String,Object> map2 = new HashMap<String,Object>();
		map2.put("icon", R.drawable.share_icon_wechat_friend);
		map2.put("name", "微信好友");
		
		Map<String,Object> map3 = new HashMap<String,Object>();
		map3.put("icon", R.drawable.share_icon_qzone);
		map3.put("name", "QQ空间");
		
		// The favorite cell toggles its icon and label on isCollection, matching the fav/unfav
		// choice that sendCollection makes.
		Map<String,Object> map4 = null;
		if(isCollection == 0){
			map4 = new HashMap<String,Object>();
			map4.put("icon", R.drawable.share_icon_favorite);
			map4.put("name", "收藏");
		}else{
			map4 = new HashMap<String,Object>();
			map4.put("icon", R.drawable.share_icon_favorite_cancel);
			map4.put("name", "取消收藏");
		}
		
		Map<String,Object> map5 = new HashMap<String,Object>();
		map5.put("icon", R.drawable.share_icon_look_favorite);
		map5.put("name", "查看收藏");
		
		Map<String,Object> map6 = new HashMap<String,Object>();
		map6.put("icon", R.drawable.share_icon_copy);
		map6.put("name", "复制链接");

		Map<String,Object> map7 = new HashMap<String,Object>();
		map7.put("icon", R.drawable.share_icon_attention);
		map7.put("name", "关注Acme\n  官方微博");

		// This order fixes the share grid positions used in onItemClick: 0 Weibo, 1 WeChat
		// Moments, 2 WeChat friend, 3 Qzone.
		shareList.add(map);
		shareList.add(map1);
		shareList.add(map2);
		shareList.add(map3);
		
		// With the favorite cell the function grid is 0 favorite, 1 view favorites, 2 copy link, 3
		// follow; without it only the last three are shown.
		if(!isHideColletion){
			functionList.add(map4);
		}
		functionList.add(map5);
		functionList.add(map6);
		functionList.add(map7);
		
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View shareView = mLayoutInflater.inflate(R.layout.share_layout, null);
		// One listener serves both grids; onItemClick tells them apart by the id of the parent
		// GridView.
		itemClick clicklistener = new itemClick();
		GridView shareGridView = (GridView) shareView.findViewById(R.id.share_gridview);
		shareGridView.setOnItemClickListener(clicklistener);
		shareGridView.setAdapter(new ShareUIAdapter(this, shareList));
		
		// 202 is the night read mode
		if(SharePreferenceUtil.getSettingReadMode(getContext()) == 202){
			LinearLayout root = (LinearLayout) shareView
					.findViewById(R.id.popwin_share_li_rootlayout);
			
			root.setBackgroundColor(getContext().getResources().getColor(
					R.color.popwin_bg_night));
			
			((ImageView) shareView.findViewById(R.id.popwin_share_line))
			.setBackgroundColor(getResources().getColor(R.color.gray_line_night));
			
		}
		
		
		GridView function_gridview = (GridView) shareView.findViewById(R.id.function_gridview);
		function_gridview.setOnItemClickListener(clicklistener);
		function_gridview.setAdapter(new ShareUIAdapter(this, functionList));
		
		sharePopupWindow = new PopupWindow(shareView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable before outside touches and the back key can
		// dismiss it.
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.setOutsideTouchable(true);
		// Dismissing the share popup by any route also removes the backdrop; temp is assigned in
		// showSharePopwin just before the share popup is shown.
		sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				temp.dismiss();
			}
		});
		sharePopupWindow.setAnimationStyle(R.style.popwin_anim_style_down);
		sharePopupWindow.update();
		sharePopupWindow.setTouchable(true);
		// Focusable lets the popup take key events, so the back key dismisses it.
		sharePopupWindow.setFocusable(true);
	}
	
	
	public class itemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			
			// The popup closes before the action runs; its dismiss listener also removes the
			// backdrop.
			if (sharePopupWindow.isShowing()) {
				sharePopupWindow.dismiss();
			}
			
			switch (parent.getId()) {
			case R.id.share_gridview:
				switch (position) {
				case 0:
					// Marks the login as being for a share, so AuthListener goes on to weiBoShare
					// rather than a follow.
					isAuth4Share = true;
					Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getContext());
			        
					// A stored, unexpired token skips login; otherwise SSO login starts and the
					// flow continues in AuthListener.onComplete.
					if (accessToken != null && accessToken.isSessionValid()) {
			        String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
			        String	token = String.format(format, accessToken.getToken());
						weiBoShare(token);
					}else {
						initSinaWeiBo();
					}
					break;
				case 1:
					showToast("正在分享");
					HomePageBaseFragmentActivity.this.platform = "weixin";
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(text);
					sp.setText(text);
					sp.setShareType(1);
					sp.setShareType(4);
					sp.setUrl(getShareUrl(type));
					sp.setImageUrl(imageUrl);
					// The outcome reaches this activity's onComplete, onCancel or onError, which
					// post codes 0, 1 or 2 to mHandler.
					Platform plat = ShareSDK.getPlatform(getContext(), "WechatMoments"); 
					plat.setPlatformActionListener(HomePageBaseFragmentActivity.this ); 
					plat.share(sp);
					break;
				case 2:
					showToast("正在分享");
					HomePageBaseFragmentActivity.this.platform = "weiFriends";
					Platform.ShareParams wechatsp = new Platform.ShareParams();
					// The friend share uses the app name as its title and the item text as body,
					// while Moments uses the item text for both.
					wechatsp.setTitle(getContext().getResources().getString(R.string.app_name));
					wechatsp.setText(text);
					wechatsp.setShareType(1);
					wechatsp.setShareType(4);
					wechatsp.setUrl(getShareUrl(type));
					wechatsp.setImageUrl(imageUrl);
					Platform wechatPlat = ShareSDK.getPlatform("Wechat"); 
					wechatPlat.setPlatformActionListener(HomePageBaseFragmentActivity.this ); 
					wechatPlat.share(wechatsp);
					break;
				case 3:
					showToast("正在分享");
					platform = "Qzone";
					shareToQZone();
					break;
				}
				break;
			case R.id.function_gridview:
				// the collection item is not shown for topics, so the indexes shift by one
				int i = position;
				// Example: for a topic a tap on position 0 (view favorites) gives i = 1 and opens
				// PersonalCollectionActivity, as an article's position 1 would.
				if(isHideColletion){
					i ++;
				}
				switch (i) {
				case 0:
					sendCollection(type, id);
					break;
				case 1:
					startActivity(new Intent(getContext(), PersonalCollectionActivity.class));
					break;
				case 2:
					HomePageBaseFragmentActivity.this.platform = "copy";
					CommonUtils.copy(getShareUrl(type), getContext());
					showToast("复制完成");
					// Copying counts as a share at once, since no SDK callback follows.
					shareSuccess(id, type);
					break;
				case 3:
					// Marks the login as being for a follow, so AuthListener calls weiBoGuanzhu.
					isAuth4Share = false;
					Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
			        
					if (accessToken != null && accessToken.isSessionValid()) {
						weiBoGuanzhu(accessToken);
					}else {
						initSinaWeiBo();
					}
					break;
				}
				break;

			}
			
		}
		
	}

	/**
	 * type must be non-null, since type.equals is called on it. The order matters: fields first,
	 * then initSharePopWindow reads them, then the backdrop, then the share popup anchored to the
	 * backdrop's view.
	 */
	public void showSharePopwin(View rootView,final HomePageDataReturn.ItemData.Info infos,String type, int position){
		this.text = getShareTitle(infos, type);
		this.id = infos.getId();
		this.type = type;
		this.imageUrl = infos.getThumb();
		this.isCollection = infos.getIs_fav();
		this.position = position;
		// Topics cannot be made favorites from here, so the favorite cell is hidden for them.
		if(type.equals("topic")){
			isHideColletion = true;
		}else {
			isHideColletion = false;
		}
		
		initSharePopWindow();
		
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sub_view = mLayoutInflater.inflate(R.layout.temp_popwin_layout, null);
		
		temp = new PopupWindow(sub_view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		
		// Anchored to the backdrop's view at the bottom, so it slides up over the dimmed screen.
		sharePopupWindow.showAtLocation(sub_view, Gravity.BOTTOM, 0, 0);
		
	}
	
	
	/**
	 * music, poetry and article give “author” 的 《title》, topic gives the date, then 的话题, then
	 * 《title》, and any other type gives an empty string. Example: author A and title B give “A” 的
	 * 《B》.
	 */
	private String getShareTitle(final HomePageDataReturn.ItemData.Info infos, String type){
		String titlestr = "";
		if (type.equals("music")) {
			titlestr = "“"+infos.getAuthor()+"”" +" 的 "+"《"+infos.getTitle()+"》";
		}else if(type.equals("poetry")){
			titlestr = "“"+infos.getAuthor()+"”" +" 的 "+"《"+infos.getTitle()+"》";
		}else if(type.equals("article")){
			titlestr = "“"+infos.getAuthor()+"”" +" 的 "+"《"+infos.getTitle()+"》";
		}else if(type.equals("topic")){
			titlestr = infos.getDate() +" 的话题 "+"《"+infos.getTitle()+"》";
		}
		return titlestr;
	}
	
	/**
	 * Stores the thumb and title as the current share image and text, then opens SavePhotoActivity
	 * with no transition animation.
	 */
	protected void showSaveImagePopWin(View rootView, String thumb, String title) {
		
		imageUrl = thumb;
		text = title;
		
		Intent intent = new Intent(HomePageBaseFragmentActivity.this, SavePhotoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", thumb);
		intent.putExtra("from", "homepage");
		startActivity(intent);
		overridePendingTransition(0,0);
	}

	/**
	 * The id is always appended; type is added only for topic or thread. Example: id 42 and type
	 * topic give the base address with id=42&type=topic, while type article gives only id=42.
	 */
	private String getShareUrl(String type){
		String url = "http://api.acme.example/share.php?id="+id;
		if(type != null){
			if (type.equals("topic") || type.equals("thread")) {
				url = url + "&type="+type;
			}
		}
		
		return url;
	}
	
	/**
	 * Runs only when isUserShouldLogin, given the favorite login prompt text, returns true.
	 * isCollection picks "fav" or "unfav", and only a result of "1" from the server leads to a
	 * toast and a broadcast.
	 */
	private void sendCollection(final String type, final String id) {
		
		if(isUserShouldLogin(getResources().getString(R.string.login_tips_colletion))){
			
			if(isCollection == 0){
				
				Map<String, String> param = new HashMap<String, String>();
				param.put("type", type);
				param.put("id", id);
				param.put("user_id", getUserId_2());
				param.put("ac", "fav");
		
				sendVolleyRequest(param, new Response.Listener<String>() {
		
					@Override
					public void onResponse(String response) {
						MJsonUtil.JsonStringToObject(response, CollectionReturn.class, new MJsonUtil.MJsonCallBack() {
		
							@Override
							public void onResponse(Object object) {
								if ("1".equals(((CollectionReturn)object).getData().getResult())) {
									showToast("收藏成功");
									// position is read from the field when the response arrives,
									// not when the request was sent.
									updateCollection(position, id, 1);
								}
		
							}
		
							@Override
							public void onError(int errorCode, String errorMsg) {
								showJsonError(errorCode, errorMsg);
							}
						});
						
					}
				}, new Response.ErrorListener() {
		
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.http_error);
					}
				});
				
			}else{
				
				Map<String, String> param = new HashMap<String, String>();
				param.put("type", type);
				param.put("id", id);
				param.put("user_id", getUserId_2());
				param.put("ac", "unfav");
		
				sendVolleyRequest(param, new Response.Listener<String>() {
		
					@Override
					public void onResponse(String response) {
						MJsonUtil.JsonStringToObject(response, CollectionReturn.class, new MJsonUtil.MJsonCallBack() {
		
							@Override
							public void onResponse(Object object) {
								if ("1".equals(((CollectionReturn)object).getData().getResult())) {
									showToast("取消收藏");
									// -1 tells receivers to lower the favorite count, against +1
									// for an added favorite.
									updateCollection(position, id, -1);
								}
		
							}
		
							@Override
							public void onError(int errorCode, String errorMsg) {
								showJsonError(errorCode, errorMsg);
							}
						});
						
					}
				}, new Response.ErrorListener() {
		
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.http_error);
					}
				});
			
			}
			
		}

	}
	
	/**
	 * Has no body here; calling it does nothing unless a subclass overrides it.
	 */
	public void sendZan(int position, String type, String id, int isZan){
		
	}
	
	/**
	 * Broadcasts an "update_collection" intent; add is +1 after a favorite, -1 after an unfavorite
	 * and 0 after a reported share.
	 */
	protected void updateCollection(int position, String id, int add){
		Intent intent = new Intent("update_collection");
		intent.putExtra("position", position);
		intent.putExtra("id", id);
		intent.putExtra("add", add);
		sendBroadcast(intent);
	}
	
	/**
	 * Same broadcast pattern as updateCollection, on the "update_like" action.
	 */
	protected void updateZan(int position, String id, int add){
		
		Log.e("---", "add="+add);
		
		Intent intent = new Intent("update_like");
		intent.putExtra("position", position);
		intent.putExtra("add", add);
		intent.putExtra("id", id);
		
		sendBroadcast(intent);
	}
	
	
	/**
	 * ShareSDK callbacks go through mHandler, so toasts and the follow-up request run on the
	 * handler's thread.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		LogUtil.e(TAG, "share onCancel");
		mHandler.sendEmptyMessage(1);
	}
	
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		LogUtil.e(TAG, "share onComplete");
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		LogUtil.e(TAG, "share onError"+arg2.getMessage());
		mHandler.sendEmptyMessage(2);
	}
	
	/**
	 * Reports a share to the server with ac=forward and the last target tag; a result of "1" sends
	 * an update_collection broadcast with add 0.
	 */
	protected void shareSuccess(final String id, final String type){
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		param.put("type", type);
		param.put("target", platform);
		param.put("ac", "forward");
		
		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, AddShareNumberToServerReturn.class, new MJsonUtil.MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						if ("1".equals(((AddShareNumberToServerReturn)object).getData().getResult())) {
							updateCollection(position, id, 0);
						}
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
			}
		});
		
	}
	
	
	
	/**
	 * Codes: 0 share done, which also reports the share, 1 cancelled, 2 failed, 5 follow done, 6
	 * follow failed. The Handler has no Looper argument and is built during activity construction,
	 * so it binds to that thread's looper.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast( "分享完成");
				// Only a completed share is reported to the server; cancel and failure just show a
				// toast.
				shareSuccess(id, type);
				break;
			case 1:
				showToast( "分享取消");
				break;
			case 2:
				showToast( "分享失败");
				break;
			case 5:
				showToast( "关注成功");
				break;
			case 6:
				showToast( "关注失败");
				break;
			}
			return false;
		}
	});
	
	
	/**
	 * Starts Weibo SSO login; the result comes back through onActivityResult to
	 * mSsoHandler.authorizeCallBack and then to AuthListener.
	 */
	private void initSinaWeiBo() {
		WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://v2.vendor.example/weibo/callback.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		
		mSsoHandler.authorize(new AuthListener());
	}
	
	/**
	 * Passes the current item and the formatted token to ShareEditActivity under request code
	 * 1001; onActivityResult takes result code 1002 as a posted share.
	 */
	void weiBoShare(String token){
		Intent intent = new Intent(this, ShareEditActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("token", token);
		intent.putExtra("id", id);
		intent.putExtra("position", position);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Chooses what AuthListener.onComplete does after login: true posts a share, false follows the
	 * account.
	 */
	private boolean isAuth4Share = true;
	
	/**
	 * Receives the outcome of the Weibo SSO login started by initSinaWeiBo.
	 */
	private class AuthListener implements WeiboAuthListener{

		@Override
		public void onComplete(Bundle values) {
			LogUtil.e("onComplete", "weibo onComplete");
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			
			// A valid token is saved so the next Weibo tap skips login; an invalid one ends the
			// flow with no message.
			if (accessToken != null && accessToken.isSessionValid()) {
				
				String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
				
				// 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
                
				if (isAuth4Share) {
					weiBoShare(String.format(format, accessToken.getToken()));
				}else {
					weiBoGuanzhu(accessToken);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// A login error shows the share-failed toast even when the login was for a follow.
			mHandler.sendEmptyMessage(2);
			LogUtil.e("onWeiboException", e.getMessage()+"");
		}

		@Override
		public void onCancel() {
			LogUtil.e("onCancel", "");
			mHandler.sendEmptyMessage(1);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request 1001 with result 1002 counts as a Weibo share; any other result is passed
		// to the SSO and Tencent handlers when they exist.
		if (requestCode == 1001 && resultCode == 1002) {
			shareSuccess(id, type);
		}else {
			if(mSsoHandler != null){
		         mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		     }
			if (mTencent != null) {
				mTencent.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}
	
	/**
	 * Follows a fixed account with the given token and posts code 5 on success or 6 on error to
	 * mHandler.
	 */
	private void weiBoGuanzhu(Oauth2AccessToken accessToken){
		FriendshipsAPI mFriendShipAPI = new FriendshipsAPI(accessToken);
		mFriendShipAPI.create("AcmeApp", new RequestListener() {
			
			@Override
			public void onWeiboException(WeiboException arg0) {
				mHandler.sendEmptyMessage(6);
				LogUtil.e("onWeiboException", arg0.getMessage());
			}
			
			@Override
			public void onComplete(String arg0) {
				mHandler.sendEmptyMessage(5);
				LogUtil.e("onComplete", arg0);
			}
		});
	}
	
	
	/**
	 * A new Tencent instance is made on each call and kept in mTencent. When imageUrl is null or
	 * empty, a fixed image address is sent instead, so the list always holds one image.
	 */
	public void shareToQZone() { 
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
		final Bundle params = new Bundle(); 
		params.putInt("req_type", 1); 
		params.putString("title", "Acme"); 
		params.putString("summary", text); 
		params.putString("targetUrl", getShareUrl(type)); 
		ArrayList<String> urls = new ArrayList<String>();
		if(!StringUtil.isNullOrEmpty(imageUrl)){
			urls.add(imageUrl);
		}else {
			urls.add("http://static.vendor.example/upload/avatar/acme.jpg");
		}
		
		params.putStringArrayList("imageUrl",urls); 
		mTencent.shareToQzone(HomePageBaseFragmentActivity.this,params,new BaseUiListener()); 
		} 


	
	/**
	 * Maps Qzone outcomes to the same handler codes as ShareSDK, so a completed Qzone share is
	 * also reported by shareSuccess.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			mHandler.sendEmptyMessage(1);
		}
		@Override
		public void onComplete(Object response) {
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(UiError e) {
			mHandler.sendEmptyMessage(2);
		}
	}
	
	
}
