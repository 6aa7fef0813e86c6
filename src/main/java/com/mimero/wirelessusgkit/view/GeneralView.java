/*
 * Runs the general scan screen: it inflates and binds the layout, draws each incoming ScanRecord
 * (image, gray bar, depth scale, text labels and biopsy guide), and handles measurement markers
 * and text annotations on markView through touch and the on-screen direction pad. setActivity must
 * run first, because every other method uses the widgets it binds. Touch, button clicks and data
 * updates share state: biopsyMode, markChanged, and markView's pendingMarker, pendingAnnotation,
 * selectedAnnotation and selectedMarker. Freezing starts a FadeThread that posts alpha steps to
 * refreshHandler, which applies them with applyTextAlpha on the handler's thread.
 */
package com.mimero.wirelessusgkit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimero.wirelessusgkit.measure.USMarkView;
import com.calnero.senz.R;

import measure.AnnotationSet;
import measure.Annotation2;
import measure.AreaTrace;
import measure.ItemGroup;
import measure.Marker;
import measure.Marker.Bounds;
import measure.TextAnnotation;

import app.camera.ScanRecord;
import app.imaging.ProbeManager;
import app.imaging.ImagingProbe;
import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;
import app.imaging.ScanView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GeneralView extends ScanPanel implements View.OnClickListener
{
	public static GeneralView instance;
	/**
	 * Lazily creates the single shared panel. release() sets instance back to null, and
	 * onDataUpdate ignores frames while instance is null, so a released panel stops drawing until
	 * getInstance is called again.
	 */
	public static synchronized GeneralView getInstance()
	{
		if(instance == null)
		{
			instance = new GeneralView();
		}
		return instance;
	}

	/**
	 * Forwards to the biopsy overlay and does nothing until setActivity has bound biopsyView.
	 */
	public void setRevert(boolean yes)
	{
		if(biopsyView == null)
		{
			return;
		}
		biopsyView.setRevert(yes);
	}
	
	public USMarkView markView;
	public RelativeLayout fiveButtonsLayout;
	public USButton upButton;
	public USButton leftButton;
	public ImageButton sureButton;
	public USButton rightButton;
	public USButton downButton;
	public USButton outLeftButton;
	public USButton outRightButton;
	public ImageButton cleanButton;
	public EditText annotateEditText;
	public TextView timeLabel;
	public TextView gainLabel;
	public TextView zoomLabel;
	/**
	 * Sends all eight pad and clean buttons to onClick. It must run after setActivity has bound
	 * them, or it throws on a null field.
	 */
	public void setButtonListeners()
	{
		upButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		outLeftButton.setOnClickListener(this);
		outRightButton.setOnClickListener(this);
	}
	
	/**
	 * Empties the set, then commits any text annotation still open so its editor and clean button
	 * are hidden. Resetting hasKindOne and markChanged means the next kind-one marker is added
	 * without replacing an earlier one.
	 */
	/** Shows the markers stored with a frame (null keeps the current set). */
	@Override
	public void setMarkers(AnnotationSet markers)
	{
		if(markView == null || markers == null)
		{
			return;
		}
		markView.setAnnotations(markers);
	}

	public void clearAllMarks()
	{
		AnnotationSet annotations = markView.annotations;
		if(annotations != null)
		{			
			annotations.clear();
			
			commitAnnotation();
			
			markView.invalidate();
			
			markView.annotations.hasKindOne=false;
			markChanged=false;
			
			setMarkToolsVisible(false);
			
		}
		
	}	
	
	/**
	 * Writes the editor's text, measured size and text size into the selected annotation, keeping
	 * the annotation's x and y. It then drops the selection and hides the editor and clean button.
	 * It does nothing when no annotation is selected.
	 */
	public void commitAnnotation()
	{
		if(markView.selectedAnnotation != null)
		{
			String anno = annotateEditText.getText().toString();
			
			markView.selectedAnnotation.setText(anno);
			int width = annotateEditText.getWidth();
			int height = annotateEditText.getHeight();
			Marker.Bounds bounds = markView.selectedAnnotation.getBounds();
			bounds.width = width;
			bounds.height = height;
			markView.selectedAnnotation.setBounds(bounds);
			float textSize = annotateEditText.getTextSize();
			markView.selectedAnnotation.setTextSize(textSize);
			markView.selectedAnnotation = null;
			annotateEditText.setText("");
			annotateEditText.setVisibility(View.INVISIBLE);
			
			cleanButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void setActivity(Activity activity)
	{
		super.setActivity(activity);
		// Inflated without a parent; every findViewById below reads from this root, so the ids
		// must exist in general_viewer.
		rootView = this.activity.getLayoutInflater().inflate(R.layout.general_viewer, null);

		scaleView = rootView.findViewById(R.id.general_scale);
		imageView = rootView.findViewById(R.id.general_image);
		grayBarsView = rootView.findViewById(R.id.general_grayBars);
		miLabel = rootView.findViewById(R.id.general_mi_label);
		timeLabel = rootView.findViewById(R.id.general_timelabel);
		gainLabel = rootView.findViewById(R.id.general_gainlabel);
		zoomLabel = rootView.findViewById(R.id.general_zoomlabel);
		
		patientView = rootView.findViewById(R.id.general_patient_view);
		liveLabel = rootView.findViewById(R.id.general_live_label);
		countLabel = rootView.findViewById(R.id.general_count_label);
		
		markView = rootView.findViewById(R.id.mark_view);
		
		biopsyView = rootView.findViewById(R.id.general_biopsy);
		positionLabel = rootView.findViewById(R.id.general_biopsy_position_label);
		positionXLabel = rootView.findViewById(R.id.general_biopsy_position_x_label);
		angleLabel = rootView.findViewById(R.id.general_biopsy_angel_label);
		
		fiveButtonsLayout = rootView.findViewById(R.id.general_fivebuttons_layout);		
		upButton = rootView.findViewById(R.id.general_btn_up);
		leftButton = rootView.findViewById(R.id.general_btn_left);
		sureButton = rootView.findViewById(R.id.general_btn_sure);
		rightButton = rootView.findViewById(R.id.general_btn_right);
		downButton = rootView.findViewById(R.id.general_btn_down);
		outLeftButton = rootView.findViewById(R.id.general_btn_out_left);
		outRightButton = rootView.findViewById(R.id.general_btn_out_right);
		cleanButton = rootView.findViewById(R.id.general_clean);
		annotateEditText = rootView.findViewById(R.id.general_annote_editext);
		
		informationView = rootView.findViewById(R.id.general_information);
		
		// Pixels in 10 mm on this display. Touch handling offsets points by 0.7 of this (7 mm) so
		// the point lands beside the finger rather than under it.
		tenMmPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, activity.getResources().getDisplayMetrics());		
		
		setButtonListeners();
		setupGesture();
		if(!labelsVisible)
		{
			liveLabel.setVisibility(View.GONE);
			countLabel.setVisibility(View.GONE);
		}
		
		// Full display height, the reference the layout listener compares against to detect the
		// soft keyboard.
		screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		keyboardShown = false;
		// Treats the keyboard as shown when more than a third of the screen is hidden. Example:
		// screenHeight 1920 and visible frame 1100 give heightDiff 820, which exceeds 640, so
		// shown.
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
                Rect r = new Rect();

	            GeneralView.this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
	            int heightDiff = (int)(screenHeight - (r.bottom - r.top));
	            boolean keyboardShownNew = heightDiff > screenHeight/3;
	            
	            // Acts only when the shown/hidden state flips, so repeated layout passes do not
	            // keep moving the editor.
	            if (keyboardShown && !keyboardShownNew || !keyboardShown && keyboardShownNew) {
	               keyboardShown = keyboardShownNew;
	               TextAnnotation anno = markView.selectedAnnotation;
	               if(anno != null)
	               {
	            	   Bounds bounds = anno.getBounds();
	            	   // When the keyboard hides, the editor returns to the annotation's own
	            	   // position. When it shows and the annotation sits within 80 px of the
	            	   // visible bottom, the editor moves to 150 px above the keyboard.
	            	   // screenHeight - heightDiff equals the visible height, so 1100 gives y 950.
	            	   if(keyboardShownNew == false)
	            	   {
	            		   annotateEditText.setX(bounds.x);
	            		   annotateEditText.setY(bounds.y);
	            	   }
	            	   else if(bounds.y > (r.bottom - r.top) - 80)
	            	   {
	            		   // keep the edit box above the soft keyboard
	            		   annotateEditText.setY(screenHeight - heightDiff - 150);
	            	   }
	               }
			}

		}
		};
		
		activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
	
	
	/**
	 * Shows the guide readouts for the current USBiopsyView.mode. Mode 1 shows position and angle.
	 * Mode 2 shows PositionY, PositionX and a radius, reusing angleLabel. Any other mode hides all
	 * three labels and the pad. "##0.0" keeps one decimal (12.34 becomes "12.3"); the linear angle
	 * is printed unformatted.
	 */
	public void updateBiopsyLabels()
	{
		DecimalFormat df = new DecimalFormat("##0.0"); 
		
		if(USBiopsyView.mode == 1)
		{
			positionLabel.setText("Position: " + df.format(USBiopsyView.linearData.position) + "mm");
			positionLabel.setVisibility(View.VISIBLE);
			positionXLabel.setVisibility(View.INVISIBLE);
			
			angleLabel.setText("Angle: " + USBiopsyView.linearData.angle + "\u00b0");
			angleLabel.setVisibility(View.VISIBLE);
			angleLabel.invalidate();
			setMarkToolsVisible(true);
		}
		else if(USBiopsyView.mode == 2)
		{
			positionLabel.setText("PositionY: " + df.format(USBiopsyView.radialData.positionY) + "mm");
			positionLabel.setVisibility(View.VISIBLE);
			positionXLabel.setText("PositionX: " + df.format(USBiopsyView.radialData.positionX) + "mm");
			positionXLabel.setVisibility(View.VISIBLE);
			
			angleLabel.setText("Radius: " + df.format(USBiopsyView.radialData.radius) + "mm");
			angleLabel.setVisibility(View.VISIBLE);
			setMarkToolsVisible(true);
		}
		else
		{
			positionLabel.setVisibility(View.INVISIBLE);
			positionXLabel.setVisibility(View.INVISIBLE);
			angleLabel.setVisibility(View.INVISIBLE);
			setMarkToolsVisible(false);
		}
	}
	

	public void setHandler(Handler handler) {
		this.messageHandler = handler;
	}
	
	@Override
	public void updateLiveLabel(int live)
	{
		super.updateLiveLabel(live);
		
		// live == 1 only clears markChanged. Any other value leaves biopsy mode and hides its
		// labels and pad.
		if(live == 1)
		{
			if(this.markView != null)
			{
				markChanged=false;			
			}
			
		}
		else
		{
			if(this.biopsyView != null)
			{
				biopsyMode = false;
				angleLabel.setVisibility(View.INVISIBLE);
				positionLabel.setVisibility(View.INVISIBLE);
				positionXLabel.setVisibility(View.INVISIBLE);
				setMarkToolsVisible(false);
			}
		}
	}
	
	/**
	 * Places the shared ItemGroup box at the right edge of markView: 180 dp wide, 70 dp tall, with
	 * its top 4.5 box heights above the bottom. Example: density 2 on a 1080x1800 view gives w 360
	 * and h 140, so the box is at (720, 1170). The pad stays visible in biopsy mode because the
	 * biopsy guide uses it.
	 */
	@Override
	public void onSettingsChanged(AnnotationSet annotations)
	{
		int width = this.markView.getWidth();
		int height = this.markView.getHeight();
		float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
		float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources().getDisplayMetrics());
		Bounds bounds = new Bounds(width - w, height - (h * 4.5f), w, h);
		ItemGroup.setSharedBounds(bounds);
		this.markView.setAnnotations(annotations);
		if (!biopsyMode){
			setMarkToolsVisible(false);			
		}
		cleanButton.setVisibility(View.INVISIBLE);
		annotateEditText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Maps a fade level of 0 to 10 onto alpha 0 to 255 with integer math: 10 gives 255, 5 gives
	 * 127. Patient labels get this alpha only while panelVisible; otherwise they are fully
	 * transparent. The id label is checked before all four are cast, so the other three labels
	 * must be present whenever it is.
	 */
	public void applyTextAlpha(int value)
	{
		value = value * 255 / 10;
		this.timeLabel.setTextColor(Color.argb(value, 255, 255, 255));
		this.gainLabel.setTextColor(Color.argb(value, 255, 255, 255));
		this.zoomLabel.setTextColor(Color.argb(value, 255, 255, 255));
		
		if(miLabel != null)
		{
			miLabel.setTextColor(Color.argb(value, 255, 255, 255));
		}
		
		if(patientView != null)
		{
			if(panelVisible)
			{
				if(patientView.findViewById(R.id.patient_id_label) != null)
				{
					(((TextView)patientView.findViewById(R.id.patient_id_label))).setTextColor(Color.argb(value, 255, 255, 255));
					(((TextView)patientView.findViewById(R.id.patient_name_label))).setTextColor(Color.argb(value, 255, 255, 255));
					(((TextView)patientView.findViewById(R.id.patient_sex_label))).setTextColor(Color.argb(value, 255, 255, 255));
					(((TextView)patientView.findViewById(R.id.patient_age_label))).setTextColor(Color.argb(value, 255, 255, 255));
				}
			}
			else
			{
				if(patientView.findViewById(R.id.patient_id_label) != null)
				{
					(((TextView)patientView.findViewById(R.id.patient_id_label))).setTextColor(Color.argb(0, 255, 255, 255));
					(((TextView)patientView.findViewById(R.id.patient_name_label))).setTextColor(Color.argb(0, 255, 255, 255));
					(((TextView)patientView.findViewById(R.id.patient_sex_label))).setTextColor(Color.argb(0, 255, 255, 255));
					(((TextView)patientView.findViewById(R.id.patient_age_label))).setTextColor(Color.argb(0, 255, 255, 255));
				}
			}
		}
	}
	

	public void updateDepthScale(ScanRecord record)
	{
		// Requires renderEngine to be set, which onDataUpdate does before calling this. It returns
		// early when the cache's focal depth is exactly 0.2f.
		if(renderEngine.getFocalDepth() == 0.2f)
		{
			return;
		}
		
		ImagingProbe settings = ProbeManager.getInstance(null).getCurrentProbe();
		if(settings == null)
		{
			return;
		}
		// The scale's origin is the probe's middle line at depth 0, mapped to the screen. With 128
		// lines that is probe point (64, 0).
		FloatPoint p = new FloatPoint(settings.getLineCount() / 2.0f, 0);
		FloatPoint p1 = renderEngine.probeToScreen(p);
		
		scaleView.setDepth(record.probe.settings.thresholds[record.depthIndex]);
		scaleView.setOriginScale(renderEngine.getFocalDepth(), p1);
		scaleView.setRevert(ScanPanel.attached);
	}
	
	@Override
	public void onDataUpdate(ScanRecord record)
	{
		// Frames arriving before setActivity, or after release(), are dropped here without calling
		// releaseFrame.
		if(this.activity == null)
		{
			return;
		}
		
		if(instance == null)
		{
			return;
		}
		// The same named cache is obtained in onMarkCreated, so markers are scaled with the
		// renderer this method sizes. Drawing happens only when setSize returns true.
		renderEngine = RenderCache.obtain("GENERAL_VIEW_DSCOR");
		if(renderEngine.setSize(rootView.getWidth(), rootView.getHeight()))
		{
			this.scanRecord = record;
			scanFrame = record.probe;
			updateDepthScale(record);
			imageView.setDisplayData(record, 0, paused, ScanPanel.attached);
			Bitmap img = renderEngine.buildColormap(scanFrame);
			
			float width1 = img.getWidth();
			float height1 = img.getHeight();
			float width2 = grayBarsView.getWidth();
			float height2 = grayBarsView.getHeight();
			// The gray bar is stretched to the view's size and skipped while the view has not been
			// laid out yet (zero size). Example: a 20x256 colormap in a 40x512 view scales by 2 on
			// both axes.
			if(height2 > 0 && width2 > 0)
			{
				Matrix matrix = new Matrix(); 
			    float scaleWidth = width2 / width1; 
			    float scaleHeight = height2 / height1; 
			    matrix.setScale(scaleWidth, scaleHeight); 
			    img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
				grayBarsView.setImageBitmap(img);
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			timeLabel.setText(sdf.format(record.timestamp));
			gainLabel.setText("GN: "+record.gain+"dB");
			zoomLabel.setText("D: "+record.probe.settings.thresholds[record.depthIndex]+"mm");
			
			if(this.miLabel != null)
			{
				// The MI and TIS texts are the focusLevel and gainLevel of computeImagingParams(0,
				// false), each appended after its string resource.
				ImagingProbe.ImagingParams params = record.probe.computeImagingParams(0, false);			
				miLabel.setText(activity.getResources().getString(R.string.mi) + params.focusLevel + "  " + activity.getResources().getString(R.string.tis) + params.gainLevel);
			}
			
			if(biopsyView != null)
			{
				biopsyView.onDataUpdate(record);
			}
		}
		
		// Runs whether or not setSize allowed drawing, so every frame that passes the two early
		// checks is released exactly once.
		record.probe.releaseFrame();
	}
	
	@Override
	public void onFrozenChanged(boolean frozen)
	{
		// Freezing fades the overlay text in and unfreezing fades it out.
		super.onFrozenChanged(frozen);
		
		this.fadeOverlay(frozen);
	}
	
	/**
	 * Posts ten alpha steps 100 ms apart, about one second in total. Fading in sends 1 through 10;
	 * fading out sends 9 down to 0 (i = 0 gives 10 - 0 - 1 = 9). cancel() stops further posts
	 * because running is checked both in the loop condition and again after each sleep.
	 */
	public class FadeThread extends Thread
	{
		public boolean fadeIn = false;
		public boolean running = true;
		public void cancel()
		{
			running = false;
		}
		public void setFadeIn(boolean yes)
		{
			this.fadeIn = yes;
		}
		@Override
		public void run()
		{
			for(int i = 0; i < 10 && running; i++)
			{
				try
				{
					Thread.sleep(100);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				if(running)
				{
		    		Message msg = new Message();
		    		msg.what = 20004;
		    		msg.obj = fadeIn ? (i + 1) : (10 - i - 1);
		    		refreshHandler.sendMessage(msg);					
				}
			}

		}
	};
	
	@Override
	public boolean isColorCapable()
	{
		return true;
	}
	
	public void release()
	{
		instance = null;
	}
	
	/**
	 * Leaves biopsy mode first, then refuses a new mark while a text annotation awaits placement
	 * or a measure is still unfinished. Any selected text annotation is committed. After the
	 * checks it adds the mark and installs a new touch listener on markView, replacing the
	 * previous one.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void onMarkCreated(Annotation2 mark)
	{		
		if(biopsyMode)
		{
			biopsyMode = false;
			angleLabel.setVisibility(View.INVISIBLE);
			positionLabel.setVisibility(View.INVISIBLE);
			positionXLabel.setVisibility(View.INVISIBLE);
			setMarkToolsVisible(false);
		}
		if(markView == null)
		{
			return;
		}
		if(markView.pendingAnnotation != null)
		{
			Log.d("TTT", "Finish Annotate Creating first.");
			return;
		}
		
		if(markView.selectedAnnotation != null)
		{
			commitAnnotation();
		}
		
		if(markView.pendingMarker != null)
		{
			Log.d("TTT", "Finish Measure Creating first.");				
			return;
		}
		
		// type 1: measure marker, type 2: text annotation
		if(mark.getType() == 1)
		{
			// Four existing type-1 marks is the cap: the fifth shows the measure_max toast and is
			// not added.
			int count = markView.annotations.countOf(1);
			if(count >= 4)
			{
				Toast label = Toast.makeText(this.activity, this.activity.getString(R.string.measure_max), Toast.LENGTH_LONG);
				label.show();
				return;
			}
		}
		
		// Only one kind-one marker is kept. Adding a second removes the set's last kind-one marker and
		// clears hasKindOne and markChanged.
		if(mark.getType() == 1 &&
				markView.annotations.hasKindOne && 
				((Marker)mark).hasKindOne())
		{
			Marker kindOne = markView.annotations.getLastKindOne();
			if(kindOne != null)
			{
				markView.annotations.remove(kindOne);
				markView.annotations.hasKindOne = false;
				
				markChanged=false;
			}
		}
		
		markView.annotations.reset();
		
		markView.annotations.add(mark);
		
		if(mark.getType() == 1)
		{
			markView.pendingMarker = (Marker)mark;
			
			// Updates the shared renderer with the last scanRecord so the marker's x scale uses
			// the current focal depth. scanRecord is null until the first frame has been drawn.
			RenderCache cache = RenderCache.obtain("GENERAL_VIEW_DSCOR");
			cache.updateRenderer(scanRecord);
			float depth = cache.getFocalDepth();
			markView.pendingMarker.setScaleX(depth);
			markView.pendingMarker.setHighlight(ScanPanel.labelsVisible);
			
			Bitmap over, under;
			// Kind-one markers use image 4 for both layers; other kinds use their own kind, with
			// false for the over layer and true for the under layer.
			if(markView.pendingMarker.hasKindOne())
			{

				over = markView.renderImage(4, false);
				under = markView.renderImage(4, false);
			}
			else
			{
				over = markView.renderImage(markView.pendingMarker.getKind(), false);
				under = markView.renderImage(markView.pendingMarker.getKind(), true);
			}
			markView.pendingMarker.setImages(over, under);
			
			markView.selectedMarker = null;
		}
		else if(mark.getType() == 2)
		{
			// A new text annotation stays pending, with no bounds, until the next tap places it.
			markView.pendingAnnotation = (TextAnnotation)mark;
			markView.pendingAnnotation.dismiss();
			markView.selectedAnnotation = null;
		}
		
		markView.invalidate();
		markView.setClickable(true);
		// onTouch returns false, so markView's own onTouchEvent still runs. Whether markView is
		// clickable therefore decides if this gesture's later MOVE and UP events reach this
		// listener. In biopsy mode every event is ignored.
		markView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean blocked(View v, MotionEvent event)
			{
				return false;
			}
			
			public boolean proceedTouch(View v, MotionEvent event)
			{
				float x = event.getX();
				float y = event.getY();
				FloatPoint point = new FloatPoint(x, y);
				// Point moved 7 mm up and left of the finger. With tenMmPixels 63, a touch at
				// (300, 500) becomes (255.9, 455.9). It is used for taps on non-kind-one measures
				// and for their hit test.
				FloatPoint fineTunnedPoints = new FloatPoint((float)(x-tenMmPixels*0.7),(float)(y-tenMmPixels*0.7));
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					dragging = true;
					float y1 = event.getY();
					TextAnnotation pendingAnnotation = markView.pendingAnnotation;
					// The first tap places the pending annotation, clamped so the editor fits on
					// screen with 80 px left at the right edge. Example: a 1080-wide root and a
					// 400-wide editor cap x at 600. Once bounds are set, it becomes the selected
					// annotation.
					if(pendingAnnotation != null && !pendingAnnotation.hasBounds())
					{
						if(y > (rootView.getHeight() - annotateEditText.getHeight()))
						{
							y = rootView.getHeight() - annotateEditText.getHeight();
						}
						if(x > (rootView.getWidth() - annotateEditText.getWidth() - 80))
						{
							x = rootView.getWidth() - annotateEditText.getWidth() - 80;
						}
						Bounds bounds = new Bounds(x, y, annotateEditText.getWidth(), 50);
						markView.pendingAnnotation.setBounds(bounds);
						
						markView.invalidate();
						
						if(markView.pendingAnnotation.hasBounds())
						{
							markView.selectedAnnotation = markView.pendingAnnotation;
							markView.pendingAnnotation = null;
						}
					}
					else if(markView.pendingMarker != null && !markView.pendingMarker.isVisible())
					{
						if(markView.pendingMarker.hasKindOne())
						{
							markView.pendingMarker.onTap(point);
						}
						else
						{
							markView.pendingMarker.onTap(fineTunnedPoints);
							markView.invalidate();
							
							if(markView.pendingMarker.isVisible())
							{
								markView.pendingMarker = null;
							}
	
							Annotation2 anno = markView.annotations.hitTest(fineTunnedPoints);
							if(anno != null)
							{
								if(anno.getType() == 1)
								{
									markView.selectedMarker = (Marker)anno;
								}
							}
						}
					}
					else
					{
						// With nothing being created, the tap clears the selection and hit-tests
						// the raw point to pick a marker or annotation.
						markView.annotations.reset();
						markView.selectedMarker = null;
						Annotation2 anno = markView.annotations.hitTest(point);
						if(anno == null){
							// markChanged is only set for kind-one markers, so the last kind-one marker is
							// taken to be an AreaTrace here. A tap within 20 px of one of its
							// points hit-tests just inside its group box. selectedMarker is
							// cleared right after either way.
							if(markChanged)
							{
								AreaTrace hand = (AreaTrace) markView.annotations.getLastKindOne();
								if((hand != null) &&(isNearAnyPoint(hand.getPoints(),point)))
								{
									FloatPoint point1 = new FloatPoint(hand.getGroup().x+5,hand.getGroup().y+5);
									markView.annotations.hitTest(point1);
								}
							}

							markView.selectedMarker = null;
							commitAnnotation();
						}
						else
						{					
							if(anno.getType() == 1)
							{
								markView.selectedMarker = (Marker)anno;
								
							}
							else if(anno.getType() == 2)
							{
								commitAnnotation();
								
								markView.selectedAnnotation = (TextAnnotation)anno;
							}
						}
					}
					
					// The clean button sits 40 px in from a selected marker's right edge and 10 px
					// below its top, or at the right edge of a selected annotation. Selecting a
					// kind-one marker sets markChanged, so deleting it also clears hasKindOne.
					if(markView.selectedMarker != null)
					{
						if(markView.selectedMarker.isSelected())
						{
							cleanButton.setX(markView.selectedMarker.getGroup().x + markView.selectedMarker.getGroup().width - 40);
							cleanButton.setY(markView.selectedMarker.getGroup().y + 10);
							cleanButton.setVisibility(View.VISIBLE);
							if(markView.selectedMarker.hasKindOne())
							{
								markChanged=true;
							}
						}
					}
					else
					{
						if(markView.selectedAnnotation != null)
						{						
							cleanButton.setX(markView.selectedAnnotation.getBounds().x + markView.selectedAnnotation.getBounds().width);
							cleanButton.setY(markView.selectedAnnotation.getBounds().y);
							cleanButton.setVisibility(View.VISIBLE);
						}						
						else
						{
							cleanButton.setVisibility(View.INVISIBLE);
						}
					}
					
					markView.invalidate();
					
					// With no marker selected the pad hides, and markView stops taking the gesture
					// unless an unfinished measure is active. A closed kind-one trace also
					// releases it.
					if(markView.selectedMarker == null)
					{
						setMarkToolsVisible(false);
						if(markView.pendingMarker != null)
						{
							if(markView.pendingMarker.hasKindOne() && (((AreaTrace)markView.pendingMarker).isClosed()))
							{
								markView.setClickable(false);
							}
						}
						else
						{
							markView.setClickable(false);
						}			
					}
					else
					{
						markView.setClickable(true);
						// Only markers with an image form (asAnnotation not null) can be nudged,
						// so only they show the pad.
						if(markView.selectedMarker.asAnnotation() != null)
						{
							setMarkToolsVisible(true);
						}
					}

					// The editor is laid over the selected annotation and loads its text, or shows
					// the hint when the text is empty.
					TextAnnotation anno = markView.selectedAnnotation;
					if(anno != null)
					{
						Bounds bounds = anno.getBounds();
						annotateEditText.setX(bounds.x);
						annotateEditText.setY(bounds.y);
						annotateEditText.setWidth((int)bounds.width);
						
						String text = anno.getText();
						if((text != null) && (text.length() > 0))
						{
							annotateEditText.setText(text);
						}
						else
						{
							annotateEditText.setHint("ANNOTATE");
						}
						annotateEditText.setVisibility(View.VISIBLE);
					}
				}
							
				break;
				case MotionEvent.ACTION_MOVE:
				{
					// While a kind-one measure is active, every move adds a point to the trace and
					// marks markChanged. Otherwise a selected image marker follows the finger,
					// offset by 7 mm.
					if((markView.pendingMarker != null) && (markView.pendingMarker.hasKindOne()))
					{
						FloatPoint movePoint = new FloatPoint(event.getX(),event.getY());
						markView.pendingMarker.onTap(movePoint);
						markView.invalidate();
						markChanged=true;
					}
					else if(markView.selectedMarker != null && markView.selectedMarker.asAnnotation() != null)
					{
						dragging = false;
						markView.selectedMarker.asAnnotation().x  = ((float)(event.getX()-tenMmPixels*0.7));
						markView.selectedMarker.asAnnotation().y = ((float)(event.getY()-tenMmPixels*0.7));
						markView.invalidate();
					}				
				}
				break;
				case MotionEvent.ACTION_UP:
				{
					// Lifting the finger adds the last point, closes the trace's path and ends the
					// active measure.
					if((markView.pendingMarker != null) && (markView.pendingMarker.hasKindOne()))
					{
						FloatPoint upPoint = new FloatPoint(event.getX(), event.getY());
						markView.pendingMarker.onTap(upPoint);
						((AreaTrace)markView.pendingMarker).closePath();
						markView.pendingMarker = null;
					}
					dragging = false;
				}
				break;
				}
				return false;
			}
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(annotateEditText.getWindowToken(), 0);
				if(biopsyMode)
				{
					return blocked(v, event);
				}
				else
				{
					return proceedTouch(v, event);
				}
			}
		});
	}
	
	public static float tenMmPixels;
	
	/**
	 * Finds the smallest distance from target among points closer than 50 px and reports true when
	 * it is under 20. Example: distances 30 and 15 give 15, so true. An empty list leaves 10000,
	 * so false.
	 */
	public final boolean isNearAnyPoint(ArrayList<FloatPoint> points,FloatPoint target)
	{
		float dist = 10000.f;
		for (int i=0;i<points.size();i++ )
		{
			FloatPoint curPoint = points.get(i);
			float x = curPoint.x - target.x;
			float y = curPoint.y - target.y;
			float d = (float)Math.sqrt(x*x+y*y);
			if (d < 50)
			{
				dist = d < dist ? d : dist;
			}
	
		}
		if (dist < 20)
			return true;
		else
			return false;
	}

	@Override
	public void onClick(View v)
	{
		// In mode 2 the left and right buttons send 5 and 4; otherwise they send 2 and 3. The
		// outer buttons always send 3 and 2. Ids from the enhance_ layout are accepted as well as
		// general_ ones.
		if(biopsyMode)
		{
			// direction codes understood by USBiopsyView.move
			int id = v.getId();
			if(id == R.id.general_btn_up || id == R.id.enhance_btn_up)
			{
				biopsyView.move(0);
				updateBiopsyLabels();
			}
			else if(id == R.id.general_btn_left || id == R.id.enhance_btn_left)
			{
				if(USBiopsyView.mode == 2)
				{
					biopsyView.move(5);
					updateBiopsyLabels();
				}
				else
				{
					biopsyView.move(2);
					updateBiopsyLabels();
				}
			}
			else if(id == R.id.general_btn_sure || id == R.id.enhance_btn_sure)
			{
				// The confirm button ends biopsy mode and hides its labels and pad.
				biopsyMode = false;
				
				angleLabel.setVisibility(View.INVISIBLE);
				positionLabel.setVisibility(View.INVISIBLE);
				positionXLabel.setVisibility(View.INVISIBLE);
				setMarkToolsVisible(false);
			}
			else if(id == R.id.general_btn_right || id == R.id.enhance_btn_right)
			{
				if(USBiopsyView.mode == 2)
				{
					biopsyView.move(4);
					updateBiopsyLabels();
				}
				else
				{
					biopsyView.move(3);
					updateBiopsyLabels();
				}
			}
			else if(id == R.id.general_btn_down || id == R.id.enhance_btn_down)
			{
				biopsyView.move(1);
				updateBiopsyLabels();
			}
			else if(id == R.id.general_btn_out_left || id == R.id.enhance_btn_out_left)
			{
				biopsyView.move(3);
				updateBiopsyLabels();
			}
			else if(id == R.id.general_btn_out_right || id == R.id.enhance_btn_out_right)
			{
				biopsyView.move(2);
				updateBiopsyLabels();
			}
		}
		else
		{
			// Outside biopsy mode each press moves the selected image marker 2 px; y grows
			// downward, so up subtracts. The enhance_, color_ and color_ex_ button ids act the
			// same as general_ ones.
			int id = v.getId();
			if(id == R.id.general_btn_up || id == R.id.enhance_btn_up 
											 || id == R.id.color_btn_up 
												|| id == R.id.color_ex_btn_up)
			{
				if(markView.selectedMarker == null)
				{
					return;
				}
				Marker.ImageMarker mark = markView.selectedMarker.asAnnotation();
				if(mark == null)
				{
					return;
				}
				float r = mark.y - 2;
				mark.y = r;
				markView.invalidate();
			}
			else if(id == R.id.general_btn_left || id == R.id.enhance_btn_left 
					 || id == R.id.color_btn_left 
						|| id == R.id.color_ex_btn_left)
			{
				if(markView.selectedMarker == null)
				{
					return;
				}
				Marker.ImageMarker mark = markView.selectedMarker.asAnnotation();
				if(mark == null)
				{
					return;
				}
				float r = mark.x - 2;
				mark.x = r;
				markView.invalidate();
			}
			else if(id == R.id.general_btn_sure || id == R.id.enhance_btn_sure 
					 || id == R.id.color_btn_sure 
						|| id == R.id.color_ex_btn_sure)
			{
				if(markView.selectedMarker == null)
				{
					return;
				}
				// Confirm resets the marker's own state and drops the selection.
				markView.selectedMarker.reset();
				markView.selectedMarker = null;
				setMarkToolsVisible(false);
				markView.invalidate();
			}
			else if(id == R.id.general_btn_right || id == R.id.enhance_btn_right 
					 || id == R.id.color_btn_right 
						|| id == R.id.color_ex_btn_right)
			{
				if(markView.selectedMarker == null)
				{
					return;
				}
				Marker.ImageMarker mark = markView.selectedMarker.asAnnotation();
				if(mark == null)
				{
					return;
				}
				float r = mark.x + 2;
				mark.x = r;
				markView.invalidate();
			}
			else if(id == R.id.general_btn_down || id == R.id.enhance_btn_down 
					 || id == R.id.color_btn_down 
						|| id == R.id.color_ex_btn_down)
			{
				if(markView.selectedMarker == null)
				{
					return;
				}
				Marker.ImageMarker mark = markView.selectedMarker.asAnnotation();
				if(mark == null)
				{
					return;
				}
				float r = mark.y + 2;
				mark.y = r;
				markView.invalidate();
			}
			else if(id == R.id.general_clean || id == R.id.enhance_clean 
					 || id == R.id.color_clean 
						|| id == R.id.color_ex_clean)
			{
				// Deletes the selected marker, or else the selected annotation. Removing the
				// kind-one trace (markChanged) clears hasKindOne, so a new trace is added without
				// replacing anything.
				if(markView.selectedMarker != null)
				{
					markView.annotations.remove(markView.selectedMarker);
					markView.selectedMarker = null;
										
					cleanButton.setVisibility(View.INVISIBLE);
					markView.invalidate();
					
					fiveButtonsLayout.setVisibility(View.INVISIBLE);
					if(markChanged)
					{
						markView.annotations.hasKindOne = false;
						markChanged=false;
					}
				}
				else if(markView.selectedAnnotation != null)
				{
					markView.annotations.remove(markView.selectedAnnotation);
					
					annotateEditText.setHint("ANNOTATE");
					annotateEditText.setVisibility(View.INVISIBLE);
					cleanButton.setVisibility(View.INVISIBLE);
					markView.invalidate();
				}
			}
		}
	}
		
	/**
	 * Modes 1 and 2 enter biopsy mode, with the outer buttons shown only for mode 2. Other values
	 * still go to biopsyView but leave biopsyMode unchanged, and updateBiopsyLabels then hides the
	 * pad.
	 */
	public void setBiopsyMode(int mode)
	{
		if(biopsyView != null)
		{
			biopsyView.setBiopsy(mode);
			if(mode == 1){
				outLeftButton.setVisibility(View.INVISIBLE);
				outRightButton.setVisibility(View.INVISIBLE);
				biopsyMode = true;
			}
			else if(mode == 2){
				outLeftButton.setVisibility(View.VISIBLE);
				outRightButton.setVisibility(View.VISIBLE);
				biopsyMode = true;
			}
			updateBiopsyLabels();
		}
	}

	public void setBiopsyReversed(boolean reverse)
	{
		if(biopsyView == null)
		{
			return;
		}
		biopsyView.setBiopsyR(reverse);
	}
	
	/**
	 * Cancels any running fade and starts a fresh one, so the fade restarts from its first step
	 * instead of continuing from the current alpha.
	 */
	public void fadeOverlay(boolean show)
	{
		if(show)
		{
			if(fadeThread != null)
			{
				fadeThread.cancel();
			}
			fadeThread = new FadeThread();
			fadeThread.setFadeIn(true);
			fadeThread.start();
		}
		else
		{
			if(fadeThread != null)
			{
				fadeThread.cancel();
			}
			fadeThread = new FadeThread();
			fadeThread.setFadeIn(false);
			fadeThread.start();
		}	
	}
	
	public boolean dragging;
	/**
	 * While true, markView touches are ignored and the pad buttons move the biopsy guide instead
	 * of markers.
	 */
	public boolean biopsyMode = false;
	/**
	 * Set once a kind-one trace is drawn or selected. It allows deleting that trace to reset
	 * hasKindOne, and lets a tap near its points reselect it.
	 */
	public boolean markChanged = false;	
	/**
	 * Created along with the panel, so it is bound to the looper of the thread that constructed
	 * it. It turns FadeThread steps into applyTextAlpha calls there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler refreshHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			if(msg.what == 20004)
			{
				applyTextAlpha((Integer)msg.obj);
			}
		} 
	};
	
	public FadeThread fadeThread = null;
	
	/**
	 * Showing affects only the pad; the outer buttons are shown separately by setBiopsyMode.
	 * Hiding hides both.
	 */
	public void setMarkToolsVisible(boolean flag)
	{
		if(flag)
		{
			fiveButtonsLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			fiveButtonsLayout.setVisibility(View.INVISIBLE);
			outLeftButton.setVisibility(View.INVISIBLE);
			outRightButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public TextView positionLabel;
	public TextView positionXLabel;
	public TextView angleLabel;
	
	public ScanRecord scanRecord;
	public ImagingProbe scanFrame;
	public RenderCache renderEngine;
	
	/**
	 * Receiver for swipe messages from FlingListener, set through setHandler. Flings are not
	 * reported while it is null.
	 */
	public Handler messageHandler;
	public boolean keyboardShown;
	public float screenHeight;
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	/**
	 * The root's listener feeds every event to the gesture detector and returns true so the
	 * detector sees the whole fling. Requesting focus on the root takes focus off the annotation
	 * editor.
	 */
	public void setupGesture()
	{
		gestureDetector = new GestureDetector(activity,new FlingListener());
		
		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				gestureDetector.onTouchEvent(event); 
				rootView.setFocusable(true);    
				rootView.setFocusableInTouchMode(true);
				rootView.requestFocus();
				return true;
			}
		});
		
		rootView.setClickable(true);
		rootView.setLongClickable(true);
	}
	
	public GestureDetector gestureDetector;
	public class FlingListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,
							   float velocityY)
		{
			// Compares start and end points; only flings that are mainly horizontal, on a frozen
			// session (the SDK's setFrozen(running) names a live probe frozen), are sent. Example: x going from 800 to 200 with a y
			// change of 50 gives difX 600, so 8193; a left-to-right fling sends 8194.
			if(e1 == null || e2 == null)
			{
				return false;
			}
			
			float difX = e1.getX() - e2.getX();
			float diffY = e1.getY() - e2.getY();

			float ablDiffX = Math.abs(difX);
			float ablDiffY = Math.abs(diffY);
			
			ScanView session = ProbeManager.getInstance(activity)
					.getSession();
			if(ablDiffX > ablDiffY){
				if(session != null && !session.isRunning())
				{
					if(messageHandler != null)
					{
						if(difX > 0)
						{
							Message msg = new Message();
							msg.what = 8193;
							messageHandler.sendMessage(msg);
							
						}
						else
						{
							Message msg = new Message();
							msg.what = 8194;
							messageHandler.sendMessage(msg);
						}
					}
				}
			}			
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}
}
