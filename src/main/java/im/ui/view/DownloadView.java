/*
 * Shows a per-group emoticon download control in one of three states: download icon, progress bar
 * or downloaded icon. setData picks the state from the group item's flags. A tap calls download(),
 * which checks VIP permission when the group needs it, fetches the set's info through UserCom and
 * on success starts a DLManager download into a temp folder. The download listener saves the set's
 * metadata once the file size is known and posts percentages to a Handler, which stores them on
 * the group item and switches the state. On finish it unzips the file, marks the set downloaded
 * and sets the keyboard's emoticonsChanged flag.
 */
package im.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.greendao.im.Emoticon;
import cc.raltanix.app.network.bean.EmoticonInfoBean;
import cc.raltanix.app.network.bean.EmoticonListBean;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.keyboard.MatchBoxEmoticonUtils;
import cc.raltanix.app.view.keyboard.manage.db.data.EmoticonSetBean;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.IDListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.im.data.db.greendao.TEmoticonSet;
import im.utils.FileUtils;
import im.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import login.net.CommonErrorListener;
import login.utils.UserUtils;

public class DownloadView extends RelativeLayout {

	/**
	 * Both views are bound by ButterKnife.inject in initView and are used by every show method.
	 */
	ImageView ivDownload;
	ProgressBar probarDownload;
	private EmoticonListBean.DataBean.GroupsBean.ListBean groupItem;
	/**
	 * Holds the latest getEmoticonInfo response; startDownload and the listener read its data.
	 */
	EmoticonInfoBean emoticonInfoBean;
	/**
	 * Built in the listener's onStart; onFinish unzips and marks the set only when it is non-null.
	 */
	EmoticonSetBean emoticonSetBean;

	public DownloadView(Context context) {
		this(context, null);
	}

	public DownloadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.view_download_button, this);
		// inject must run before showDownloadButton, which dereferences both views.
		ButterKnife.inject(this);
		showDownloadButton();
	}

	/**
	 * Downloaded wins over downloading. For example, an item flagged as both shows the downloaded
	 * icon; one flagged as neither shows the download button.
	 */
	public void setData(EmoticonListBean.DataBean.GroupsBean.ListBean groupItem) {
		this.groupItem = groupItem;

		if (isDownloaded()) {
			showDownloaded();
		} else if (isDownloading()) {
			showProgress();
		} else {
			showDownloadButton();
		}
	}

	private boolean isDownloaded() {
		return groupItem != null && groupItem.isDownloaded();
	}

	private boolean isDownloading() {
		return groupItem != null && groupItem.isDownloading();
	}

	/**
	 * The group name is used both as the temp file name and as the folder the set is unzipped
	 * into; it is empty when no item is set.
	 */
	private String getDownloadName() {
		return groupItem != null ? groupItem.getName() : "";
	}

	/**
	 * The downloaded file lands at this folder plus "/" plus the group name.
	 */
	private String getSavePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MatchBox/temp";
	}

	private void showDownloadButton() {
		ivDownload.setVisibility(VISIBLE);
		ivDownload.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_download, R.drawable.icon_download));
		probarDownload.setVisibility(GONE);
	}

	private void showProgress() {
		ivDownload.setVisibility(INVISIBLE);
		probarDownload.setVisibility(VISIBLE);
		// Redraws from the progress stored on the item, which the handler keeps up to date, so a
		// rebound view resumes at the last value.
		probarDownload.setProgress(groupItem.getDownloadprogress());
	}

	private void showDownloaded() {
		ivDownload.setVisibility(VISIBLE);
		ivDownload.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_downloaded, R.drawable.icon_downloaded_ng));
		probarDownload.setVisibility(GONE);
	}

	/**
	 * msg.what carries a percentage: -1 resets to the button, 100 shows downloaded, and 0 and
	 * every other value show the progress bar. The Handler is bound to the looper of the thread
	 * that builds the view, so listener callbacks touch the views on that thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stored before the switch, including -1 and 100, so a later setData sees the same
			// value.
			groupItem.setDownloadprogress(msg.what);
			switch (msg.what) {
				case -1:
					showDownloadButton();
					break;
				case 0:
					showProgress();
					break;
				case 100:
					showDownloaded();
					break;
				default:
					showProgress();
					break;
			}
		}
	};


	void download() {
		// The icon is INVISIBLE while progress shows, so a tap during a download does nothing.
		if (!isDownloaded() && !isDownloading() && ivDownload.getVisibility() == VISIBLE) {
			// The VIP check runs only when is_vip is "1". getContext() must be an Activity here
			// because it is cast for the check.
			if (! "1".equals(groupItem.getIs_vip()) || UserUtils.checkVipPermission((Activity) getContext(), getContext().getString(R.string.vip_you_are_not_vip_post_emotivon))) {
				UserCom.getEmoticonInfo(getContext(), groupItem.getId(), new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						onEmoticonInfoResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleError(error);
					}
				});
			}
		}
	}

	private void onEmoticonInfoResponse(Object response) {
		// A null response shows a generic failure toast; an unsuccessful one shows the server's
		// error message.
		emoticonInfoBean = (EmoticonInfoBean) response;
		if (emoticonInfoBean != null) {
			if (emoticonInfoBean.isSuccess()) {
				startDownload();

			} else {
				ToastUtil.showToast(emoticonInfoBean.getError_msg());
			}
		} else {
			ToastUtil.showToast("下载失败!");
		}
	}

	private void handleError(VolleyError error) {
		// Network failures go to the shared CommonErrorListener instead of changing the view
		// state.
		new CommonErrorListener(getContext()).onErrorResponse(error);
	}

	public void startDownload() {
		// Needs a non-empty URL from the last info response; otherwise only a failure toast is
		// shown.
		if (emoticonInfoBean != null && emoticonInfoBean.getData() != null && !TextUtils.isEmpty(emoticonInfoBean.getData().getUrl())) {
			final String downloadUrl = emoticonInfoBean.getData().getUrl();
			// Stops any running download of the same URL before starting it again.
			DLManager.getInstance(getContext()).dlStop(downloadUrl);
			DLManager.getInstance(getContext()).dlStart(downloadUrl, getSavePath(), getDownloadName(), new IDListener() {
				// Converts raw progress units into percent. It stays 1 until onStart knows the
				// file size.
				private float ratio = 1.00f;

				@Override
				public void onPrepare() { // 预处理
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onStart(String url, String fileFullName, int fileSize) { // 文件大小初始化完成
					// Example: fileSize 2,000,000 gives a ratio of 0.00005, so progress 1,000,000
					// becomes 50.
					ratio = (100.00f) / fileSize;
					try {
						EmoticonInfoBean.DataBean data = emoticonInfoBean.getData();
						// The metadata is saved when the size is known, before the bytes arrive. A
						// non-numeric row or line makes parseInt throw, and the catch then skips
						// saving.
						emoticonSetBean = new EmoticonSetBean();
						emoticonSetBean.setName(data.getName());
						emoticonSetBean.setMd5(data.getName());
						emoticonSetBean.setRow(Integer.parseInt(data.getRow()));
						emoticonSetBean.setLine(Integer.parseInt(data.getLine()));
						emoticonSetBean.setIcon(data.getIcon());
						emoticonSetBean.setType(data.getIs_vip());

						ArrayList<Emoticon> beans = new ArrayList<Emoticon>();
						for (EmoticonInfoBean.DataBean.EmoticonsBean emoticon : data.getEmoticons()) {
							Emoticon em = new Emoticon();
							// Each emoticon links to its set by the set's md5, which here equals
							// the set name.
							em.setSetmd5(emoticonSetBean.getMd5());
							em.setSetname(emoticonSetBean.getMd5());
							em.setImage(emoticon.getLarge());
							em.setImageCover(emoticon.getThumb());
							em.setContent(emoticon.getContent());
							em.setType(emoticon.getType());
							beans.add(em);
						}
						emoticonSetBean.setEmoticonBeanList(beans);
						TEmoticonSet.saveEmoticonSet(emoticonSetBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onProgress(int progress) { // 下载进度
					// Example: with ratio 0.00005, progress 400,000 sends 20.
					handler.sendEmptyMessage((int) (progress * ratio));
				}

				@Override
				public void onStop(int i) { // 下载停止
				}

				@Override
				public void onFinish(File file) { // 下载完成
					// 100 is sent before unzipping; if the unzip or delete throws, -1 then reverts
					// the view to the download button.
					handler.sendEmptyMessage(100);
					if (emoticonSetBean != null) {
						try {
							// Unzip into the set's folder, where the keyboard reads its images, then
							// delete. A failed unzip throws before the delete, so the temp file is kept.
							FileUtils.unzipToDir(getSavePath()
									+ "/" + getDownloadName(), PathUtils.getEmoticonDir(getDownloadName()));
							FileUtils.deleteFile(getSavePath()
									+ "/" + getDownloadName());
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
							return;
						}
						// Reached only when the unzip and delete both succeed.
						TEmoticonSet.markEmoticonSetDownloaded(emoticonSetBean.getMd5());
						MatchBoxEmoticonUtils.emoticonsChanged = true;
					}
				}

				@Override
				public void onError(int errorCode, String errorMsg) { // 下载出错
					// Reverts to the download button and shows the library's message.
					handler.sendEmptyMessage(-1);
					ToastUtil.showToast(errorMsg);
				}
			});
		} else {
			ToastUtil.showToast("下载失败!");
		}
	}
}
