/*
 * Shows one ultrasound record as a scan image over a Doppler line trace, alongside text labels,
 * and lets the user place and drag measurement markers. onDataUpdate pushes each record into the
 * scale, image, gray bar, label, line and motion views. The ProgressTicker thread hands alpha
 * steps to labelFadeHandler, so label fades run on the handler's thread. setActivity must run
 * before any other call, because it inflates the layout and finds every view the other methods
 * use. The measure touch listener and the line drag listener share touchOffset and the
 * "BM_VIEW_DSCOR" render cache.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimero.wirelessusgkit.measure.USMarkView;
import com.mimero.wirelessusgkit.view.PwViewer;
import com.mimero.wirelessusgkit.view.ScanPanel;
import com.mimero.wirelessusgkit.view.USButton;
import com.mimero.wirelessusgkit.view.USImageView;
import com.mimero.wirelessusgkit.view.USPWExLineView;
import com.mimero.wirelessusgkit.view.USPWExMotionView;
import com.mimero.wirelessusgkit.view.USScaleView;
import com.calnero.senz.R;

import app.imaging.ArrayProbeBase;
import app.imaging.BaseScanner;
import app.imaging.ImagingProbe;
import app.imaging.ImagingProbe.ImagingParams;
import app.imaging.ProbeCore;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;
import app.imaging.ScanArchive;
import app.camera.ScanRecord;

import measure.Annotation2;
import measure.AreaTrace;
import measure.Marker;
import measure.TextAnnotation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class PwExViewer extends PwViewer {
	/**
	 * Shared instance, created lazily by getInstance and set back to null by clearInstance;
	 * onDataUpdate does nothing while it is null.
	 */
	public static PwExViewer sharedInstance;
	/**
	 * Probe and archive of the latest record from onDataUpdate; addMeasure reads currentArchive to
	 * scale new markers, so it needs at least one record first.
	 */
	public ImagingProbe currentProbe;
	public ScanArchive currentArchive;
	public USPWExMotionView motionView;
	public USPWExLineView lineView;
	public TextView prfLabel;
	
	/**
	 * Set true on every ACTION_DOWN in the measure listener and false once a selected annotation
	 * starts being dragged.
	 */
	public boolean touchActive;
	/**
	 * Ten millimetres in screen pixels, set in setActivity; 0.7 of it (7 mm) is the shift applied
	 * to touch points and region bounds, so the point acted on lies up and to the left of the
	 * finger.
	 */
	public float touchOffset;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this viewer, so
	 * setLabelAlpha runs there even though ProgressTicker posts from a background thread.
	 */
	public @SuppressLint("HandlerLeak") Handler labelFadeHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {   
	        super.handleMessage(msg);    
	        // Other message codes are passed to the base handler only.
	        if(msg.what == ProgressTicker.LABEL_UPDATE){
	    		final Integer alpha = (Integer)(msg.obj);
	        	setLabelAlpha(alpha.intValue());
	        }
	    }
	};
    /**
     * Background thread that posts ten label alpha steps 100 ms apart, counting up for a fade in
     * and down for a fade out.
     */
    public class ProgressTicker extends Thread {
    	public volatile boolean running;
    	public boolean countUp = false;
    	public static final int LABEL_UPDATE = 20004;
    	

    	public ProgressTicker(){
    		running = true;
    	}
    	public void cancel(){
    		running = false;
    	}
    	public void setCountUp(boolean up){
    		countUp = up;
    	}
    	@Override
    	public void run() {
    		// The loop stops early once cancel clears running, so a replaced ticker sends no
    		// further steps.
    		for(int i = 0; i < 10 && running; i++){
		   		try {
		   			Thread.sleep(100);
		   		} catch (Exception ex) {
		   			ex.printStackTrace();
		   		}
	   			// Checked again after the sleep so a ticker cancelled while sleeping posts nothing
	   			// more.
	   			if(running){
		   			Message msg = new Message();
		    	    msg.what = LABEL_UPDATE;
		    	    if(countUp){
		    	    	msg.obj = Integer.valueOf(i + 1);
		    	    }else{
		    	    	// Counting down posts 9, 8, … 0, so the fade ends fully transparent;
		    	    	// counting up posts 1 … 10 and ends fully opaque.
		    	    	msg.obj = Integer.valueOf(10 - (i+1));
		    	    }
		    	    labelFadeHandler.sendMessage(msg);
	   			}
    		}
    	}
    }
	
	/**
	 * The running ticker, if any; startFade cancels it before starting a new one so two fades
	 * never interleave.
	 */
	public ProgressTicker ticker = null;
	
	/**
	 * Synchronized so two threads calling at once cannot build two viewers.
	 */
	public synchronized static PwExViewer getInstance(){
		if(sharedInstance == null){
			sharedInstance = new PwExViewer();
		}
		return sharedInstance;
	}
	
	/**
	 * A value of 1 means live: the measure view stops taking clicks and the line view takes them.
	 * Any other value means frozen: only the line view is made unclickable, and the measure view
	 * keeps whatever state it had.
	 */
	@Override
	public void updateLiveLabel(int live){
		if(live == 1){
			String strLive = rootView.getResources().getString(R.string.live);
			liveLabel.setText(strLive);
			markView.setClickable(false);
			lineView.setClickable(true);
		}else{
			String strFreeze = rootView.getResources().getString(R.string.freeze);
			liveLabel.setText(strFreeze);
			lineView.setClickable(false);
		}
	}
	
	/**
	 * Replaces the root view on each call, so views from an earlier call are no longer the ones
	 * updated.
	 */
	@Override
	public void setActivity(Activity a){
        activity = a;
        rootView = activity.getLayoutInflater().inflate(R.layout.pw_ex_viewer, null);
        scaleView = (USScaleView)(rootView.findViewById(R.id.pw_ex_scale));
        imageView = (USImageView)(rootView.findViewById(R.id.pw_ex_image));
        grayBarsView = (ImageView)(rootView.findViewById(R.id.pw_ex_grayBars));
        motionView = (USPWExMotionView)(rootView.findViewById(R.id.pw_ex_motion_image));
        lineView = (USPWExLineView)(rootView.findViewById(R.id.pw_ex_lineimage));
        miLabel = (TextView)(rootView.findViewById(R.id.pw_ex_mi_label));
        timeLabel = (TextView)(rootView.findViewById(R.id.pw_ex_timelabel));
        gainLabel = (TextView)(rootView.findViewById(R.id.pw_ex_gainlabel));
        zoomLabel = (TextView)(rootView.findViewById(R.id.pw_ex_zoomlabel));
        patientView = (LinearLayout)(rootView.findViewById(R.id.pw_ex_patient_view));
        enhLabel = (TextView)(rootView.findViewById(R.id.pw_ex_enhance_enh));
        drLabel = (TextView)(rootView.findViewById(R.id.pw_ex_enhance_dr));
        freqLabel = (TextView)(rootView.findViewById(R.id.pw_ex_enhance_f));
        pwLabel = (TextView)(rootView.findViewById(R.id.pw_ex_pwlabel));
        pwGainLabel = (TextView)(rootView.findViewById(R.id.pw_ex_pwgainlabel));
        steerLabel = (TextView)(rootView.findViewById(R.id.pw_ex_steer));
        volumeLabel = (TextView)(rootView.findViewById(R.id.pw_ex_volume));
        angleLabel = (TextView)(rootView.findViewById(R.id.pw_ex_angle));
        liveLabel = (TextView)(rootView.findViewById(R.id.pw_ex_livelabel));
        countLabel = (TextView)(rootView.findViewById(R.id.pw_ex_countlabel));
        prfLabel = (TextView)(rootView.findViewById(R.id.pw_ex_prf));
        informationView = (LinearLayout)(rootView.findViewById(R.id.pw_ex_information));
        markView = (USMarkView)(rootView.findViewById(R.id.pw_ex_measure));
        fiveButtonsLayout = (RelativeLayout)(rootView.findViewById(R.id.pw_ex_fivebuttons_layout));
        upButton = (USButton)(rootView.findViewById(R.id.pw_ex_btn_up));
        leftButton = (USButton)(rootView.findViewById(R.id.pw_ex_btn_left));
        sureButton = (ImageButton)(rootView.findViewById(R.id.pw_ex_btn_sure));
        rightButton = (USButton)(rootView.findViewById(R.id.pw_ex_btn_right));
        downButton = (USButton)(rootView.findViewById(R.id.pw_ex_btn_down));
        outLeftButton = (USButton)(rootView.findViewById(R.id.pw_ex_btn_out_left));
        outRightButton = (USButton)(rootView.findViewById(R.id.pw_ex_btn_out_right));
        cleanButton = (ImageButton)(rootView.findViewById(R.id.pw_ex_clean));
        touchOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10.0f, activity.getResources().getDisplayMetrics());
        // Both calls come after the lookups above because they attach listeners to lineView and
        // the button fields.
        initLineTouch();
        bindButtons();
        // With labels turned off, only the live and count labels are hidden; the other labels stay
        // visible.
        if(!ScanPanel.labelsVisible){
        	liveLabel.setVisibility(View.GONE);
        	countLabel.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Returns early before setActivity or after clearInstance. Every update reads the record as a
	 * ScanArchive with a ProbeCore probe.
	 */
	@Override
	public void onDataUpdate(ScanRecord record){
		if(activity == null)return;
		if(sharedInstance == null) return;
		
        bmView = RenderCache.obtain("BM_VIEW_DSCOR");
        // The scan image gets the root width and 60 % of its height, the same split the measure
        // listener uses for its upper area. When setSize returns false, nothing on screen is
        // updated for this record.
        if(!bmView.setSize(rootView.getWidth(), (int)(rootView.getHeight() * 0.6f)))return;
        currentProbe = record.probe;
        currentArchive = (ScanArchive)record;
        updateScale(record);
        imageView.setDisplayData(record, 2, paused, false);
        
        // The colormap is stretched to the gray bar view's own size; before that view is laid out
        // its size is 0, so the bar is left unchanged.
        Bitmap bitmap = bmView.buildColormap(currentProbe);
        float sw = bitmap.getWidth();
        float sh = bitmap.getHeight();
        float dw = grayBarsView.getWidth();
        float dh = grayBarsView.getHeight();
        if(dh > 0 && dw > 0){
	        Matrix scaleMatrix = new Matrix();
	        scaleMatrix.setScale(dw / sw, dh / sh);
	        
	        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);
	        grayBarsView.setImageBitmap(bitmap);
        }
        
        // A single green marker on the scale at the lateral position of the Doppler line chosen by
        // params.lineIndex.
        float[] pos = {((ProbeCore)record.probe).getLinePosition(currentArchive.params.lineIndex)};
        scaleView.setMarkers(pos, 0xFF009966);
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        timeLabel.setText(formatter.format(record.timestamp));
        gainLabel.setText("GN: " + record.gain + "dB");
        zoomLabel.setText("D: " + record.probe.settings.thresholds[record.depthIndex] + "mm");
        enhLabel.setText("ENH: " + currentArchive.enhance);
        drLabel.setText("DR: " + currentArchive.dynamicRange);
        ArrayProbeBase probe = (ProbeCore)currentArchive.probe;
        freqLabel.setText("F: " + probe.frequencies.fundamental + " MHz");
        if(miLabel != null){
        	ImagingParams params2 = currentArchive.probe.computeImagingParams(4, currentArchive.compound);
        	miLabel.setText(activity.getResources().getString(R.string.mi) + params2.focusLevel + "  " + activity.getResources().getString(R.string.tis) + params2.gainLevel);
        }
        pwGainLabel.setText("GN: " + currentArchive.params.gain);
        steerLabel.setText("Steer: " + currentArchive.params.steer + "°");
        // volumeBase is divided by the depth scale, multiplied by 780 and then by 1000, and
        // rounded half up for display. For example, 0.002 after the division gives 1.56, then
        // 1560, and "Volume: 1560mm".
        float vMax = currentArchive.params.volumeBase / record.probe.settings.computeRatio(record.depthIndex);
        vMax *= 1560.0f / 2.0f;
        vMax *= 1000.0f;
        DecimalFormat format = new DecimalFormat("##0.0");
        volumeLabel.setText("Volume: " + (int)(vMax + 0.5) + "mm");
        angleLabel.setText("Angle: " + currentArchive.params.angle + "°");
        // The PRF is shown in kHz cut to one decimal, without rounding: prf 4250 gives k = 4 and h
        // = 2, so "PRF: 4.2K".
        int prf = currentArchive.params.prf;
        int k = prf / 1000;
        int h = (prf - k * 1000) / 100;
        prfLabel.setText("PRF: " + k + "." + h + "K");
        // Both views redraw from the same archive on every record.
        lineView.setLineData(currentArchive, true);
        motionView.setData(currentArchive, true);
	}
	
	/**
	 * Freezing (true) fades the labels in; unfreezing fades them out.
	 */
	@Override
	public void onFrozenChanged(boolean value) {
		super.onFrozenChanged(value);
		startFade(value);
	}

	/**
	 * Refuses a new annotation while another marker or text is still being created. Otherwise it
	 * adds the annotation, sets it up as the one being created, and installs the touch listener
	 * that finishes it, selects it and drags it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void addMeasure(Annotation2 anno) {
		if(markView == null)return;
		if(markView.pendingAnnotation != null) {
			Log.d("TTT", "Finish Annotate Creating first.");
			return;
		}
		if(markView.pendingMarker != null) {
			Log.d("TTT", "Finish Measure Creating first.");
			return;
		}
		// The set may hold only one first-kind and one fifth-kind marker, so the older one is
		// removed before a new one of that kind is added.
		if(anno.getType() == 1) {
			if(markView.annotations.hasKindOne && ((Marker)anno).hasKindOne()) {
				if(markView.annotations.getLastKindOne() != null) {
					markView.annotations.remove(markView.annotations.getLastKindOne());
					markView.annotations.hasKindOne = false;
				}
			}
			
			if(markView.annotations.hasKindFive && ((Marker)anno).hasKindFive()) {
				if(markView.annotations.getLastKindFive() != null) {
					markView.annotations.remove(markView.annotations.getLastKindFive());
					markView.annotations.hasKindFive = false;
				}
			}
		}
		
		// reset runs before add, so any earlier selection state in the set is cleared first.
		markView.annotations.reset();
		markView.annotations.add(anno);
		if(anno.getType() == 1) {
			markView.pendingMarker = ((Marker)anno);
			// Fifth-kind markers sit on the scan image and take their X scale from the renderer's
			// focal depth after it is refreshed with the current archive.
			if(markView.pendingMarker.hasKindFive()){
		        RenderCache renderer = RenderCache.obtain("BM_VIEW_DSCOR");
		        renderer.updateRenderer(currentArchive);
		        float focalDepth = renderer.getFocalDepth();
		        markView.pendingMarker.setScaleX(focalDepth);
			}else{
				// The other kinds sit on the motion view. The X scale is the line spacing worked
				// out from PRF, frequency and the cosine of the angle, divided by half the motion
				// view height, which gives units per pixel from the baseline.
				float lineSpacing = currentArchive.params.prf * 154000.0f /
						(currentArchive.params.frequency * 1E06f * 4.0f * (float)Math.cos((float)(currentArchive.params.angle / 180.0f * Math.PI)));
		        float scaleX = lineSpacing / (float)(motionView.getHeight() / 2);
		        markView.pendingMarker.setScaleX(scaleX);
				// Y scale is pixels per unit of sweep time. The width loses 80 px on each side,
				// and the duration is samples.length / 128 (integer division) over sampleRate. For
				// example, 25600 samples at rate 100 gives 2, so a 1000 px view gives 420.
				float spacing = (motionView.getWidth() - 80 * 2) / ((float)(currentArchive.params.samples.length / 128) / currentArchive.params.sampleRate);
				markView.pendingMarker.setScaleY(spacing);
			}
			
			markView.pendingMarker.setStyle(motionView.getBaseLineIndex());
			markView.pendingMarker.setHighlight(ScanPanel.labelsVisible);
			Bitmap aBitmap, bBitmap;
			// First-kind markers render both images with kind 4 and the same flag, while the other
			// kinds render the second image with the flag set.
			if(markView.pendingMarker.hasKindOne()){
				aBitmap = markView.renderImage(4, false);
				bBitmap = markView.renderImage(4, false);
			}else{
				aBitmap = markView.renderImage(markView.pendingMarker.getKind(), false);
				bBitmap = markView.renderImage(markView.pendingMarker.getKind(), true);
			}
			markView.pendingMarker.setImages(aBitmap, bBitmap);
			markView.selectedMarker = null;
		} else if(anno.getType() == 2) {
			markView.pendingAnnotation = (TextAnnotation)anno;
			markView.pendingAnnotation.dismiss();
			markView.selectedAnnotation = null;
		}
		markView.invalidate();
		
		markView.setClickable(true);
		// The listener always returns false, so events also go on to the view's normal handling.
		markView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				FloatPoint point = new FloatPoint(event.getX(), event.getY());
				// fixPoint is the touch point shifted by 7 mm on both axes; first-kind taps use
				// the raw point instead.
				FloatPoint fixPoint = new FloatPoint((float)(point.x - touchOffset * 0.7), (float)(point.y - touchOffset * 0.7));
            	switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchActive = true;
					float anchorY = event.getY();
					// While a marker is being created and is not yet visible, taps go to it. After
					// a tap makes it visible, creation ends and the tapped marker is selected.
					if(markView.pendingMarker != null && !markView.pendingMarker.isVisible()){
						if(markView.pendingMarker.hasKindOne()) {
							markView.pendingMarker.onTap(point);
						} else if(markView.pendingMarker.hasKindFive()) {
							// fifth kind: tap must lie in the upper area
							if(anchorY > 0 + touchOffset * 0.7f && anchorY < markView.getHeight() * 0.6f + touchOffset * 0.7f) {
								markView.pendingMarker.onTap(fixPoint);
								markView.invalidate();
								if(markView.pendingMarker.isVisible()) {
									markView.pendingMarker = null;
								}								
								Annotation2 anno = markView.annotations.hitTest(fixPoint);
								if(anno != null && anno.getType() == 1) {
									markView.selectedMarker = (Marker)anno;
								}
							}
						} else {
							// other kinds: tap must lie in the lower area
							if(anchorY > markView.getHeight() * 0.6f + touchOffset * 0.7f && anchorY < markView.getHeight() + touchOffset * 0.7f) {
								markView.pendingMarker.onTap(fixPoint);
								markView.invalidate();
								if(markView.pendingMarker.isVisible()) {
									markView.pendingMarker = null;
								}
								
								Annotation2 anno = markView.annotations.hitTest(fixPoint);
								if(anno != null && anno.getType() == 1) {
									markView.selectedMarker = (Marker)anno;
								}
							}
						}						
					} else {
						// With nothing being created, a tap clears the previous selection and
						// selects whichever marker the raw point hits.
						markView.annotations.reset();
						markView.selectedMarker = null;
						Annotation2 anno = markView.annotations.hitTest(point);
						if(anno == null) {
							markView.selectedMarker = null;
						} else if(anno.getType() == 1) {
							markView.selectedMarker = (Marker)anno;
						}
					}
					
					if(markView.selectedMarker != null){
				        if(markView.selectedMarker.isSelected()){
							// The clean button sits 40 px in from the right edge and 10 px below
							// the top of the selected marker's group, and is shown only if the
							// marker reports itself selected.
							cleanButton.setX(markView.selectedMarker.getGroup().x + markView.selectedMarker.getGroup().width - 40);
							cleanButton.setY(markView.selectedMarker.getGroup().y + 10);
				        	cleanButton.setVisibility(View.VISIBLE);
				        }
					}else{
			        	cleanButton.setVisibility(View.INVISIBLE);
					} 
					markView.invalidate();
					
					// With no selection the edit buttons are hidden. The view keeps taking clicks
					// while a marker is still being created, unless it is a first-kind trace whose
					// path is already closed.
					if(markView.selectedMarker == null) {
						setButtonsVisible(false);
						if(markView.pendingMarker != null){
							if(!markView.pendingMarker.hasKindOne() || !((AreaTrace)markView.pendingMarker).isClosed())
								return false;
						}
						markView.setClickable(false);
					} else {
						markView.setClickable(true);
						if(markView.selectedMarker.asAnnotation() != null) {
							setButtonsVisible(true);
						}						
					}
					break;

				case MotionEvent.ACTION_UP:
					// The up-point must lie between 60 % of the root height plus 7 mm and the full
					// height plus 7 mm; there a first-kind trace gets its last point and its path
					// is closed, which ends creation.
					if(!(event.getY() < rootView.getHeight() * 0.6f + touchOffset * 0.7f) && !(event.getY() > rootView.getHeight() + touchOffset * 0.7f)){
						if(markView.pendingMarker != null && markView.pendingMarker.hasKindOne()) {
							FloatPoint tappedPos = new FloatPoint(event.getX(), event.getY());
							markView.pendingMarker.onTap(tappedPos);
							((AreaTrace)markView.pendingMarker).closePath();							
							markView.pendingMarker = null;
						}
					}
					break;

				// Only a selected marker with an annotation can be dragged; its annotation follows
				// the offset finger position only while that stays inside the marker's own area.
				case MotionEvent.ACTION_MOVE:
		        	Marker currMarker = markView.selectedMarker;
		        	if(currMarker == null) {
		        		break;
		        	} else if(currMarker.asAnnotation() == null) {
		        		break;
		        	}
					touchActive = false;
					if(markView.selectedMarker.hasKindFive()){
						if(event.getY() > 0 + touchOffset * 0.7f && event.getY() < markView.getHeight() * 0.6f + touchOffset * 0.7f){
							markView.selectedMarker.asAnnotation().x = (float)(event.getX() - touchOffset * 0.7);
							markView.selectedMarker.asAnnotation().y = (float)(event.getY() - touchOffset * 0.7);
							markView.invalidate();
						}
					}else{
						// The lower bound sits 10 px inside the offset bottom edge of the view.
						if(event.getY() > markView.getHeight() * 0.6f + touchOffset * 0.7f && event.getY() < markView.getHeight() + touchOffset * 0.7f - 10){
							markView.selectedMarker.asAnnotation().x = (float)(event.getX() - touchOffset * 0.7);
							markView.selectedMarker.asAnnotation().y = (float)(event.getY() - touchOffset * 0.7);
							markView.invalidate();
						}						
					}
					break;
            	}
				return false;
            }
        });
	}
	
	/**
	 * Alpha steps 0–10 from the ticker map to 0–255: step 5 gives 5 × 255 / 10 = 127.5, cast to
	 * 127.
	 */
	@Override
	public void setLabelAlpha(int alpha){
		super.setLabelAlpha(alpha);
		float a = (float)(alpha * 255) / 10.f;
		if(miLabel != null){
			miLabel.setTextColor(Color.argb((int)a, 255, 255, 255));
		}
		prfLabel.setTextColor(Color.argb((int)a, 255, 255, 255));
	}
	
    
    /**
     * Skipped entirely while the renderer's focal depth is exactly 0.2f, and also when no probe is
     * current.
     */
    @Override
    public void updateScale(ScanRecord record){
        if(bmView.getFocalDepth() == 0.2f){
        	return;
        }
        ImagingProbe probe = ProbeManager.getInstance(null).getCurrentProbe();
        if(probe == null)return;
        float centerLine = probe.getLineCount() / 2.0f;
        FloatPoint f = new FloatPoint(centerLine, 0.0f);
        FloatPoint screenCenter = bmView.probeToScreen(f);
        scaleView.setDepth(record.probe.settings.thresholds[record.depthIndex]);
        scaleView.setOriginScale(bmView.getFocalDepth(), screenCenter); 
        scaleView.setRevert(ScanPanel.attached);
    }
	
	
	@Override
	public void setBaseLine(int baseLine){
		motionView.setBaseLineIndex(baseLine);
	}
	
	/**
	 * Both directions cancel the old ticker and start a fresh one, so calling again restarts the
	 * fade from its first step.
	 */
	@Override
	public void startFade(boolean fadeIn){
		if(fadeIn){
			if(ticker != null){
				ticker.cancel();
			}
			ticker = new ProgressTicker();
			ticker.setCountUp(true);
			ticker.start();
		}else{
			if(ticker != null){
				ticker.cancel();
			}
			ticker = new ProgressTicker();
			ticker.setCountUp(false);
			ticker.start();
		}
	}

	/**
	 * Only the static reference is cleared; views and a running ticker keep their state.
	 */
	@Override
	public void clearInstance() {
		sharedInstance = null;
	}
	
	/**
	 * Hiding also hides the two outer buttons, while showing reveals only the five-button layout
	 * and leaves the outer buttons as they were.
	 */
	@Override
	public void setButtonsVisible(boolean visible) {
		if(visible) {
			fiveButtonsLayout.setVisibility(View.VISIBLE);
		} else {
			fiveButtonsLayout.setVisibility(View.INVISIBLE);
			outLeftButton.setVisibility(View.INVISIBLE);
			outRightButton.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * Dragging on the line view moves the scan session's X/Y offset. The listener keeps the press
	 * position and the offsets from when the drag began in its own fields.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void initLineTouch() {
		lineView.setClickable(true);
		lineView.setOnTouchListener(new View.OnTouchListener() {
			public float downX;
			public float downY;
			public int startOffsetX;
			public int startOffsetY;
			public int lineIndex;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ProbeManager pm = ProbeManager.getInstance(null);
				BaseScanner session = (BaseScanner)pm.getSession();
				// Touches are ignored with no session or a disabled probe, and the listener always
				// returns false.
				if(session == null || !pm.getCurrentProbe().isEnabled()) {
					return false;
				}

				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The offsets at press time are the base for the whole drag; each move sets
					// base plus total displacement instead of adding to the last value.
					startOffsetX = session.getGateX();
					startOffsetY = session.getGateY();
					session.beginDrag();
					// 记录按下位置
					downX = event.getX();
					downY = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					float moveX = event.getX();
					float moveY = event.getY();

					// 计算在视图坐标系中的详细偏移
					RenderCache renderer = RenderCache.obtain("BM_VIEW_DSCOR");
					// Both points go through probeToScreenAt for the same line index, and the
					// difference is cut to whole pixels by the int casts.
					FloatPoint oldPixel = renderer.probeToScreenAt(new FloatPoint(downX, downY), lineIndex);
					FloatPoint newPixel = renderer.probeToScreenAt(new FloatPoint(moveX, moveY), lineIndex);
					int deltaX = (int)(newPixel.x - oldPixel.x);
					int deltaY = (int)(newPixel.y - oldPixel.y);

					// 设置新的偏移
					session.setGateX(startOffsetX + deltaX);
					session.setGateY(startOffsetY + deltaY);
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * The baseline lives only in the motion view; setBaseLine and this getter just pass through to
	 * it.
	 */
	@Override
	public int getBaseLine(){
		return motionView.getBaseLineIndex();
	}
}
