/*
 * Shows the server's list of emoticon sets, grouped under title rows, and marks the sets already
 * stored locally. onCreate sets the theme and title, injects the views, configures the download
 * manager, and reads the local set names into nameMap. It then requests the list. A successful
 * response is flattened into title rows and normal rows, each normal row carrying a download
 * progress of 100 for local sets or -1 otherwise. The rows go to EmoticonCenterQuickAdapter, with
 * an image footer added after them; any failure shows a toast.
 */
package im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.EmoticonListBean;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.keyboard.manage.db.data.EmoticonSetBean;

import cn.aigestudio.downloader.bizs.DLManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.im.data.bean.EmoticonCenterBean;
import im.im.data.db.greendao.TEmoticonSet;
import im.ui.adapter.EmoticonCenterQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmoticonCenterActivity extends BaseTitleBarResizeAppCompatActivity {

	/**
	 * Package-visible so the generated injector can assign it; it stays null until
	 * ButterKnife.inject runs in onCreate.
	 */
	RecyclerView recyclerView;

	/**
	 * Filled from TEmoticonSet.getEmoticonSets(true); within this class it is only read to build
	 * nameMap.
	 */
	private ArrayList<EmoticonSetBean> emoticonSets;

	/**
	 * 本地已有的表情包名称
	 */
	private SimpleArrayMap<String, String > nameMap;

	public static void start(Activity context) {
		Intent intent = new Intent(context, EmoticonCenterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout inflates with it.
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_emoticon_center);
		setLeftBackground(NightModeUtils.getInstance().getBackIconResId());
		setTitleText(getString(R.string.common_expression));
		// Injection must follow setContentView, because findRequiredView needs rv_content to be in
		// the inflated layout.
		ButterKnife.inject(this);

		// Turns off the download manager's debug output and sets its task limit to 5.
		DLManager.getInstance(getApplicationContext()).setDebugEnable(false);
		DLManager.getInstance(getAppContext()).setMaxTask(5);

		// loadLocalSetNames fills nameMap before the request is sent, so the response handler can already
		// see which sets are local.
		loadLocalSetNames();
		requestEmoticonList();
	}

	/**
	 * If the query returns null, nameMap is left untouched. Null entries are skipped and duplicate
	 * names collapse into one key. The map is created once and reused, so a second call adds names
	 * without removing old ones.
	 */
	public void loadLocalSetNames() {
		emoticonSets = TEmoticonSet.getEmoticonSets(true);
		if (emoticonSets != null) {
			if (nameMap == null) {
				nameMap = new SimpleArrayMap<>();
			}
			for (EmoticonSetBean emoticonSet : emoticonSets)
			{
				if (emoticonSet != null) {
					nameMap.put(emoticonSet.getName(), null);
				}
			}
		}
	}

	/**
	 * The response is cast to EmoticonListBean. A null response is ignored without any message, a
	 * success goes to showEmoticonList, and a failure toasts the server's error_msg.
	 */
	private void requestEmoticonList() {

		UserCom.getEmoticonList(this, new Response.Listener() {
					@Override
					public void onResponse(Object object) {
						handleEmoticonList((EmoticonListBean) object);
					}

					public void handleEmoticonList(EmoticonListBean object) {
						if (object != null) {
							if (object.isSuccess()) {
								showEmoticonList(object);
							} else {
								ToastUtil.showToast(getAppContext(), object.getError_msg());
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						onRequestError(volleyError);
					}
				});
	}

	/**
	 * The error detail is not used; the user always sees the generic http_error string.
	 */
	private void onRequestError(VolleyError volleyError) {
		ToastUtil.showToast(getAppContext(), getResources().getString(R.string.http_error));
	}

	/**
	 * Builds one flat row list. For example, group A with two sets and group B with one set gives
	 * five rows: title A, A1, A2, title B, B1. If groups is null, no adapter is set and the list
	 * stays empty.
	 */
	private void showEmoticonList(EmoticonListBean object) {
		List<EmoticonListBean.DataBean.GroupsBean> groups = object.getData().getGroups();
		if (groups != null) {
			List<EmoticonCenterBean> data = new ArrayList();
			for (EmoticonListBean.DataBean.GroupsBean group : groups) {
				data.add(new EmoticonCenterBean(group.getGroupTitle(), EmoticonCenterBean.TYPE_TITLE));
				List<EmoticonListBean.DataBean.GroupsBean.ListBean> emoticonInfoList = group.getList();
				for (EmoticonListBean.DataBean.GroupsBean.ListBean emoticonInfo : emoticonInfoList) {
					// 本地已有的表情包进度记为100，否则为-1
					setDownloadProgress(emoticonInfo, nameMap != null && nameMap.containsKey(emoticonInfo.getName()) ? 100 : -1);
					EmoticonCenterBean item = new EmoticonCenterBean();
					// The row keeps the same bean object whose progress was just set, so the
					// adapter sees that value.
					item.dataBean = emoticonInfo;
					item.setItemType(EmoticonCenterBean.TYPE_NORMAL);
					data.add(item);
				}
			}
			// Each call replaces the layout manager and the adapter, not the rows of an existing
			// adapter.
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			EmoticonCenterQuickAdapter adapter = new EmoticonCenterQuickAdapter(data);
			recyclerView.setAdapter(adapter);
			// The footer is a LinearLayout holding one centered image, with 50dp of margin above
			// and below it, shown after the last row.
			LinearLayout view = new LinearLayout(this);
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.icon_more_expression);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = DisplayUtil.dp2px(this,50.0F);
			params.bottomMargin = DisplayUtil.dp2px(this,50.0F);
			params.gravity = Gravity.CENTER;
			view.addView(imageView,params);
			adapter.addFooterView(view);
		}
	}

	private void setDownloadProgress(EmoticonListBean.DataBean.GroupsBean.ListBean emoticonInfo, int
			downloadProgress) {
		emoticonInfo.setDownloadprogress(downloadProgress);
	}

}
