/*
 * Base for drawable annotations, with reset and draw doing nothing and type 0; text size and
 * margin are turned into pixels at construction from the shared static context.
 */
package measure;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;

public class Annotation2
{
  public static float iconSize;
  public static Context context;
  public float textSize;
  public float margin;

  static
  {
    iconSize = 40.0f;
  }

  public Annotation2()
  {
    // context must be set before the first instance is built, or this throws NullPointerException;
    // 14 sp of text and a 20 dp margin become pixels for the current display.
    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, context.getResources().getDisplayMetrics());
    margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.getResources().getDisplayMetrics());
  }

  public void reset()
  { return; }

  public void draw(Canvas canvas)
  { return; }

  public int getType()
  { return 0; }

  public void setTextSize(float textSize)
  { this.textSize = textSize; }

}
