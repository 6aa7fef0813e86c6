/*
 * Step sizes for showing a probe's flow value per imaging mode (the session mode codes: 0 B,
 * 1 BM, 2 the left-channel mode, 5 Color, 6 PDI, 7 PW). The raw flow value (0 to 510) is rounded
 * to a multiple of the step: B-type modes show it in steps of 8, the colour modes in steps of 4,
 * and PW, where the flow is read most finely, in steps of 2. Modes up to 15 are covered.
 */
package lookup;

public class FlowLookup {
    public static final int[] scaleByMode = {
            8, 8, 8, 8, 8, 4, 4, 2,
            8, 8, 8, 8, 8, 8, 8, 8
    };
}
