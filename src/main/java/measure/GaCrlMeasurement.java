/*
 * Gestational age from the crown-rump length (first trimester), with the due date.
 */
package measure;

public class GaCrlMeasurement extends FetalLengthMeasure {
    public static final int[][] TABLE = new int[][]{{5, 60}, {9, 63}, {12, 70}, {16, 73}, {21, 80}, {26, 83}, {31, 90}, {38, 93}, {44, 100}, {52, 103}, {60, 110}, {68, 113}, {76, 120}, {84, 123}};

    @Override
    public String getLengthName() {
        return "CRL";
    }

    @Override
    public int[][] getTable() {
        return TABLE;
    }
}
