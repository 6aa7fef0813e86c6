/*
 * Collects annotations into two containers, choosing by getType: type 2 goes to the text group,
 * type 1 to the marker set, and add and remove ignore other types. Drawing, reset and hit testing
 * go to both containers. Five flags record which kinds of marker have ever been added.
 */
package measure;

import android.graphics.Canvas;

import app.imaging.RenderCache.FloatPoint;

public class AnnotationSet extends Annotation2
{
  public ItemGroup markers;
  public AnnotationGroup groups;

  // incrementors only
  public boolean hasKindOne;
  public boolean hasKindTwo;
  public boolean hasKindThree;
  public boolean hasKindFour;
  public boolean hasKindFive;

  public AnnotationSet()
  {
    markers = new ItemGroup();
    groups = new AnnotationGroup();
    hasKindOne = false;
    hasKindTwo = false;
    hasKindThree = false;
    hasKindFour = false;
    hasKindFive = false;
  }

  @Override
  public void reset()
  {
    markers.reset();
    groups.reset();
  }

  @Override
  public void draw(Canvas canvas)
  {
    // Markers are drawn before the text groups, so text is painted on top.
    markers.draw(canvas);
    groups.draw(canvas);
  }

  // type 2 counts text annotations, type 1 markers, anything else both
  public int countOf(int type)
  {
    if (type == 2)
      return groups.childCount();
    if (type == 1)
      return markers.getChildCount();
    return groups.childCount() + markers.getChildCount();
  }

  public Annotation2 hitTest(FloatPoint location)
  {
    Annotation2  retValue;
    // Text annotations are tested first, so a text hit wins over a marker at the same point and
    // also dismisses that text.
    retValue = groups.hitTest(location);
    if (retValue != null)
      return retValue;
    retValue = markers.hitTest(location);
    if (retValue != null)
      return retValue;
    return null;
  }

  public void add(Annotation2 item)
  {
    if (item.getType() == 2)
      groups.add((TextAnnotation)item);
    else if (item.getType() == 1)
    {
		// The flags copy the marker's hasKind answers, which are all false on Marker itself, so
		// only subclasses can set them.
		Marker marker = (Marker) item;
      if (marker.hasKindOne())
				hasKindOne = true;
      if (marker.hasKindTwo())
				hasKindTwo = true;
		if (marker.hasKindThree())
				hasKindThree = true;
      if (marker.hasKindFour())
				hasKindFour = true;
		if (marker.hasKindFive())
				hasKindFive = true;
      markers.addChild(marker);
    }
  }
  public void remove(Annotation2 item)
  {
    if (item.getType() == 2)
      groups.remove((TextAnnotation)item);
    else if (item.getType() == 1)
      markers.removeChild((Marker)item);
  }
  public void clear()
  {
    markers.clear();
    groups.clearChildren();
  }
  /**
   * These five getters only forward, each to the ItemGroup finder for the same kind.
   */
  public Marker getLastKindOne()
  {
    return markers.findLastKindOne();
  }
  public Marker getLastKindTwo()
  {
    return markers.findLastKindTwo();
  }
  public Marker getLastKindThree()
  {
    return markers.findLastKindThree();
  }
  public Marker getLastKindFour()
  {
    return markers.findLastKindFour();
  }
  public Marker getLastKindFive()
  {
    return markers.findLastKindFive();
  }
}
