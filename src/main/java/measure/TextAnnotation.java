/*
 * A text label placed in a bounds rectangle that draws in white, wrapped to the bounds width,
 * until a tap inside it hides it; reset shows it again. It reports type 2, which AnnotationSet
 * uses to send it into its text group.
 */
package measure;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import measure.Marker.Bounds;
import app.imaging.RenderCache.FloatPoint;

public class TextAnnotation extends Annotation2
{
  public Bounds bounds;
  public String text;
  public boolean dismissed;

  public TextAnnotation()
  {
  	bounds = null;
  	dismissed = false;
  }

  @Override
  public void reset()
  {
  	dismissed = false;
  }

  @Override
  public void draw(Canvas canvas)
  {
  	if (bounds == null)
  		return;
  	if (dismissed)
  		return;
  	String drawText = text;
  	// A null or empty text still draws the fixed placeholder, so a label with bounds always shows
  	// something.
  	if (drawText == null || drawText.length() <= 0)
  		drawText = "ANNOTATE";
  	TextPaint paint = new TextPaint();
  	paint.setARGB(0xff, 0xff, 0xff, 0xff);
  	paint.setTextSize(textSize);
  	paint.setAntiAlias(true);
  	// Text wraps at the bounds width, and the canvas is moved to the bounds origin and restored
  	// afterwards, so later draws on the same canvas are unaffected.
  	StaticLayout layout = new StaticLayout(drawText, paint, (int)(bounds.width), android.text.Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
  	canvas.save();
  	canvas.translate(bounds.x, bounds.y);
  	layout.draw(canvas);
  	canvas.restore();
  }

  @Override
  public int getType()
  { return 2; }

  public Annotation2 hitTest(FloatPoint location)
  {
  	// Without bounds nothing can be hit, and a miss leaves the dismissed state unchanged.
  	if (bounds == null || location == null)
  		return null;
  	// a hit also hides the annotation
  	if (bounds.contains(location.x, location.y)){
  		dismissed = true;
  		return this;
	  }
  	return null;
  }

  public void setBounds(Bounds bounds)
  { this.bounds = bounds; }

  public void setText(String text)
  { this.text = text; }

  public Bounds getBounds()
  { return bounds; }

  public String getText()
  { return text; }
  
  public void dismiss()
  {
	  dismissed = true;
  }
  public boolean hasBounds()
  {
	  return (bounds != null);
  }
}
