/*
 * Draws a circumference measurement as an icon and three text lines: the circumference in
 * millimetres, a gestational age and an estimated due date. The age comes from looking up the
 * circumference in weekToDayTable by nearest key. The due date counts the weeks left to 40 from
 * the current clock, so both are worked out again on every draw.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.calnero.senz.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GestationAnnotation extends AreaMeasure {
    /**
     * The first column holds circumference keys in ascending order, and the -1 values in the end
     * rows make inputs nearest those rows report no age.
     */
    public static final int[][] weekToDayTable = new int[][]{new int[]{86, -1}, new int[]{96, 150}, new int[]{104, 160}, new int[]{118, 170}, new int[]{128, 180}, new int[]{139, 190}, new int[]{150, 200}, new int[]{164, 210}, new int[]{174, 220}, new int[]{184, 230}, new int[]{194, 240}, new int[]{208, 250}, new int[]{218, 260}, new int[]{228, 270}, new int[]{238, 280}, new int[]{248, 290}, new int[]{258, 300}, new int[]{268, 310}, new int[]{278, 320}, new int[]{288, 330}, new int[]{298, 340}, new int[]{308, 350}, new int[]{318, 360}, new int[]{328, 370}, new int[]{338, 380}, new int[]{348, 390}, new int[]{358, 400}, new int[]{368, -1}};
    public String eddText;
    public String gaText;

    public void drawResults(Canvas canvas) {
        if (selected) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(1879113472);
            canvas.drawRect(group.x, group.y, group.x + group.width, group.y + group.height, paint);
        }
        // The icon is scaled to an iconSize square at the group's top-left, and the text starts
        // iconSize to its right, one margin lower for each line.
        int oldWidth = image.getWidth();
        int oldHeight = image.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(iconSize / oldWidth, iconSize / oldHeight);
        canvas.drawBitmap(Bitmap.createBitmap(image, 0, 0, oldWidth, oldHeight, matrix, true), group.x, group.y, null);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(2.0f);
        textPaint.setTextSize(textSize);
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        float circumference = getCircumference();
        updateDates(circumference);
        canvas.drawText(context.getString(R.string.human_ac1) + ": " + decimalFormat.format(circumference) + "mm", group.x + iconSize, group.y + margin, textPaint);
        canvas.drawText(this.gaText, group.x + iconSize, group.y + (margin * 2.0f), textPaint);
        canvas.drawText(this.eddText, group.x + iconSize, group.y + (margin * 3.0f), textPaint);
    }

    public void updateDates(float cirumference) {
        // table values hold weeks * 10 + days
        int ga = lookupValue(cirumference, weekToDayTable);
        // Negative results, from either an end row or an input outside the table, show a dash for
        // both the age and the due date.
        if (ga < 0) {
            this.gaText = context.getString(R.string.human_ga) + ": -";
            this.eddText = context.getString(R.string.human_edd) + ": -";
            return;
        }
        // Example: 150 gives 15 weeks and 0 days, shown as 15w+0d.
        long weeks = (long) (ga / 10);
        String gaStr = weeks + "w+" + ((long) (ga % 10)) + "d";
        // due date: the days left to 40 weeks counted from now
        long msecs = (new Date()).getTime() + (((40 - weeks) * 7 - ga % 10) * 24) * 3600000;
        Date date = new Date();
        date.setTime(msecs);
        // SimpleDateFormat uses the device's default time zone and locale for this date.
        this.eddText = context.getString(R.string.human_edd) + ": " + new SimpleDateFormat("yyyy-MM-dd").format(date);
        this.gaText = context.getString(R.string.human_ga) + ": " + gaStr;
    }
}
