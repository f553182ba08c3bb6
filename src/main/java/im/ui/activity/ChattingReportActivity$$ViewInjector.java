package im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ChattingReportActivity$$ViewInjector<T extends ChattingReportActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both views are required. A click on rl_report opens the photo picker through openPhotoPicker,
        // and the debouncing listener drops rapid repeat clicks. iv_arrow shows the picked image.
        view = (View) finder.findRequiredView(source, R.id.rl_report, "field 'rlReport' and method 'rl_reportOnClick'");
        target.reportLayout = (RelativeLayout) finder.castView(view, R.id.rl_report, "field 'rlReport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.openPhotoPicker();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'");
        target.arrowImage = (ImageView) finder.castView(view, R.id.iv_arrow, "field 'iv_arrow'");
    }

    @Override
    public void reset(T target) {
        target.reportLayout = null;
        target.arrowImage = null;
    }
}
