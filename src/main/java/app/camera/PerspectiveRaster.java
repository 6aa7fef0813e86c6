/*
 * Maps a tilted raster onto a regular one. The constructor sizes every buffer to width*height and
 * precomputes per-pixel taps. blend() mixes a centre image with interpolated neighbours from two
 * side images using those taps. rotate() resamples an image along tilted lines into the rotated
 * buffer, and updateShadow() builds a banded mask that shade() uses to brighten a source image
 * with the rotated one. Every buffer is indexed as column*height + row, with the outer loop over
 * width. shade() reads whatever the last rotate() and updateShadow() calls left, and each method
 * returns its own reused array.
 */
package app.camera;

/**
 * Precomputes sampling taps for a tilted raster, resamples images along the tilt, blends
 * neighbouring samples and shades images with a computed shadow band.
 */
public class PerspectiveRaster {

	/** width of incoming image, as well as outgoing shadow */
	public int width;
	/** height of incoming image, as well as outgoing shadow */
	public int height;
	/** mask offset used for the current shadow mask */
	public float offset;
	/** tilt used for the current shadow mask */
	public int tilt;
	/** array used to store rotated pixels, returned by rotate() */
	public byte[] rotated;
	/** array used to store shading pixels; set in updateShadow() */
	public byte[] shadowMask;
	/** array to hold final shaded image */
	public byte[] shaded;
	/** array to hold final result for blend() */
	public byte[] outputPixels;
	/** per-pixel sampling taps, built by buildTaps() */
	public Tap[] taps;
	/** distance between two samples */
	public float pixelSize;
	/**
	 * Divides the tilt tangent in buildTaps() and rotate(), and scales the slope and start of the
	 * shadow band in updateShadow().
	 */
	public float focalLength;
	/** tilt angle of the raster, in radians */
	public float angle;

	public PerspectiveRaster(int width, int height, float focalLength, float angle, float pixelSize) {
		this.width = width;
		this.height = height;
		this.focalLength = focalLength;
		this.angle = angle;
		this.pixelSize = pixelSize;

		outputPixels = new byte[width * height];
		// taps must exist before buildTaps() runs, because that method writes into this array.
		taps = new Tap[width * height];
		buildTaps();
		rotated = new byte[this.width * this.height];
		shadowMask = new byte[this.width * this.height];
		shaded = new byte[this.width * this.height];
	}

	/**
	 * Calculates, for every pixel, the two neighbouring samples, their 1/32 weights and how much
	 * each contributes, so that blend() does not need to compute them.
	 */
	public void buildTaps() {
		// sideways shift of the sample, in pixels
		float shift;
		// weight of the first sample of a pair, in 1/32 steps
		int alpha;
		int rowA, colA, addA;
		int rowB, colB, addB;
		// 3 with both taps valid, one less for each missing tap
		int type;
		int index;

		index = 0;

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				float dist = j * pixelSize;
				// shift grows linearly with the row j; with angle 0 it stays 0 and every pixel
				// samples straight across.
				shift = (float) Math.tan(angle) * dist / focalLength;
				// alpha turns the fractional part of shift into 1/32 steps: shift 2.25 has
				// fraction 0.25, which is 8 steps, so alpha is 24 and weightB becomes 8.
				alpha = 32 - (int) ((shift - (int) shift) * 32.0f);
				// Rounded source row, stretched by 1/cos(angle); both taps use it as their column
				// index colA and colB.
				int row = (int) (dist / (float) Math.cos(angle) / pixelSize + 0.5f);
				// The two taps lie on opposite sides of column i, and the casts truncate toward
				// zero.
				int posA = (int) (i + shift);
				int posB = (int) (i - shift);
				type = 3;
				colA = row + 0;
				rowA = -1;
				if ((colA < height) && (colA >= 0)) {
					// width - 1 is excluded because blend() also reads the next outer index, rowA
					// + 1.
					if ((posA >= 0) && (posA < width - 1)) {
						rowA = posA;
						// addA ramps from 0 at either border up to 16 inside, so taps near an edge
						// count less; with width 100, posA 90 gives 9.
						if (posA < 16) {
							addA = posA;
						}
						else if (posA >= width - 16) {
							addA = width - 1 - posA;
						}
						else {
							addA = 16;
						}
					}
					else {
						// A missing A tap lowers type to 2 and contributes no weight.
						type = 2;
						addA = 0;
						rowA = -1;
					}
					if ((posB >= 0) && (posB < width - 1)) {
						rowB = posB;
						if (posB < 16) {
							addB = posB;
						}
						else if (posB >= width - 16) {
							addB = width - 1 - posB;
						}
						else {
							addB = 16;
						}
					}
					else {
						type--;
						addB = 0;
						rowB = -1;
					}
				}
				else {
					// A row outside the image discards both taps; rowA is still -1 from before the
					// range check.
					type = 1;
					addA = 0;
					addB = 0;
					rowB = -1;
				}
				// colB always equals colA, so both taps read the same row of their images.
				colB = colA;
				taps[index] = new Tap();
				taps[index].rowA = rowA;
				taps[index].colA = colA;
				taps[index].weightA = alpha;
				taps[index].rowB = rowB;
				taps[index].colB = colB;
				// The B tap is mirrored at i - shift, so its weight is the complement of alpha.
				taps[index].weightB = 32 - alpha;
				taps[index].type = type;
				// total is the fixed weight of the centre pixel in blend(); addA and addB are
				// added to it there.
				taps[index].total = 16;
				taps[index].addA = addA;
				taps[index].addB = addB;
				index++;
			}
		}
	}

	/**
	 * Tap pair for one output pixel: rowA and rowB index the outer (width) dimension of in1 and
	 * in3, with -1 meaning no tap. colA and colB index the inner dimension, the weights are in
	 * 1/32 units, and addA, addB and total are the blend weights.
	 */
	public class Tap {
		public int rowA;
		public int colA;
		public int weightA;
		public int rowB;
		public int colB;
		public int weightB;
		public int total;
		public int type;
		public int addA;
		public int addB;
	}

	/**
	 * Resamples the image along lines tilted by the given angle in degrees.
	 */
	public byte[] rotate(byte[] in, int rot) {
		// Degrees to radians; rot 0 gives xIncrement 1 and yIncrement 0, which copies the image
		// unchanged.
		float rads = (float) rot / 180.0f * 3.1415927f;
		float xIncrement, yIncrement;
		float xray, yray;
		int xIndex = 0, yIndex = 0;
		int index = 0;

		// Along each line the inner position advances by 1/cos per step, while the outer position
		// drifts by tan*pixelSize/focalLength.
		xIncrement = 1f / (float) Math.cos(rads);
		yIncrement = ((float) Math.tan(rads) * (pixelSize) / focalLength);

		for (int i = 0; i < width; i++) {
			xray = 0f;
			yray = (float) i;
			for (int j = 0; j < height; j++) {
				// Nearest-neighbour sampling; positions outside the image write 0, so no value
				// from an earlier call survives.
				xIndex = (int) (xray + .5f);
				yIndex = (int) (yray + .5f);
				if ((xIndex >= 0) && (xIndex < height) && (yIndex >= 0) && (yIndex < width)) {
					rotated[index] = in[xIndex + height * yIndex];
				}
				else
					rotated[index] = 0;
				index++;
				xray += xIncrement;
				yray += yIncrement;
			}
		}
		// The same array is overwritten and returned on every call, and shade() reads it directly.
		return rotated;
	}

	/**
	 * Weights every pixel of in2 with the interpolated taps taken from in1 and in3.
	 */
	public byte[] blend(byte[] in1, byte[] in2, byte[] in3) {
		int neg_alpha, pos_alpha;
		int rowA, colA;
		int rowB, colB;
		int total;
		int index;
		int guide, guideA, guideB;

		index = 0;

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// The centre pixel starts with weight total, and each present tap adds its ramp
				// weight. E.g. in2 100, guideA 200 with addA 16 and no B tap gives (1600 + 3200) /
				// 32 = 150.
				guide = in2[index] & 0xff;
				guide *= taps[index].total;
				if (taps[index].rowA >= 0) {
					rowA = taps[index].rowA;
					colA = taps[index].colA;
					neg_alpha = taps[index].weightA;
					// Interpolates between outer indices rowA and rowA + 1 at the same row in 1/32
					// steps, then divides back to the 0..255 range.
					guideA = (in1[rowA * height + colA] & 0xff) * (neg_alpha) + (in1[rowA * height + colA + height] & 0xff) * (32 - neg_alpha);
					guideA /= 32;
					if (guideA > 255) guideA = 255;
					guide += guideA * taps[index].addA;
					total = taps[index].total + taps[index].addA;
				}
				else {
					total = taps[index].total;
				}
				if (taps[index].rowB >= 0) {
					rowB = taps[index].rowB;
					colB = taps[index].colB;
					pos_alpha = taps[index].weightB;
					// Same interpolation on in3, with weightB on the lower index to match the
					// mirrored tap.
					guideB = (in3[rowB * height + colB] & 0xff) * (pos_alpha) + (in3[rowB * height + colB + height] & 0xff) * (32 - pos_alpha);
					guideB /= 32;
					if (guideB > 255) guideB = 255;
					guide += guideB * taps[index].addB;
					total += taps[index].addB;
				}

				// total is at least 16, so this division never divides by zero.
				guide /= total;
				if (guide > 255) guide = 255;
				outputPixels[index] = (byte) (guide & 0xff);
				index++;
			}
		}
		return outputPixels;
	}

	/**
	 * Recomputes the shadow mask for the given offset and tilt; does nothing if both are unchanged.
	 */
	public void updateShadow(float maskOffset, int motor) {
		int index;
		int color;
		int center;
		int left, right;
		float sPos;
		float sinc;

		// Both fields start at 0, so a first call with offset 0 and tilt 0 returns at once and
		// leaves the all-zero mask from the constructor.
		if ((this.offset == maskOffset) && this.tilt == motor)
			return;

		this.offset = maskOffset;
		this.tilt = motor;

		// Clearing first means an out-of-range tilt leaves an empty mask, which shade() treats as
		// no shadow anywhere.
		for (int i = 0; i < width * height; i++) shadowMask[i] = 0;

		// no shadow outside this tilt range
		if ((motor < -76) || (motor > -50))
			return;

		// Band slope in rows per column: for motor -60 this is tan(30 degrees), about 0.577, times
		// focalLength/pixelSize.
		sinc = (float) Math.tan((motor + 90) / 180.0f * 3.1415927f) * focalLength / pixelSize;
		// Starting row for column 0, derived from the offset and half the width; it then advances
		// by sinc per column.
		sPos = (0.0f - (offset + width / 2.0f * focalLength) / focalLength) * sinc;
		for (int i = 0; i < width; i++) {
			index = i * height;

			center = (int) (sPos + .5);

			if ((center >= 0) && (center < height)) shadowMask[index + center] = 16;

			// A solid band of 16 spans center - 24 to center + 24, clamped to the column.
			left = center - 24;
			if (left <= 0) left = 0;
			right = center + 24;
			if (right >= height) right = height - 1;
			for (int j = left; j <= right; j++)
				shadowMask[index + j] = 16;

			// fade out over 16 steps on both sides of the band
			color = 16;
			// Both fades start on the band's own edge, so values run 16, 15 ... 1 outward and stop
			// at the image border.
			while ((left >= 0) && (color > 0)) {
				if (left < height) shadowMask[index + left] = (byte) (color & 0xff);
				left--;
				color--;
			}

			color = 16;
			while ((right < height) && (color > 0)) {
				if (right >= 0) shadowMask[index + right] = (byte) (color & 0xff);
				right++;
				color--;
			}
			sPos += sinc;
		}
	}

	/**
	 * Copies src where the shadow mask is empty; elsewhere keeps the brighter of src and the
	 * rotated image weighted by the mask.
	 */
	public byte[] shade(byte[] src) {
		int color;
		// Returns null and writes nothing if any buffer is missing.
		if (src == null || shadowMask == null || rotated == null)
			return null;
		for (int i = 0; i < width * height; i++) {
			if (shadowMask[i] == 0) {
				shaded[i] = src[i]; // no shadow, unshaded
			}
			else {
				// Mask values reach at most 16, so 16 passes the rotated pixel through and 8
				// halves it: mask 8 with rotated 200 gives 100, which replaces a src of 80.
				color = (shadowMask[i] & 0xff) * (rotated[i] & 0xff) / 16;
				color = color & 0xff;
				if (color > (src[i] & 0xff)) {
					shaded[i] = (byte) color;
				}
				else {
					shaded[i] = (byte) (src[i] & 0xff);
				}
			}
		}
		return shaded;
	}
}
