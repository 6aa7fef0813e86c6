/*
 * Estimated fetal weight in grams from the femur length.
 */
package measure;

public class FlEfwMeasurement extends FetalLengthMeasure {
    /**
     * Rows of {FL mm, grams}, with keys from 40 to 80. Because isWeightTable is true, a match on
     * {60, 1900} draws "EFW: 1900g" and no GA or due date.
     */
    public static final int[][] TABLE = new int[][]{{40, 600}, {45, 800}, {50, 1100}, {55, 1500}, {60, 1900}, {65, 2500}, {70, 3100}, {75, 3700}, {80, 4300}};

    @Override
    public String getLengthName() {
        return "FL";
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
