/*
 * A phone-number input that keeps its text grouped 3-4-4 with single spaces, e.g. 138 0013 8000.
 * An input filter rejects typed spaces and newlines and caps the text at 13 characters. On every
 * change, onTextChanged rebuilds the text with spaces only at positions 3 and 8 and moves the
 * cursor past any inserted separator. getPhoneText strips the spaces again to give the bare
 * number.
 */
package com.valtelix.upload_data.ui.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZpPhoneEditText extends AppCompatEditText implements TextWatcher {

    public ZpPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupInputFilter();
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupInputFilter();
    }

    /** 删除掉所有空格 */
    public final String stripWhitespace(String phone) {
        String temp = "";
        if (phone != null) {
            // Because \s* can match the empty string, find succeeds on any non-null input, and
            // replaceAll removes every whitespace run; null input yields an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(phone);
            if (m.find()) {
                temp = m.replaceAll("");
            }
        }
        return temp;
    }

    /** 设置过滤器：丢弃空格、换行，并限制总长度。 */
    public final void setupInputFilter() {
        InputFilter filter =
                new InputFilter() {
                    @Override
                    public CharSequence filter(
                            CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        int len =
                                (TextUtils.isEmpty(dest) ? 0 : dest.length() - (dend - dstart))
                                        + source.length();
                        // 13 is 11 digits plus the two separators.
                        boolean inputAble = len <= 13;

                        // Returning null accepts the source unchanged; returning an empty string
                        // drops it.
                        if (!" ".equals(source.toString()) && !source.toString().contentEquals("\n") && inputAble) {
                            // 仅当输入的长度在合适条件下，才"执行"输入事件。
                            return null;
                        }
                        // 输入空格、换行或超出长度时，"丢弃"输入事件
                        return "";
                    }
                };
        this.setFilters(new InputFilter[] {filter});
    }
    /** 获取去掉所有空格后的电话文本内容。 */
    public String getPhoneText() {
        return stripWhitespace(getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (s == null || s.length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Spaces are kept only at indices 3 and 8; any other space, whether pasted or left
            // behind by a deletion, is dropped.
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9)
                        && sb.charAt(sb.length() - 1) != ' ') { // 第4、9位不是空格时补上分隔空格
                    // When the builder reaches length 4 or 9 with a digit last, a space goes in
                    // before that digit, so typing 1380 gives 138 0.
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        // 减少不必要的重新setText操作。以防本方法多次递归文本。
        if (!sb.toString().equals(s.toString())) {
            // The cursor normally goes just after the changed character. If that spot now holds a
            // separator, an insertion skips past it (typing the fourth digit into 138 gives start
            // 3, index 5) and a deletion steps back before it.
            int index = start + 1;
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            // setText fires onTextChanged again, but the reformatted text then formats to itself,
            // so the equality check above ends the recursion.
            setText(sb.toString());
            setSelection(index);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
