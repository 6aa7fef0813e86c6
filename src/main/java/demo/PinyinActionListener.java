/*
 * Handles an action from a PinyinPanel by taking the first character of its input and filling six
 * output fields with the string arrays from six PinyinHelper calls. It then fills a result field
 * from one more call that is given an OutputFormat built from the three combo-box selections.
 * Every array is shown one entry per line. The panel is held for the listener's whole life and is
 * read through its static accessors on each event.
 */
package demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import net.sourceforge.pinyin4j.PinyinHelper;

final class PinyinActionListener implements ActionListener {

    /**
     * The panel whose input, combos and text fields every event reads and writes.
     */
    private final PinyinPanel owner;

    /**
     * Constructor
     * @param owner pinyin panel
     */
    public PinyinActionListener(final PinyinPanel owner) {
        this.owner = owner;
    }

    /**
     * Joins the strings into one text, one string per line
     * 
     * @param str
     *            strings to join, may be null
     */
    private String joinLines(final String[] str) {
        // A null or empty array gives an empty string, which clears the target field; every entry,
        // the last included, is followed by the platform line separator, so {"a","b"} becomes
        // "a\nb\n" on Unix.
        final StringBuffer buf = new StringBuffer();
        if (str != null && str.length > 0) {
            for (int i = 0; i < str.length; i++) {
                buf.append(str[i]);
                buf.append(System.getProperty("line.separator"));
            }
        }
        return buf.toString();
    }

    /**
     * Update result field
     * 
     * @param ch
     *            char
     * @param tone
     *            tone
     * @param vCharType
     *            v char type
     * @param caseType
     *            case type
     */
    private void updateResult(final char ch, final String tone,
        final String vCharType, final String caseType) {

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        final HanyuPinyinToneType tones[] = { HanyuPinyinToneType.WITH_TONE_NUMBER,
            HanyuPinyinToneType.WITHOUT_TONE, HanyuPinyinToneType.WITH_TONE_MARK };
        final HanyuPinyinVCharType vCharTypes[] = {
            HanyuPinyinVCharType.WITH_U_AND_COLON, HanyuPinyinVCharType.WITH_V, HanyuPinyinVCharType.WITH_U_UNICODE };
        final HanyuPinyinCaseType caseTypes[] = { HanyuPinyinCaseType.LOWERCASE,
            HanyuPinyinCaseType.UPPERCASE };
        // tone
        if (this.owner.toneOptions[0] == tone) {
            format.setToneType(tones[0]);
        } else if (this.owner.toneOptions[1] == tone) {
            format.setToneType(tones[1]);
        } else if (this.owner.toneOptions[2] == tone) {
            format.setToneType(tones[2]);
        }
        // v char
        if (this.owner.vCharOptions[0] == vCharType) {
            format.setVCharType(vCharTypes[0]);
        } else if (this.owner.vCharOptions[1] == vCharType) {
            format.setVCharType(vCharTypes[1]);
        } else if (this.owner.vCharOptions[2] == vCharType) {
            format.setVCharType(vCharTypes[2]);
        }
        // case
        if (this.owner.caseOptions[0] == caseType) {
            format.setCaseType(caseTypes[0]);
        } else if (this.owner.caseOptions[1] == caseType) {
            format.setCaseType(caseTypes[1]);
        }
        // A PinyinFormatException is printed and leaves result null, so the result field is
        // cleared rather than left showing the previous output.
        String[] result = null;
        try {
            result = PinyinHelper.toHanyuPinyinStringArray(ch, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        final String lines = joinLines(result);
        PinyinPanel.getResultField(this.owner).setText(lines);
    }

    /**
     * Update all fields
     * 
     * @param ch
     *            char
     */
    private void updateAllFields(final char ch) {
        // Each helper's array goes to its own field in a fixed order, and all six fields are
        // overwritten on every event.
        String[] strs = PinyinHelper.toHanyuPinyinStringArray(ch);
        String lines = joinLines(strs);
        PinyinPanel.getFirstField(this.owner).setText(lines);
        strs = PinyinHelper.toTongyongPinyinStringArray(ch);
        lines = joinLines(strs);
        PinyinPanel.getSecondField(this.owner).setText(lines);
        strs = PinyinHelper.toWadeGilesPinyinStringArray(ch);
        lines = joinLines(strs);
        PinyinPanel.getThirdField(this.owner).setText(lines);
        strs = PinyinHelper.toMPS2PinyinStringArray(ch);
        lines = joinLines(strs);
        PinyinPanel.getFourthField(this.owner).setText(lines);
        strs = PinyinHelper.toYalePinyinStringArray(ch);
        lines = joinLines(strs);
        PinyinPanel.getFifthField(this.owner).setText(lines);
        strs = PinyinHelper.toGwoyeuRomatzyhStringArray(ch);
        lines = joinLines(strs);
        PinyinPanel.getSixthField(this.owner).setText(lines);
    }

    public void actionPerformed(ActionEvent e) {
        // Only the first character is converted; an empty input makes charAt throw before any
        // field changes.
        final char ch = PinyinPanel.getInputText(this.owner).charAt(0);
        updateAllFields(ch);

        updateResult(ch, (String) PinyinPanel.getToneCombo(this.owner)
            .getSelectedItem(),
            (String) PinyinPanel.getVCharCombo(this.owner).getSelectedItem(),
            (String) PinyinPanel.getCaseCombo(this.owner).getSelectedItem());
    }

}
