/*
 * Phone field that keeps its text in the form "xxx xxxx xxxx" as the user types and returns the
 * digits without spaces. It moves focus on once a full number has been typed under area code 86,
 * using the area-code view supplied through setAreaTextView.
 */
package login.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cc.raltanix.app.view.ClearEditText;

import login.utils.LoginUtils;

public class PhoneEditText extends ClearEditText {

    TextView areaTextView;

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setAreaTextView(TextView areaTextView) {
        this.areaTextView = areaTextView;
    }

    /**
     * Every space is removed, so "138 1234 5678" gives "13812345678"; empty text gives "".
     */
    public String getPhone() {
        return !TextUtils.isEmpty(getText().toString()) ?
                getText().toString().replace(" ", "") : "";
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (text == null || text.length() == 0) {
            return;
        }

        // Spaces at any other index are dropped, and a space is inserted before the 4th and the
        // 9th kept character.
        StringBuilder sb = new StringBuilder();

        // Reformat as "xxx xxxx xxxx": spaces are kept only at positions 3 and 8
        for (int i = 0; i < text.length(); i++) {

            if ((i != 3) && (i != 8) && (text.charAt(i)) == ' ') {
                continue;
            } else {
                sb.append(text.charAt(i));

                if ((sb.length() == 4) || (sb.length() == 9)) {
                    char c = sb.charAt(sb.length() - 1);
                    if (c != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
        }
        // Only changed text is written back, which ends the recursion: setText calls this method
        // again with formatted text, and that rebuilds to the same string. Example: typing 1 after
        // "138" gives text "1381" with start 3. sb becomes "138 1" and index starts at 4. sb[3] is
        // a space and nothing was removed, so index becomes 5 and the cursor lands after the 1.
        if (!sb.toString().equals(text.toString())) {
            int index = start + 1;
            if (lengthAfter > 1) index = start + lengthAfter + 2;

            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (lengthBefore == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (lengthBefore == 1) {
                    index--;
                }
            }

            setText(sb.toString());
            // The index is clamped so a computed position past the end stays within the text
            // length.
            setSelection(Math.min(index, length()));
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }


    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        if (areaTextView != null && LoginUtils.isChinaAreaCode(areaTextView.getText().toString())
                && editable.length() == 13 && getSelectionEnd() == 13) {
            this.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        }
    }
}
