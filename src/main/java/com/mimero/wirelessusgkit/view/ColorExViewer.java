/*
 * Shows color Doppler frames (DopplerFrame) or PDI frames (ImageRequest) in an enhanced viewer and
 * lets the user move or resize the flow box by touch. onDataUpdate picks showColorData or
 * showPdiData by record type. Each one renders the bitmap, stretches the color or gray bar to its
 * view, maps the box corners through renderEngine.screenToProbeAt using the frame's steer, hands
 * the corners to colorView and fills the parameter labels. colorData and pdiData are exclusive,
 * because each show method nulls the other, and the touch handler reads its steer from whichever
 * one is set. setActivity binds every view, so it must run before any frame arrives.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimero.wirelessusgkit.measure.USMarkView;
import com.calnero.senz.R;

import app.imaging.BaseScanner;
import app.imaging.DopplerFrame;
import app.imaging.ImageRequest;
import app.imaging.ImagingProbe;
import app.imaging.ImagingProbe.ImagingParams;
import app.imaging.ProbeCore;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;
import app.imaging.ScanView;
import app.camera.ScanRecord;
import app.ui.EnhanceViewer;

import java.text.DecimalFormat;

/**
 * 彩色优化视图
 */
public class ColorExViewer extends EnhanceViewer {

	public TextView flowGainLabel;
	public TextView steerLabel;
	public TextView modeLabel;
	public TextView prfLabel;
	public TextView wfLabel;
	/**
	 * Probe of the last frame shown. Its line mode decides whether the PRF and velocity labels are
	 * halved.
	 */
	public ProbeCore probe;
	/**
	 * Current color frame. It is null while a PDI frame is shown, and the touch handler checks it
	 * first to choose where the steer comes from.
	 */
	public DopplerFrame colorData;
	public ImageRequest pdiData;
	/**
	 * True while a corner drag is active. A touch-down near a corner sets it, and touch-up clears
	 * it.
	 */
	public boolean resizing = false;
	public USColorView colorView;
	public float roiLeft;// 取图像最外围边框左边中点x坐标
	public float roiRight;// 右边中点x坐标
	public float roiTop;// 上边中点y坐标
	public float roiBottom;// 下边中点y坐标

	public TextView topLabel;
	public TextView bottomLabel;
	public ImageView colorBar;

	public static ColorExViewer instance;
	/**
	 * Lazily creates the single viewer. After release clears instance, the next call builds a
	 * fresh viewer that needs setActivity again.
	 */
	public synchronized static ColorExViewer getInstance()
	{
		if (instance == null) {
			instance = new ColorExViewer();
		}
		return instance;
	}

	public final void showPdiData(ImageRequest data) {
		this.pdiData = data;
		// Nulling colorData marks PDI as the current mode, so a later touch-down takes its steer
		// from pdiData.
		colorData = null;

		probe = (ProbeCore) data.probe;

		float scale = renderEngine.getScale();
		Bitmap bitmap = renderEngine.renderPdiEx(data);

		colorView.setBitmap(bitmap, scale, scale);
		// PDI has no velocity scale, so the bar labels are hidden; showColorData makes them
		// visible again.
		topLabel.setVisibility(View.INVISIBLE);
		bottomLabel.setVisibility(View.INVISIBLE);

		// 设置灰度标尺
		if (colorBar != null && colorBar.getWidth() > 0) {
			Bitmap barBit = renderEngine.grayscaleBitmap(null);
			float w = barBit.getWidth();
			float h = barBit.getHeight();
			// Per-axis factors stretch the bar bitmap to exactly the view's size, for example a
			// 16x256 bar into a 32x512 view gives 2 and 2. The width guard above skips this before
			// layout, when the view still measures 0.
			float wScale = colorBar.getWidth() / w;
			float hScale = colorBar.getHeight() / h;
			Matrix matrix = new Matrix();
			matrix.postScale(wScale, hScale);
			Bitmap newbm = Bitmap.createBitmap(barBit, 0, 0, barBit.getWidth(), barBit.getHeight(), matrix, true);
			colorBar.setImageBitmap(newbm);
		}

		// 确定roi
		ImageRequest.ImageData imageData = data.data;
		roiLeft = imageData.left;
		roiRight = imageData.right;
		roiTop = imageData.top;
		roiBottom = imageData.bottom;

		// The box edges are mapped with the frame's steer, so a steered box is drawn slanted.
		// Linear probes need only the four corners; other probes also pass the image origin as the
		// center of a sector-shaped box.
		int steer = imageData.steer;
		FloatPoint point;
		point = new FloatPoint(roiLeft, roiTop);
		FloatPoint tl = renderEngine.screenToProbeAt(point, steer);
		point = new FloatPoint(roiRight, roiTop);
		FloatPoint tr = renderEngine.screenToProbeAt(point, steer);
		point = new FloatPoint(roiLeft, roiBottom);
		FloatPoint bl = renderEngine.screenToProbeAt(point, steer);
		point = new FloatPoint(roiRight, roiBottom);
		FloatPoint br = renderEngine.screenToProbeAt(point, steer);
		if (data.probe.isLinear()) {
			colorView.setPoints(tl, tr, bl, br);
		} else {
			FloatPoint originPoint = renderEngine.getOrigin();
			colorView.setCenter(originPoint);
			colorView.setPointsAndMode(tl, tr, bl, br, false);
		}

		if (miLabel != null) {
			// PDI passes 3 here where showColorData passes 2; the returned focus and gain levels
			// fill the MI and TIS text.
			ImagingParams params = pdiData.probe.computeImagingParams(3, pdiData.inverted);
			miLabel.setText(activity.getResources().getString(R.string.mi) + params.focusLevel + "  "
					+ activity.getResources().getString(R.string.tis) + params.gainLevel);
		}

		modeLabel.setText("PDI");
		flowGainLabel.setText("GN: " + data.data.gain);
		steerLabel.setText("Steer: " + data.data.steer + "\u00b0");
		// PRF arrives in Hz and is shown in kHz. In line mode 1 it is halved, so 4000 becomes 4.0
		// and then 2.0K.
		float prf = data.data.prf / 1000f;
		if (probe.getLineMode() == 1) {
			prf /= 2;
		}
		prfLabel.setText("PRF: " + prf + "K");
		wfLabel.setText("WF: " + pdiData.data.wallFilter);
	}

	/**
	 * Sets the top and bottom labels of the color bar to plus and minus one velocity limit. probe
	 * must already hold this frame's probe, which is why showColorData assigns it first.
	 */
	public final void updateDbLabels(DopplerFrame data) {
		DopplerFrame.FlowData flowParam = data.flow;

		float scalePrf = flowParam.prf;

		float carrier = flowParam.frequency * 1e6f;// 载波频率,单位Hz
		float maxV;// 颜色标尺最大值

		if (probe.getLineMode() == 1) {
			scalePrf /= 2;
		}

		// 1.0471976 rad = 60°
		maxV = 154000 * scalePrf / (carrier * 4 * (float) Math.cos(1.0471976f)) / 2;

		DecimalFormat df = new DecimalFormat("##0.0");
		topLabel.setText("" + df.format(maxV));
		bottomLabel.setText("" + df.format(-maxV));
	}

	public final void showColorData(DopplerFrame data) {
		this.colorData = data;
		// Clearing pdiData makes color the current mode for the touch handler.
		pdiData = null;

		probe = (ProbeCore) data.probe;

		Bitmap bitmap = renderEngine.renderFlow(data, false);
		float scale = renderEngine.getScale();
		colorView.setBitmap(bitmap, scale, scale);
		topLabel.setVisibility(View.VISIBLE);
		bottomLabel.setVisibility(View.VISIBLE);

		// 设置RGB标尺
		if (colorBar != null && colorBar.getWidth() > 0) {
			Bitmap barBit = renderEngine.colorBitmap(null, false);
			float w = barBit.getWidth();
			float h = barBit.getHeight();
			float wScale = colorBar.getWidth() / w;
			float hScale = colorBar.getHeight() / h;
			Matrix matrix = new Matrix();
			matrix.postScale(wScale, hScale);
			Bitmap newbm = Bitmap.createBitmap(barBit, 0, 0, barBit.getWidth(), barBit.getHeight(), matrix, true);
			colorBar.setImageBitmap(newbm);
		}

		// This call must come after probe is assigned above, because updateDbLabels reads the
		// probe's line mode.
		updateDbLabels(data);

		// 确定roi
		DopplerFrame.FlowData flowData = data.flow;
		roiLeft = flowData.left;
		roiRight = flowData.right;
		roiTop = flowData.top;
		roiBottom = flowData.bottom;

		FloatPoint point0 = new FloatPoint(roiLeft, roiTop);
		FloatPoint point1 = new FloatPoint(roiRight, roiTop);
		FloatPoint point2 = new FloatPoint(roiLeft, roiBottom);
		FloatPoint point3 = new FloatPoint(roiRight, roiBottom);

		int steer = data.flow.steer;

		FloatPoint tl = renderEngine.screenToProbeAt(point0, steer);
		FloatPoint tr = renderEngine.screenToProbeAt(point1, steer);
		FloatPoint bl = renderEngine.screenToProbeAt(point2, steer);
		FloatPoint br = renderEngine.screenToProbeAt(point3, steer);

		if (data.probe.isLinear()) {
			colorView.setPoints(tl, tr, bl, br);
		} else {
			FloatPoint originPoint = renderEngine.getOrigin();
			colorView.setCenter(originPoint);
			colorView.setPointsAndMode(tl, tr, bl, br, false);
		}

		if (miLabel != null) {
			ImagingParams params = colorData.probe.computeImagingParams(2,
					colorData.inverted);
			miLabel.setText(activity.getResources().getString(R.string.mi) + params.focusLevel + "  "
					+ activity.getResources().getString(R.string.tis) + params.gainLevel);
		}

		modeLabel.setText("Color");
		// Unlike the PDI label, the color gain carries a dB unit.
		flowGainLabel.setText("GN: " + data.flow.gain + "dB");
		steerLabel.setText("Steer: " + data.flow.steer + "\u00b0");
		float prf = data.flow.prf / 1000f;
		if (probe.getLineMode() == 1) {
			prf /= 2;
		}
		prfLabel.setText("PRF: " + prf + "K");
		wfLabel.setText("WF: " + data.flow.wallFilter);
	}

	/**
	 * Keeps the flag and colorView's size state in step; writing resizing directly, as the touch
	 * handler does, skips colorView.
	 */
	public void setResizing(boolean resizing) {
		this.resizing = resizing;
		colorView.setSizeState(resizing);
	}

	public boolean isResizing() {
		return this.resizing;
	}

	@Override
	public void setActivity(Activity act) {

		this.activity = act;
		// Inflates the viewer layout and binds every field the show and update methods touch, so
		// it must come before any data update.
		rootView = act.getLayoutInflater().inflate(R.layout.color_ex_viewer, null);
		imageView = rootView.findViewById(R.id.color_ex_image);
		scaleView = rootView.findViewById(R.id.color_ex_scale);
		grayBarsView = rootView.findViewById(R.id.color_ex_grayBars);
		colorView = rootView.findViewById(R.id.color_ex_color_ex_image);
		markView = rootView.findViewById(R.id.color_ex_mark_view);
		miLabel = rootView.findViewById(R.id.color_ex_mi_label);
		timeLabel = rootView.findViewById(R.id.color_ex_timelabel);
		gainLabel = rootView.findViewById(R.id.color_ex_gainlabel);
		zoomLabel = rootView.findViewById(R.id.color_ex_zoomlabel);
		liveLabel = rootView.findViewById(R.id.color_ex_live_label);
		patientView = rootView.findViewById(R.id.color_ex_patient_view);
		enhLabel = rootView.findViewById(R.id.color_ex_enh);//指标文字起始
		drLabel = rootView.findViewById(R.id.color_ex_dr);
		frequencyLabel = rootView.findViewById(R.id.color_ex_f);
		flowGainLabel = rootView.findViewById(R.id.color_ex_gain);
		steerLabel = rootView.findViewById(R.id.color_ex_steer);
		modeLabel = rootView.findViewById(R.id.color_ex_);
		liveLabel = rootView.findViewById(R.id.color_ex_live_label);
		countLabel = rootView.findViewById(R.id.color_ex_count_label);
		prfLabel = rootView.findViewById(R.id.color_ex_prf);
		wfLabel = rootView.findViewById(R.id.color_ex_wf);//指标文字截止

		colorBar = rootView.findViewById(R.id.color_ex_colorbar);
		topLabel = rootView.findViewById(R.id.colorbar_top_label);
		bottomLabel = rootView.findViewById(R.id.colorbar_bottom_label);

		informationView = rootView.findViewById(R.id.color_ex_information);
		fiveButtonsLayout = rootView.findViewById(R.id.color_ex_fivebuttons_layout);//五个按钮起始
		upButton = rootView.findViewById(R.id.color_ex_btn_up);
		leftButton = rootView.findViewById(R.id.color_ex_btn_left);
		sureButton = rootView.findViewById(R.id.color_ex_btn_sure);
		rightButton = rootView.findViewById(R.id.color_ex_btn_right);
		downButton = rootView.findViewById(R.id.color_ex_btn_down);
		outLeftButton = rootView.findViewById(R.id.color_ex_btn_out_left);
		outRightButton = rootView.findViewById(R.id.color_ex_btn_out_right);
		cleanButton = rootView.findViewById(R.id.color_ex_clean);//截止
		annotateEditText = rootView.findViewById(R.id.color_ex_annote_editext);

		// Stores the pixel size of 10 millimetres on this display into the shared GeneralView
		// value.
		GeneralView.tenMmPixels =
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
						10, activity.getResources().getDisplayMetrics());

		// Listeners are attached only after the views are bound, because they use rootView and the
		// buttons found above.
		setButtonListeners();
		setupGesture();
		if (!ScanPanel.labelsVisible) {
			liveLabel.setVisibility(View.GONE);
			countLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDataUpdate(ScanRecord data) {
		// A null activity means the views were never bound, and a null instance means the viewer
		// was released; in both cases the frame is dropped.
		if (activity == null)
			return;

		if (instance == null)
			return;

		// The base class handles the record first. Only DopplerFrame and ImageRequest also get the
		// color or PDI rendering.
		super.onDataUpdate(data);

		if (data instanceof DopplerFrame)
			showColorData((DopplerFrame) data);
		else if (data instanceof ImageRequest)
			showPdiData((ImageRequest) data);
	}

	@Override
	public boolean isColorCapable() {
		return true;
	}

	@Override
	public void applyTextAlpha(int alpha) {
		super.applyTextAlpha(alpha);
		// The integer product is divided before conversion to float, so 10 maps to 255 and 5 maps
		// to 1275/10 = 127.
		float a = alpha * 255 / 10;

		if (miLabel != null) {
			miLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
		}
		flowGainLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
		steerLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
		modeLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
		prfLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
		wfLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
	}

	@Override
	public void updateDepthScale(ScanRecord data) {
		float r = renderEngine.getFocalDepth();
		// Returns without touching the scale when the focal depth is exactly 0.2f.
		if (r == 0.2f)
			return;

		ImagingProbe probe = ProbeManager.getInstance(null).getCurrentProbe();
		if (probe == null)
			return;

		// The origin is the middle line column at depth 0; 128 lines, for example, give column 64,
		// which is then mapped to screen space for the depth scale.
		FloatPoint originPoint = new FloatPoint(probe.getLineCount() / 2.0f, 0);
		FloatPoint origin = renderEngine.probeToScreen(originPoint);
		scaleView.setDepth(data.probe.settings.thresholds[data.depthIndex]);
		scaleView.setOriginScale(renderEngine.getFocalDepth(), origin);

		this.probe = (ProbeCore) data.probe;
		// The record type picks the cast. The depth marker is drawn at the frame's mapped depth in
		// opaque 0xFF009966; unlike the show methods, the other field is not cleared here.
		if (data.isFlow()) {
			this.colorData = (DopplerFrame) data;

			float df = this.probe.getFocusPosition(colorData.flow.depth);
			float[] depths = new float[] { df };
			scaleView.setMarkers(depths, 0xFF009966);
		} else {
			this.pdiData = (ImageRequest) data;

			float df = this.probe.getFocusPosition(pdiData.data.depth);
			float[] depths = new float[] { df };
			scaleView.setMarkers(depths, 0xFF009966);
		}
	}

	@Override
	public void release() {
		// Only the singleton reference is cleared; afterwards onDataUpdate on this object returns
		// early.
		instance = null;
	}

	@Override
	public void setupGesture() {
		// probe operations
		rootView.setClickable(true);
		// Touches are passed to the fling listener only while no session is started; otherwise the
		// listener below drives the session's box.
		gestureDetector = new GestureDetector(activity, new GeneralView.FlingListener());
		rootView.setOnTouchListener(new View.OnTouchListener() {
			private float touchDownX;
			private float touchDownY;
			private boolean dragTop = false;
			private boolean dragBottom = false;
			private boolean dragLeft = false;
			private int startHeight;
			private int startTop;
			private int startLeft;// start column number
			private int startRight;// end column number

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ProbeManager manager = ProbeManager.getInstance(null);
				BaseScanner session = (BaseScanner) manager.getSession();
				ProbeCore probe = (ProbeCore) manager.getCurrentProbe();
				ScanView scanView = manager.getSession();
				if (scanView == null || !scanView.isRunning()) {
					gestureDetector.onTouchEvent(event);
					return false;
				}
				// Radius in touch pixels around a corner within which a touch-down starts a resize
				// instead of a move.
				int dragThu = 40;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// The session box is captured at touch-down, and every move is computed
					// against this snapshot, so deltas do not accumulate between move events.
					startLeft = session.getBoxLeft();
					startRight = session.getBoxRight();
					startTop = session.getBoxTop();
					startHeight = session.getBoxHeight();

					touchDownX = event.getX();
					touchDownY = event.getY();

					FloatPoint p0 = new FloatPoint(startLeft, startTop);
					FloatPoint p1 = new FloatPoint(startRight, startTop);
					FloatPoint p2 = new FloatPoint(startLeft, startTop + startHeight);
					FloatPoint p3 = new FloatPoint(startRight, startTop + startHeight);

					int steer;
					if (colorData != null)
						steer = colorData.flow.steer;
					else if (pdiData != null)
						steer = pdiData.data.steer;
					else {
						resizing = false;
						dragTop = false;
						dragBottom = false;
						dragLeft = false;
						break;
					}

					FloatPoint tl = renderEngine.screenToProbeAt(p0, steer);
					FloatPoint tr = renderEngine.screenToProbeAt(p1, steer);
					FloatPoint bl = renderEngine.screenToProbeAt(p2, steer);
					FloatPoint br = renderEngine.screenToProbeAt(p3, steer);

					// Corners are tested in the order tl, tr, bl, br, and the first within range
					// wins. tl sets dragTop, tr sets dragBottom, br sets dragLeft and bl sets
					// none. A touch away from all corners falls through to move mode.
					double distance = Math.sqrt(Math.pow(tl.x - touchDownX, 2) + Math.pow(tl.y - touchDownY, 2));
					if (distance < dragThu) {
						resizing = true;
						dragTop = true;
						dragBottom = false;
						dragLeft = false;
						break;
					}
					distance = Math.sqrt(Math.pow(tr.x - touchDownX, 2) + Math.pow(tr.y - touchDownY, 2));
					if (distance < dragThu) {
						resizing = true;
						dragTop = false;
						dragBottom = true;
						dragLeft = false;
						break;
					}
					distance = Math.sqrt(Math.pow(bl.x - touchDownX, 2) + Math.pow(bl.y - touchDownY, 2));
					if (distance < dragThu) {
						resizing = true;
						dragTop = false;
						dragBottom = false;
						dragLeft = false;
						break;
					}
					distance = Math.sqrt(Math.pow(br.x - touchDownX, 2) + Math.pow(br.y - touchDownY, 2));
					

				   if (distance < dragThu) {
						resizing = true;
						dragTop = false;
						dragBottom = false;
						dragLeft = true;
						break;
					}


					resizing = false;
					dragTop = false;
					dragBottom = false;
					dragLeft = false;
					break;
				case MotionEvent.ACTION_MOVE:

					float moveX = event.getX();
					float moveY = event.getY();

					// The down and current points both go through the same cached probeToScreen
					// mapping. Their difference in that space, truncated to int, is the drag
					// delta.
					RenderCache mapper = RenderCache.obtain("GENERAL_VIEW_DSCOR");
					FloatPoint downVert = new FloatPoint(touchDownX, touchDownY);
					FloatPoint moveVert = new FloatPoint(moveX, moveY);
					FloatPoint downOnScreen = mapper.probeToScreen(downVert);
					FloatPoint moveOnScreen = mapper.probeToScreen(moveVert);


					int deltaX = (int) (moveOnScreen.x - downOnScreen.x);
					int deltaY = (int) (moveOnScreen.y - downOnScreen.y);

					if(resizing){
						// Both edges move by the same delta in opposite directions, so the width
						// changes by twice deltaX; halving compensates. For example, at the br
						// corner a raw +10 becomes -5, giving left = startLeft-5 and right =
						// startRight+5, which widens the box by 10.
						deltaX /= 2;
						deltaY /= 2;

						if (dragTop) {
							deltaY = -deltaY;
						} else if (dragBottom) {
							deltaX = -deltaX;
							deltaY = -deltaY;
						}else if(dragLeft){
							deltaX = -deltaX;
						}

						int newLeft = startLeft + deltaX;
						int newRight = startRight - deltaX;
						session.setBoxRange(newLeft, newRight);

						// A probe with no positive depth limit falls back to 64. The new height is
						// applied only when it is strictly between 20 and that limit, while the
						// horizontal change above is always applied.
						int maxDepth = probe.getEndDepth();
						if (maxDepth <= 0)
							maxDepth = 64;

						int newHeight = startHeight + deltaY;

						if (newHeight < maxDepth && newHeight > 20) {
							session.setVertical(startTop - deltaY, newHeight);
						}

					}else{
						// Move mode shifts both edges and the top by the same delta, so the box
						// keeps its size.
						int newLeft = startLeft + deltaX;
						int newRight = startRight + deltaX;
						session.setBoxRange(newLeft, newRight);

						int newStartTop = startTop + deltaY;
						session.setVertical(newStartTop, startHeight);
					}

					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger ends any corner drag, so the next touch-down starts a
					// fresh hit test.
					resizing = false;
					dragTop = false;
					dragBottom = false;
					dragLeft = false;
					break;
				}
				// Returning false leaves the event to rootView, which was made clickable so that
				// it claims ACTION_DOWN and later move and up events still arrive here.
				return false;
			}
		});
	}

}
