/*
 * Hosts ToLoginFragment in a FrameLayout built in code, with no layout resource. The static start
 * method opens the screen from any Context.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;

import login.ui.fragment.ToLoginFragment;

/**
 * 需要登录时打开的页面：显示未登录页（登录、注册）
 */
public class ToLoginActivity extends BaseAppCompatActivity {

    /**
     * A null context is ignored rather than throwing.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ToLoginActivity.class);
        // A non-Activity context, such as the application, has no task to start into, so Android
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs the container to have a real id.
        container.setId(View.generateViewId());
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new ToLoginFragment())
                    .commit();
        }
    }
}
