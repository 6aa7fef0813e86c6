/*
 * Adds sample-window fields to ScanRecord; readSamples() requires the inherited probe to be an
 * ArrayProbeBase.
 */
package app.camera;

import app.imaging.ArrayProbeBase;

public class SpectrumSource extends ScanRecord {

	public int startIndex, count, stride, channel;
	public boolean invert;

	public float[] readSamples() {
		return ((ArrayProbeBase) probe).getSamples(invert, count);
	}
}
