/*
 * A text field with a live "typed/max" counter pinned to its bottom-right corner. Attributes from
 * the NumberEditText styleable configure both children, which are created in code after
 * loadAttributes has read them. A TextWatcher on the EditText refreshes the counter on each change
 * and notifies an optional length listener. Once the text exceeds maxNumber, it shakes the counter
 * and deletes the character before the cursor.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;

public class NumberEditText extends RelativeLayout {
    private EditText editText;
    private TextView countView;

    private String hint;
    /**
     * Limit in characters, used both as the counter's denominator and for trimming; it is 100
     * unless the maxNumber attribute or setMaxNumber changes it.
     */
    private int maxNumber = 100;
    private int textColor = Color.BLACK;
    /**
     * Treated as pixels, since the EditText applies it with COMPLEX_UNIT_PX. An XML dimension is
     * already converted to pixels, while the fallback 15 is taken as 15 px.
     */
    private int textSize = 15;
    private int padding = 0;

    private int countColor = Color.BLACK;
    private int countTextSize = 10;
    private int countPadding = 0;
    private Context context;

    /**
     * Receives the length from onTextChanged, which runs before afterTextChanged trims, so it can
     * briefly report a length above maxNumber.
     */
    public static interface ITextLengthChangeListener{
        public void onTextLengthChanged(int length);
    }

    private ITextLengthChangeListener listener;

    public NumberEditText(Context context) {
        super(context);
        this.context = context;
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    public NumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(attrs);
    }

    /**
     * Reads every attribute and then builds the children, so initViews sees the final values; only
     * the two constructors that take attributes reach this method.
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumberEditText);
        hint = array.getString(R.styleable.NumberEditText_numberHint);
        textColor = array.getColor(R.styleable.NumberEditText_numberTextColor, Color.BLACK);
        textSize = array.getDimensionPixelSize(R.styleable.NumberEditText_numberTextSize, 15);
        padding = array.getDimensionPixelSize(R.styleable.NumberEditText_numberPadding, CommonUtils.dipToPx(context, 5));
        maxNumber = array.getInt(R.styleable.NumberEditText_maxNumber, 100);

        countColor = array.getColor(R.styleable.NumberEditText_countColor, Color.GRAY);
        countTextSize = array.getDimensionPixelSize(R.styleable.NumberEditText_countTextSize, 10);
        countPadding = array.getDimensionPixelOffset(R.styleable.NumberEditText_countPadding, CommonUtils.dipToPx(context, 5));
        array.recycle();

        // Both padding defaults are 5 dp, so they become 10 px at density 2.0.
        initViews();
    }

    private void initViews() {
        editText = new EditText(context);
        countView = new TextView(context);
        RelativeLayout.LayoutParams editLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        editText.setPadding(padding,padding,padding,padding);
        editText.setTextColor(textColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        editText.setGravity(Gravity.NO_GRAVITY);
        editText.setHint(hint);
        editText.setLineSpacing(2,1);
        // A transparent background lets only the outer layout's look show around the text.
        editText.setBackgroundResource(R.drawable.transparent);
        editText.addTextChangedListener(textWatcher);
        this.addView(editText, editLP);

        RelativeLayout.LayoutParams countViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        countViewLP.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        countViewLP.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        countView.setPadding(countPadding,countPadding,countPadding,countPadding);
        countView.setTextColor(countColor);
        countView.setTextSize(countTextSize);
        // The second call wins, so the counter size is in pixels like the EditText's.
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
        // Shows "0/max" before any input.
        setNumberText(0);
        this.addView(countView, countViewLP);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Builds "length/max" and colours only the length digits with a colour picked by night mode;
     * for 7 and 100, the text is "7/100" with the span over "7".
     */
    private void setNumberText(int length) {
        String lengthString = length + "";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(lengthString);
        ssb.append("/" + maxNumber);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.gray_day,R.color.app_color_text_bluegrey))), 0, lengthString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        countView.setText(ssb);
    }

    /**
     * text holds the latest CharSequence from onTextChanged, which afterTextChanged compares with
     * maxNumber; the selection fields hold the cursor range used for trimming.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence text;

        private int selectionStart;

        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            text = s;
            if(listener != null){
                listener.onTextLengthChanged(text.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 字数限制
            if(maxNumber > editText.length()){
                setNumberText(editText.length());
            }else {
                // At or above the limit, the counter first shows the raw length, so with maxNumber
                // 100 and 101 characters it briefly reads 101/100.
                setNumberText(editText.length());
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                // Trims only when over the limit. With the cursor at 101 after typing the 101st
                // character, delete(100, 101) removes that character. setText then re-enters this
                // watcher with 100 characters, which shows 100/100 and trims nothing.
                if (text.length() > maxNumber) {
                    playShakeAnimation();
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
            }
        }
    };

    /**
     * Rocks the counter from 10 to -10 degrees about its top centre, 50 ms per swing, for six runs
     * in all (one plus five repeats). Any running shake is cleared first, so rapid overflows
     * restart it.
     */
    public void playShakeAnimation() {
        RotateAnimation shake = new RotateAnimation(10, -10,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.0f);
        shake.setDuration(50);
        shake.setRepeatMode(Animation.RESTART);
        shake.setRepeatCount(5);
        shake.setFillAfter(false);
        countView.clearAnimation();
        countView.startAnimation(shake);
    }

    public ITextLengthChangeListener getTextLengthChangeListener() {
        return listener;
    }

    public void setTextLengthChangeListener(ITextLengthChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the counter display to 0 whatever text is present; existing text longer than the new
     * limit is only checked on the next edit.
     */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        setNumberText(0);
    }


    public EditText getmEditText(){
        return editText;
    }
}
