/*
 * Estimated fetal weight in grams from the biparietal diameter.
 */
package measure;

public class BpdEfwMeasurement extends FetalLengthMeasure {
    /**
     * Rows of {BPD mm, grams}, with keys from 60 to 100. Because isWeightTable is true, a match on
     * {80, 1800} draws "EFW: 1800g" and no GA or due date.
     */
    public static final int[][] TABLE = new int[][]{{60, 600}, {65, 800}, {70, 1100}, {75, 1400}, {80, 1800}, {85, 2300}, {90, 2800}, {95, 3400}, {100, 4000}};

    @Override
    public String getLengthName() {
        return "BPD";
    }

    @Override
    public int[][] getTable() {
        return TABLE;
    }

    @Override
    public boolean isWeightTable() {
        return true;
    }
}
