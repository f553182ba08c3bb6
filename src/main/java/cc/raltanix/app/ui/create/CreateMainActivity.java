/*
 * Runs a topic-creation flow in one container and swaps fragments as each step's listener callback
 * fires. A check step leads to a multi step, or, for a direct create with a preset name, straight
 * to the description step, and the name step also leads to the description. stepState records
 * which step is showing and drives back handling, which either finishes the activity or steps back
 * through the fragments. A new intent carrying phone, area code and password extras triggers an
 * account bind, and on success the check step is refreshed.
 */
package cc.raltanix.app.ui.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.AccountCom;
import login.net.CommonErrorListener;
import login.ui.activity.BindPhoneActivity;
import login.utils.LoginUtils;

public class CreateMainActivity extends BaseTitleBarResizeAppCompatActivity implements CreateTopicCheckFragment.ITopicCreateCheckLisntener,
        CreateTopicEditDescFragment.ITopicCreatedDescListener, CreateTopicEditNameFragment.ITopicCreatedNameListener {
    /**
     * Intent extra keys: the first three are read in onCreate and the last three in onNewIntent.
     */
    public static String topicNameKey = "topic_name";
    public static String topicTypeKey = "topic_type";
    public static String createDirectKey = "topic_create_direct";
    public static String phoneKey = "phone";
    public static String areaCodeKey = "area_code";
    public static String passwordKey = "password";

    private DialogUtil.CustomLoadingDialog loadingDialog;

    /**
     * Overwritten in onCreate from the intent, defaulting to false when the extra is absent.
     */
    private boolean createDirect = true;
    private String presetTopicName = null;
    private String topicType = null;
    private String areaCode,phone,password;

    private FragmentManager fragmentManager = null;
    private FragmentTransaction transaction = null;
    private CreateTopicEditNameFragment nameFragment;
    private CreateTopicCheckFragment checkFragment;
    private CreateTopicMultiFragment multiFragment;
    /**
     * Current step: 1 check, 2 multi, 3 name, 4 name while searching, 5 description, 6 description
     * completed; it is 0 until onCreate shows the first fragment.
     */
    private int stepState = 0;

    /**
     * The bind credentials placed here are read only in onNewIntent, never in onCreate.
     */
    public static void start(Context aContext, String areaCode,String phone,String pass) {
        Intent intent = new Intent();
        intent.setClass(aContext, CreateMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(phoneKey, phone);
        intent.putExtra(areaCodeKey, areaCode);
        intent.putExtra(passwordKey, pass);
        aContext.startActivity(intent);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A bind starts only when all three extras are non-empty; the user id comes from
        // GlobalVariable and the face argument is null.
        if (intent != null) {
            areaCode = intent.getStringExtra(areaCodeKey);
            phone = intent.getStringExtra(phoneKey);
            password = intent.getStringExtra(passwordKey);
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(areaCode)
            		&& !TextUtils.isEmpty(password)) {
            	 bindAccount(LoginUtils.getDefaultLoginType(), phone,
                         GlobalVariable.getInstance().getUserId(), null, password, areaCode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {// 不恢复已保存的 Fragment 状态
        // Removing the saved fragment state before super.onCreate stops the support library from
        // re-creating old fragments, so the flow restarts at the check step.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_common_fragment);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.topic_create));

        createDirect = getIntent().getBooleanExtra(createDirectKey, false);
        if (createDirect) {
            presetTopicName = getIntent().getStringExtra(topicNameKey);
            topicType = getIntent().getStringExtra(topicTypeKey);
        }

        fragmentManager = getSupportFragmentManager();
        showCheckFragment();
    }
    private void bindAccount(String type,String phone, final String userId, final String face, final String password,
            String areaCode) {
        // With no user id, nothing is sent and no loading dialog appears.
        if (!TextUtils.isEmpty(userId)) {
            showLoading();
            AccountCom.bindAccount(this, type, phone, userId, face, password, areaCode, new Response.Listener<ActionReturn>() {

                @Override
                public void onResponse(ActionReturn response) {
                    handleBindResult(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    handleError(error);
                }
            });
        }
    }
    /**
     * Success means data is present and its result equals "1"; then the server message is shown
     * and the check step refreshed. Any other reply shows error_msg, and exceptions such as a null
     * reply are caught and printed.
     */
    private void handleBindResult(ActionReturn ar) {
        hideLoading();
        try {
            if (ar.getData() != null && "1".equals(ar.getData().getResult())) {
                ToastUtil.show(CreateMainActivity.this, ar.getData().getMessage());
                if (checkFragment != null) {
                    checkFragment.refresh();
                }
            } else {
                ToastUtil.show(CreateMainActivity.this, ar.getError_msg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The shared error listener reports the error before the dialog is dismissed.
     */
    private void handleError(VolleyError error) {
        new CommonErrorListener(this).onErrorResponse(error);
        hideLoading();
    }
    /**
     * Does nothing while the activity is finishing; the dialog is built once and reused.
     */
    private void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createLoadingDialog(this, null);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    /**
     * Added without a back stack entry, so the check step is the bottom of the stack, and back
     * from it finishes the activity.
     */
    private void showCheckFragment() {
        checkFragment = CreateTopicCheckFragment.newInstance();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_content, CreateMainActivity.this.checkFragment);
        transaction.commit();

        stepState = 1;
    }

    /**
     * The multi fragment is reused across visits, and each visit pushes a new back stack entry.
     */
    private void showMultiFragment() {
        transaction = fragmentManager.beginTransaction();
        if (multiFragment == null) {
            multiFragment = CreateTopicMultiFragment.newInstance();
        }

        transaction.replace(R.id.fl_content, multiFragment);
        transaction.addToBackStack(null);
        transaction.show(multiFragment);
        transaction.commit();

        stepState = 2;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    /**
     * Builds the name fragment only once, seeding it with the preset name only in direct mode;
     * later calls reuse it and call its onResume directly. stepState becomes 4 if the fragment is
     * already searching, otherwise 3.
     */
    public void showNameFragment() {
        transaction = fragmentManager.beginTransaction();
        if (nameFragment == null) {
            nameFragment = CreateTopicEditNameFragment.newInstance(createDirect ? presetTopicName : null);
        } else {
            nameFragment.onResume();
        }

        transaction.replace(R.id.fl_content, CreateMainActivity.this.nameFragment);
        transaction.addToBackStack(null);
        transaction.show(nameFragment);
        transaction.commit();

        stepState = (nameFragment.isSearching()) ? 4 : 3;
    }

    /**
     * When a name fragment exists, the description is added on top and the name fragment hidden,
     * so its input survives for backToName; otherwise the container is replaced.
     */
    private void showDescFragment(String topicName) {
        TopicUtils.setTopicContent(titleText, topicName, topicType);

        transaction = fragmentManager.beginTransaction();

        CreateTopicEditDescFragment descFragment = CreateTopicEditDescFragment.newInstance(topicName, topicType);
        if (nameFragment != null) {
            transaction.add(R.id.fl_content, descFragment);
        } else {
            transaction.replace(R.id.fl_content, descFragment);
        }
        transaction.addToBackStack(null);
        transaction.show(descFragment);
        if (nameFragment != null) {
            transaction.hide(nameFragment);
        }
        transaction.commit();

        stepState = 5;
    }

    private void backToName() {
        // Pops the description entry, then showNameFragment puts the kept name fragment back as a new
        // entry.
        fragmentManager.popBackStack();
        showNameFragment();
    }

    private void backToMulti() {
        // Pops the name step's entry, then the multi step is pushed again.
        fragmentManager.popBackStack();
        // Clearing nameFragment makes the next showNameFragment build a fresh one.
        nameFragment = null;
        showMultiFragment();
    }

    private void setTitleContent(String title) {
        TopicUtils.setTopicContent(titleText, title, "");
    }

    /**
     * Direct mode with a preset name skips the multi and name steps and goes straight to the
     * description.
     */
    @Override
    public void onCheckPassed() {
        if (createDirect && !TextUtils.isEmpty(presetTopicName)) {
            showDescFragment(presetTopicName);
        } else {
            showMultiFragment();
        }
    }

    /**
     * 手机绑定
     */
    @Override
    public void onMobileBindClicked() {
        BindPhoneActivity.startForBind(this);
    }

    /**
     * 已选主题名称
     */
    @Override
    public void onNameChosen(String topicName) {
        showDescFragment(topicName);
    }

    /**
     * 是否处于搜索模式
     */
    @Override
    public void onSearchModeChanged(boolean isInSearch) {

        stepState = (isInSearch) ? 4 : 3;

    }

    @Override
    public void onDescCompleted() {
        // Once completed, back finishes the activity instead of returning to the name step.
        stepState = 6;
    }

    /**
     * Steps 1, 2 and 6, and any unknown state, finish the activity. Step 4 only leaves search mode
     * and stays on the name step, while steps 3 and 5 reset the title, hide the keyboard and go
     * back one fragment.
     */
    private void handleBack() {
        switch (stepState) {
        case 1:
            finish();
            break;
        case 2:
            finish();
            break;
        case 3:
            setTitleContent(getString(R.string.topic_create));
            CommonUtils.hideSoftInput(getAppContext(), getCurrentFocus());
            backToMulti();
            break;
        case 4:
            setTitleContent(getString(R.string.topic_create));
            nameFragment.resetSearch();
            break;
        case 5:
            setTitleContent(getString(R.string.topic_create));
            CommonUtils.hideSoftInput(getAppContext(), getCurrentFocus());
            backToName();
            break;
        case 6:
            finish();
            break;
        default:
            finish();
            break;
        }
    }

    @Override
    protected void onLeftClick() {
        handleBack();
    }

    /**
     * Every back key press is consumed and routed through handleBack, so the default back-stack
     * popping never runs; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
            handleBack();
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
