/*
 * Fixed value tables of the probe families for the parameter dialog and the probe controls:
 * depth labels (cm) under the depth bar, the Ramzed engine's depth indexes behind those labels,
 * the Ramzed B/C transmit frequencies (MHz, parsed with Float.valueOf before they go to the
 * engine), the Ramzed dynamic-range labels (dB) and the PRF labels (kHz) per index. Positions
 * match: label i belongs to value i.
 */
package params;

public final class ProbeTables {
    private ProbeTables() {
    }

    // ---- MyTech (depth index = position)
    public static final String[] MY_TECH_SINGLE_LINE_DEPTHS = {"2", "3", "4"};
    public static final String[] MY_TECH_LINE_DEPTHS = {"2", "3", "4", "5", "6"};
    public static final String[] MY_TECH_CONVEX_DEPTHS = {"6", "9", "12", "15", "18"};
    public static final String[] MY_TECH_PRF = {"2.0", "3.0", "4.0", "5.0", "6.0", "8.0"};

    // ---- Ramzed (the engine takes a depth index from the *_DEPTH_VALUES tables)
    public static final String[] RAMZED_LINE_DEPTHS = {"3", "4", "5", "6"};
    public static final int[] RAMZED_LINE_DEPTH_VALUES = {3, 4, 5, 6};
    public static final String[] RAMZED_CONVEX_DEPTHS = {"10", "14", "18", "22"};
    public static final int[] RAMZED_CONVEX_DEPTH_VALUES = {10, 14, 18, 22};
    public static final String[] RAMZED_LINE_FREQS = {"7.5", "10.0", "12.0"};
    public static final String[] RAMZED_LINE_C_FREQS = {"5.0", "6.2", "7.5"};
    public static final String[] RAMZED_CONVEX_FREQS = {"2.5", "3.5", "5.0"};
    public static final String[] RAMZED_CONVEX_C_FREQS = {"2.5", "3.2"};
    public static final String[] RAMZED_DR = {"30", "35", "40", "45", "50", "55", "60", "65",
            "70", "75", "80", "85", "90", "95", "100", "105"};
    public static final String[] RAMZED_PRF = {"0.5", "1.0", "1.5", "2.0", "3.0", "4.0", "5.0", "6.0"};

    // ---- HealSon (depth index = position)
    public static final String[] HEAL_SON_LINE_DEPTHS = {"2", "3", "4", "5", "6"};
    public static final String[] HEAL_SON_CONVEX_DEPTHS = {"8", "12", "16", "20"};
}
