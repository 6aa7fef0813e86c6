/*
 * Formats an 11-digit phone number while the user types, as groups of 3, 4 and 4 digits separated
 * by spaces, so 12345678901 shows as "123 4567 8901". Every constructor installs an input filter
 * that blocks typed spaces and newlines and caps the length. onTextChanged rebuilds the text with
 * spaces at indexes 3 and 8 and repositions the cursor. getPhoneText strips the spaces again for
 * callers.
 */
package com.calnero.mzt.mvp.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZpPhoneEditText extends androidx.appcompat.widget.AppCompatEditText  implements TextWatcher {

    /**
     * Indexes that hold the separators in the formatted text: "123 4567 8901" has its spaces at 3
     * and 8.
     */
    private static final int FIRST_SPLIT_INDEX = 3;
    private static final int SECOND_SPLIT_INDEX = 8;
    /**
     * Builder lengths at which a separator is due: once the fourth or ninth character is appended,
     * a space is inserted in front of it.
     */
    private static final int FIRST_GROUP_LENGTH = 4;
    private static final int SECOND_GROUP_LENGTH = 9;

    public ZpPhoneEditText(Context context) {
        super(context);
        installFilters();
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        installFilters();
    }
    public ZpPhoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        installFilters();
    }

    /** *设置规则 */
    private void installFilters() {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //不允许直接输入空格和换行，总长度最多13位（11位号码+2个分隔空格）
                boolean fitsLength = (source.length() + (TextUtils.isEmpty(dest) ? 0 : dest.length() - (dend - dstart))) <= 11 + 2;
                if (!" ".equals(source.toString()) && !source.toString().contentEquals("\n") && fitsLength) {
                    // Returning null keeps the inserted text unchanged; returning "" drops it.
                    return null;
                }
                return "";
            }
        };
        this.setFilters(filters);
    }
    /** 去除所有空格 */
    private String trim(String phone) {
        String data = "";
        if (phone != null) {
            // The \s* alternative also matches the empty string, so find succeeds for any non-null
            // input and replaceAll removes every whitespace run; null input yields "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");

            Matcher m = p.matcher(phone);

            if (m.find()) {
                data = m.replaceAll("");
            }
        }
        return data;
    }

    /** 获取输入的内容，并去除空格 */
    public String getPhoneText() {
        // For example, "123 4567 8901" becomes "12345678901".
        return trim(getText().toString());
    }

    /** 内容改变 */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Default cursor position: just after the changed character.
        int index = start + 1;
        // 文本变化长度大于等于3的时候才去做处理
        if (s != null && s.length() >= FIRST_SPLIT_INDEX) {
            StringBuilder sb = new StringBuilder();
            // 循环遍历当前变化字符串，第3和第8个索引的字符保留，其它位置的' '过滤掉
            for (int i = 0; i < s.length(); i++) {
                // Characters at indexes 3 and 8 are kept whatever they are, so an existing
                // separator survives; spaces at any other index are dropped.
                if (i == FIRST_SPLIT_INDEX || i == SECOND_SPLIT_INDEX || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    //当sb的长度为4或者9并且 ' ' 不等于 sb的最后一个字符的话，就插入一个' '
                    if ((sb.length() == FIRST_GROUP_LENGTH || sb.length() == SECOND_GROUP_LENGTH) && sb.charAt(sb.length() - 1) != ' ') {
                        // Example: typing a fourth digit after "123" appends '4' at length 4, and
                        // the space goes in before it, giving "123 4".
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            //当sb变化且不等于s的话，就替换原有的字符窜和选择位置
            if (!sb.toString().equals(s.toString())) {
                // If a space now sits where the change began, the cursor skips over it. Typing "4"
                // after "123" (start 3, before 0) moves it from 4 to 5, behind "123 4"; on
                // deletion it steps back instead.
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    // A one-character deletion with no separator at start moves the cursor back by
                    // one.
                    if (before == 1) {
                        index--;
                    }
                }
                this.setText(sb.toString());
                setSelection(index);
            }
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { //文本变更之前
    }

    @Override
    public void afterTextChanged(Editable s) { //文本变更之后

    }
}
