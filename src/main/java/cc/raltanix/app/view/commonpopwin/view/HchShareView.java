/*
 * Builds the share panel: a five-column grid of share targets set up from the caller's bundle,
 * where each tap goes to a share SDK call, a favourite action or link copying. The constructor
 * inflates the layout and binds the widget fields before it configures the grid. A tap first calls
 * the optional close callback, then takes the target id from the config's model list. Types that
 * carry a share image render it first and share from the ready callback. SDK results come back
 * through PlatformAction, which posts codes 1, 2 or 3 to handler to show the matching toast.
 */
package cc.raltanix.app.view.commonpopwin.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.view.shareimage.BaseShareHolder;
import cc.raltanix.app.view.shareimage.BaseShareImageView;
import cc.raltanix.app.view.shareimage.ShareImageThreadView;
import cc.raltanix.app.view.shareimage.ShareImageTopicView;
import cc.raltanix.app.view.shareimage.ThreadShareImageBean;
import cc.raltanix.app.view.shareimage.TopicShareImageBean;
import cc.raltanix.app.view.sharepopwin.ShareFinal;
import cc.raltanix.app.view.sharepopwin.ShareModelConfig;
import cc.raltanix.app.view.sharepopwin.ShareUIAdapter;
import cc.raltanix.app.view.sharepopwin.ShareUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import im.utils.JmpUtils;

import java.io.Serializable;
import java.util.HashMap;

public class HchShareView extends HchShareBase implements AdapterView.OnItemClickListener {

	GridView shareGridview;
	TextView popwinShareTvTitle;
	LinearLayout popwinShareLiRootlayout;
	/**
	 * When true, the title view is set to GONE in initView; only the factory that takes a boolean
	 * can set it.
	 */
	private boolean hideTitle = false;

	private Activity activity;
	private View rootView;
	/**
	 * Null when built through the hideTitle factory, which is why onItemClick checks it before
	 * use.
	 */
	private HchCloseCallBack closeCallBack;
	private Bundle bundle;

	/**
	 * Factory for a panel with its title shown; a tap on any target also fires closeCallBack.
	 */
	public static View createView(Activity activity, Bundle bundle,
			HchCloseCallBack closeCallBack) {
		return new HchShareView(activity, bundle, closeCallBack, false).rootView;
	}

	public static View createView(Activity activity, Bundle bundle,
			boolean hideTitle) {
		return new HchShareView(activity, bundle, null, hideTitle).rootView;
	}

	/**
	 * Ids 10 to 13 and 23 are cases in shareToPlatform; the bundle becomes the config's attrs,
	 * which every share call reads.
	 */
	private void createConfig() {
		shareConfig = new ShareModelConfig.Builder(activity)
				.addModel(10)
				.addModel(11)
				.addModel(12)
				.addModel(13)
				.addModel(23).setAttrs(bundle)
				.build();
	}

	private void initView() {
		createConfig();
		popwinShareTvTitle.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
		// Five columns give one row for the five models added in createConfig.
		shareGridview.setNumColumns(5);
		shareGridview.setOnItemClickListener(this);
		// The adapter and onItemClick both read shareConfig.getModels(), so a grid position
		// indexes the same list in both.
		shareGridview.setAdapter(new ShareUIAdapter(shareConfig.getActivity(),
				shareConfig.getModels()));
	}

	public HchShareView(Activity activity, Bundle bundle,
			HchCloseCallBack closeCallBack, boolean hideTitle) {
		super();
		this.activity = activity;
		this.closeCallBack = closeCallBack;
		this.bundle = bundle;
		this.hideTitle = hideTitle;

		LayoutInflater inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(R.layout.share_layout, null);
		// Must come before initView, which dereferences the bound fields.
		ButterKnife.inject(this, rootView);
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The close callback fires before any sharing starts, even when the tapped target ends up
		// doing nothing.
		if (closeCallBack != null) {
			closeCallBack.onClose();
		}

		if (shareConfig == null)
			throw new RuntimeException(this.getClass() + "-- config cannot be null");

		// A position past the end of the model list leaves the id at 0, which then goes through
		// the same ShareFinal checks as any other id.
		int platform = 0;
		if (position < shareConfig.getModels().size()) {
			platform = shareConfig.getModels().get(position).getId();
		}

		// Sina and WeChat targets may need a rendered share image, so they take the shareByType
		// path; other valid targets share at once.
		if (ShareFinal.Platform.isSinaOrWeChat(platform)) {
			shareByType(platform);

		} else if (ShareFinal.Platform.isValidPlatform(platform)) {
			shareToPlatform(platform);
		}

	}

	// Types that come with a share image render it first and share once it is ready
	private void shareByType(final int platform) {
		Bundle bundle = shareConfig.getAttrs();
		if (bundle == null)
			return;

		// The "type" entry chooses between rendering a topic image, a thread image, an older
		// thread image, or sharing directly.
		String type = bundle.getString("type");

		if (ShareFinal.ShareType.isNotWebUrl(type)) {
			Serializable dataObj = bundle.getSerializable("data");
			if (dataObj == null)
				return;

			// Stores the rendered holder before sharing, because the WeChat and Weibo calls read
			// it back through getHolder().
			BaseShareImageView.ShareCallBack callBack = new BaseShareImageView.ShareCallBack() {
				@Override
				public void onHolderReady(BaseShareHolder holder) {
					shareConfig.setHolder(holder);
					shareToPlatform(platform);
				}
			};

			if ("topic".equalsIgnoreCase(type)) {
				TopicInformationReturn.TopicInfomationDetails detailsData = (TopicInformationReturn.TopicInfomationDetails) dataObj;
				ShareImageTopicView shareImageTopicView = new ShareImageTopicView(
						shareConfig.getActivity());
				shareImageTopicView.setData(
						new TopicShareImageBean(detailsData), callBack);

			} else if ("thread".equalsIgnoreCase(type)) {
				PostFeedBean.PostDataBean dataBean = (PostFeedBean.PostDataBean) dataObj;
				if (dataBean != null && dataBean.getInfo() != null) {

					// Special topic types skip the image and share at once.
					if (TopicTypeUtil.isSpecialType(dataBean.getInfo().getTopic_type())) {
						shareToPlatform(platform);
						return;
					}
				}

				ShareImageThreadView shareImageThreadView = new ShareImageThreadView(
						shareConfig.getActivity());
				shareImageThreadView.setData(new ThreadShareImageBean(dataBean),
						callBack);

			} else if ("thread_old".equalsIgnoreCase(type)) {
				// Older thread shares keep their topic type in a separate "topic_type" entry,
				// checked before anything is rendered.
				String topicType = (String) bundle
						.getSerializable("topic_type");

				if (TopicTypeUtil.isSpecialType(topicType)) {
					shareToPlatform(platform);
					return;
				}

				Serializable threadObj = bundle.getSerializable("data");
				TopicCommentsDataReturn.TopicComments threadData = (TopicCommentsDataReturn.TopicComments) threadObj;

				ShareImageThreadView shareImageThreadView = new ShareImageThreadView(
						shareConfig.getActivity());
				shareImageThreadView.setData(new ThreadShareImageBean(
						threadData, topicType), callBack);
			}

		} else {
			// Web-link types need no image, so the share goes out directly.
			shareToPlatform(platform);
		}

	}

	private void shareToPlatform(int platform) {

		// Ids with no case here, such as 0, do nothing.
		switch (platform) {
		case 12:
			// 微信好友
			ShareUtil
					.getInstance()
					.shareWechat(
							shareConfig.getAttrs(),
							shareConfig.getHolder(),
							shareConfig.getActivity(),
							new PlatformAction(shareConfig.getAttrs(),
									"weiFriends"));
			shareFromBundle(shareConfig.getAttrs(), "weiFriends");

			break;
		case 11:
			// 微信朋友圈
			ShareUtil
					.getInstance()
					.shareWechatMoments(
							shareConfig.getAttrs(),
							shareConfig.getHolder(),
							shareConfig.getActivity(),
							new PlatformAction(shareConfig.getAttrs(),
									"weixin"));
			shareFromBundle(shareConfig.getAttrs(), "weixin");
			break;
		case 13:
			// QZone分享
			ShareUtil.getInstance().shareQZoneDefault(shareConfig.getAttrs(),
					shareConfig.getActivity(),
					new PlatformAction(shareConfig.getAttrs(),
							"Qzone"));
			shareFromBundle(shareConfig.getAttrs(), "Qzone");
			break;
		case 10:
			// 新浪微博
			ShareUtil.getInstance().shareWeibo(shareConfig.getAttrs(),
					shareConfig.getHolder(),
					shareConfig.getActivity(),
					new PlatformAction(shareConfig.getAttrs(),
							"weibo"));
			shareFromBundle(shareConfig.getAttrs(), "weibo");
			break;
		case 20:
			// 收藏
			if (JmpUtils.requireLogin((Context) shareConfig.getActivity())) {
				collectFromBundle(shareConfig.getAttrs());
			}

			break;
		case 21:
			// 取消收藏
			if (JmpUtils.requireLogin((Context) shareConfig.getActivity())) {
				cancelCollectFromBundle(shareConfig.getAttrs());
			}
			break;

		case 22:
			// 个人中心-收藏
			ShareUtil.getInstance().openPersonalCollection(
					shareConfig.getActivity());
			break;
		case 23:
			// 复制链接出现在分享里面
			ShareUtil.getInstance().copyShareUrl(shareConfig.getAttrs(),
					shareConfig.getActivity());
			// Copying is synchronous, so the toast is shown right after.
			showToast("复制完成");
			break;

		}
	}

	/**
	 * Adapts share SDK callbacks into handler messages: 1 for complete, 2 for cancel, 3 for error
	 * with the Throwable in obj.
	 */
	public class PlatformAction implements PlatformActionListener {

		public Bundle bundle;

		public PlatformAction(Bundle bundle, String platformName) {
			super();
			this.bundle = bundle;
			// Writes into the bundle it was given, so the platform name travels with the
			// completion message.
			this.bundle.putString("platformName", platformName);

		}

		/**
		 * Only posts a message; the toast itself is shown by handler on its own thread.
		 */
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.what = 1;
			msg.setData(this.bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = t;
			handler.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.what = 2;
			// Cancels reported by Sina Weibo get no toast; a null platform or any other platform
			// still gets one.
			if (platform == null
					|| !SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created while the view is being built, so it uses that thread's Looper and SDK callbacks
	 * from other threads show their toasts there.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToastResId(R.string.share_completed);
				break;
			case 2:
				showToastResId(R.string.share_canceled);
				break;
			case 3:

				showShareError(msg.obj);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well after this
			// callback.
			return false;
		}
	});

}
