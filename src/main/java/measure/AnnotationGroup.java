/*
 * Holds a list of text annotations and passes reset, draw and hit testing to each in list order,
 * ignoring the bounds and text it inherits. The list is created on the first add, so every method
 * tolerates a null list.
 */
package measure;

import android.graphics.Canvas;

import app.imaging.RenderCache.FloatPoint;

import java.util.ArrayList;

public class AnnotationGroup extends TextAnnotation
{
  public ArrayList<TextAnnotation> children;

  public AnnotationGroup()
  {
    super();
  }

  @Override
  public void reset()
  {
    if (children != null)
      for (int i = 0; i < children.size(); ++i)
	children.get(i).reset();
  }

  @Override
  public void draw(Canvas canvas)
  {
    if (children != null)
    {
      for (int i = 0; i < children.size(); ++i)
	children.get(i).draw(canvas);
    }
  }

  @Override
  public Annotation2 hitTest(FloatPoint location)
  {
    if (children != null)
    {
      Annotation2  retValue;
      for (int i = 0; i < children.size(); ++i)
      {
	// Stops at the first child that reports a hit, so only that child is dismissed even when
	// several overlap the point.
	retValue = children.get(i).hitTest(location);
	if (retValue != null)
	  return retValue;
      }
    }
    return null;
  }
  public boolean hasBounds()
  {
	  // True only when every child has bounds; a null or empty list also counts as true.
	  if (children != null){
		  for (int i = 0; i < children.size(); i ++){
			  if (! children.get(i).hasBounds())
				  return false;
		  }
		  return true;
	  }
	  return true;
  }

  public void add(TextAnnotation item)
  {
    if (children == null)
      children = new ArrayList<TextAnnotation>();
    // Null items are skipped but duplicates are kept, and draw and reset then visit a duplicate
    // twice.
    if (item != null)
      children.add(item);
  }

  public void remove(TextAnnotation item)
  {
    if (item == null)
      return;
    if (children == null)
      return;
    for (int i = 0; i < children.size(); ++i)
    {
      // Matches by identity and removes only the first occurrence.
      if (children.get(i) == item)
      {
	children.remove(i);
	break;
      }
    }
  }
  public void clearChildren()
  {
    if (children != null)
      children.clear();
  }

  public int childCount()
  {
    if (children != null)
      return children.size();
    return 0;
  }
}
