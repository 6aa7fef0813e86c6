/* Stand-in for dcm4che3 (org.dcm4che3.data.Sequence), which is not served: the items of an SQ element. */
package org.dcm4che3.data;

import java.util.ArrayList;

public class Sequence extends ArrayList<Attributes> {
    private final Attributes parent;
    private final int tag;

    Sequence(Attributes parent, int tag) {
        this.parent = parent;
        this.tag = tag;
    }

    public Attributes getParent() {
        return parent;
    }

    public int getTag() {
        return tag;
    }
}
