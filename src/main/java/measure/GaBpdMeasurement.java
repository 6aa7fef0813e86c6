/*
 * Gestational age from the biparietal diameter, with the due date.
 */
package measure;

public class GaBpdMeasurement extends FetalLengthMeasure {
    /**
     * Rows of {BPD mm, weeks*10+days}. Every value here is a whole week, so the days always show
     * 0: a match on {48, 200} draws "20w+0d" and a due date (40-20)*7 = 140 days from now.
     */
    public static final int[][] TABLE = new int[][]{{20, 120}, {24, 130}, {28, 140}, {31, 150}, {35, 160}, {38, 170}, {42, 180}, {45, 190}, {48, 200}, {52, 210}, {55, 220}, {58, 230}, {61, 240}, {64, 250}, {67, 260}, {70, 270}, {73, 280}, {76, 290}, {78, 300}, {81, 310}, {83, 320}, {85, 330}, {87, 340}, {89, 350}, {91, 360}, {93, 370}, {94, 380}, {96, 390}, {97, 400}};

    @Override
    public String getLengthName() {
        return "BPD";
    }

    @Override
    public int[][] getTable() {
        return TABLE;
    }
}
