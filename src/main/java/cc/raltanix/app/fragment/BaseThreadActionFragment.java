/*
 * Drives the per-item actions on a list of topic threads held in topicCommentsDatas: liking,
 * adding or removing favourites, sharing, copying a link, following an account and saving an
 * image. Row callbacks arrive with a list position, which is stored in a field before each
 * asynchronous request goes out through Logics; updateHandler reads that position back when the
 * JSON reply arrives, edits the matching item and calls the refreshData hook. The share popup
 * sends each grid tap to Weibo (through SSO login when no token is stored), to the two WeChat
 * platforms through ShareSDK, or to the favourite, collection and follow actions. Share and login
 * outcomes are posted as codes to shareHandler, and an "update_share" broadcast increments an
 * item's forward count. Subclasses fill the list, set pullToRefreshListView and override
 * refreshData and closeSoftInput.
 */
package cc.raltanix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.activitys.homepage.ShareEditActivity;
import cc.raltanix.app.activitys.login.WelcomeActivity;
import cc.raltanix.app.activitys.personal.PersonalCollectionActivity;
import cc.raltanix.app.adapters.ShareUIAdapter;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.AddShareNumberToServerReturn;
import cc.raltanix.app.entitys.CollectionReturn;
import cc.raltanix.app.entitys.TopicCommentsDataReturn;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.fragment.topic.TopicCommentDetailsActivity;
import cc.raltanix.app.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.AccessTokenKeeper;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.LogUtil;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.syncimage.ImageHolder;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the ShareSDK listener for both WeChat share targets; its three callbacks at the end of
 * the class only post codes to shareHandler.
 */
public class BaseThreadActionFragment  extends PersonBaseFragment implements PlatformActionListener{
	/**
	 * Every popup and overlay is anchored to this view with showAtLocation, so a subclass must
	 * assign it before any popup is shown.
	 */
	protected PullToRefreshListView pullToRefreshListView;
	
	/**
	 * All position arguments in this class index into this list, and each lookup walks the linked
	 * list.
	 */
	protected LinkedList<TopicCommentsDataReturn.TopicComments> topicCommentsDatas = new LinkedList<TopicCommentsDataReturn.TopicComments>();
	/**
	 * A value of -1 means no request is waiting; otherwise it holds the list position that the
	 * favourite reply will update, and each reply resets it.
	 */
	private int doColletionPosition = -1;
	/**
	 * Acts as an in-flight guard: sendZan sends only while this is -1, so only one like request
	 * can be outstanding at a time.
	 */
	private int doZanPosition = -1;
	/**
	 * Set from doPosition when a share target is tapped; it is sent to the edit screen and used by
	 * the share-count reply.
	 */
	private int doSharePosition = -1;
	
	/**
	 * A snapshot of the item's is_fav taken when the share popup opens; 0 selects the "add" label
	 * in the menu and the add request in sendCollection.
	 */
	private int isCollection = 0;
	
	private PopupWindow sharePopupWindow;
	private PopupWindow saveImgPopWindow;
	/**
	 * text, id, type and imageUrl describe the item currently being shared and are read by every
	 * share target, getShareUrl and shareSuccess.
	 */
	private String text;
	private String id;
	private String type;
	private String imageUrl;
	/**
	 * Full-screen overlay shown under each bottom popup; a new one replaces the reference every
	 * time a popup opens, and the popup's dismiss listener closes it.
	 */
	private PopupWindow temp;
	/**
	 * Position of the item whose share popup is open; sendCollection and the share targets copy it
	 * into their own position fields.
	 */
	private int doPosition;
	private UpdateShareReceiver shareReceiver;
	/**
	 * Tells AuthListener what to resume after a successful login: sharing when true, following the
	 * account when false.
	 */
	private boolean isAuth4Share = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised here so the later ShareSDK.getPlatform calls in itemClick find an
		// initialised SDK.
		ShareSDK.initSDK(getContext(), "YOUR_SHARESDK_APP_KEY");
		//注册广播
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("update_share");
		shareReceiver = new UpdateShareReceiver();
		// The receiver is registered on the host activity here and unregistered in onDestroy; the
		// two calls must stay paired, because unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		getActivity().registerReceiver(shareReceiver, ifilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(shareReceiver);
	}
	
	/**
	 * Each entry first closes the soft input, then forwards to this fragment's method of the same
	 * name; the qualified this is needed because the interface methods would otherwise call
	 * themselves.
	 */
	protected ITopicThreadCallBack topicThreadCallBack = new ITopicThreadCallBack() {
		
		@Override
		public void startTopicCommentDetailsActivity(int position) {
			closeSoftInput();
			BaseThreadActionFragment.this.startTopicCommentDetailsActivity(position);
		}

		@Override
		public void showSharePopwin(int position) {
			closeSoftInput();
			BaseThreadActionFragment.this.showSharePopwin(position);
		}

		@Override
		public void onSendLike(int position) {
			closeSoftInput();
			BaseThreadActionFragment.this.onSendLike(position);
		}

		@Override
		public void showSavePhotoPopwin(String thumb,String title) {
			closeSoftInput();
		    BaseThreadActionFragment.this.showSaveImagePopWin(thumb,title);
		}
	};
	
	/**
	 * The whole item goes into the intent as an extra, so TopicComments must be Serializable or
	 * Parcelable for putExtra to accept it; the topic name is also passed separately.
	 */
	protected void startTopicCommentDetailsActivity(int position) {
		TopicCommentsDataReturn.TopicComments topicComments = topicCommentsDatas.get(position);
		Intent intent = new Intent(BaseThreadActionFragment.this.getActivity(), TopicCommentDetailsActivity.class);
		intent.putExtra("topicComment", topicComments);
		intent.putExtra("topic_name", topicComments.getTopic_name());
		getActivity().startActivity(intent);
	}
	
	/**
	 * Copies the tapped item's fields into the shared share state before building the popup, so
	 * the favourite label and every later tap act on this item. On this path type is always
	 * "thread".
	 */
	protected void showSharePopwin(int position) {
		TopicCommentsDataReturn.TopicComments comments =  topicCommentsDatas.get(position);
		text = "来自示例应用的话题《" + comments.getTopic_name()
				+ "》";
		id = comments.getId();
		type = "thread";
		imageUrl = comments.getThumb();
		isCollection = comments.getIs_fav();
		doPosition = position;
		showSharePopwin();
	}
	
	/**
	 * Decides between adding and cancelling from the isCollection snapshot, not from the item's
	 * current state. The add request also carries topic_id, and unlike sendZan nothing blocks a
	 * second tap before the reply arrives.
	 */
	void sendCollection(String type,String id) {
		doColletionPosition = doPosition;
		if(isCollection == 0) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("type", type);
			param.put("id", id);
			param.put("topic_id", topicCommentsDatas.get(doColletionPosition).getTopic_id());
			param.put("user_id", getUserId());
			Logics.getInstance().sendCollectionLike(param, updateHandler);
		}else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("type", type);
			param.put("id", id);
			param.put("user_id", getUserId());
			Logics.getInstance().sendCollectionCancelLike(param, updateHandler);
		}
	}
	
	/**
	 * Runs on the thread that created the fragment. Each reply case parses msg.obj as a JSON
	 * string, and any parse failure, missing field or bad number falls into the catch, so the
	 * position field is still reset. Returning false lets the Handler's own handleMessage run as
	 * well.
	 */
	Handler updateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1119:
				// 收藏成功,将收藏状态置1
				try {
					CollectionReturn cr = MJsonUtil.gson.fromJson(
							(String) msg.obj,new TypeToken<CollectionReturn>() {}.getType());
					// error_code arrives as a string; a non-numeric value throws
					// NumberFormatException here and ends in the catch without touching the list.
					switch (Integer.parseInt(cr.getError_code())) {
					case 0:
						if("1".equals(cr.getData().getResult())) {
							showToast("收藏成功");
							// The position comes from doColletionPosition, captured when the
							// request went out, not from the row that happens to be showing now.
							updateCollection(doColletionPosition, id, 1);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				doColletionPosition = -1;
				break;
			case 1120:
				try {
					CollectionReturn cr = MJsonUtil.gson.fromJson(
							(String) msg.obj,new TypeToken<CollectionReturn>() {}.getType());
					
					switch (Integer.parseInt(cr.getError_code())) {
					case 0:
						if("1".equals(cr.getData().getResult())) {
							showToast("取消收藏");
							updateCollection(doColletionPosition, id, -1);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				doColletionPosition = -1;
				break;
			// A transport failure clears both the favourite and the like guard, so the user can
			// tap again.
			case 5555:
				doColletionPosition = -1;
				doZanPosition = -1;
				showToast(R.string.http_error);
				break;
			case 1117:
				// 点赞成功,更新点赞按钮和点赞数
				try {
					ActionReturn actionReturn = MJsonUtil.gson.fromJson(
							(String) msg.obj,new TypeToken<ActionReturn>() {}.getType());
					// Unlike CollectionReturn, ActionReturn's error_code is compared as an int.
					if (actionReturn.getError_code() == 0) {
						showToast("赞!");
						updateZan(doZanPosition,1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				doZanPosition = -1;
				break;
			case 1118:
				try {
					ActionReturn actionReturn = MJsonUtil.gson.fromJson(
							(String) msg.obj,new TypeToken<ActionReturn>() {}.getType());
					if (actionReturn.getError_code() == 0) {
						// Cancelling a like sets is_zan to 0, and updateZan then lowers the heart
						// count by one.
						updateZan(doZanPosition,0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				doZanPosition = -1;
				break;
			// A reply to the share-count request: when the result is "1", updateCollection with
			// add 0 increments the forward count of the shared item.
			case 1123:
				try {
					AddShareNumberToServerReturn sr = MJsonUtil.gson.fromJson(
							(String) msg.obj,new TypeToken<AddShareNumberToServerReturn>() {}.getType());
					// 分享成功
					switch (Integer.parseInt(sr.getError_code())) {
					case 0:
						if("1".equals(sr.getData().getResult())) {
							updateCollection(doSharePosition, id, 0);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * add 1 sets is_fav, add -1 clears it, and any other value increments the forward count. Only
	 * that last branch calls refreshData. Example: forward "7" becomes "8"; a non-numeric forward
	 * throws NumberFormatException.
	 */
	protected void updateCollection(int position,String id,int add) {
		if(add == 1) {
			topicCommentsDatas.get(position).setIs_fav(1);
		}else if(add == -1){
			topicCommentsDatas.get(position).setIs_fav(0);
		}else {
			topicCommentsDatas.get(position).setForward((Integer.parseInt(topicCommentsDatas.get(position).getForward())+1)+"");
			refreshData(position);
		}
	}

	/**
	 * An empty hook; subclasses override it to redraw the row at the given position after its item
	 * changed.
	 */
	protected void refreshData(int position) {
		
	}

	/**
	 * Out-of-range positions and null items are ignored; the item's current is_zan decides whether
	 * the request is a like or a cancel.
	 */
	protected void onSendLike(int position) {
		if (position > -1 && topicCommentsDatas.size() > position) {
			TopicCommentsDataReturn.TopicComments commentsData = topicCommentsDatas.get(position);
			if (commentsData != null) {
				sendZan(position,"thread",commentsData.getId(),commentsData.getIs_zan());
			}
		}
	}
	
	/**
	 * Taps made while a like request is still waiting are dropped without notice. isZan 0 sends a
	 * like; any other value sends a cancel.
	 */
	private void sendZan(int position,String type,String id,int isZan) {
		if(doZanPosition == -1) {
			doZanPosition = position;
			if (isZan == 0) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("type", type);
				param.put("id", id);
				param.put("user_id", getUserId());
				Logics.getInstance().sendLike(param, updateHandler);
			} else {
				Map<String, String> param = new HashMap<String, String>();
				param.put("type", type);
				param.put("id", id);
				param.put("user_id", getUserId());
				Logics.getInstance().sendCancelLike(param, updateHandler);
			}
		}
	}
	
	/**
	 * heart is kept as a string: for "12", is_zan 1 stores "13" and is_zan 0 stores "11". A
	 * non-numeric value throws NumberFormatException.
	 */
	private void updateZan(int position,int is_zan) {
		topicCommentsDatas.get(position).setIs_zan(is_zan);
		if (is_zan == 1) {
			topicCommentsDatas.get(position).setHeart((Integer.parseInt(topicCommentsDatas.get(position).getHeart()) + 1)+"");
		} else {
			topicCommentsDatas.get(position).setHeart((Integer.parseInt(topicCommentsDatas.get(position).getHeart()) - 1)+"");
		}
		refreshData(position);
	}
	
	/**
	 * Called when a share completes. A null or empty id skips the request, and the reply is
	 * handled by updateHandler.
	 */
	protected void shareSuccess(String id,String type) {
		if (id != null && !id.equals("")) {
			// 分享成功,如果id!="",向服务器发送消息，增加分享计数,在handler里更新分享数
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", id);
			param.put("type", type);
			Logics.getInstance().addCollectionToServer(param, updateHandler);
		}
	}
	
	/**
	 * An empty hook that subclasses override to hide their keyboard before any row action runs.
	 */
	protected void closeSoftInput(){
		
	}
	
	/**
	 * The menu is rebuilt on every call so the favourite label matches the current isCollection.
	 * The overlay is shown before the sheet so the sheet sits on top of it.
	 */
	public void showSharePopwin() {
		initSharePopWindow();
		
		View sub_view = LayoutInflater.from(
				getContext()).inflate(
				R.layout.temp_popwin_layout, null);
		temp = new PopupWindow(sub_view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAtLocation(pullToRefreshListView,
					Gravity.CENTER, 0, 0);
		
		sharePopupWindow.showAtLocation(pullToRefreshListView,
					Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Item order in each list must match the position cases in itemClick, because a tap is
	 * dispatched by its grid position; reordering the maps would change which action runs. One
	 * listener serves both grids and tells them apart by parent id.
	 */
	private void initSharePopWindow(){
		// 第一行
		List<Map<String, Object>> shareList = new ArrayList<Map<String, Object>>();
		// 第二行
		List<Map<String, Object>> functionList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("icon", R.drawable.share_icon_sina);
		map1.put("name", "新浪微博");

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.share_icon_wechat_circle);
		map2.put("name", "微信朋友圈");

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("icon", R.drawable.share_icon_wechat_friend);
		map3.put("name", "微信好友");

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("icon", R.drawable.share_icon_copy);
		map4.put("name", "复制链接");

		// The first function cell shows either add or cancel depending on the snapshot, which
		// matches the branch sendCollection will take.
		Map<String, Object> map5 = null;
		if(isCollection == 0) {
			map5 = new HashMap<String, Object>();
			map5.put("icon", R.drawable.share_icon_favorite);
			map5.put("name", "收藏");
		}else {
			map5 = new HashMap<String, Object>();
			map5.put("icon", R.drawable.share_icon_favorite_cancel);
			map5.put("name", "取消收藏");
		}

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("icon", R.drawable.share_icon_look_favorite);
		map6.put("name", "查看收藏");

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("icon", R.drawable.share_icon_attention);
		map7.put("name", "关注示例微博");

		shareList.add(map1);
		shareList.add(map2);
		shareList.add(map3);
		shareList.add(map4);
		functionList.add(map5);
		functionList.add(map6);
		functionList.add(map7);
		
		LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
		View shareView=mLayoutInflater.inflate(R.layout.share_layout, null);
		itemClick clicklistener=new itemClick();
		
		GridView shareGridView=(GridView)shareView.findViewById(R.id.share_gridview);
		shareGridView.setOnItemClickListener(clicklistener);
		shareGridView.setAdapter(new ShareUIAdapter(getContext(), shareList));
		
		GridView function_gridview=(GridView)shareView.findViewById(R.id.function_gridview);
		function_gridview.setOnItemClickListener(clicklistener);
		function_gridview.setAdapter(new ShareUIAdapter(getContext(), functionList));

		// 创建PopupWindow对象，指定宽度和高度
		sharePopupWindow = new PopupWindow(shareView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set so outside touches and the back key can dismiss the window
		// on older Android releases.
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.setOutsideTouchable(true);
		sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing the overlay here removes it however the sheet is dismissed: by a grid
				// tap, an outside touch or the back key.
				temp.dismiss();
			}
		});
		// 设置样式
		sharePopupWindow.setAnimationStyle(R.style.popwin_anim_style_down);
		// 更新popupWindow的状态
		sharePopupWindow.update();
		// 设置弹出窗体可点击
		sharePopupWindow.setTouchable(true);
		sharePopupWindow.setFocusable(true);
	}
	
	/**
	 * The click listener stores the image URL and title for the save action; both buttons share it
	 * and it tells them apart by view id.
	 */
	private void initSaveImagePopwin(String thumb,String title){
		View saveImgView = LayoutInflater.from(getContext()).inflate(
				R.layout.save_image_popwindow_layout, null);
		LinearLayout saveImg = (LinearLayout) saveImgView
				.findViewById(R.id.popwin_saveimage_li_sure);
		LinearLayout cancelSaveImg = (LinearLayout) saveImgView
				.findViewById(R.id.popwin_saveimage_li_cancel);

		mOnclickListener onClick = new mOnclickListener(thumb,title);
		saveImg.setOnClickListener(onClick);
		cancelSaveImg.setOnClickListener(onClick);

		// 夜间模式
		if (SharePreferenceUtil.getSettingReadMode(getContext()) == 202) {
			LinearLayout root = (LinearLayout) saveImgView.findViewById(R.id.popwin_saveimage_li_layout);
			root.setBackgroundColor(getResources()
					.getColor(R.color.popwin_bg_night));
			((TextView) saveImgView.findViewById(R.id.popwin_saveimage_tv_cancel))
					.setTextColor(getResources().getColor(
							R.color.popwin_textcolor_night_cancel));
			((ImageView) saveImgView.findViewById(R.id.popwin_saveimage_line))
			.setBackgroundColor(getResources().getColor(R.color.gray_line_night));
		}

		// 创建PopupWindow对象，指定宽度和高度
		saveImgPopWindow = new PopupWindow(saveImgView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		saveImgPopWindow.setBackgroundDrawable(new BitmapDrawable());
		saveImgPopWindow.setOutsideTouchable(true);
		saveImgPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				temp.dismiss();
			}
		});

		// 设置样式
		saveImgPopWindow.setAnimationStyle(R.style.popwin_anim_style_down);
		// 更新popupWindow的状态
		saveImgPopWindow.update();
		// 设置弹出窗体可点击
		saveImgPopWindow.setTouchable(true);
		saveImgPopWindow.setFocusable(true);
	}
	
	/**
	 * Overwrites imageUrl and text, which the share targets also read; showSharePopwin(int) sets
	 * them again before the next share. The overlay here is inflated from the application context.
	 */
	protected void showSaveImagePopWin(String thumb,String title) {
		imageUrl = thumb;
		text = title;
		initSaveImagePopwin(thumb,title);
		
		View sub_view = LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.temp_popwin_layout, null);
		temp = new PopupWindow(sub_view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAtLocation(pullToRefreshListView,
					Gravity.CENTER, 0, 0);
		
		saveImgPopWindow.showAtLocation(pullToRefreshListView,
					Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Uses the no-argument Handler constructor, which binds to the looper of the thread creating
	 * the fragment, and turns the save results from saveImgToPhoto into toasts.
	 */
	Handler saveImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				showToast("保存图片成功");
				break;
			case 2003:
				showToast("图片已存在");
				break;
			case 2002:
				showToast("保存图片失败");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The sheet is dismissed first, which through its listener also removes the overlay. The
	 * action is then chosen by which grid was tapped and the cell's position.
	 */
	public class itemClick implements AdapterView.OnItemClickListener{  
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position,  
        		long rowId) {  
        	
        	if (sharePopupWindow.isShowing()) {
				sharePopupWindow.dismiss();
			}
        	
        	switch(parent.getId()){
        	case R.id.share_gridview:
        		switch (position) {
				case 0:		// 发送微博
					doSharePosition = doPosition;
					showToast("正在分享");
					isAuth4Share = true;
					Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getContext());
					String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
					String token = String.format(format, accessToken.getToken());
					
					// Without a stored token, SSO login starts, and AuthListener resumes the share
					// because isAuth4Share was just set to true.
					if(accessToken == null || StringUtil.isNullOrEmpty(accessToken.getToken())) {
						initSinaWeiBo();
					}else {
						weiBoShare(token);
					}
					break;
				case 1:		//微信朋友圈
					doSharePosition = doPosition;
					showToast("正在分享");
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(text);
					sp.setText(text);
					sp.setShareType(1);
					sp.setShareType(4);
					sp.setUrl(getShareUrl(type));
					sp.setImageUrl(imageUrl);
					Platform plat = ShareSDK.getPlatform("WechatMoments");
					// Registering this fragment as listener routes the SDK's complete, cancel and
					// error callbacks to shareHandler.
					plat.setPlatformActionListener(BaseThreadActionFragment.this);
					plat.share(sp);
					break;
				case 2:		//微信好友
					doSharePosition = doPosition;
					showToast("正在分享");
					Platform.ShareParams wechatsp = new Platform.ShareParams();
					// Sharing to a single friend uses the app name as the title, while the moments
					// share uses text.
					wechatsp.setTitle(getContext().getResources().getString(R.string.app_name));
					wechatsp.setText(text);
					wechatsp.setShareType(1);
					wechatsp.setShareType(4);
					wechatsp.setUrl(getShareUrl(type));
					wechatsp.setImageUrl(imageUrl);
					Platform wechatPlat = ShareSDK.getPlatform("Wechat");
					wechatPlat.setPlatformActionListener(BaseThreadActionFragment.this);
					wechatPlat.share(wechatsp);
					break;
				case 3:		//复制
					CommonUtils.copy(getShareUrl(type), getContext());
					showToast("复制完成");
		            break;
				default:
					break;
				}
        		break;
        		
        	case R.id.function_gridview:
        		switch (position) {
				case 0:
					// Adds or cancels the favourite for the item from the popup, using the popup's
					// type and id; the reply arrives in updateHandler.
					sendCollection(type, id);
					break;
				case 1:		//查看收藏
					startActivity(new Intent(getContext(),PersonalCollectionActivity.class));
					break;
				case 2:		//关注官方微博
					// false makes AuthListener follow the account instead of sharing once login
					// succeeds.
					isAuth4Share = false;
					Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getContext());
					String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
					String token = String.format(format, accessToken.getToken());
					
					if(accessToken == null || StringUtil.isNullOrEmpty(accessToken.getToken())) {
						initSinaWeiBo();
					}else {
						weiBoGuanzhu(accessToken);
					}
					break;
				default:
					break;
				}
        		break;
		
        	}
        }

    }
	
	/**
	 * Increments the forward count of the position carried in the broadcast; a missing or
	 * out-of-range position is ignored.
	 */
	public class UpdateShareReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			int position = intent.getIntExtra("position", -1);
			if(action.equals("update_share") && position > -1 && position < topicCommentsDatas.size()) {
				topicCommentsDatas.get(position).setForward((Integer.parseInt(topicCommentsDatas.get(position).getForward())+1)+"");
				refreshData(position);
			}
		}
		
	}
	
	/**
	 * Bound to a single image: the confirm button saves url under name and closes the sheet, and
	 * the cancel button only closes it.
	 */
	public class mOnclickListener implements View.OnClickListener{
		private String url;
		private String name;
		
		public mOnclickListener(String url,String name) {
			this.url = url;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popwin_saveimage_li_sure:
				ImageHolder imageHolder = new ImageHolder();
				imageHolder.url = url;
				
				// WelcomeActivity.instance is passed as the context when it is not null; otherwise
				// the application context is used.
				CommonUtils.saveImgToPhoto(imageHolder, WelcomeActivity.instance != null ? WelcomeActivity.instance : 
					getActivity().getApplication(), saveImageHandler,name);
				saveImgPopWindow.dismiss();
				break;
			case R.id.popwin_saveimage_li_cancel:
				saveImgPopWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	/******************************新浪微博***********************************/
	/** 授权认证所需要的信息 */
	public SsoHandler mSsoHandler;
	/**
	 * Builds the auth request with the app key, redirect URL and scope list. The SsoHandler is
	 * kept in a field because onActivityResult must forward the login result to it.
	 */
	private void initSinaWeiBo() {
		WeiboAuth weiboAuth = new WeiboAuth(getActivity(), "YOUR_WEIBO_APP_KEY",
				"http://auth.example/weibo/callback.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		mSsoHandler = new SsoHandler(getActivity(), weiboAuth);
		mSsoHandler.authorize(new AuthListener(), null);

	}

	/**
	 * On a valid token it saves the token, then either shares or follows depending on
	 * isAuth4Share. An invalid or missing token does nothing.
	 */
	private class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			LogUtil.e("onComplete", "weibo onComplete");
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				String date = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss").format(new Date(
						accessToken.getExpiresTime()));
				String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
				AccessTokenKeeper.writeAccessToken(getActivity().getApplicationContext(),
						accessToken);
				if (isAuth4Share) {
					weiBoShare(String.format(format, accessToken.getToken()));
				}else {
					weiBoGuanzhu(accessToken);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Login failure posts code 2 and cancellation code 1, so the user sees the same toasts
			// as for a failed or cancelled share.
			shareHandler.sendEmptyMessage(2);
			LogUtil.e("onWeiboException", e.getMessage() + "");
		}

		@Override
		public void onCancel() {
			LogUtil.e("onCancel", "");
			shareHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Starts the edit screen through the activity's startActivityForResult with request code 1001,
	 * so the result goes to the activity first. The position is sent along with the item data.
	 */
	void weiBoShare(String token) {
		Intent intent = new Intent(getActivity(), ShareEditActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("token", token);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("position", doSharePosition);
		getActivity().startActivityForResult(intent,1001);
	}
	
	/**
	 * Posting codes 5 and 6 to shareHandler, instead of showing toasts here, keeps the toast on
	 * the handler's thread whatever thread the request listener runs on.
	 */
	void weiBoGuanzhu(Oauth2AccessToken accessToken) {
		FriendshipsAPI api = new FriendshipsAPI(accessToken);
		api.create("示例App", new RequestListener() {
			
			@Override
			public void onWeiboException(WeiboException e) {
				shareHandler.sendEmptyMessage(6);
				LogUtil.e("onWeiboException", e.getMessage());
			}
			
			@Override
			public void onComplete(String response) {
				shareHandler.sendEmptyMessage(5);
				LogUtil.e("onComplete", response);
			}
		});
	}
	
	/**
	 * The login result is forwarded only after an SSO login has started, meaning mSsoHandler is
	 * set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The type parameter is added only for "topic" or "thread". Example: id "42" with type
	 * "thread" gives share.php?id=42&type=thread, while any other type gives share.php?id=42.
	 */
	private String getShareUrl(String type) {
		return ("http://api.app.example/share.php?id=" + id
				+ ((type.equals("topic") || (type.equals("thread"))) ? ("&type=" + type) : ""));
	}

	// 0:分享完成 1:分享取消 2:分享失败 5:关注成功 6:关注失败
	Handler shareHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Code 0 also calls shareSuccess so the server's share count is raised for the current
			// id and type.
			switch (msg.what) {
			case 0:
				showToast("分享完成");
				shareSuccess(id, type);
				break;
			case 1:
				showToast("分享取消");
				break;
			case 2:
				showToast("分享失败");
				break;
			case 5:
				showToast("关注成功");
				break;
			case 6:
				showToast("关注失败");
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * All three ShareSDK callbacks ignore their arguments and post a status code, so every share
	 * target ends in the same toasts.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		shareHandler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		shareHandler.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		shareHandler.sendEmptyMessage(2);
	}  
}
