/*
 * Shared base for share and collect handlers that turns a Bundle from HchBundleUtil into network
 * calls and user messages. Subclasses must set shareConfig first, because getContext and both
 * collect calls read its activity. The toast helpers skip silently when shareConfig is null or the
 * activity is finishing. Collect and uncollect show a message and post their ShareEvent only after
 * the JSON reply parses to a non-null ActionReturn.
 */
package cc.raltanix.app.view.commonpopwin.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.volley.RequestErrorListener;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.sharepopwin.ShareEvent;
import cc.raltanix.app.view.sharepopwin.ShareModelConfig;
import cc.raltanix.app.view.sharepopwin.ShareVolleyTask;

import com.android.volley.Response;

public class HchShareBase {

	protected ShareModelConfig shareConfig = null;

	protected Context getContext() {
		// Throws NullPointerException when shareConfig or its activity is null.
		return shareConfig.getActivity().getApplicationContext();
	}
	
	// 分享的网络请求
	protected void shareFromBundle(Bundle bundle, String platformName) {
		// A null bundle throws, but an empty id, type or platformName only skips the share without a
		// message.
		if (bundle == null) {
			throw new RuntimeException(getClass() + "--bundle cannot be null");
		}
		final String id = bundle.getString("id");
		final String type = bundle.getString("type");
		final int position = bundle.getInt("position");
		// The request sends the platformName argument, not the bundle's "topic_id".
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type) || TextUtils.isEmpty(platformName)) {
			return;
		}
		// The shared event is posted before the request is sent, without waiting for its result.
		ShareEvent.postShared(id, type, position);
		ShareVolleyTask.sendRequest(this, id, type, platformName);
	}

	// 收藏的网络请求
	protected void collectFromBundle(Bundle bundle) {
		if (bundle == null) {
			throw new RuntimeException(getClass() + "--bundle cannot be null");
		}

		final String id = bundle.getString("id");
		final String type = bundle.getString("type");
		final int position = bundle.getInt("position");
		// topic_id may be null, as it is for topic bundles, and it is passed through unchecked.
		final String topic_id = bundle.getString("topic_id");

		// Unlike sharing, a missing id or type here throws instead of returning quietly.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
			throw new RuntimeException(getClass() + "--id or type is null");
		}

		ShareVolleyTask.favoritePost(this, id, topic_id, type, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				MJsonUtil.parse(json, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object result) {
						// Only a non-null parse result counts as success; parse errors go to
						// onError, and request failures go to the RequestErrorListener below.
						if ((ActionReturn) result != null) {
							showToastResId(R.string.action_collect_success);
							// 通知收藏更新
							ShareEvent.postFavorited(id, type, position);
						}

					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						showErrorMessage(errorCode, errorMessage);
					}
				});
			}

		}, new RequestErrorListener(getContext()));
	}

	// 取消收藏的网络请求
	protected void cancelCollectFromBundle(Bundle bundle) {
		if (bundle == null) {
			throw new RuntimeException(getClass() + "--bundle cannot be null");
		}

		final String id = bundle.getString("id");
		final String type = bundle.getString("type");
		final int position = bundle.getInt("position");
		final String topic_id = bundle.getString("topic_id");

		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
			throw new RuntimeException(getClass() + "--id or type is null");
		}

		// Mirrors collectFromBundle, using the unfavorite call, the cancel message and an
		// unfavorited event.
		ShareVolleyTask.unfavoritePost(this, id, topic_id, type, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				MJsonUtil.parse(json, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object result) {
						if ((ActionReturn) result != null) {
							showToastResId(R.string.action_collect_cancel);
							// 通知收藏取消更新
							ShareEvent.postUnfavorited(id, type, position);
						}

					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						showErrorMessage(errorCode, errorMessage);
					}
				});
			}

		}, new RequestErrorListener(getContext()));
	}

	protected void showShareError(Object error) {
		if (error != null) {
			String name = error.getClass().getSimpleName();
			// Matches the error by simple class name only, so any class with one of these names
			// maps the same way, whatever its package; the first two names share one message.
			if ("WechatClientNotExistException".equals(name) || "WechatTimelineNotSupportedException".equals(name)) {
				showToastResId(R.string.wechat_client_inavailable);
			} else if ("GooglePlusClientNotExistException".equals(name)) {
				showToastResId(R.string.google_plus_client_inavailable);
			} else if ("QQClientNotExistException".equals(name)) {
				showToastResId(R.string.qq_client_inavailable);
			} else {
				showToastResId(R.string.share_failed);
			}
		} else {
			showToastResId(R.string.share_failed);
		}
	}

	/**
	 * errorCode is ignored; only errorMessage is shown.
	 */
	protected void showErrorMessage(int errorCode, String errorMessage) {
		showToast(errorMessage);
	}

	protected void showToast(String msg) {
		// Toasts are dropped when shareConfig or its activity is missing or the activity is
		// finishing, so callbacks that arrive after the screen closes show nothing.
		if (shareConfig != null && shareConfig.getActivity() != null && !shareConfig.getActivity().isFinishing()) {
			ToastUtil.showToast(shareConfig.getActivity(), msg);
		}
	}

	protected void showToastResId(int msgId) {
		if (shareConfig != null && shareConfig.getActivity() != null && !shareConfig.getActivity().isFinishing()) {
			ToastUtil.showToastRes(shareConfig.getActivity(), msgId);
		}
	}
}
