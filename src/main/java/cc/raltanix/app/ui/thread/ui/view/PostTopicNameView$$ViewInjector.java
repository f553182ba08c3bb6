/*
 * Generated ButterKnife binder for PostTopicNameView. The topic name view is required and opens
 * topic details on click. The pin image and surrounding layout are optional, so layouts without
 * them still bind and those fields stay null.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostTopicNameView$$ViewInjector<T extends PostTopicNameView> implements ButterKnife.Injector<T> {
    
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = (View) finder.findRequiredView(source, R.id.tv_topicname, "field 'tv_topicname' and method 'clickTopicName'");
        target.topicNameView = finder.castView(view, R.id.tv_topicname, "field 'tv_topicname'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View v) {
                target.openTopicDetails();
            }
        });

        // A missing id leaves pinImage null here instead of failing the bind.
        view = (View) finder.findOptionalView(source, R.id.img_pin, null);
        target.pinImage = finder.castView(view, R.id.img_pin, "field 'img_pin'");

        view = (View) finder.findOptionalView(source, R.id.re_layout_topicname, null);
        target.layout = finder.castView(view, R.id.re_layout_topicname, "field 're_layout'");
        // The layout click, which calls openThreadDetails, is attached only when the layout
        // exists.
        if(view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(android.view.View v) {
                    target.openThreadDetails();
                }
            });
        }
    }

    /**
     * Clears the three fields; listeners already set on the views stay attached.
     */
    @Override public void reset(T view) {
    
        view.topicNameView = null;
        view.pinImage = null;
        view.layout = null;
    }
}
