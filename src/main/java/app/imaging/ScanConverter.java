/*
 * Converts raw ultrasound sample lines into bitmaps, using RenderScript kernels in ScanKernels and
 * a fan or line geometry set up by configure. The order of calls is init, then configure (which
 * sets the geometry, the bitmaps and the input buffers), then initLuts when steered angles are
 * needed, then any convert method. Each convert method copies the raw bytes into an Allocation,
 * binds it to the kernels, and runs one AsyncTask on the thread pool. It then blocks on get() and
 * returns a shared bitmap that the next conversion overwrites. toPoint, toPointRotated, toPolar
 * and toPolarRotated map between line/sample coordinates and output pixels, and all of them read
 * the geometry fields that configure sets.
 */
package app.imaging;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.Type;

import com.mimero.render.ImageBuffer;
import com.mimero.render.ScanKernels;

public class ScanConverter {
    /**
     * Because this is true, every !assertionsDisabled guard in the class is false, so none of the
     * AssertionErrors below are ever thrown and the inputs are not checked at run time.
     */
    private static final boolean assertionsDisabled = true;

    /**
     * Both renderScript and kernels are set by init and must be set before configure or any
     * conversion, since those methods use them without null checks.
     */
    public RenderScript renderScript;
    public ScanKernels kernels;
    /**
     * configure holds the last ParamTask here after it has run it to completion.
     */
    public ParamTask setupTask = null;

    /**
     * These cache sin and cos for the last steering angle passed to toPointRotated, so repeated
     * calls at the same angle skip the trigonometry. The start values match angle 0, so the cache
     * is valid from the start.
     */
    public int lastAngle = 0;
    public double sinCurrent = Math.sin(0.0);
    public double cosCurrent = Math.cos(0.0);

    /**
     * This is a separate cache for toPolarRotated, so that mixing forward and inverse mappings at
     * different angles does not keep invalidating one shared cache.
     */
    public int lastAltAngle= 0;
    public double sinAlt = Math.sin(0.0);
    public double cosAlt = Math.cos(0.0);
    public double tanAlt = Math.tan(0.0);

    /**
     * radius is the signed radius passed to configure. Values below zero flip the fan vertically
     * in the mapping methods, and values of 99999 or more select the straight-line branches in the
     * rotated mappings.
     */
    public double radius = 0.0;
    public double fanAngle = 0.0;
    public double fanDepth = 0.0;

    /**
     * lineCount and samplesPerLine fix the raw frame size at lineCount * samplesPerLine bytes.
     * sampleCount is asserted (but not enforced) to be at most samplesPerLine.
     */
    public int lineCount = 0;
    public int samplesPerLine = 0;
    public int outWidth = 0;
    public int outHeight = 0;
    public int sampleCount = 0;

    /**
     * Both are derived in configure: depthScale turns a sample index into depth units, and
     * sampleSpacing turns depth units into output pixels.
     */
    public double sampleSpacing;
    public double depthScale;

    /**
     * displayBitmap and resultBitmap are reused across calls and reallocated only when configure
     * sees a new output size. Callers get the same instance back each time, so they must copy it
     * before the next conversion if they need to keep it.
     */
    public Bitmap displayBitmap;
    public Allocation displayAllocation;
    public Allocation rawInput;
    public Allocation lutIndices;
    public ImageBuffer inputBuffer;

    /**
     * LutTask fills these with tables built at steering angles -7, 7, -12 and 12, in that order
     * (A, B, C, D). The angled branches of the polar and linear tasks choose among them.
     */
    public ImageBuffer lutBufferA;
    public ImageBuffer lutBufferB;
    public ImageBuffer lutBufferC;
    public ImageBuffer lutBufferD;

    /**
     * The linear-path allocations are recreated on every convertLinearMode call.
     */
    public Allocation lineInput;
    public Allocation rowOutput;
    public Allocation rowTemp;

    public Allocation lineLutA;
    public Allocation lineLutB;

    /**
     * The polar-path allocations are created on the first convertPolarMode call after each
     * configure, and reused until the next configure.
     */
    public Allocation polarInput;
    public Allocation polarIndex;
    public Allocation polarOutput;
    public Allocation polarLut;

    public Bitmap resultBitmap;

    public Allocation resultAllocation;

    /**
     * origin is the pixel position of the geometry origin, computed in configure. getOrigin
     * returns this same object, not a copy.
     */
    public Point2D origin = new Point2D();

    /**
     * Each table has 64 rows of three ints. convertLinearMode flattens each row into three
     * consecutive slots of a 192-entry I32 allocation. lineTableNear and lineTableFar swap between
     * lineLutA and lineLutB depending on the far flag.
     */
    public static int[][] lineTableNear = new int[][]{
            {0, 2, 159},
            {0, 8, 160},
            {0, 14, 160},
            {0, 20, 161},
            {0, 27, 162},
            {0, 33, 163},
            {0, 40, 164},
            {0, 47, 165},
            {0, 54, 166},
            {0, 61, 167},
            {0, 67, 168},
            {0, 72, 168},
            {0, 77, 169},
            {0, 82, 170},
            {0, 87, 171},
            {0, 92, 172},
            {0, 97, 173},
            {0, 102, 173},
            {0, 107, 173},
            {0, 112, 173},
            {0, 117, 173},
            {0, 121, 173},
            {0, 126, 173},
            {0, 131, 173},
            {0, 136, 173},
            {0, 141, 173},
            {0, 145, 173},
            {0, 150, 173},
            {0, 155, 173},
            {0, 160, 173},
            {0, 165, 173},
            {0, 169, 173},
            {0, 172, 171},
            {0, 173, 167},
            {0, 173, 162},
            {0, 173, 157},
            {0, 173, 152},
            {0, 173, 148},
            {0, 173, 143},
            {0, 173, 138},
            {0, 173, 133},
            {0, 173, 128},
            {0, 173, 124},
            {0, 173, 119},
            {0, 173, 114},
            {0, 173, 109},
            {0, 173, 104},
            {0, 173, 100},
            {0, 173, 95},
            {0, 173, 90},
            {0, 173, 85},
            {0, 173, 80},
            {0, 173, 76},
            {0, 173, 71},
            {0, 173, 66},
            {0, 173, 61},
            {0, 173, 56},
            {0, 173, 52},
            {0, 173, 47},
            {0, 173, 43},
            {1, 173, 39},
            {3, 173, 35},
            {5, 173, 32},
            {6, 173, 31}
    };

    /**
     * This table has the same 64-by-3 shape as lineTableNear, so the same copy loops can be used
     * on either table.
     */
    public static int[][] lineTableFar = new int[][]{
            {132, 2, 0},
            {134, 4, 0},
            {139, 8, 0},
            {144, 12, 0},
            {148, 17, 0},
            {150, 22, 0},
            {151, 27, 0},
            {152, 32, 0},
            {153, 37, 0},
            {154, 42, 0},
            {155, 46, 0},
            {156, 49, 0},
            {157, 51, 0},
            {158, 53, 0},
            {159, 55, 0},
            {160, 57, 0},
            {161, 59, 0},
            {162, 62, 0},
            {163, 64, 0},
            {164, 66, 0},
            {165, 68, 0},
            {166, 70, 0},
            {167, 72, 0},
            {168, 74, 0},
            {169, 76, 0},
            {170, 79, 0},
            {171, 81, 0},
            {172, 84, 1},
            {172, 87, 3},
            {173, 90, 4},
            {174, 92, 5},
            {175, 95, 6},
            {176, 98, 8},
            {177, 101, 9},
            {178, 103, 10},
            {179, 106, 12},
            {180, 109, 13},
            {181, 112, 14},
            {182, 114, 16},
            {183, 117, 17},
            {184, 120, 18},
            {185, 123, 20},
            {186, 125, 21},
            {187, 128, 22},
            {188, 131, 24},
            {189, 133, 25},
            {190, 136, 27},
            {191, 139, 28},
            {192, 141, 30},
            {193, 144, 31},
            {194, 146, 33},
            {195, 149, 34},
            {196, 151, 36},
            {197, 154, 37},
            {198, 157, 39},
            {199, 159, 40},
            {200, 162, 42},
            {201, 164, 43},
            {202, 167, 45},
            {203, 169, 46},
            {204, 171, 48},
            {205, 174, 50},
            {206, 176, 51},
            {207, 179, 53}
    };

    /**
     * This table has 128 rows of three ints, flattened on the first polar conversion into the
     * 384-entry polarLut, with row i at indices 3i, 3i+1 and 3i+2.
     */
    public static int[][] curveTable = new int[][]{
            {145, 13, 0},
            {146, 13, 0},
            {147, 14, 0},
            {149, 14, 0},
            {151, 15, 0},
            {152, 16, 0},
            {154, 16, 0},
            {155, 17, 0},
            {157, 17, 0},
            {159, 18, 0},
            {160, 19, 0},
            {162, 19, 0},
            {164, 21, 0},
            {166, 22, 0},
            {168, 22, 0},
            {169, 24, 0},
            {171, 25, 0},
            {172, 26, 0},
            {174, 26, 0},
            {176, 28, 0},
            {178, 29, 0},
            {180, 30, 0},
            {181, 32, 0},
            {183, 32, 0},
            {185, 34, 0},
            {187, 34, 0},
            {189, 36, 0},
            {191, 38, 0},
            {193, 39, 0},
            {195, 40, 0},
            {197, 41, 0},
            {198, 43, 0},
            {199, 44, 0},
            {200, 46, 0},
            {201, 47, 0},
            {202, 48, 0},
            {203, 50, 0},
            {204, 52, 0},
            {205, 54, 0},
            {206, 56, 0},
            {207, 58, 0},
            {207, 60, 0},
            {208, 62, 0},
            {209, 64, 0},
            {209, 66, 0},
            {210, 68, 0},
            {211, 70, 0},
            {211, 72, 0},
            {212, 74, 0},
            {212, 76, 0},
            {213, 78, 0},
            {214, 80, 0},
            {214, 82, 0},
            {215, 84, 0},
            {216, 86, 0},
            {216, 88, 0},
            {217, 90, 0},
            {217, 92, 0},
            {217, 94, 0},
            {218, 96, 0},
            {219, 98, 0},
            {220, 100, 0},
            {220, 102, 0},
            {221, 104, 0},
            {221, 106, 0},
            {222, 108, 0},
            {222, 110, 0},
            {223, 112, 0},
            {224, 114, 0},
            {225, 116, 0},
            {225, 118, 0},
            {225, 120, 0},
            {226, 122, 0},
            {227, 124, 0},
            {227, 126, 0},
            {228, 128, 0},
            {228, 130, 0},
            {229, 132, 0},
            {229, 134, 0},
            {229, 136, 0},
            {230, 138, 0},
            {230, 140, 0},
            {231, 142, 0},
            {231, 144, 0},
            {231, 146, 0},
            {232, 148, 0},
            {232, 150, 0},
            {233, 152, 0},
            {233, 154, 0},
            {233, 156, 0},
            {233, 159, 0},
            {234, 163, 0},
            {235, 167, 0},
            {235, 170, 0},
            {236, 174, 0},
            {237, 178, 0},
            {237, 182, 0},
            {238, 186, 0},
            {239, 191, 0},
            {239, 195, 0},
            {240, 199, 0},
            {241, 203, 0},
            {241, 207, 0},
            {241, 211, 0},
            {241, 216, 0},
            {241, 220, 0},
            {241, 224, 0},
            {241, 228, 0},
            {241, 233, 0},
            {241, 233, 0},
            {242, 235, 0},
            {242, 237, 0},
            {243, 241, 0},
            {243, 243, 0},
            {243, 243, 0},
            {244, 244, 0},
            {244, 244, 0},
            {245, 245, 0},
            {245, 245, 0},
            {246, 246, 0},
            {246, 246, 5},
            {247, 247, 10},
            {247, 247, 16},
            {247, 247, 22},
            {248, 248, 30},
            {249, 249, 36},
            {250, 250, 42},
            {251, 251, 48}
    };

    /**
     * Point2D is a position in output-pixel coordinates, where x grows across outWidth and y grows
     * down outHeight.
     */
    public static class Point2D {
        public double x;
        public double y;
    }

    /**
     * angle holds a possibly fractional line index, where 0 to lineCount-1 spans the fan, and
     * radius holds a sample index along the line. Neither value is in radians or physical
     * distance.
     */
    public static class PolarCoord {
        public double angle;
        public double radius;
    }

    /**
     * The convert methods set these fields, and the tasks read them through the static getters.
     * regionMinA and regionMinB act as the corner depths, regionMaxA and regionMaxB act as the
     * corner line indices, and regionAngle is the steering angle in degrees.
     */
    public int regionMinA;
    public int regionMinB;
    public int regionMaxA;
    public int regionMaxB;
    public int regionAngle;

    /**
     * This task sends the geometry computed by configure to the kernels and then runs
     * buildIndexTable over inputBuffer, whose allocation is passed as both the input and the
     * output. It must run after configure has set origin, sampleSpacing and depthScale.
     */
    public class ParamTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        public Integer doInBackground(Integer... params) {
            kernels.setGeometry(lineCount, samplesPerLine, (float) radius, (float) fanAngle, (float) sampleSpacing, (float) depthScale, (float) origin.x, (float) origin.y);
            kernels.buildIndexTable(inputBuffer.getAllocation(), inputBuffer.getAllocation());
            return 0;
        }
    }

    /**
     * setSteerAngle sets kernel state that the next buildSteerTable call reads, so each set/build
     * pair must stay together and in this order.
     */
    public class LutTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        public Integer doInBackground(Integer... params) {
            kernels.setSteerAngle(-7);
            kernels.buildSteerTable(lutBufferA.getAllocation(), lutBufferA.getAllocation());
            kernels.setSteerAngle(7);
            kernels.buildSteerTable(lutBufferB.getAllocation(), lutBufferB.getAllocation());
            kernels.setSteerAngle(-12);
            kernels.buildSteerTable(lutBufferC.getAllocation(), lutBufferC.getAllocation());
            kernels.setSteerAngle(12);
            kernels.buildSteerTable(lutBufferD.getAllocation(), lutBufferD.getAllocation());
            return 0;
        }
    }

    /**
     * This task renders into displayAllocation and then copies the result into displayBitmap,
     * because the Allocation and the Bitmap hold separate storage.
     */
    public class ImageTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        public Integer doInBackground(Integer... params) {
            kernels.renderImage(inputBuffer.getAllocation(), displayAllocation);
            displayAllocation.copyTo(displayBitmap);
            return 0;
        }
    }

    public class PolarTask extends AsyncTask<Integer, Void, Integer> {
        /**
         * The mode stays 2 unless setMode is called before the task is executed.
         */
        public int mode = 2;

        @Override
        public Integer doInBackground(Integer... params) {

            // These five points bound the region. A and C lie at depth regionMinA, while B, D and
            // E lie at depth regionMinB. C and B lie on line regionMaxA, A and D lie on line
            // regionMaxB, and E lies on the middle line.
            PolarCoord coordA = new PolarCoord();
            coordA.radius = getRegionMinA(ScanConverter.this);
            coordA.angle = getRegionMaxB(ScanConverter.this);

            PolarCoord coordB = new PolarCoord();
            coordB.radius = getRegionMinB(ScanConverter.this);
            coordB.angle = getRegionMaxA(ScanConverter.this);

            PolarCoord coordC = new PolarCoord();
            coordC.radius = getRegionMinA(ScanConverter.this);
            coordC.angle = getRegionMaxA(ScanConverter.this);

            PolarCoord coordD = new PolarCoord();
            coordD.radius = getRegionMinB(ScanConverter.this);
            coordD.angle = getRegionMaxB(ScanConverter.this);

            PolarCoord coordE = new PolarCoord();
            coordE.radius = getRegionMinB(ScanConverter.this);
            coordE.angle = lineCount / 2;

            Point2D pA = toPointRotated(coordA, getRegionAngle(ScanConverter.this));
            Point2D pB = toPointRotated(coordB, getRegionAngle(ScanConverter.this));
            Point2D pC = toPointRotated(coordC, getRegionAngle(ScanConverter.this));
            Point2D pD = toPointRotated(coordD, getRegionAngle(ScanConverter.this));
            Point2D pE = toPointRotated(coordE, getRegionAngle(ScanConverter.this));

            // The pixel bounding box takes its x edges from the two lines' corners and its y edges
            // from the two depths.
            double xMin = pC.x < pB.x ? pC.x : pB.x;
            double xMax = pA.x > pD.x ? pA.x : pD.x;
            double yMin = pC.y < pA.y ? pC.y : pA.y;
            double yMax = pB.y > pD.y ? pB.y : pD.y;
            if (getRegionMaxA(ScanConverter.this) <= lineCount / 2 && getRegionMaxB(ScanConverter.this) >= lineCount / 2) {
                yMax = yMax > pE.y ? yMax : pE.y;
            }

            // Adding 0.9999999 before truncating rounds the lower bounds up. For example, 3.2
            // becomes 4, while 3.0 stays 3. The upper bounds are simply truncated, so 10.8 becomes
            // 10.
            int minX = (int) (xMin + 0.9999999);
            int maxX = (int) xMax;
            int minY = (int) (yMin + 0.9999999);
            int maxY = (int) yMax;

            // The clamps keep a one-pixel border. For outWidth 640, x stays within 1 to 638.
            if (minX < 1) {
                minX = 1;
            }
            if (minY < 1) {
                minY = 1;
            }

            if (maxX > outWidth-1-1) {
                maxX = outWidth-1-1;
            }
            if (maxY > outHeight-1-1) {
                maxY = outHeight-1-1;
            }

            getKernels(ScanConverter.this).setRegion(getRegionMinA(ScanConverter.this), getRegionMinB(ScanConverter.this), getRegionMaxA(ScanConverter.this), getRegionMaxB(ScanConverter.this), getRegionAngle(ScanConverter.this), samplesPerLine);
            getKernels(ScanConverter.this).preparePolarOutput(polarOutput, polarOutput);
            // The index source follows regionAngle. 0 uses inputBuffer, -7 and 7 use A and B, and
            // any other negative or positive angle uses C or D, the tables built at -12 and 12.
            // For example, -10 uses C.
            if (getRegionAngle(ScanConverter.this) == 0) {
                getKernels(ScanConverter.this).mapPolarIndex(inputBuffer.getAllocation(), polarIndex);
            }
            else if (getRegionAngle(ScanConverter.this) == -7) {
                getKernels(ScanConverter.this).mapPolarIndex(lutBufferA.getAllocation(), polarIndex);
            }
            else if (getRegionAngle(ScanConverter.this) < 0) {
                getKernels(ScanConverter.this).mapPolarIndex(lutBufferC.getAllocation(), polarIndex);
            }
            else if (getRegionAngle(ScanConverter.this) == 7) {
                getKernels(ScanConverter.this).mapPolarIndex(lutBufferB.getAllocation(), polarIndex);
            }
            else if (getRegionAngle(ScanConverter.this) > 0) {
                getKernels(ScanConverter.this).mapPolarIndex(lutBufferD.getAllocation(), polarIndex);
            }

            if (minX < 1) {
                minX = 1;
            }
            if (minY < 1) {
                minY = 1;
            }
            if (maxX > (outWidth-1)-1) {
                maxX = (outWidth-1)-1;
            }
            if (maxY > (outHeight-1)-1) {
                maxY = (outHeight-1)-1;
            }

            // renderPolar runs only over the clamped box. polarToBitmap then writes polarOutput
            // into resultAllocation, which is copied into resultBitmap for the caller.
            getKernels(ScanConverter.this).renderPolar(minX, maxX, minY, maxY, mode, 1);
            getKernels(ScanConverter.this).polarToBitmap(polarOutput, resultAllocation);
            resultAllocation.copyTo(resultBitmap);
            return 0;
        }

        // Maps the requested level (0..4) onto the kernel modes 0, 1 and 2
        public void setMode(int m) {
            // Levels 1 and 2 share mode 1, and levels 3 and 4 share mode 2. Any other value,
            // including a negative one, falls to mode 2. For example, convertPolar passes 1, which
            // gives mode 1, and convertPolarHq passes 4, which gives mode 2.
            switch(m)
            {
                case 0 : mode = 0;
                    break;
                case 1 : mode = 1;
                    break;
                case 2 : mode = 1;
                    break;
                case 3 : mode = 2;
                    break;
                case 4 : mode = 2;
                    break;
                default : mode = 2;
                    break;
            }
        }
    }

    public class LinearTask extends AsyncTask<Integer, Void, Integer> {
        public int mode = 2;

        @Override
        public Integer doInBackground(Integer... params) {
            // The kernels' linear state is reset before each run, before the region is set.
            getKernels(ScanConverter.this).resetLinear();

            // These corners are built exactly as in PolarTask, with the same depth and line roles
            // and the same middle-line case.
            PolarCoord coordA = new PolarCoord();
            coordA.radius = getRegionMinA(ScanConverter.this);
            coordA.angle = getRegionMaxB(ScanConverter.this);

            PolarCoord coordB = new PolarCoord();
            coordB.radius = getRegionMinB(ScanConverter.this);
            coordB.angle = getRegionMaxA(ScanConverter.this);

            PolarCoord coordC = new PolarCoord();
            coordC.radius = getRegionMinA(ScanConverter.this);
            coordC.angle = getRegionMaxA(ScanConverter.this);

            PolarCoord coordD = new PolarCoord();
            coordD.radius = getRegionMinB(ScanConverter.this);
            coordD.angle = getRegionMaxB(ScanConverter.this);

            PolarCoord coordE = new PolarCoord();
            coordE.radius = getRegionMinB(ScanConverter.this);
            coordE.angle = lineCount / 2;

            Point2D pA = toPointRotated(coordA, getRegionAngle(ScanConverter.this));
            Point2D pB = toPointRotated(coordB, getRegionAngle(ScanConverter.this));
            Point2D pC = toPointRotated(coordC, getRegionAngle(ScanConverter.this));
            Point2D pD = toPointRotated(coordD, getRegionAngle(ScanConverter.this));
            Point2D pE = toPointRotated(coordE, getRegionAngle(ScanConverter.this));

            double xMin = pC.x < pB.x ? pC.x : pB.x;
            double xMax = pA.x > pD.x ? pA.x : pD.x;
            double yMin = pC.y < pA.y ? pC.y : pA.y;
            double yMax = pB.y > pD.y ? pB.y : pD.y;

            if (getRegionMaxA(ScanConverter.this) <= lineCount / 2 && getRegionMaxB(ScanConverter.this) >= lineCount / 2) {
                yMax = yMax > pE.y ? yMax : pE.y;
            }

            // The rounding follows PolarTask: the lower bounds are rounded up and the upper bounds
            // truncated.
            int minX = (int) (xMin + 0.9999999);
            int maxX = (int) xMax;

            int minY = (int) (yMin + 0.9999999);
            int maxY = (int) yMax;

            if (minX < 1) {
                minX = 1;
            }
            if (minY < 1) {
                minY = 1;
            }

            if (maxX > outWidth-1-1) {
                maxX = outWidth-1-1;
            }
            if (maxY > outHeight-1-1) {
                maxY = outHeight-1-1;
            }

            // The region and steering angle must be sent to the kernels before mapLinearIndex,
            // which writes its index into rowOutput.
            getKernels(ScanConverter.this).setRegion(getRegionMinA(ScanConverter.this), getRegionMinB(ScanConverter.this), getRegionMaxA(ScanConverter.this), getRegionMaxB(ScanConverter.this), getRegionAngle(ScanConverter.this), samplesPerLine);
            getKernels(ScanConverter.this).prepareRowTemp(rowTemp, rowTemp);

            // The table choice matches PolarTask. For example, angle 12 or 5 uses lutBufferD, and
            // only exactly 7 uses lutBufferB.
            if (getRegionAngle(ScanConverter.this) == 0) {
                getKernels(ScanConverter.this).mapLinearIndex(inputBuffer.getAllocation(), rowOutput);
            }
            else if (getRegionAngle(ScanConverter.this) == -7) {
                getKernels(ScanConverter.this).mapLinearIndex(lutBufferA.getAllocation(), rowOutput);
            }
            else if (getRegionAngle(ScanConverter.this) < 0) {
                getKernels(ScanConverter.this).mapLinearIndex(lutBufferC.getAllocation(), rowOutput);
            }
            else if (getRegionAngle(ScanConverter.this) == 7) {
                getKernels(ScanConverter.this).mapLinearIndex(lutBufferB.getAllocation(), rowOutput);
            }
            else if (getRegionAngle(ScanConverter.this) > 0) {
                getKernels(ScanConverter.this).mapLinearIndex(lutBufferD.getAllocation(), rowOutput);
            }

            if (minX < 1) {
                minX = 1;
            }
            if (minY < 1) {
                minY = 1;
            }
            if (maxX > (outWidth-1)-1) {
                maxX = (outWidth-1)-1;
            }
            if (maxY > (outHeight-1)-1) {
                maxY = (outHeight-1)-1;
            }

            // The kernels render the box into rowTemp, and linearToBitmap turns it into
            // resultAllocation. The copy to resultBitmap makes the result visible to the caller.
            getKernels(ScanConverter.this).renderLinear(minX, maxX, minY, maxY, mode, 1);
            getKernels(ScanConverter.this).linearToBitmap(rowTemp, resultAllocation);
            resultAllocation.copyTo(resultBitmap);
            return 0;
        }

        // Maps the requested level (0..4) onto the kernel modes 0, 1 and 2
        public void setMode(int m) {
            // Levels are folded the same way as in PolarTask.setMode. For example, convertLinear
            // passes 1, which gives mode 1, and convertLinearHq passes 4, which gives mode 2.
            switch(m)
            {
                case 0 : mode = 0;
                    break;
                case 1 : mode = 1;
                    break;
                case 2 : mode = 1;
                    break;
                case 3 : mode = 2;
                    break;
                case 4 : mode = 2;
                    break;
                default : mode = 2;
                    break;
            }
        }
    }

    /**
     * These static getters give the inner task classes access to the converter's kernels and
     * region fields.
     */
    public static ScanKernels getKernels(ScanConverter sc) {
        return sc.kernels;
    }

    public static int getRegionMinA(ScanConverter sc) {
        return sc.regionMinA;
    }

    public static int getRegionMaxB(ScanConverter sc) {
        return sc.regionMaxB;
    }

    public static int getRegionMinB(ScanConverter sc) {
        return sc.regionMinB;
    }

    public static int getRegionMaxA(ScanConverter sc) {
        return sc.regionMaxA;
    }

    public static int getRegionAngle(ScanConverter sc) {
        return sc.regionAngle;
    }

    /**
     * raw must hold at least lineCount * samplesPerLine bytes. Any exception, including one from a
     * short array or an interrupted get, is swallowed, and displayBitmap is returned with whatever
     * it last held.
     */
    public Bitmap convertRaw(byte[] raw) {
        try {
            rawInput.copy1DRangeFrom(0, lineCount * samplesPerLine, raw);
            kernels.setRawInput(rawInput);
            kernels.setLineCount(lineCount);
            kernels.setSamplesPerLine(samplesPerLine);

            // get() blocks the calling thread until the render and copy finish, so the returned
            // bitmap is complete.
            AsyncTask task = new ImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            task.get();
        }catch (Exception e) {}
        return displayBitmap;
    }

    public Bitmap convertPolar(byte[] raw, int minA, int minB, int maxA, int maxB, int angle) {
        return convertPolarMode(raw, minA, minB, maxA, maxB, angle, 1);
    }

    /**
     * The region fields are written before the task starts, and the task reads them on the pool
     * thread. Concurrent calls on one converter would therefore mix regions.
     */
    public Bitmap convertPolarMode(byte[] raw, int minA, int minB, int maxA, int maxB, int angle, int mode) {
        regionMinA = minA;
        regionMinB = minB;
        regionMaxA = maxA;
        regionMaxB = maxB;
        regionAngle = angle;
        // This block runs on the first polar call after each configure, so its sizes follow the
        // current lineCount, samplesPerLine, outWidth and outHeight.
        if (polarInput == null) {
            polarInput = Allocation.createSized(renderScript, Element.U8(renderScript), lineCount * samplesPerLine);
            polarLut = Allocation.createSized(renderScript, Element.I32(renderScript), 128*3);

            int[] lutArray = new int[128*3];
            for (int i = 0; i < 128; ++i) {
                lutArray[i*3] = curveTable[i][0];
                lutArray[i*3+1] = curveTable[i][1];
                lutArray[i*3+2] = curveTable[i][2];
            }

            polarLut = Allocation.createSized(renderScript, Element.I32(renderScript), 128*3);
            polarLut.copy1DRangeFrom(0, 128*3, lutArray);
            kernels.setCurveLut(polarLut);

            Type outType = Type.createXY(renderScript, Element.U8(renderScript), outWidth, outHeight);
            polarIndex = Allocation.createTyped(renderScript, outType);
            // The row stride of polarIndex is sent to the kernels so they can address its rows,
            // which may be padded beyond outWidth.
            kernels.setStride((int) polarIndex.getStride());
            polarOutput = Allocation.createTyped(renderScript, outType);
        }

        // Only the lines regionMaxA through regionMaxB are copied. For example, maxA 40, maxB 90
        // and samplesPerLine 512 copy 51 * 512 = 26112 bytes, and raw must be at least that long.
        int length = maxB - maxA + 1;
        polarInput.copy1DRangeFrom(0, length * samplesPerLine, raw);
        kernels.setPolarInput(polarInput);
        kernels.setPolarIndex(polarIndex);
        kernels.setPolarOutput(polarOutput);
        try {
            // The mode must be set before execute, because doInBackground reads it on the pool
            // thread.
            PolarTask task = new PolarTask();
            task.setMode(mode);

            AsyncTask polarTask = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            polarTask.get();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    public Bitmap convertLinearMode(byte[] raw, int minA, int minB, int maxA, int maxB, int angle, int mode, boolean far) {
        regionMinA = minA;
        regionMinB = minB;
        regionMaxA = maxA;
        regionMaxB = maxB;
        regionAngle = angle;

        // Unlike the polar path, every linear call rebuilds its input, lookup tables and output
        // allocations at the current sizes.
        lineInput = Allocation.createSized(renderScript, Element.I8(renderScript), lineCount * samplesPerLine);
        int[] lutArray;
        lutArray = new int[64*3];
        int i = 0;
        // lineLutA gets the far table when far is true and the near table otherwise. lineLutB gets
        // the other table, so each table is always loaded once.
        if (far) {
            for (i = 0; i < 64; ++i) {
                lutArray[i * 3] = lineTableFar[i][0];
                lutArray[i * 3 + 1] = lineTableFar[i][1];
                lutArray[i * 3 + 2] = lineTableFar[i][2];
            }
        }
        else {
            for (i = 0; i < 64; ++i) {
                lutArray[i * 3] = lineTableNear[i][0];
                lutArray[i * 3 + 1] = lineTableNear[i][1];
                lutArray[i * 3 + 2] = lineTableNear[i][2];
            }
        }

        lineLutA = Allocation.createSized(renderScript, Element.I32(renderScript), 64*3);
        lineLutA.copy1DRangeFrom(0, 64*3, lutArray);
        kernels.setLineLutA(lineLutA);

        // lutArray is overwritten in place here, which is possible only because lineLutA has
        // already copied its contents.
        i = 0;
        if (far) {
            for (i = 0; i < 64; ++i) {
                lutArray[i * 3] = lineTableNear[i][0];
                lutArray[i * 3 + 1] = lineTableNear[i][1];
                lutArray[i * 3 + 2] = lineTableNear[i][2];
            }
        }
        else {
            for (i = 0; i < 64; ++i) {
                lutArray[i * 3] = lineTableFar[i][0];
                lutArray[i * 3 + 1] = lineTableFar[i][1];
                lutArray[i * 3 + 2] = lineTableFar[i][2];
            }
        }

        lineLutB = Allocation.createSized(renderScript, Element.I32(renderScript), 64*3);
        lineLutB.copy1DRangeFrom(0, 64*3, lutArray);
        kernels.setLineLutB(lineLutB);

        Type outType = Type.createXY(renderScript, Element.I8(renderScript), outWidth, outHeight);
        rowOutput = Allocation.createTyped(renderScript, outType);
        kernels.setStride((int) rowOutput.getStride());
        rowTemp = Allocation.createTyped(renderScript, outType);

        // Line lengths follow the polar path: (maxB - maxA + 1) * samplesPerLine bytes are read
        // from raw.
        int length = maxB - maxA + 1;
        lineInput.copy1DRangeFrom(0, length * samplesPerLine, raw);
        kernels.setLineInput(lineInput);
        kernels.setRowOutput(rowOutput);
        kernels.setRowTemp(rowTemp);
        try {
            LinearTask task = new LinearTask();
            task.setMode(mode);
            AsyncTask linearTask = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            linearTask.get();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    public Bitmap convertLinear(byte[] raw, int minA, int minB, int maxA, int maxB, int angle, boolean far) {
        return convertLinearMode(raw, minA, minB, maxA, maxB, angle, 1, far);
    }

    /**
     * The function maps a line/sample coordinate to a pixel. It scales the sample by depthScale,
     * adds radius, and divides by sampleSpacing to get a pixel distance from origin. The line
     * index is then turned into an angle centred on the vertical.
     */
    public Point2D toPoint(PolarCoord coord) {
        if (!assertionsDisabled && (coord == null))
            throw new AssertionError();

        // For example, with radius 40, sampleSpacing about 0.2098 and coord.radius 0, d is about
        // 190.7 pixels.
        double d = (coord.radius * depthScale + radius) / sampleSpacing;
        if (radius < 0.0) {
            d = -d;
        }

        double r = (coord.angle - ((double)lineCount - 1.0) / 2.0) * (fanAngle / ((double)lineCount - 1.0));

        double vx = d * Math.sin(r);
        double vy = d * Math.cos(r);

        Point2D p = new Point2D();
        p.x = origin.x + vx;
        p.y = origin.y + vy;

        // With a negative radius, d has been negated and the vertical offset is subtracted, so the
        // fan is mirrored about origin.y.
        if (radius < 0.0) {
            p.y = origin.y + -vy;
        }

        return p;
    }

    /**
     * This is the forward mapping for steered images. It maps the point unsteered with toPoint and
     * then rotates it by degAngle degrees about the zero-depth point of the same line.
     */
    public Point2D toPointRotated(PolarCoord coord, int degAngle) {
        double d;
        double r;
        double rx;
        double ry;

        Point2D p = toPoint(coord);

        double t;
        // The sin and cos values are recomputed only when the angle changes from the cached one.
        if (degAngle != lastAngle) {
            lastAngle = degAngle;
            t = ((double)degAngle / 180.0) * Math.PI;
            cosCurrent = Math.cos(t);
            sinCurrent = Math.sin(t);
        }

        // At a radius of 99999 or more, the point is instead sheared. x moves by y*sin and y
        // becomes y*cos, so a steered line keeps its top and tilts by degAngle.
        if (radius >= 99999.0) {
            t = ((double)degAngle / 180.0) * Math.PI;

            rx = p.y * Math.sin(t);
            ry = p.y * Math.cos(t);

            p.x -= rx;
            p.y = ry;

            return p;
        }

        // Rotate around the point at zero depth on the same line
        coord.radius = 0.0;
        // This overwrites the caller's coord.radius with 0, so a PolarCoord must not be reused for
        // its original depth after it has been passed here.
        Point2D o = toPoint(coord);
        d = p.x - o.x;
        r = p.y - o.y;

        if (radius < 0.0) {
            rx = o.x + (d * cosCurrent - r * sinCurrent);
            ry = o.y + (d * sinCurrent + r * cosCurrent);
        }
        else {
            rx = o.x + (d * cosCurrent - r * sinCurrent);
            ry = o.y + (d * sinCurrent + r * cosCurrent);
        }

        p.x = rx;
        p.y = ry;
        return p;
    }

    /**
     * This is the inverse of toPoint. It converts the pixel offset from origin back into depth
     * units and then recovers the depth and line index.
     */
    public PolarCoord toPolar(Point2D point) {
        if (!assertionsDisabled && (point == null))
            throw new AssertionError();

        double vy;
        double vx = (point.x - origin.x) * sampleSpacing;
        vy = (point.y - origin.y) * sampleSpacing;

        double d = Math.sqrt(vx * vx + vy * vy);
        // atan(vx/vy) gives the angle from the vertical. When vy is 0, the quotient is infinite
        // and the result is ±π/2, and a point at origin gives NaN.
        double r = Math.atan(vx / vy);
        if (radius < 0.0) {
            d = -d;
            r = -r;
        }

        double depth = (d - radius) / depthScale;
        double line = (r + fanAngle / 2.0) / (fanAngle / ((double)lineCount - 1.0));

        PolarCoord c = new PolarCoord();
        c.angle = line;
        c.radius = depth;

        return c;
    }

    // Maps a point of a steered image back to polar coordinates
    public PolarCoord toPolarRotated(Point2D p, int degAngle) {
        // sin, cos and tan are recomputed only when degAngle changes from the cached value.
        if (degAngle != lastAltAngle) {
            lastAltAngle = degAngle;
            double t = ((double)degAngle / 180.0) * Math.PI;
            sinAlt = Math.sin(t);
            cosAlt = Math.cos(t);
            tanAlt = Math.tan(t);
        }

        Point2D q = new Point2D();
        // The straight-line case reverses the shear from toPointRotated: the length along the line
        // is y/cos, and the line's x at the top is x + y*tan.
        if (radius >= 99999.0) {
            double along = p.y / cosAlt;
            double across = p.y * tanAlt;
            q.x = p.x + across;
            q.y = along;
        }
        else {
            double offset;
            double dpo;
            Point2D rotated;
            Point2D center;
            // For a curved geometry, the code finds the zero-depth point of the steered line
            // through p. That point lies at offset pixels from origin, in the direction of p
            // rotated by theta, and the code then undoes the steering rotation about it.
            if (radius < 0.0) {
                offset = -radius / sampleSpacing;
                double d2R = sinAlt * offset;
                double xo = p.x - origin.x;
                double yo = p.y - origin.y;
                dpo = Math.sqrt(xo * xo + yo * yo);
                double alpha = ((double)degAngle / 180.0) * Math.PI;
                double theta;
                if (alpha >= 0.0) {
                    theta = (Math.PI / 2.0) - alpha - Math.acos(d2R / dpo);
                }
                else {
                    theta = -((Math.PI / 2.0) - -alpha - Math.acos(-d2R / dpo));
                }

                q.x = p.x - origin.x;
                q.y = p.y - origin.y;
                rotated = new Point2D();
                rotated.x = q.x * Math.cos(theta) - q.y * Math.sin(theta);
                rotated.y = q.x * Math.sin(theta) + q.y * Math.cos(theta);
                center = new Point2D();
            }
            else {
                offset = radius / sampleSpacing;
                double d2R = sinAlt * offset;
                double xo = p.x - origin.x;
                double yo = p.y - origin.y;
                dpo = Math.sqrt(xo * xo + yo * yo);
                double alpha = ((double)degAngle / 180.0) * Math.PI;
                double theta;
                if (alpha >= 0.0) {
                    // theta uses asin of offset*sin(alpha)/dpo, so a point closer to origin than
                    // offset*|sin(alpha)| makes the argument exceed 1 and gives NaN.
                    theta = alpha - Math.asin(d2R / dpo);
                }
                else {
                    theta = alpha + Math.asin(-d2R / dpo);
                }

                q.x = p.x - origin.x;
                q.y = p.y - origin.y;
                rotated = new Point2D();
                rotated.x = q.x * Math.cos(-theta) - q.y * Math.sin(-theta);
                rotated.y = q.x * Math.sin(-theta) + q.y * Math.cos(-theta);
                center = new Point2D();
            }

            // The zero-depth centre is origin plus the rotated direction scaled to length offset.
            // The rotation in the next steps applies -degAngle about that centre before toPolar
            // finishes the mapping.
            center.x = rotated.x * offset / dpo + origin.x;
            center.y = rotated.y * offset / dpo + origin.y;
            q.x = p.x - center.x;
            q.y = p.y - center.y;
            rotated.x = q.x * cosAlt - q.y * (-sinAlt) + center.x;
            rotated.y = q.x * (-sinAlt) + q.y * cosAlt + center.y;
            q = rotated;
        }

        return toPolar(q);
    }

    public void init(RenderScript rs, ScanKernels k) {
        renderScript = rs;
        kernels = k;
    }

    /**
     * The method must run after configure, because it sizes the four tables from outWidth and
     * outHeight. It blocks until all four are built, and it returns true even when building
     * throws.
     */
    public boolean initLuts() {
        try {
            lutBufferA = ImageBuffer.create(renderScript, outWidth, outHeight);
            lutBufferB = ImageBuffer.create(renderScript, outWidth, outHeight);
            lutBufferC = ImageBuffer.create(renderScript, outWidth, outHeight);
            lutBufferD = ImageBuffer.create(renderScript, outWidth, outHeight);

            AsyncTask task = new LutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            task.get();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The method sets the geometry and output size, derives depthScale, sampleSpacing and origin,
     * and recreates the input allocations. It then runs ParamTask and blocks until it finishes.
     * Failures inside the try are swallowed, and the method then returns false.
     */
    public boolean configure(double radiusValue, double fanAngleValue, double fanDepthValue, int lineCountValue, int samplesPerLineValue, int outWidthValue, int outHeightValue, int sampleCountValue, int[] lut, int mode) {
        double t;
        boolean result = true;

        if (!assertionsDisabled && !(fanAngleValue > 0.0))
            throw new AssertionError();
        if (!assertionsDisabled && !(fanDepthValue > 0.0))
            throw new AssertionError();
        if (!assertionsDisabled && !(lineCountValue > 0))
            throw new AssertionError();
        if (!assertionsDisabled && !(samplesPerLineValue > 0))
            throw new AssertionError();
        if (!assertionsDisabled && !(outWidthValue > 0))
            throw new AssertionError();
        if (!assertionsDisabled && !(outWidthValue % 2 == 0))
            throw new AssertionError();
        if (!assertionsDisabled && !(outHeightValue > 0))
            throw new AssertionError();
        if (!assertionsDisabled && !(sampleCountValue > 0))
            throw new AssertionError();
        if (!assertionsDisabled && !(sampleCountValue <= samplesPerLineValue))
            throw new AssertionError();

        radius = radiusValue;
        fanAngle = fanAngleValue;
        fanDepth = fanDepthValue;

        lineCount = lineCountValue;
        samplesPerLine = samplesPerLineValue;
        outWidth = outWidthValue;
        outHeight = outHeightValue;
        sampleCount = sampleCountValue;

        kernels.setOutWidth(outWidth);
        kernels.setOutHeight(outHeight);

        // depthScale is inversely proportional to fanDepth, so doubling fanDepth halves the depth
        // units per sample.
        depthScale = 780000.0/fanDepth;

        t = fanAngle / 2.0;
        // depthMin is the gap between the fan's edge and its centre line at zero depth. For
        // example, radius 40 and fanAngle 1.0 give 40 * (1 - cos 0.5), which is about 4.9.
        double depthMin = radius * (1.0 - Math.cos(t));
        double depthMax = depthScale * sampleCount;

        // With a negative radius, the deepest extent is widened by the same cosine term, applied
        // to the distance left between |radius| and depthMax.
        if (radius < 0.0) {
            t = -radius;
            double edge = t - depthMax;
            t = fanAngle / 2.0;
            depthMax = edge * (1.0 - Math.cos(t)) + depthMax;
        }

        double depth;
        if (radius < 0.0) {
            depth = depthMax;
        }
        else {
            depth = depthMax + depthMin;
        }

        // The full depth is fitted into outHeight rows. For example, a depth of 104.9 over 500
        // rows gives a sampleSpacing of about 0.2098 per pixel.
        sampleSpacing = depth / outHeight;

        // In mode 1, spacing is widened if the fan's chord at radius would be wider than the
        // image. In the example, the chord is 40 * sin 0.5 * 2, about 38.4, which is under 0.2098
        // * 640, about 134.3, so spacing is unchanged.
        if (mode == 1) {
            t = fanAngle / 2.0;
            double chordWidth = radius * Math.sin(t) * 2.0;
            double renderWidth = sampleSpacing * outWidth;
            if (chordWidth > renderWidth) {
                sampleSpacing = chordWidth / outWidth;
            }
        }

        // origin is centred horizontally, at 319.5 for a width of 640. With a positive radius it
        // sits above row 0, at about -167.3 in the example, so the fan edges at zero depth land on
        // row 0.
        origin.x = ((double)outWidth - 1.0) / 2.0;
        t = fanAngle / 2.0;
        origin.y = -radius * Math.cos(t) / sampleSpacing;

        if (radius < 0.0) {
            origin.y = -radius / sampleSpacing;
        }

        try {
            // Bitmaps and their allocations are created on first use or on a size change, and
            // otherwise reused.
            if (displayBitmap == null) {
                displayBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                displayAllocation = Allocation.createFromBitmap(renderScript, displayBitmap);

                resultBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                resultAllocation = Allocation.createFromBitmap(renderScript, resultBitmap);
            }
            else if (displayBitmap.getWidth() != outWidth || displayBitmap.getHeight() != outHeight) {
                displayBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                displayAllocation = Allocation.createFromBitmap(renderScript, displayBitmap);

                resultBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                resultAllocation = Allocation.createFromBitmap(renderScript, resultBitmap);
            }

            polarInput = null;
            rawInput = Allocation.createSized(renderScript, Element.U8(renderScript), lineCount * samplesPerLine);
            kernels.setRawInput(rawInput);
            // The 256-entry lookup table is copied from lut, which must have at least 256
            // elements.
            lutIndices = Allocation.createSized(renderScript, Element.U32(renderScript), 256);
            lutIndices.copy1DRangeFrom(0, 256, lut);
            kernels.setLut(lutIndices);

            inputBuffer = ImageBuffer.create(renderScript, outWidth, outHeight);

            // ParamTask runs last, because it reads the origin, sampleSpacing and depthScale
            // computed above. It writes its table into the inputBuffer that was just created.
            setupTask = new ParamTask();
            setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            setupTask.get();
        }catch (Exception e) {
            result = false;
        }
        return result;
    }

    public Bitmap convertPolarHq(byte[] raw, int minA, int minB, int maxA, int maxB, int angle) {
        return convertPolarMode(raw, minA, minB, maxA, maxB, angle, 4);
    }

    public Bitmap convertLinearHq(byte[] raw, int minA, int minB, int maxA, int maxB, int angle, boolean far) {
        return convertLinearMode(raw, minA, minB, maxA, maxB, angle, 4, far);
    }

    public Point2D getOrigin() {
        return origin;
    }
}
