/*
 * A row for downloading an emoticon group. Each constructor inflates the row layout into this
 * view, binds its four children and sets the title and description colors by night mode. setData
 * then fills in the thumbnail with a placeholder, the title (with a gif marker when flagged), the
 * description and the download control's data.
 */
package im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.EmoticonListBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TextUtils;

import im.utils.ImageLoaderUtils;

public class DownLoadItem extends RelativeLayout {
    ImageView iconView;
    DownloadView downloadView;
    TextView titleView;
    TextView descView;

    private EmoticonListBean.DataBean.GroupsBean.ListBean item;


    public DownLoadItem(Context context) {
        super(context);
        initView(context);
    }

    public DownLoadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownLoadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_expression_download, this);
        // Binding uses this view as the root, so it must follow the inflate that adds the children
        // to it.
        ButterKnife.inject(this);
        // Colors are read once here, so night mode is applied per created row rather than on later
        // changes.
        titleView.setTextColor(NightModeUtils.getInstance().isNightMode() ? Color.parseColor("#C7C7C7") : Color.parseColor("#435356"));
        descView.setTextColor(NightModeUtils.getInstance().isNightMode() ? Color.parseColor("#FFFFFF") : Color.parseColor("#C7C7C7"));
    }


    /**
     * item must be non-null, because its getters are called right away. The stored reference is
     * also what the download control receives.
     */
    public void setData(EmoticonListBean.DataBean.GroupsBean.ListBean item) {
        this.item = item;
        ImageLoaderUtils.displayImageWithPlaceholder(getContext(), iconView, this.item.getThumb_url(), R.drawable.icon_expression_default);
        // Only "1", compared ignoring case, adds the gif drawable. A null flag gives a plain
        // title, because equalsIgnoreCase(null) is false.
        if("1".equalsIgnoreCase(this.item.getIs_gif())) {
            TextUtils.setTextWithDrawable(titleView, this.item.getTitle(), R.drawable.icon_expression_gif);
        }else{
            titleView.setText(this.item.getTitle());
        }
        descView.setText(this.item.getInfo());
        downloadView.setData(this.item);
    }
}
