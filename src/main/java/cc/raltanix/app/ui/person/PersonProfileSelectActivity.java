/*
 * Lets the user pick a value for one profile field, "sex" or "emotion", from up to three rows.
 * onCreate reads the field type and current value from the extras, closes at once when the type is
 * empty, and otherwise fills the row labels, the title, the left icons and the check mark for the
 * current value. OnItemSelect takes the tapped row, moves the check mark and maps the row to a
 * value. handleSelection then either closes without a change, when the value equals the current
 * one, or passes the value to updateSex or updateEmotion.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

import login.utils.UserUtils;

public class PersonProfileSelectActivity extends PersonProfileBaseActivity {
    TextView tvSelectOne;

    ImageView ivSelectOne;

    TextView tvSelectTwo;

    ImageView ivSelectTwo;

    RelativeLayout rlSelectTwo;

    TextView tvSelectThree;

    ImageView ivSelectThree;

    /**
     * 启动字段编辑页面
     */
    public static void launch(
            Activity context, String type, String value) {
        // Hands this class to the base helper together with the field type and current value;
        // those come back as extraType and extraValue in onCreate.
        startForResult(context, type, value, PersonProfileSelectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the day or night
        // theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_person__profile_select);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        // Must run after setContentView, because it looks views up in the content. setupOptions
        // below relies on these fields being filled.
        ButterKnife.inject(this);
        // Fills extraType and extraValue, which setupOptions, OnItemSelect and handleSelection
        // read later.
        readTypeAndValueExtras();
        //没有编辑类型时直接关闭
        if (TextUtils.isEmpty(extraType)) {
            finish();
        } else {
            //初始化值
            setupOptions(extraType, extraValue);
        }
    }

    /**
     * 按照编辑类型改变view的一些信息
     */
    private void setupOptions(String fieldType, String value) {
        // The match ignores case, so "SEX" also selects this branch. For sex only rows one and
        // three get labels: row one is female and row three is male.
        if (fieldType.equalsIgnoreCase("sex")) {
            tvSelectOne.setText(getString(R.string.user_sex_female));
            tvSelectThree.setText(getString(R.string.user_sex_male));
            //头部标题
            setTitleText(getString(R.string.user_sex_title));
            //选择相关
            showSexIcon(value);
            applySexDrawables();
        } else if (fieldType.equalsIgnoreCase("emotion")) {
            tvSelectOne.setText(getString(R.string.user_emotion_heterosexual));
            tvSelectTwo.setText(getString(R.string.user_emotion_homosexuality));
            tvSelectThree.setText(getString(R.string.user_emotion_double));
            // Only the emotion field shows the middle row explicitly.
            rlSelectTwo.setVisibility(View.VISIBLE);
            //头部标题
            setTitleText(getString(R.string.user_emotion_title));
            //选择相关
            showEmotionIcon(value);
            applyEmotionDrawables();
        } else {
            // For an unknown type the labels of rows one and two are hidden.
            tvSelectOne.setVisibility(View.GONE);
            tvSelectTwo.setVisibility(View.GONE);
        }
    }

    /**
     * The check mark follows the label order: female goes to row one and male to row three. An
     * empty value or any other text shows no mark.
     */
    private void showSexIcon(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.equalsIgnoreCase("male")) {
                ivSelectThree.setVisibility(View.VISIBLE);
            } else if (value.equalsIgnoreCase("female")) {
                ivSelectOne.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The matching is left to UserUtils. Any non-empty value that is neither homosexual nor double
     * falls through to row one, the heterosexual row.
     */
    private void showEmotionIcon(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (UserUtils.isHomosexualEmotion(getAppContext(), value)) {
                ivSelectTwo.setVisibility(View.VISIBLE);
            } else if (UserUtils.isDoubleEmotion(getAppContext(), value)) {
                ivSelectThree.setVisibility(View.VISIBLE);
            } else {
                ivSelectOne.setVisibility(View.VISIBLE);
            }
        }
    }
    private void applySexDrawables() {
        this.setTextDrawable(tvSelectOne, R.drawable.profile_sex_female);
        this.setTextDrawable(tvSelectThree, R.drawable.profile_sex_male);
    }
    private void applyEmotionDrawables() {
        // In night mode each row uses the "_ng" variant of its drawable.
        this.setTextDrawable(tvSelectOne,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.profile_emotion_yi_ng
                        : R.drawable.profile_emotion_yi);
        this.setTextDrawable(tvSelectTwo,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.profile_emotion_tong_ng
                        : R.drawable.profile_emotion_tong);
        this.setTextDrawable(
                tvSelectThree,
                NightModeUtils.getInstance().isNightMode() ? R.drawable.profile_emotion_double_ng
                        : R.drawable.profile_emotion_double);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set to
     * its minimum size; unset bounds would give an empty icon. The 4 dp gap is converted to pixels
     * for the current screen.
     */
    private void setTextDrawable(TextView textView, int emotionDrawableId) {
        Drawable emotionDrawable = textView.getContext().getResources()
                .getDrawable(emotionDrawableId);
        emotionDrawable.setBounds(0, 0,
                emotionDrawable.getMinimumWidth(),
                emotionDrawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(DisplayUtil.dpToPx(getAppContext(), 4.0F));
        textView.setCompoundDrawables(emotionDrawable, null, null, null);
    }

    /**
     * The comparison ignores case. A null extraValue never matches, so that case goes on to the
     * update calls. Picking the value that is already set only closes the screen.
     */
    private void handleSelection(String fieldType, String value) {
        if (value.equalsIgnoreCase(extraValue)) {
            finish();
        }
        else if ("sex".equalsIgnoreCase(fieldType)) {
            updateSex(value);
        }
        else if ("emotion".equalsIgnoreCase(fieldType)) {
            updateEmotion(value);
        }
    }

    /**
     * A selectedId of -1 leaves the marks unchanged. Any other id that is not row one or row two
     * puts the mark on row three.
     */
    private void updateSelectionIcons(int selectedId) {
        if(selectedId == -1) {
            return;
        }
        if(selectedId == R.id.rl_select_one) {
            ivSelectOne.setVisibility(View.VISIBLE);
            ivSelectTwo.setVisibility(View.GONE);
            ivSelectThree.setVisibility(View.GONE);
        } else if(selectedId == R.id.rl_select_two) {
            ivSelectOne.setVisibility(View.GONE);
            ivSelectTwo.setVisibility(View.VISIBLE);
            ivSelectThree.setVisibility(View.GONE);
        } else {
            ivSelectOne.setVisibility(View.GONE);
            ivSelectTwo.setVisibility(View.GONE);
            ivSelectThree.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The check mark is moved before the value is handled, so it moves even when handleSelection
     * closes the screen. Sex values are the fixed tokens "female" and "male". Emotion values are
     * the localized label strings, so they match what setupOptions shows.
     */
    public void OnItemSelect(View view) {
        //更改图标
        this.updateSelectionIcons(view.getId());
        if (view.getId() == R.id.rl_select_one) {
            if (extraType.equalsIgnoreCase("sex")) {
                handleSelection(extraType, "female");
            } else if (extraType.equalsIgnoreCase("emotion")) {
                handleSelection(extraType, getString(R.string.user_emotion_heterosexual));
            }
        } else if (view.getId() == R.id.rl_select_two) {
            if (extraType.equalsIgnoreCase("sex")) {
            } else if (extraType.equalsIgnoreCase("emotion")) {
                handleSelection(extraType, getString(R.string.user_emotion_homosexuality));
            }
        } else if (view.getId() == R.id.rl_select_three) {
            if (extraType.equalsIgnoreCase("sex")) {
                handleSelection(extraType, "male");
            } else if (extraType.equalsIgnoreCase("emotion")) {
                handleSelection(extraType, getString(R.string.user_emotion_double));
            }
        }
    }

}
