/*
 * Draws an area measurement as an icon followed by three text lines: the measured value and two
 * labels derived from it. On every draw, the value from getArea is passed to updateDates. That
 * method looks the value up in gaTable through lookupValue and rebuilds gaText and eddText, which
 * are then drawn below the value.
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

/**
 * Overlay to represent bitmap measurement images
 */
public class BitmapItem extends AreaMeasure {

  public String gaText;
  public String eddText;

  public static final int gaTable[][] = {

    {70, -1}, {80, 130},
    {90, 140}, {105, 150}, {121, 160},
    {135, 170}, {149, 180}, {163, 190},
    {175, 200}, {188, 210}, {199, 220},
    {210, 230}, {221, 240}, {231, 250},
    {241, 260}, {251, 270}, {261, 280},
    {269, 290}, {277, 300}, {285, 310},
    {293, 320}, {301, 330}, {309, 340},
    {316, 350}, {323, 360}, {330, 370},
    {337, 380}, {344, 390}, {350, 400},
    {356, 410}, {366, -1}

  };


  public BitmapItem() {
    super();
  }

  public void updateDates(float cm) {

    String ga, edd;
    int lookup = lookupValue(cm, gaTable);

    // A negative lookup result puts a dash in both labels.
    if(lookup < 0) {
      this.eddText = Annotation2.context.getString(R.string.human_edd) + ": " + "-";
      this.gaText = Annotation2.context.getString(R.string.human_ga) + ": " + "-";
    } else {

      // The lookup result packs weeks and days into one number: 205 gives 20 weeks and 5 days,
      // shown as 20w+5d.
      long wholeWeeks = lookup / 10;
      long days = lookup % 10;

      ga = wholeWeeks + "w+" + days + "d";

      long now = new Date().getTime();
      // wholeWeeks is a long, so the millisecond product is computed in long. With 20 weeks and
      // 5 days, the date moves 135 days past now.
      long delta = ((40 - wholeWeeks) * 7 - days) * 24 * 60 * 60 * 1000;
      delta += now;

      Date date = new Date();
      date.setTime(delta);
      SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
      edd = ft.format(date);

      // update appropriate fields
      this.eddText = Annotation2.context.getString(R.string.human_edd) + ": " + edd;
      this.gaText = Annotation2.context.getString(R.string.human_ga) + ": " + ga;
    }
  }

  @Override
  public void drawResults(Canvas canvas) {

    // A selected item gets a semi-transparent fill over its group rectangle, drawn first so the
    // icon and text sit on top of it.
    if (selected) {
      Paint rectPaint = new Paint();
      rectPaint.setStyle(Paint.Style.FILL);
      rectPaint.setColor(0x7000FF00);
      canvas.drawRect(group.x, // left
        group.y, // top
        group.x + group.width, // right
        group.y + group.height, // bottom
        rectPaint);
    }

    float imageWidth = image.getWidth();
    float imageHeight = image.getHeight();

    Matrix matrix2 = new Matrix();
    float sz = Annotation2.iconSize;
    // Scales the bitmap to an iconSize square whatever its aspect ratio; image must already be set
    // before this point.
    matrix2.setScale(sz / imageWidth, sz / imageHeight);

    Bitmap scaledBitmap = Bitmap.createBitmap(image, 0, 0, (int) imageWidth, (int) imageHeight, matrix2, true);
    canvas.drawBitmap(scaledBitmap, group.x, group.y, null);

    Paint paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setStrokeWidth(2);
    paint.setTextSize(textSize);

    DecimalFormat df = new DecimalFormat("##0.0");
    float length = this.getArea();

    // Runs on every draw, so both labels always follow the current getArea value.
    updateDates(length);

    String number = Annotation2.context.getString(R.string.human_hc1) + ": " + df.format(length) + "mm";
    // Text starts just right of the icon, and each line sits one margin lower than the one before.
    canvas.drawText(number, group.x + sz, group.y + margin, paint);

    canvas.drawText(gaText, group.x + sz, group.y + (margin * 2), paint);
    canvas.drawText(eddText, group.x + sz, group.y + (margin * 3), paint);
  }
}
