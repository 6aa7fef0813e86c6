/*
 * Gestational age from the femur length, with the due date.
 */
package measure;

public class GaFlMeasurement extends FetalLengthMeasure {
    /**
     * Rows of {FL mm, weeks*10+days}, with keys from 10 to 78. Every value is a whole week, so a
     * match on {54, 280} draws "28w+0d" with a due date 84 days from now.
     */
    public static final int[][] TABLE = new int[][]{{10, 130}, {14, 140}, {17, 150}, {20, 160}, {24, 170}, {27, 180}, {30, 190}, {33, 200}, {36, 210}, {39, 220}, {42, 230}, {44, 240}, {47, 250}, {49, 260}, {52, 270}, {54, 280}, {56, 290}, {58, 300}, {61, 310}, {63, 320}, {65, 330}, {67, 340}, {69, 350}, {71, 360}, {73, 370}, {74, 380}, {76, 390}, {78, 400}};

    @Override
    public String getLengthName() {
        return "FL";
    }

    @Override
    public int[][] getTable() {
        return TABLE;
    }
}
