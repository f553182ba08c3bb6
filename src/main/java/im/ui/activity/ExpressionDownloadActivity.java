/*
 * Lists the emoticon sets offered by the server and marks those already stored locally. On create
 * it loads the names of downloaded sets from the database, then requests the list; when the
 * response arrives each entry becomes a DownLoadItem row whose downloaded flag comes from a name
 * match. Request failures and unsuccessful responses only show a toast.
 */
package im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.EmoticonListBean;
import cc.raltanix.app.network.bean.ExpressionBean;
import cc.raltanix.app.network.bean.ExpressionBean.DataBean;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.keyboard.manage.db.DBManage;
import cc.raltanix.app.view.keyboard.manage.db.data.EmoticonSetBean;

import cn.aigestudio.downloader.bizs.DLManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.net.com.ImCom;
import im.ui.view.DownLoadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情下载
 */
public class ExpressionDownloadActivity extends BaseTitleBarResizeAppCompatActivity {

    LinearLayout contentLayout;
    MyScrollView scrollView;

    private ArrayList<EmoticonSetBean> downloadedSets;
    /**
     * Works as a set of downloaded set names: the values are always null and only containsKey is
     * read.
     */
    private SimpleArrayMap<String, String> downloadedNames;

    public static void start(Activity act) {
        Intent intent = new Intent(act, ExpressionDownloadActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int nightTheme = NightModeUtils.getInstance().getThemeRes();
        // The theme is applied before setContentView so the inflated layout picks up the
        // night-mode resources.
        setTheme(nightTheme);

        setContentView(R.layout.activity_expression_download);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.common_expression));

        // Must follow setContentView, because the injector looks the two views up in the inflated
        // layout.
        ButterKnife.inject(this);

        // The local query runs synchronously before the request starts, so downloadedNames is
        // filled before any response can be shown.
        loadDownloadedSets();
        loadExpressions();

        DLManager.getInstance(this.getApplicationContext()).setDebugEnable(true);
    }

    /**
     * Sets are matched by name, not md5. The map is created once and never cleared, so calling
     * this again only adds names.
     */
    public void loadDownloadedSets() {
        downloadedSets = new DBManage(this).queryDownloadedSets();
        //获取已经下载的表情名字
        if (downloadedSets != null) {
            if (downloadedNames == null) downloadedNames = new SimpleArrayMap<>();
            for (EmoticonSetBean bean : downloadedSets) {
                if (bean != null)
                    downloadedNames.put(bean.getName(), null);
            }
        }
    }

    private void loadExpressions() {
        ImCom.getExpressionList(this, new Response.Listener<ExpressionBean>() {
            @Override
            public void onResponse(final ExpressionBean response) {

                if (response.isSuccess()) {
                    showExpressions(response.getData());
                } else {
                    ToastUtil.showToast(getAppContext(), response.getError_msg());
                }
            }
        }, this::showRequestError);
    }

    private void showRequestError(VolleyError error) {
        ToastUtil.showToast(getAppContext(), getResources().getString(R.string.http_error));
    }

    private void showExpressions(List<DataBean> list) {
        DLManager.getInstance(getAppContext()).setMaxTask(5);
        scrollView.setVisibility(View.VISIBLE);
        // An empty list returns before removeAllViews, so rows already shown stay in place while
        // the scroll view is made visible.
        if (list.size() == 0) {
            return;
        }

        contentLayout.removeAllViews();
        for (DataBean dataBean : list) {
            // -1 marks a set as not downloaded, and a name found in downloadedNames gets 100,
            // which later sets the row's downloaded flag. For example, a server set named "A" that
            // matches a stored set named "A" ends with progress 100 and downloaded true.
            int downloadProgress = -1;
            if (downloadedNames != null) {
                if (downloadedNames.containsKey(dataBean.getName())) {
                    downloadProgress = 100;
                }
            }
            applyDownloadProgress(dataBean, downloadProgress);

            // The row takes the live list entry, carrying the old set's name, icon and VIP flag.
            EmoticonListBean.DataBean.GroupsBean.ListBean item = new EmoticonListBean.DataBean.GroupsBean.ListBean();
            item.setName(dataBean.getName());
            item.setTitle(dataBean.getName());
            item.setThumb_url(dataBean.getIcon());
            item.setIs_vip(dataBean.getIs_vip());
            item.setDownloaded(dataBean.getDownloadprogress() == 100);

            DownLoadItem view = new DownLoadItem(this);
            view.setData(item);
            contentLayout.addView(view);
        }
    }

    private void applyDownloadProgress(DataBean bean, int downloadProgress) {
        bean.setDownloadprogress(downloadProgress);
    }

}
