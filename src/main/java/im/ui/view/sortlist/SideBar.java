package im.ui.view.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The letter index beside a sorted list: the letters A to Z and #, one under the other. Touching
 * or sliding over a letter tells the listener (which scrolls the list to it) and shows the letter
 * in the dialog text view while the finger is down. With sort data set, only the letters the list
 * holds are shown.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private List<String> letters = new ArrayList<String>();
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    private int selectedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String letter : LETTERS) {
            letters.add(letter);
        }
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The letters the list holds (keys of the map), shown in the order A to Z, then #; a key of
     * another kind (the country list's star for its first group) comes at the top.
     */
    public void setSortData(HashMap<String, String> sortData) {
        letters = new ArrayList<String>();
        if (sortData != null) {
            for (String key : sortData.keySet()) {
                if (!Arrays.asList(LETTERS).contains(key)) {
                    letters.add(key);
                }
            }
        }
        for (String letter : LETTERS) {
            if (sortData == null || sortData.containsKey(letter)) {
                letters.add(letter);
            }
        }
        selectedIndex = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int width = getWidth();
        float cellHeight = Math.min(getHeight() / (float) letters.size(),
                20 * getResources().getDisplayMetrics().density);
        float top = (getHeight() - cellHeight * letters.size()) / 2f;
        paint.setTextSize(cellHeight * 0.6f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selectedIndex ? Color.parseColor("#3399ff") : Color.parseColor("#888888"));
            float x = width / 2f - paint.measureText(letters.get(i)) / 2f;
            float y = top + cellHeight * i + cellHeight * 0.8f;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        float cellHeight = Math.min(getHeight() / (float) letters.size(),
                20 * getResources().getDisplayMetrics().density);
        float top = (getHeight() - cellHeight * letters.size()) / 2f;
        int index = (int) ((event.getY() - top) / cellHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                if (index != selectedIndex && index >= 0 && index < letters.size()) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters.get(index));
                    }
                    if (textDialog != null) {
                        textDialog.setText(letters.get(index));
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }
}
