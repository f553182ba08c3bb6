/*
 * Runs a multi-step topic creation flow inside one container: a check step, an optional name step,
 * a description step and a finished state. The flow is tracked in stepState so that the hardware
 * back key and the title bar back button both go through handleBack. The check fragment's
 * callbacks move the flow to the name step or straight to the description step. The name fragment
 * reports search mode and the confirmed name, and the description fragment reports creation.
 * Separately, an intent delivered to onNewIntent with area code, phone and password submits a
 * phone binding through AccountCom, and on success the check fragment re-runs its checks.
 */
package cc.raltanix.app.fragment.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.AccountCom;
import login.net.CommonErrorListener;
import login.ui.activity.BindPhoneActivity;
import login.utils.LoginUtils;

public class CreateMainActivity extends BaseTitleBarFragmentActivity implements
        CreateTopicCheckFragment.ITopicCreateCheckLisntener,
        CreateTopicEditDescFragment.ITopicCreatedDescListener,
        CreateTopicEditNameFragment.ITopicCreatedNameListener {

    private CreateTopicEditNameFragment editNameFragment;
    private DialogUtil.CustomLoadingDialog loadingDialog;

    /**
     * Extra keys shared by launch and onNewIntent; onCreate never reads them, so they only take
     * effect through onNewIntent.
     */
    public static String PHONE_KEY = "phone";
    public static String AREA_CODE_KEY = "area_code";
    public static String PASSWORD_KEY = "password";

    private String phone;
    private String areaCode;
    private String password;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity; the caller
     * must supply all three values, or onNewIntent ignores the intent.
     */
    public static void launch(Context context, String areaCode, String phone, String password) {
        Intent intent = new Intent();
        intent.setClass(context, CreateMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra(AREA_CODE_KEY, areaCode);
        intent.putExtra(PASSWORD_KEY, password);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            areaCode = intent.getStringExtra(AREA_CODE_KEY);
            phone = intent.getStringExtra(PHONE_KEY);
            password = intent.getStringExtra(PASSWORD_KEY);
            // All three extras must be non-empty, otherwise nothing is submitted; the user id from
            // GlobalVariable is sent as sourceType and sourceId is always null here.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(password)) {
                String accountKey = LoginUtils.getAccountKey();
                String sourceType = GlobalVariable.getInstance().getUserId();
                submitAccount(accountKey, phone, sourceType, null, password, areaCode);
            }
        }
    }

    /**
     * Does nothing, not even show the loading dialog, when sourceType is empty. On a response
     * whose data result is exactly "1" it toasts the server message and re-runs the checks; any
     * other result toasts error_msg.
     */
    private void submitAccount(String accountKey, String phone, String sourceType, String sourceId, String password, String areaCode) {
        if (!TextUtils.isEmpty(sourceType)) {
            showLoading();
            AccountCom.bindPhone(this, accountKey, phone, sourceType, sourceId, password, areaCode,
                    new Response.Listener<ActionReturn>() {
                        @Override
                        public void onResponse(ActionReturn ar) {
                            // The dialog is hidden before the response is inspected, so it still
                            // closes if reading the response throws and the exception is only
                            // printed.
                            hideLoading();
                            try {
                                if (ar.getData() != null
                                        && "1".equals(ar
                                        .getData().getResult())) {
                                    ToastUtil.show(CreateMainActivity.this, ar
                                                    .getData().getMessage());
                                    // checkFragment is assigned by showCheckStep during onCreate;
                                    // the guard covers a response that arrives before that.
                                    if (checkFragment != null) {
                                        checkFragment.refreshChecks();
                                    }
                                } else {
                                    ToastUtil.show(CreateMainActivity.this, ar.getError_msg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network errors are reported through CommonErrorListener, and the
                            // dialog is then closed the same way as on success.
                            new CommonErrorListener(CreateMainActivity.this).onErrorResponse(volleyError);
                            hideLoading();
                        }
                    }
            );
        }
    }

    /**
     * The dialog is built once with no cancel listener and reused by later submissions; nothing is
     * shown while the activity is finishing.
     */
    private void showLoading() {
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtil.createLoadingDialog(CreateMainActivity.this, (DialogUtil.DialogCancelListener) null);
            }
            loadingDialog.show();
        }
    }

    /**
     * Safe to call before any dialog exists.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The value true is replaced in onCreate by the extra, which defaults to false; showNameStep
     * clears it once the prefilled name fragment exists.
     */
    private boolean directCreate = true;
    private String topicName = null;

    // 1: check, 2: edit name, 3: edit name while searching, 4: edit description, 5: created
    private int stepState = 0;

    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drops the saved fragment state under the support library key before super.onCreate, so
        // old fragments are not restored and the flow always restarts at a fresh check step.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_create_main_layout);
        setNightMode(NightModeUtils.getInstance().isNightMode());
        setTitleRes(R.string.topic_create);
        initTitleBar();

        Intent intent = getIntent();
        // topicName is read only for a direct create; otherwise it stays null.
        directCreate = intent.getBooleanExtra("topic_create_direct", false);
        if (directCreate) {
            topicName = intent.getStringExtra("topic_name");
        }

        fragmentManager = f();
        showCheckStep();
    }

    /**
     * A new check fragment is built on each call and kept in checkFragment so submitAccount can
     * refresh it; no back-stack entry is added for it.
     */
    private void showCheckStep() {
        checkFragment = CreateTopicCheckFragment.newInstance();

        fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(R.id.topic_create_container, checkFragment);
        fragmentTransaction.a();

        stepState = 1;
    }

    CreateTopicCheckFragment checkFragment;

    /**
     * A direct create with a non-empty name skips the name step. For example, topic_create_direct
     * true and topic_name "Cats" goes straight to the description for "Cats". A direct create with
     * an empty name falls through to the name step, prefilled with that empty value.
     */
    @Override
    public void onCheckPassed() {
        if (directCreate) {
            if (!TextUtils.isEmpty(topicName)) {
                showDescStep(topicName);
                return;
            }
        }

        showNameStep();
    }

    @Override
    public void onBindPhoneRequested() {
        BindPhoneActivity.launch(CreateMainActivity.this);
    }

    /**
     * The name fragment is created only on the first call, so returning from the description step
     * reuses it with its text and search state intact. Its prefill is topicName only while
     * directCreate is still true.
     */
    private void showNameStep() {
        fragmentTransaction = fragmentManager.a();
        if (editNameFragment == null) {
            editNameFragment = CreateTopicEditNameFragment.newInstance(directCreate ? topicName : null);
            fragmentTransaction.b(R.id.topic_create_container, editNameFragment);
            fragmentTransaction.addToBackStack(null);
            directCreate = false;
        }

        fragmentTransaction.c(editNameFragment);
        fragmentTransaction.a();

        // Reading isSearching keeps back handling right when the name fragment was left in search
        // mode.
        stepState = editNameFragment.isSearching() ? 3 : 2;
    }

    @Override
    public void onNameConfirmed(String name) {
        showDescStep(name);
    }

    @Override
    public void onSearchModeChanged(boolean isSearching) {
        // Keeps stepState in step with the name fragment, so back leaves search mode first and
        // only then asks to cancel.
        stepState = isSearching ? 3 : 2;
    }

    @Override
    public void onTopicCreated() {
        // After creation, back finishes the activity without a confirmation dialog.
        stepState = 5;
    }

    /**
     * The title switches to the topic name, which is why handleBack resets it. A fresh description
     * fragment is created on every call. The transaction branch depends on whether the name step
     * was ever shown: after a direct create editNameFragment is null and the second branch is
     * taken.
     */
    private void showDescStep(String name) {
        setTitleText(name);

        fragmentTransaction = fragmentManager.a();
        CreateTopicEditDescFragment fragment = CreateTopicEditDescFragment.newInstance(name);
        if (editNameFragment != null) {
            fragmentTransaction.a(R.id.topic_create_container, fragment);
        } else {
            fragmentTransaction.b(R.id.topic_create_container, fragment);
        }

        // The back-stack entry is what backToNameStep unwinds.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.c(fragment);
        if (editNameFragment != null) {
            fragmentTransaction.b(editNameFragment);
        }
        fragmentTransaction.a();

        stepState = 4;
    }

    /**
     * After a direct create, editNameFragment is still null here and directCreate is still true.
     * For "Cats", back from the description therefore builds the name fragment prefilled with
     * "Cats" and then clears directCreate.
     */
    private void backToNameStep() {
        fragmentManager.c();
        showNameStep();
    }

    /**
     * Confirming ends the whole flow; cancelling leaves the user on the name step with nothing
     * changed.
     */
    private void showCancelDialog() {
        DialogUtil.showConfirmDialog(this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirm() {
                CreateMainActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }
        }, getResources().getString(R.string.topic_create_cancel), null);
    }

    /**
     * Title resets in cases 2 to 4 undo the topic name set by showDescStep. The keyboard is hidden
     * before the dialog or step change so it does not stay over the new screen.
     */
    private void handleBack() {
        switch (stepState) {
            case 1:
                this.finish();
                break;

            case 2:
                setTitleRes(R.string.topic_create);
                CommonUtils.hideSoftInput(getActivityContext(), getCurrentFocus());
                showCancelDialog();
                break;

            case 3:
                setTitleRes(R.string.topic_create);
                editNameFragment.exitSearchMode();
                break;

            case 4:
                setTitleRes(R.string.topic_create);
                CommonUtils.hideSoftInput(getActivityContext(), getCurrentFocus());
                backToNameStep();
                break;

            case 5:
                finish();
                break;
        }
    }

    @Override
    protected void onTitleBarBackClick() {
        handleBack();
    }

    /**
     * The back key is always consumed, so the default back behaviour never runs and every back
     * press goes through handleBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
