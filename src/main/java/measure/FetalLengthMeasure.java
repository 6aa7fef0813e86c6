/*
 * Base of the obstetric length measures (GA from CRL, BPD, GS or FL, and EFW from BPD or FL): a
 * LengthMeasure whose label adds what the measured length gives in the subclass's table, looked up
 * by nearest key as GestationAnnotation does. Gestational-age tables hold weeks * 10 + days and
 * also give a due date counted from now; weight tables hold grams. Outside a table the result is
 * shown as a dash.
 */
package measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calnero.senz.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FetalLengthMeasure extends LengthMeasure {

    /** Short name of the measured length, e.g. "BPD". */
    public abstract String getLengthName();

    /** Rows of {length in mm, value}, keys ascending. */
    public abstract int[][] getTable();

    /** True when the table gives an estimated fetal weight instead of a gestational age. */
    public boolean isWeightTable() {
        return false;
    }

    @Override
    public void drawLengthLabel(Canvas canvas) {
        super.drawLengthLabel(canvas);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(2);
        p.setTextSize(textSize);
        float length = getDistance();
        float x = group.x + Annotation2.iconSize;
        canvas.drawText(getLengthName() + ": " + new DecimalFormat("##0.0").format(length) + "mm", x, group.y + margin * 2.0f, p);
        int value = lookupValue(length, getTable());
        if (isWeightTable()) {
            canvas.drawText("EFW: " + (value < 0 ? "-" : value + "g"), x, group.y + margin * 3.0f, p);
            return;
        }
        String ga = context.getString(R.string.human_ga) + ": ";
        String edd = context.getString(R.string.human_edd) + ": ";
        if (value < 0) {
            ga += "-";
            edd += "-";
        } else {
            long weeks = value / 10;
            ga += weeks + "w+" + (value % 10) + "d";
            Date date = new Date(new Date().getTime() + ((40 - weeks) * 7 - value % 10) * 24 * 3600000L);
            edd += new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        canvas.drawText(ga, x, group.y + margin * 3.0f, p);
        canvas.drawText(edd, x, group.y + margin * 4.0f, p);
    }
}
