/*
 * Base marker annotation of type 1, with a grouping rectangle, selection, style, scale and images.
 * It has two helper classes: ImageMarker, an icon drawn centred on a point, and Bounds, a
 * half-open rectangle used for hit tests. lookupValue maps a measured value to a table entry by
 * nearest key, and the hasKind flags and hitTest return false or null here.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.mimero.wirelessusgkit.view.GeneralView;

import app.imaging.RenderCache.FloatPoint;

public class Marker extends Annotation2
{
	public static class ImageMarker
{
	public float x;
	public float y;
	public Bitmap image;
	public Bitmap selectedImage;

	/**
	 * image and selectedImage start null and must be assigned before draw is called.
	 */
	public ImageMarker(float x_, float y_, int pic_res)
	{
		x = x_;
		y = y_;
	}

	public ImageMarker hitTest(FloatPoint location)
	{
		float dx = Math.abs(location.x - x);
		float dy = Math.abs(location.y - y);
		// A hit lies strictly inside a square that reaches 0.4 times GeneralView.tenMmPixels from
		// the point along each axis.
		double diff = 0.4 * GeneralView.tenMmPixels;
		if (dx < diff && dy < diff)
			return this;
		return null;
	}

	public void draw(Canvas canvas, boolean selected)
	{
		// width and height
		int width = image.getWidth();
		int height = image.getHeight();

		// scale it to fit iconSize
		Matrix matrix = new Matrix();
		// Scales the source to an iconSize square whatever its aspect, then shifts the top-left by
		// half of iconSize so the icon is centred on x and y.
		matrix.setScale(iconSize / width, iconSize / height);

		Bitmap scaleBitmap =
				Bitmap.createBitmap(selected ? selectedImage : image, 0, 0, width, height, matrix, true);

		// draw image
		canvas.drawBitmap(scaleBitmap, x - iconSize / 2, y - iconSize / 2, null);
	}
}
	public static class Bounds
{
	public float x;
	public float y;
	public float width;
	public float height;

	public Bounds(float x_, float y_, float w_, float h_)
	{
		x = x_;
		y = y_;
		width = w_;
		height = h_;
	}

	/**
	 * Returns a new Bounds and leaves this one unchanged.
	 */
	public Bounds offset(float dx, float dy)
	{ return new Bounds(x + dx, y + dy, width, height); }

	public boolean contains(float x_, float y_)
	{
		// The left and top edges are inside and the right and bottom edges outside: Bounds(10, 10,
		// 5, 5) contains (10, 10) but not (15, 12).
		if (x_ >= x && x_ < x + width)
			if (y_ >= y && y_ < y + height)
				return true;
		return false;
	}
}
	public int kind;
	public Bounds group;
	public boolean selected;
	public int style;
	public float scaleX;
	public float scaleY;
	public Bitmap image;
	public Bitmap thumbnail;

	public Marker()
	{
		group = null;
		selected = false;
		scaleX = 1.0f;
		scaleY = 1.0f;
		style = 2;
	}

	@Override
	public int getType()
	{ return 1; }

	// value of the table row whose key lies nearest to nominal, -1 outside the table
	public int lookupValue(float nominal, int[][] table)
	{
		if (table == null)
			return -1;
		// A one-row table returns its value for any input, even one that lies away from its key.
		if (table.length == 1)
			// trivial table
			return table[0][1];
		else if (nominal < table[0][0] | nominal > table[table.length - 1][0])
			return -1;
		else
		{
			float dist, mindist;
			mindist = Math.abs(table[0][0] - nominal);
			int index = 0;

			for (int i = 1; i < table.length; ++i)
			{
				dist = Math.abs(table[i][0] - nominal);
				// Strict less-than keeps the earlier row on a tie: with the gestation table, 100
				// lies 4 from both 96 and 104 and yields 150.
				if (dist < mindist)
				{
					mindist = dist;
					index = i;
				}
			}
			return table[index][1];
		}
	}

	public Annotation2 hitTest(FloatPoint location)
	{
		return null;
	}

	public void setKind(int kind_arg)
	{
		kind = kind_arg;
	}

	public boolean hasKindOne()
	{ return false; }

	public boolean hasKindTwo()
	{ return false; }

	public boolean hasKindThree()
	{ return false; }

	public boolean hasKindFour()
	{ return false; }

	public boolean hasKindFive()
	{ return false; }

	public void setImages(Bitmap image_arg, Bitmap thumb_arg)
	{
		thumbnail = thumb_arg;
		image = image_arg;
	}

	public void setGroup(Bounds bounds_arg)
	{
		group = bounds_arg;
	}

	public void setHighlight(boolean toggle)
	{
	}

	public void setScaleX(float arg)
	{ scaleX = arg; }

	public void setStyle(int style_arg)
	{
		style = style_arg;
	}

	public void onTap(FloatPoint loc)
	{
	}

	public int getKind()
	{ return kind; }

	public void setScaleY(float arg)
	{ scaleY = arg; }

	public boolean contains(FloatPoint loc)
	{
		// A marker without a group never contains a point.
		if (group != null && group.contains(loc.x, loc.y))
			return true;
		return false;
	}

	public Bounds getGroup()
	{ return group; }

	public boolean isVisible()
	{
		return true;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public ImageMarker asAnnotation()
	{
		return null;
	}
}
