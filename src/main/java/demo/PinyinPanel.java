/*
 * The pinyin demo panel: one input field for Chinese characters, three combo boxes that choose the
 * output format (tone, u-umlaut form, letter case), six text areas for the romanisations of the
 * first input character (Hanyu, Tongyong, Wade-Giles, MPS2, Yale, Gwoyeu Romatzyh) and one result
 * area for the Hanyu pinyin in the chosen format. A button and Enter in the input field run
 * PinyinActionListener, which reads and fills the parts through the static accessors below.
 * The option arrays are shared with the listener, which compares the selected items by identity.
 */
package demo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PinyinPanel extends JPanel {

    /** Tone options, in the order of the listener's tone types. */
    final String[] toneOptions = { "WITH_TONE_NUMBER", "WITHOUT_TONE", "WITH_TONE_MARK" };

    /** The listener's "v char" options: how u-umlaut is written, in the order of its three types. */
    final String[] vCharOptions = { "WITH_U_AND_COLON", "WITH_V", "WITH_U_UNICODE" };

    /** The listener's case options: the letter case, in the order of its two types. */
    final String[] caseOptions = { "LOWERCASE", "UPPERCASE" };

    private final JTextField inputField = new JTextField("和", 10);
    private final JComboBox<String> toneCombo = new JComboBox<>(toneOptions);
    private final JComboBox<String> vCharCombo = new JComboBox<>(vCharOptions);
    private final JComboBox<String> caseCombo = new JComboBox<>(caseOptions);
    private final JTextArea firstField = new JTextArea(4, 12);
    private final JTextArea secondField = new JTextArea(4, 12);
    private final JTextArea thirdField = new JTextArea(4, 12);
    private final JTextArea fourthField = new JTextArea(4, 12);
    private final JTextArea fifthField = new JTextArea(4, 12);
    private final JTextArea sixthField = new JTextArea(4, 12);
    private final JTextArea resultField = new JTextArea(4, 12);

    public PinyinPanel() {
        super(new BorderLayout());
        final PinyinActionListener listener = new PinyinActionListener(this);

        final JPanel top = new JPanel();
        top.add(new JLabel("Input"));
        top.add(inputField);
        top.add(toneCombo);
        top.add(vCharCombo);
        top.add(caseCombo);
        final JButton convert = new JButton("Convert");
        convert.addActionListener(listener);
        inputField.addActionListener(listener);
        top.add(convert);
        add(top, BorderLayout.NORTH);

        final JPanel grid = new JPanel(new GridLayout(2, 4));
        grid.add(titled("Hanyu Pinyin", firstField));
        grid.add(titled("Tongyong Pinyin", secondField));
        grid.add(titled("Wade-Giles", thirdField));
        grid.add(titled("MPS2", fourthField));
        grid.add(titled("Yale", fifthField));
        grid.add(titled("Gwoyeu Romatzyh", sixthField));
        grid.add(titled("Formatted Hanyu Pinyin", resultField));
        add(grid, BorderLayout.CENTER);
    }

    private static JPanel titled(final String title, final JTextArea area) {
        area.setEditable(false);
        final JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(title), BorderLayout.NORTH);
        p.add(new JScrollPane(area), BorderLayout.CENTER);
        return p;
    }

    static String getInputText(final PinyinPanel panel) {
        return panel.inputField.getText();
    }

    static JComboBox<String> getToneCombo(final PinyinPanel panel) {
        return panel.toneCombo;
    }

    static JComboBox<String> getVCharCombo(final PinyinPanel panel) {
        return panel.vCharCombo;
    }

    static JComboBox<String> getCaseCombo(final PinyinPanel panel) {
        return panel.caseCombo;
    }

    static JTextArea getFirstField(final PinyinPanel panel) {
        return panel.firstField;
    }

    static JTextArea getSecondField(final PinyinPanel panel) {
        return panel.secondField;
    }

    static JTextArea getThirdField(final PinyinPanel panel) {
        return panel.thirdField;
    }

    static JTextArea getFourthField(final PinyinPanel panel) {
        return panel.fourthField;
    }

    static JTextArea getFifthField(final PinyinPanel panel) {
        return panel.fifthField;
    }

    static JTextArea getSixthField(final PinyinPanel panel) {
        return panel.sixthField;
    }

    static JTextArea getResultField(final PinyinPanel panel) {
        return panel.resultField;
    }
}
