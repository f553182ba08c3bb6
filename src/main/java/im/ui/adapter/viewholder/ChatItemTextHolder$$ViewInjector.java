/*
 * Binds a text chat row's views onto a ChatItemTextHolder through ButterKnife. inject finds the
 * content TextView and the two action layouts, requires each id to exist, casts them and stores
 * them in the holder's fields. reset clears all three fields.
 */
package im.ui.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ChatItemTextHolder$$ViewInjector<T extends im.ui.adapter.viewholder.ChatItemTextHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source){

        View view;
        // A missing id makes findRequiredView fail; the quoted field text only labels that error.
        view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.textView = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = (View) finder.findRequiredView(source, R.id.ly_actions_root, "field 'lyActionsRoot'");
        target.actionsRoot = (LinearLayout) finder.castView(view, R.id.ly_actions_root, "field 'lyActionsRoot'");
        view = (View) finder.findRequiredView(source, R.id.ly_actions, "field 'lyActions'");
        target.actions = (LinearLayout) finder.castView(view, R.id.ly_actions, "field 'lyActions'");
    }

    @Override
    public void reset(T target){
        target.textView = null;
        target.actionsRoot = null;
        target.actions = null;
    }
}
