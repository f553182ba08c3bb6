/*
 * Base for screens that pair a country-code field with a phone field. setCountry splits a
 * "name+code" string into the label and code, sets the phone length limit by code and lazily loads
 * the country list. addTextListeners sends phone edits to the abstract onPhoneChanged and looks up
 * each typed code to relabel the country or mark it invalid. The picker's choice returns through
 * onActivityResult, which reapplies setCountry and re-evaluates the phone.
 */
package login.ui.activity.base;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import im.ui.view.sortlist.GroupMemberBean;

import java.util.List;

import login.ui.activity.CountryListActivity;
import login.ui.widgets.PhoneEditText;
import login.utils.XmlUtils;

/**
 * 国家代码选择后续基础类
 */
public abstract class CountryBaseActivity extends LoginBaseActivity{

    protected EditText etCountryCode;
    protected PhoneEditText cetPhone;
    protected TextView tvCountry;
    /**
     * Loaded on the first setCountry call; until then, typed codes are not looked up.
     */
    private List<GroupMemberBean> countryList = null;
    /**
     * 国家代码是否有效
     */
    private boolean codeValid = true;


    protected void setCountry(String country) {
        // indexOf > 0 requires text before the '+'. Example: "中国+86" gives label "中国" and code
        // "86". A string without a '+' skips the view updates but still loads the list and focuses
        // the phone field.
        if (!TextUtils.isEmpty(country) && country.indexOf("+") > 0) {
            String[] nameAndCode = country.split("\\+");
            etCountryCode.setText(nameAndCode[1]);
            if(etCountryCode.getText().toString().equals("86")){//当输入的是中国的手机号，长度只能为13
                // Replaces any earlier filters on cetPhone, so switching countries resets the cap:
                // 13 characters for 86, otherwise 20.
                cetPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            }else{
                cetPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }
            cetPhone.setAreaTextView(etCountryCode);
            tvCountry.setText(nameAndCode[0]);
        }
        if (countryList == null) {
            countryList = XmlUtils.loadCountryList();
        }
        cetPhone.requestFocus();
    }



    /**
     * 初始化各种文本监听器
     */
    protected void addTextListeners() {
        cetPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPhoneChanged(s.toString());
            }
        });

        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the typed code with the trimmed part after '+' in each entry's remark;
                // the first match sets the label, marks the code valid and returns. Empty text or
                // an unloaded list leaves the label and codeValid unchanged.
                if (countryList != null && !TextUtils.isEmpty(s.toString())) {
                    for (GroupMemberBean member : countryList) {
                        String[] nameAndCode = member.getRemark().split("\\+");
                        if (s.toString().equals(nameAndCode[1].trim())) {
                            tvCountry.setText(nameAndCode[0]);
                            codeValid = true;
                            return;
                        }
                    }
                    // Reached only when no entry matched.
                    codeValid = false;
                    tvCountry.setText("国家代码无效");
                }
            }
        });
    }

    protected abstract void onPhoneChanged(String phoneNum);

    public void openCountryList() {
        CountryListActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result Intent, such as when the picker closes without a choice, leaves the
        // current country as it is.
        if (data != null) {
            if (requestCode == CountryListActivity.REQUEST_CODE_COUNTRY) {
                final String country = data.getStringExtra(CountryListActivity.EXTRA_DATA);
                setCountry(country);
                // Re-evaluated because the chosen code may change the enable rule for the same
                // phone text.
                onPhoneChanged(cetPhone.getText().toString());
            }
        }
    }


}
