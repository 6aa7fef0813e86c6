/*
 * Measures an ellipse from three taps: the first two points are the ends of one axis and the third
 * sets the other half-axis through its distance from that axis. draw builds the dashed outline
 * with buildArcPath, which also computes center, the outline point on the perpendicular half-axis,
 * and then moves thirdPoint onto it so the third handle stays on the ellipse. drawResults derives
 * area and circumference from the current points and the inherited scaleX and prints both beside
 * the marker's icon. Tap placement, hit testing and the shared selectedPoint and selected flags
 * follow the same order as in the other measures.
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
import app.imaging.RenderCache.FloatPoint;

import java.text.DecimalFormat;

public class AreaMeasure extends Marker {
    /**
     * Set by buildArcPath on each draw with all three points; null until the first such draw.
     */
    public RenderCache.FloatPoint center;
    public ImageMarker firstPoint = null;
    public ImageMarker secondPoint = null;
    public ImageMarker thirdPoint = null;
    public ImageMarker selectedPoint = null;

    // Ellipse with half the first two points' distance and the third point's
    // distance from their midpoint as half-axes
    public float getArea() {
        // Area is pi times the two half-axes: r1 is half the first-to-second distance, p2p3 the
        // third point's distance from their midpoint. Points 20 apart with the third 6 from the
        // midpoint give pi*10*6 ≈ 188.50, times scaleX squared and divided by 100; the label calls
        // this cm² while single-scaled lengths are labelled mm.
        if ((firstPoint == null) || (secondPoint == null) || (thirdPoint == null)) return 0f;
        DecimalFormat df = new DecimalFormat("##0.00");
        float x1 = (firstPoint.x + secondPoint.x)/2.0f;
        float y1 = (firstPoint.y + secondPoint.y)/2.0f;
        float r1 = (float)Math.sqrt((firstPoint.x - secondPoint.x) * (firstPoint.x - secondPoint.x) + (firstPoint.y - secondPoint.y) * (firstPoint.y - secondPoint.y)) / 2.0f;
        float p2p3 = (float)Math.sqrt((thirdPoint.x - x1) * (thirdPoint.x - x1) + (thirdPoint.y - y1) * (thirdPoint.y - y1));
        return (float)(p2p3 * Math.PI * r1 * scaleX * scaleX / 100f);
    }

    public float getCircumference() {
        if ((firstPoint == null) || (secondPoint == null) || (thirdPoint == null)) return 0f;
        DecimalFormat df = new DecimalFormat("##0.00");

        float x1 = (firstPoint.x + secondPoint.x)/2.0f;
        float y1 = (firstPoint.y + secondPoint.y)/2.0f;
        float r1 = (float)Math.sqrt((firstPoint.x - secondPoint.x) * (firstPoint.x - secondPoint.x) + (firstPoint.y - secondPoint.y) * (firstPoint.y - secondPoint.y)) / 2.0f;
        float p2p3 = (float)Math.sqrt((thirdPoint.x - x1) * (thirdPoint.x - x1) + (thirdPoint.y - y1) * (thirdPoint.y - y1));
        // 半径 2 的 pi 周长 ， 不规则半径 的 周长 之和
        return (float)((2.0f * Math.PI * Math.min(r1, p2p3) + 4.0f * Math.abs(r1 - p2p3)) * scaleX);
    }

    public void drawResults (Canvas canvas){
        // Draw selection mask
        if (selected) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x7000FF00);
            canvas.drawRect(group.x, group.y, group.x + group.width, group.y + group.height, paint);
        }

        float widthIcon = image.getWidth();
        float heightIcon = image.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(iconSize / widthIcon, iconSize / heightIcon);
        Bitmap labelIcon = Bitmap.createBitmap(image, 0, 0, (int) widthIcon, (int) heightIcon, matrix, true);
        canvas.drawBitmap(labelIcon, group.x, group.y, null);


        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
        paint.setTextSize(textSize);

        // Both values are recomputed from the point positions on every draw, so the label tracks
        // the current handles.
        float area = getArea();
        float circumference = getCircumference();
        DecimalFormat df = new DecimalFormat("##0.00");
        String areaStr = df.format(area);
        String circumferenceStr = df.format(circumference);
        String labelText = context.getString(R.string.human_area1) + ": " + areaStr + "cm²";
        canvas.drawText(labelText, group.x + iconSize, group.y + margin, paint);

        labelText = context.getString(R.string.human_circumference) + ": " + circumferenceStr + "mm";
        // The circumference line sits one margin below the area line.
        canvas.drawText(labelText, group.x + iconSize, group.y + 2 * margin, paint);


    }

    @Override
    public void reset() {
        selectedPoint = null;
        selected = false;
    }
    /**
     * s and e are the ends of one axis and x fixes the other half-axis as its perpendicular
     * distance from the line through s and e. The outline is the ellipse centred on the midpoint
     * of s and e and rotated by alpha, traced as a closed polyline.
     */
    public final Path buildArcPath(FloatPoint s, FloatPoint e, FloatPoint x) {
        Path path = new Path();
        float distance = (float) Math.sqrt(((e.x - s.x) * (e.x - s.x)) + ((e.y - s.y) * (e.y - s.y))) / 2.0f;
        // When s and e share an x, this float division yields an infinity and atan returns plus or
        // minus pi/2, a vertical axis.
        float alpha = (float) Math.atan((e.y - s.y) / (e.x - s.x));
        float centerX = (e.x + s.x) / 2;
        float centerY = (e.y + s.y) / 2;
        float short_distance = Float.MAX_VALUE;
        // A vertical axis makes the perpendicular distance a plain x difference; otherwise the
        // line is y = kk*x + xx/(e.x - s.x) and the point-to-line distance formula is applied.
        if (e.x == s.x) {
            short_distance = (float) Math.abs(x.x - s.x);
        } else {
            float kk = (e.y - s.y) / (e.x - s.x);
            float xx = s.y * e.x - s.x * e.y;
            short_distance = (float) Math.abs(
                    (x.x * kk - x.y + xx / (e.x - s.x)) / (Math.sqrt(1 + kk * kk)));
        }
        // Point of the ellipse at angle -PI/2
        center = new FloatPoint();
        // At -PI/2 the cosine terms vanish, so center lies short_distance from the midpoint along
        // the perpendicular axis; draw moves thirdPoint there.
        center.x = (float) ((distance * Math.cos(-Math.PI / 2) * Math.cos(alpha)
                - short_distance * Math.sin(-Math.PI / 2) * Math.sin(alpha)) + centerX);
        center.y = (float) ((distance * Math.cos(-Math.PI / 2) * Math.sin(alpha)
                + short_distance * Math.sin(-Math.PI / 2) * Math.cos(alpha)) + centerY);
        // Angular step of the outline
        double lengthPoint = 0.031415926535897934;
        // For a non-vertical axis cos(alpha) is positive, so the i = 0 vertex equals the end with
        // the larger x. For a vertical one alpha takes the sign of e.y - s.y, so that vertex is e.
        // Either way the path starts on its first vertex.
        FloatPoint startPoint = (e.x >= s.x) ? e : s;
        path.moveTo(startPoint.x, startPoint.y);
        // The step is one hundredth of pi, about 200 segments around the full turn before close
        // joins the ends.
        for (float i = 0; i < 2 * Math.PI; i += lengthPoint) {
            float xPoint = (float) ((distance * Math.cos(i) * Math.cos(alpha)
                    - short_distance * Math.sin(i) * Math.sin(alpha)) + centerX);
            float yPoint = (float) ((distance * Math.cos(i) * Math.sin(alpha)
                    + short_distance * Math.sin(i) * Math.cos(alpha)) + centerY);
            path.lineTo(xPoint, yPoint);
        }
        path.close();
        return path;
    }
    @Override
    public void draw(Canvas canvas) {
        // The outline needs all three points; the handles' coordinates are passed as new
        // FloatPoint values.
        if (firstPoint != null && secondPoint != null && thirdPoint != null) {
            Paint paint = new Paint();
            paint.setStrokeWidth(2.0f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f}, 1.0f));
            Path path = buildArcPath(new FloatPoint(firstPoint.x, firstPoint.y), new FloatPoint(secondPoint.x, secondPoint.y), new FloatPoint(thirdPoint.x, thirdPoint.y));
            canvas.drawPath(path, paint);
        }

        if (firstPoint != null) {
            firstPoint.draw(canvas, (firstPoint == selectedPoint));
        }
        if (secondPoint != null) {
            secondPoint.draw(canvas, (secondPoint == selectedPoint));
        }
        if (thirdPoint != null) {
            // onTap fills points in order, so a non-null thirdPoint means the branch above has
            // just set center; snapping makes p2p3 in getArea equal the perpendicular half-axis
            // used for the outline.
            thirdPoint.x = center.x;
            thirdPoint.y = center.y;
            thirdPoint.draw(canvas, (thirdPoint == selectedPoint));
        }
        drawResults(canvas);
    }

    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint point) {
        // The last-placed handle is tested first, and a miss leaves selectedPoint null through the
        // assignment.
        if ((thirdPoint != null) && ((selectedPoint = thirdPoint.hitTest(point)) != null)) {
            return this;
        }
        if ((secondPoint != null) && ((selectedPoint = secondPoint.hitTest(point)) != null)) {
            return this;
        }
        if ((firstPoint != null) && ((selectedPoint = firstPoint.hitTest(point)) != null)) {
            return this;
        }
        // A tap on no handle falls back to the inherited contains test, selecting the marker as a
        // whole.
        if (super.contains(point)) {
            selected = true;
            return this;
        }
        selectedPoint = null;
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
    public void onTap(RenderCache.FloatPoint point) {
        ImageMarker marker;
        // Taps fill the three points in order and are ignored once all exist; the third point
        // moves onto the outline on the next draw.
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
        marker.selectedImage = thumbnail;
        selectedPoint = null;
    }

    @Override
    public boolean isVisible() {
        return ((firstPoint != null) && (secondPoint != null) && (thirdPoint != null));
    }

    @Override
    public ImageMarker asAnnotation() {
        return selectedPoint;
    }

    @Override
    public boolean hasKindOne()
    {
        // Always false here, whereas the angle marker defers to the inherited answer.
        return false;
    }
}
