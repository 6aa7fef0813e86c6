/*
 * Gestational age from the mean gestational-sac diameter (early pregnancy), with the due date.
 */
package measure;

public class GaGsMeasurement extends FetalLengthMeasure {
    public static final int[][] TABLE = new int[][]{{2, 50}, {5, 53}, {8, 56}, {11, 62}, {14, 65}, {17, 71}, {20, 74}, {24, 80}, {28, 84}, {32, 90}, {36, 94}, {40, 100}};

    @Override
    public String getLengthName() {
        return "GS";
    }

    @Override
    public int[][] getTable() {
        return TABLE;
    }
}
