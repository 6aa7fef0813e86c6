/*
 * Spatial compounding for a convex array: the centre frame and the two frames steered by plus and
 * minus the steering angle are mapped onto the centre frame's lines and averaged where they
 * overlap. The constructor takes the frame size (width lines of height samples, indexed
 * line*height + sample as in PerspectiveRaster), the array radius in mm, the fan angle and the
 * steering angle in radians, and the sample spacing in mm, and precomputes for every pixel where
 * the same point lies in each steered frame. blend returns its own reused array.
 */
package app.camera;

public class DynamicProcessor {
    public final int width;
    public final int height;
    public final double radius;
    public final double fanAngle;
    public final double steerAngle;
    public final float scale;
    /** Fractional line and sample of each pixel in the frame steered by +steerAngle; -1 outside. */
    private final float[] posLine;
    private final float[] posSample;
    /** The same for the frame steered by -steerAngle. */
    private final float[] negLine;
    private final float[] negSample;
    private final byte[] output;

    public DynamicProcessor(int width, int height, double radius, double fanAngle, double steerAngle, float scale) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.fanAngle = fanAngle;
        this.steerAngle = steerAngle;
        this.scale = scale;
        int n = width * height;
        posLine = new float[n];
        posSample = new float[n];
        negLine = new float[n];
        negSample = new float[n];
        output = new byte[n];
        buildMap(steerAngle, posLine, posSample);
        buildMap(-steerAngle, negLine, negSample);
    }

    /**
     * A centre-frame pixel at line angle theta and depth d lies at distance rho = R + d from the
     * centre of the arc. The steered line through it starts at the element at angle theta - (s -
     * a), a = asin(R sin s / rho), and reaches it after rho sin(s - a) / sin s (law of sines).
     */
    private void buildMap(double s, float[] lines, float[] samples) {
        double step = width > 1 ? fanAngle / (width - 1) : 0;
        for (int l = 0; l < width; l++) {
            double theta = -fanAngle / 2 + l * step;
            for (int k = 0; k < height; k++) {
                int idx = l * height + k;
                double rho = radius + k * scale;
                double thetaE;
                double depth;
                if (Math.abs(s) < 1e-9 || rho <= 0) {
                    thetaE = theta;
                    depth = rho - radius;
                } else {
                    double a = Math.asin(Math.max(-1.0, Math.min(1.0, radius * Math.sin(s) / rho)));
                    thetaE = theta - (s - a);
                    depth = rho * Math.sin(s - a) / Math.sin(s);
                }
                double line = step > 0 ? (thetaE + fanAngle / 2) / step : l;
                double sample = scale > 0 ? depth / scale : k;
                if (line < 0 || line > width - 1 || sample < 0 || sample > height - 1) {
                    lines[idx] = -1;
                    samples[idx] = -1;
                } else {
                    lines[idx] = (float) line;
                    samples[idx] = (float) sample;
                }
            }
        }
    }

    private int sample(byte[] frame, float line, float sample) {
        int l0 = (int) line;
        int k0 = (int) sample;
        int l1 = Math.min(width - 1, l0 + 1);
        int k1 = Math.min(height - 1, k0 + 1);
        float fl = line - l0;
        float fk = sample - k0;
        float a = (frame[l0 * height + k0] & 0xff) * (1 - fk) + (frame[l0 * height + k1] & 0xff) * fk;
        float b = (frame[l1 * height + k0] & 0xff) * (1 - fk) + (frame[l1 * height + k1] & 0xff) * fk;
        return (int) (a * (1 - fl) + b * fl + 0.5f);
    }

    /** Mean of the centre frame and of the steered frames that cover each pixel. */
    public byte[] blend(byte[] positive, byte[] unity, byte[] negative) {
        if (positive == null || unity == null || negative == null) {
            return null;
        }
        int n = Math.min(width * height, Math.min(unity.length, Math.min(positive.length, negative.length)));
        for (int i = 0; i < n; i++) {
            int sum = unity[i] & 0xff;
            int count = 1;
            if (posLine[i] >= 0) {
                sum += sample(positive, posLine[i], posSample[i]);
                count++;
            }
            if (negLine[i] >= 0) {
                sum += sample(negative, negLine[i], negSample[i]);
                count++;
            }
            output[i] = (byte) (sum / count);
        }
        return output;
    }
}
