/*
 * Measures an angle from three taps: onTap fills firstPoint, secondPoint and thirdPoint in that
 * order, draw renders each handle plus dashed rays from the first point to the other two, and
 * drawLabel prints the angle that getAngle computes at the first point. hitTest stores the touched
 * handle in selectedPoint, which draw highlights and asAnnotation returns, or flags the whole
 * marker as selected so drawLabel shades its group rectangle.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.calnero.senz.R;

import app.imaging.RenderCache;

import java.text.DecimalFormat;

public class AngleMeasure extends Marker {
    public ImageMarker firstPoint = null;
    public ImageMarker secondPoint = null;
    public ImageMarker thirdPoint = null;
    public ImageMarker selectedPoint = null;

    // Angle at the first point, from the law of cosines
    public Float getAngle() {
        // Returns 0 until all three points exist. Side a lies opposite the first point and b, c
        // meet at it; first (0,0), second (10,0), third (0,10) give a≈14.14, b=c=10, cosine
        // (100+100-200)/200 = 0, so acos yields 90 degrees.
        Float angle = 0.0f;
        if ((firstPoint == null) | (secondPoint == null) | (thirdPoint == null)) return angle;
        Float a = (float)Math.sqrt(Math.pow(secondPoint.x - thirdPoint.x, 2) + Math.pow(secondPoint.y - thirdPoint.y, 2));
        Float b = (float)Math.sqrt(Math.pow(firstPoint.x - secondPoint.x, 2) + Math.pow(firstPoint.y - secondPoint.y, 2));
        Float c = (float)Math.sqrt(Math.pow(firstPoint.x - thirdPoint.x, 2) + Math.pow(firstPoint.y - thirdPoint.y, 2));
        if ((b == 0) || (c == 0)) return angle;
        Float value = (float)((Math.pow(b,2) + Math.pow(c,2) - Math.pow(a,2)) / (2.0f*b*c));
        value = Math.max(-1.0f, Math.min(1.0f, value));
        angle = (float)(Math.acos(value) * 180 / Math.PI);
        return angle;
    }

    @Override
    public void reset() {
        selectedPoint = null;
        selected = false;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f}, 1.0f));

        // A handle is drawn highlighted only when it is the one hitTest last picked.
        if (firstPoint != null) {firstPoint.draw(canvas, (firstPoint == selectedPoint));}
        if (secondPoint != null) {secondPoint.draw(canvas, (secondPoint == selectedPoint));}
        if (thirdPoint != null) {thirdPoint.draw(canvas, (thirdPoint == selectedPoint));}

        // Both rays start at the first point, the angle's vertex, so the second ray appears only
        // after the third tap.
        if ((firstPoint != null) && (secondPoint != null)) {
            Path path = new Path();
            path.moveTo(firstPoint.x, firstPoint.y);
            path.lineTo(secondPoint.x, secondPoint.y);
            canvas.drawPath(path, paint);
        }
        if ((firstPoint != null) && (thirdPoint != null)) {
            Path path = new Path();
            path.moveTo(firstPoint.x, firstPoint.y);
            path.lineTo(thirdPoint.x, thirdPoint.y);
            canvas.drawPath(path, paint);
        }

        // The label is drawn even before three points exist, and getAngle then reports 0.
        drawLabel(canvas);
    }

    @Override
    public int getType(){return super.getType();}

    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint point) {
        // Handles are tested last-placed first, so the newest point wins where handles overlap;
        // the assignment inside the condition leaves selectedPoint null when every test misses.
        if ((thirdPoint != null) && ((selectedPoint = thirdPoint.hitTest(point)) != null)) {
            return this;
        }
        if ((secondPoint != null) && ((selectedPoint = secondPoint.hitTest(point)) != null)) {
            return this;
        }
        if ((firstPoint != null) && ((selectedPoint = firstPoint.hitTest(point)) != null)) {
            return this;
        }
        // A tap on no handle falls back to the inherited contains test, which selects the marker
        // as a whole rather than a point.
        if (super.contains(point)) {
            selected = true;
            return this;
        }
        selectedPoint=null;
        selected = false;
        return null;
    }

    @Override
    public void setImages(Bitmap image, Bitmap selectedImage){
        super.setImages(image, selectedImage);
        if (firstPoint != null) {
            firstPoint.image = this.image;
            firstPoint.selectedImage = selectedImage;
        }
        if (secondPoint != null) {
            secondPoint.image = this.image;
            secondPoint.selectedImage = selectedImage;
        }
        if (thirdPoint != null) {
            thirdPoint.image = image;
            thirdPoint.selectedImage = selectedImage;
        }
    }

    @Override
    public void setGroup(Bounds group) {
        super.setGroup(group);
    }

    @Override
    public void setScaleX(float scaleX){super.setScaleX(scaleX);}

    @Override
    public void onTap(RenderCache.FloatPoint point) {
        ImageMarker marker;
        // Points are filled strictly in order and taps after the third are ignored, so a non-null
        // thirdPoint implies the other two are set.
        if (firstPoint == null) {
            marker = new ImageMarker(point.x, point.y, kind);
            firstPoint = marker;
        } else if (secondPoint == null) {
            marker = new ImageMarker(point.x, point.y, kind);
            secondPoint = marker;
        } else if (thirdPoint == null) {
            marker = new ImageMarker(point.x, point.y, kind);
            thirdPoint = marker;
        } else return;

        marker.image = image;
        // New handles take image as their normal icon and thumbnail as their selected one.
        marker.selectedImage = thumbnail;
        selectedPoint = null;
    }

    @Override
    public boolean isVisible() {
        return ((firstPoint != null) && (secondPoint != null) && (thirdPoint != null));
    }


    @Override
    public ImageMarker asAnnotation() {
        // Returns the handle picked by the last hitTest, or null when the whole marker or nothing
        // was hit.
        return selectedPoint;
    }

    @Override
    public boolean hasKindOne ()
    {
        return super.hasKindOne();
    }

    public void drawLabel (Canvas canvas){
        // Draw selection mask
        if (selected) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x7000FF00);
            canvas.drawRect(group.x, group.y, group.x + group.width, group.y + group.height, paint);
        }

        // Draw label icon
        float widthIcon = image.getWidth();
        float heightIcon = image.getHeight();
        // The source bitmap is scaled so the icon is iconSize pixels on each side, whatever its
        // own size.
        Matrix matrix = new Matrix();
        matrix.setScale(iconSize / widthIcon, iconSize / heightIcon);
        Bitmap lableIcon = Bitmap.createBitmap(image, 0, 0, (int) widthIcon, (int) heightIcon, matrix, true);
        canvas.drawBitmap(lableIcon, group.x, group.y, null);

        //Draw label text
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
        paint.setTextSize(textSize);

        Float angle = getAngle();
        // One decimal place, so an angle of 37.46 prints as 37.5 before the degree sign.
        DecimalFormat df = new DecimalFormat("##0.0");
        String angleStr = df.format(angle);
        String labelText = context.getString(R.string.human_angle) + ": " + angleStr + "°";
        canvas.drawText(labelText, group.x + iconSize, group.y + margin, paint);
    }
}
