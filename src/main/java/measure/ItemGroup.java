/*
 * Keeps a list of Marker children and gives each one an id from a pool of four, 0 to 3, held as a
 * stack in freeIds with freeCount as its top. addChild pops an id with takeId and stores it as the
 * child's kind, and removeChild pushes that id back through recycleId, so up to four children
 * carry distinct ids and any later child gets -1. Reset, visibility, hit testing and drawing are
 * passed on to the children in list order. When drawing, the children are stacked below the static
 * sharedBounds.
 */
package measure;

import android.graphics.Canvas;

import app.imaging.RenderCache;

import java.util.ArrayList;

/**
 * Class to group multiple markers/annotations
 *
 */
public class ItemGroup extends Marker {

  /**
   * Static, so every ItemGroup shares this one slot, and draw reads it again on each call.
   */
  public static Bounds sharedBounds = new Bounds(0f, 0f, 0f, 0f); // layout slot shared by all children
  public ArrayList<Marker> children; // set of child objects to be drawn
  public int[] freeIds = {0,1,2,3};  // free array to track ids for item in group
  public int freeCount = 4; // cursor for free array

  public ItemGroup() {
  }

  public static void setSharedBounds(Bounds b) {
    sharedBounds = b;
  }

  /**
   * remove kid from list and recycle its id
   *
   * @param kid to remove
   */
  public void removeChild(Marker kid) {

    if(null == kid)
      return;

    if(null == children)
      return;

    // Matches by reference, not by equals, and stops at the first match.
    for (int k = 0; k < children.size(); k++) {

      Marker candidate = children.get(k);
      if (candidate == kid) {
        recycleId(kid.getKind());
        children.remove(k);
        break;
      }
    }
  }

  public void recycleId(int id) {

    // Ids outside 0..3 are dropped, such as the -1 that a fifth child receives, so the stack never
    // grows past four entries.
    if(id < 0 || id > 3)
      return;

    // ensure Id is not in list
    if(freeCount > 0) {
      for (int k = 0; k < freeCount; k++) {
        if(id == freeIds[k])
          return;
      }
    }
    freeIds[freeCount++] = id;
  }

  public int takeId() {
    if(freeCount > 0) {
      // Pops from the top, so a fresh group hands out 3, then 2, 1 and 0, and then -1.
      return freeIds[--freeCount];
    }
    return -1;
  }

  public void clear() {
    // When the list was never created, the cursor is left unchanged as well.
    if(null != children) {
      children.clear();
      for (int k = 0; k < freeIds.length; k++) {
        freeIds[k] = k;
      }
      freeCount = 4;
    }
  }

  public int getChildCount() {
    if(null != children)
      return children.size();
    return 0;
  }

  /**
   * iterate and return last child with kind of 5
   */
  public Marker findLastKindFive() {

    Marker last = null;

    if(null != children) {
      // Later matches overwrite earlier ones, so the result is the last child whose hasKindFive()
      // is true, or null if there is none. The other finders below work the same way.
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        if (m.hasKindFive()) {
          last = m;
        }
      }
    }
    return last;
  }

  /**
   * iterate and return last child with kind of four
   */
  public Marker findLastKindFour() {

    Marker last = null;

    if(null != children) {
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        if (m.hasKindFour()) {
          last = m;
        }
      }
    }
    return last;
  }

  /**
   * iterate and return last child with kind of three
   * @return reference to last matching Marker object
   */
  public Marker findLastKindThree() {

    Marker last = null;

    if(null != children) {
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        if (m.hasKindThree()) {
          last = m;
        }
      }
    }
    return last;
  }

  /**
   * iterate and return last child with kind of two
   */
  public Marker findLastKindTwo() {

    Marker last = null;

    if(null != children) {
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        if (m.hasKindTwo()) {
          last = m;
        }
      }
    }
    return last;
  }

  /**
   * iterate and return last child with kind of 1
   */
  public Marker findLastKindOne() {

    Marker last = null;

    if(null != children) {
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        if (m.hasKindOne()) {
          last = m;
        }
      }
    }
    return last;
  }

  /**
   * reset every child marker
   */
  @Override
  public void reset() {
    if(null != children) {
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        m.reset();
      }
    }
  }

  @Override
  public boolean isVisible() {
    // A group with no list or no children counts as visible, and a single hidden child makes the
    // whole group hidden.
    if(null != children) {
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        if (!m.isVisible()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * render set of child markers, each one shifted down by the shared bounds height
   */
  @Override
  public void draw(Canvas c) {
    if(null != children) {

      Bounds r = sharedBounds;
      float yOffset = sharedBounds.height;
      float xOffset = 0;

      // Each child is shifted down by its index times the shared height; with a height of 40, the
      // child at index 2 is offset by 80.
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        m.setGroup(r.offset(xOffset, yOffset * k));
        m.draw(c);
      }
    }
  }

  @Override
  public Annotation2 hitTest(RenderCache.FloatPoint p) {

    Annotation2 touched = null;
    if(null != children) {
      // The first child that returns non-null wins, and later children are not tested.
      for (int k = 0; k < children.size(); k++) {
        Marker m = children.get(k);
        if (null != (touched = m.hitTest(p))) {
          break;
        }
      }
    }
    return touched;
  }

  /**
   * add new item to list of children
   */
  public void addChild(Marker m) {
    if (null == children)
      children = new ArrayList<Marker>();

    if (null != m) {
      // The pooled id replaces the marker's kind, and removeChild reads it back with getKind to
      // recycle it.
      m.setKind(takeId());
      children.add(m);
    }
  }

}
