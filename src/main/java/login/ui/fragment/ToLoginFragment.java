package login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.utils.NightModeUtils;

import login.ui.activity.LoginActivity;
import login.ui.activity.RegisterActivity;

/**
 * 未登录用户页面
 */

public class ToLoginFragment extends BaseTitleBarFragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated; injection and
        // binding still run every time.
        if (rootView == null) {
            inflater = NightModeUtils.getInstance().getThemedInflater(getContext());
            rootView = inflater.inflate(R.layout.activity_tologin, container, false);
        }
        ButterKnife.inject(this, rootView);
        bindViews(rootView);
        setTitleText("");
        setLeftBackgroundResource(NightModeUtils.getInstance().getBackgroundRes());
        return rootView;
    }

    /**
     * Bound to the register button; opens registration.
     */
    public void openRegister() {
        RegisterActivity.launch(getActivity());
    }

    /**
     * Bound to the login button; opens login with the saved account.
     */
    public void openLogin() {
        LoginActivity.launchWithSavedAccount(getActivity());
    }
}
