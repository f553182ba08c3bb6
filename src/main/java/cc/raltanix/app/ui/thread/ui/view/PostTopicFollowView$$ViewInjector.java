/*
 * Generated ButterKnife binder for PostTopicFollowView: inject looks up five views under source,
 * stores each in the target's package-private fields and attaches two debounced click listeners,
 * and reset clears the fields again. The topic name view calls openTopicDetails and the follow
 * view calls followTopic; the intro, time and creator views are only stored.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostTopicFollowView$$ViewInjector<T extends PostTopicFollowView> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        
        // findRequiredView fails with the given description when the id is absent from source, so
        // the bound layout must contain all five ids.
        view = (View) finder.findRequiredView(source, R.id.tv_topicname, "field 'tv_topicname' and method 'clickTopicName'");
        target.topicNameView = finder.castView(view, R.id.tv_topicname, "field 'tv_topicname'");
        // The anonymous listener captures target, so the click still reaches that target after
        // reset has nulled its fields.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View v) {
                target.openTopicDetails();
            }
        });
        
        view = (View) finder.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'clickFollow'");
        target.followView = finder.castView(view, R.id.tv_follow, "field 'tv_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View v) {
                target.followTopic();
            }
        });
        
        view = (View) finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro'");
        target.introView = finder.castView(view, R.id.tv_intro, "field 'tv_intro'");
        
        view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        target.timeView = finder.castView(view, R.id.tv_time, "field 'tv_time'");
        
        view = (View) finder.findRequiredView(source, R.id.tv_create, "field 'tv_create'");
        target.createView = finder.castView(view, R.id.tv_create, "field 'tv_create'");
    }

    /**
     * Only the fields are nulled; listeners already set on the views stay attached.
     */
    @Override public void reset(T target) {
    
        target.topicNameView = null;
        target.followView = null;
        target.introView = null;
        target.timeView = null;
        target.createView = null;

    }
}
