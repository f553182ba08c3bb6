/*
 * Binds the icon, download control, title and description views of a DownLoadItem from its
 * inflated children, and clears them in reset. inject must run after the layout is inflated, or
 * the required lookups fail.
 */
package im.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class DownLoadItem$$ViewInjector<T extends DownLoadItem> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Required lookups throw when an id is absent, so every layout used with this class must
        // contain all four ids.
        target.iconView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'"), R.id.iv_icon, "field 'ivIcon'");
        target.downloadView = (DownloadView) finder.castView((View) finder.findRequiredView(source, R.id.downloadView, "field 'downloadView'"), R.id.downloadView, "field 'downloadView'");
        target.titleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.descView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'"), R.id.tv_desc, "field 'tvDesc'");
    }

    @Override
    public void reset(T target) {
        target.iconView = null;
        target.downloadView = null;
        target.titleView = null;
        target.descView = null;
    }
}
