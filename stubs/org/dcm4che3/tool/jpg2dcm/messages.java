/* Stand-in for dcm4che3's jpg2dcm tool messages (org/dcm4che3/tool/jpg2dcm/messages.properties),
 * which are not served: the same keys as a class-based resource bundle, found by
 * ResourceBundle.getBundle("org.dcm4che3.tool.jpg2dcm.messages"). */
package org.dcm4che3.tool.jpg2dcm;

import java.util.ListResourceBundle;

public class messages extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
        return new Object[][]{
                {"invalid-file-ext", "{0}: invalid file name extension"},
                {"file-too-large", "{0}: file too large"},
                {"failed-to-parse", "{0}: failed to parse {1}"},
                {"converted", "{0} => {1}"},
                {"missing", "missing file operand"},
                {"usage", "jpg2dcm [Options] <jpeg-file> <dcm-file>"},
        };
    }
}
