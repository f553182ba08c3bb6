/*
 * Lets the user pick topic tags to follow. onCreate fetches recommended tags through TopicCom
 * behind a loading dialog. A non-empty list is laid out in flowLayout as toggleable TagTextViews,
 * and tags that are already followed start out selected. The finish button, bound by the injector,
 * calls submitTags, which needs at least three selections before it sends followTopics. On success
 * it opens CommunityMainActivity and finishes. Started through startWithoutBack, the screen
 * swallows the back key.
 */
package cc.raltanix.app.ui.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.TopicTagBean;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.widget.TagTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import post.ui.widgets.FlowLayout;
import post.ui.widgets.FlowLayoutUtils;

/**
 * Topic tag selection.
 */
public class TagSelectActivity extends BaseTitleBarResizeAppCompatActivity {
    private List<TopicTagBean.DataEntity.TagEntity> tags;
    /**
     * Filled both by already-followed tags in addTagViews and by clicks; List.remove(Object) drops
     * the first equal entry.
     */
    private List<TopicTagBean.DataEntity.TagEntity> selectedTags = new ArrayList<TopicTagBean.DataEntity.TagEntity>();
    // Bound by TagSelectActivity$$ViewInjector.
    FlowLayout flowLayout;

    /**
     * Created lazily by showLoading and then reused for every request.
     */
    private DialogUtil.CustomLoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TagSelectActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_activity_enter_formbottom,0);
        }
    }
    public static void startWithoutBack(Context context) {
        Intent intent = new Intent();
        // Read by onKeyDown to block the back key.
        intent.putExtra("EXTRA_NOBACK",true);
        intent.setClass(context, TagSelectActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_activity_enter_formbottom,0);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the day or night theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_tagselect);
        // Must run before loadTags so flowLayout is bound when showTags posts to it.
        ButterKnife.inject(this);
        setTitleText(getString(R.string.tagselect_title));
        loadTags();
    }

    /**
     * 获取列表数据
     */
    private void loadTags() {
        // Dismissed on both the response path and the error path.
        showLoading();
        TopicCom.getRecommendedTopics(this, new Response.Listener<TopicTagBean>() {
            @Override
            public void onResponse(TopicTagBean response) {
                onTagsResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadTagsError(error);
            }
        });
    }

    private void onTagsResponse(TopicTagBean response) {
        hideLoading();
        // A null or empty response only hides the loader; tags stays null or empty, so the finish
        // button retries the load.
        if (response == null || response.getData() == null) {
            return;
        }
        tags = response.getData().getList();
        if (tags == null || tags.isEmpty()) {
            return;
        }
        showTags();
    }

    private void onLoadTagsError(VolleyError error) {
        hideLoading();
        ToastUtil.show(this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
    }

    public void showTags() {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // Deferred through post so addTagViews reads flowLayout's measured width after layout
        // rather than before it.
        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                addTagViews();
            }
        });
    }

    final void addTagViews() {
        // A single params object is shared by every tag view: 5dp left and right margins, 10dp
        // bottom.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dipToPx(getAppContext(), 5.0f);
        params.rightMargin = DisplayUtil.dipToPx(getAppContext(), 5.0f);
        params.bottomMargin = DisplayUtil.dipToPx(getAppContext(), 10.0f);
        // Never added to the layout; it supplies only the paint and paddings used to measure tag
        // text.
        TagTextView measureView = new TagTextView(TagSelectActivity.this);
        TextPaint paint = measureView.getPaint();
        // extra width per tag: 10dp plus horizontal padding
        int needX = DisplayUtil.dipToPx(getAppContext(), 10.0f) + measureView.getPaddingLeft() + measureView.getPaddingRight();
        int totalWidth = flowLayout.getMeasuredWidth();
        // tags is replaced by the arranged list, which is passed half the width and the full width
        // as limits; submitTags later sees this list.
        tags = FlowLayoutUtils.arrange(tags, paint, needX, (int) (totalWidth * 0.5), totalWidth);
        if (tags == null || tags.size() == 0) {
            return;
        }
        for (final TopicTagBean.DataEntity.TagEntity dataEntity : tags) {
            final TagTextView view = new TagTextView(TagSelectActivity.this);
            view.setTextColor(NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.base_blue_light) : getResources().getColor(R.color.grey_blue));
            view.setText(dataEntity.getTopic_name());
            flowLayout.addView(view, params);
            // Tags already followed ("1") start highlighted and are counted in selectedTags.
            if ("1".equals(dataEntity.getIs_follow())) {
                view.toggleSelected();
                selectedTags.add(dataEntity);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    onTagToggled(view, dataEntity, clicked);
                }
            });
        }
    }

    private void onTagToggled(TagTextView v, TopicTagBean.DataEntity.TagEntity toptag, View view) {
        // toggleSelected returns the new state: true means the tag is now selected.
        if(v.toggleSelected()){
            selectedTags.add(toptag);
        }else{
            selectedTags.remove(toptag);
        }
    }

    void submitTags() {
        // If no tags were ever loaded, the button retries the fetch instead of submitting.
        if (tags == null || tags.isEmpty()) {
            loadTags();
        }else{
            // At least three tags are required; with two selected, only a tip dialog is shown.
            if(selectedTags.size()<3){
                DialogUtil.showTipDialog(TagSelectActivity.this, getResources().getString(R.string.tagselect_error_lowselect));
            }else{
                showLoading();
                TopicCom.followTopics(this, selectedTags, new Response.Listener<TopicTagBean>() {
                    @Override
                    public void onResponse(TopicTagBean response) {
                        onSubmitResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onSubmitError(error);
                    }
                });
            }
        }
    }

    private void onSubmitResponse(TopicTagBean response) {
        hideLoading();
        // Success needs a non-null response with isSuccess; otherwise the user stays on the screen
        // with a toast.
        if(response==null||!response.isSuccess()){
            ToastUtil.show(TagSelectActivity.this, "\u8bf7\u6c42\u5931\u8d25");
        }else{
            // The next screen is started before finish, so this screen leaves the back stack.
            CommunityMainActivity.startOpenSmiling(TagSelectActivity.this);
            finish();
        }
    }

    private void onSubmitError(VolleyError error){
        hideLoading();
        ToastUtil.show(TagSelectActivity.this, "\u8bf7\u6c42\u5931\u8d25");
    }

    protected void showLoading() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createLoadingDialog((Context) this, (DialogUtil.DialogCancelListener) null);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK&&getIntent().getBooleanExtra("EXTRA_NOBACK", false)) {
            // back is disabled when started without back
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the back event as handled, so super's default back handling never
        // runs.
        return true;
    }
}
