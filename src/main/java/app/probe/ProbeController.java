/*
 * Exposes the active probe and its imaging session through static calls, so UI code can read and
 * change imaging settings without holding references to either. Each call fetches the manager with
 * getInstance(null), then its session and current probe, and acts only when they exist and the
 * probe has the needed capability. Calls gated on isTunable cast the session to BaseTuning, calls
 * gated on isDoppler cast it to BaseScanner, and the rest use ScanView directly. When a check
 * fails, getters report -1, false or mode B and setters do nothing. Gate, cursor and colour-box
 * positions are mapped between view and data coordinates through RenderCache rotation and shift,
 * while zoom and baseline go to whichever PW viewer ScanPanel reports as current rather than to
 * the session.
 */
package app.probe;

import android.content.Context;
import android.graphics.Bitmap;

import com.mimero.wirelessusgkit.view.PwViewer;
import com.mimero.wirelessusgkit.view.ScanPanel;

import app.camera.ScanRecord;
import app.imaging.BaseScanner;
import app.imaging.BaseTuning;
import app.imaging.ImagingProbe;
import app.imaging.ProbeCore;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;
import app.imaging.ScanView;

import app.ui.PwExViewer;
import app.ui.ScanFragment;

/**
 * Static facade over the active probe and its imaging session.
 * Reads poll the current session or probe, writes are forwarded to it directly.
 */
public class ProbeController {
    /**
     * Starts at -1; getScaleFactor returns the field as it is, with no session lookup.
     */
    public static float scaleFactor=-1f;
    /**
     * Starts null, and getProbeBitmap returns it directly, so callers must handle null.
     */
    public static Bitmap probeBitmap=null;

    /**
     * Uses the session's value index to pick an entry from the current probe's settings.values
     * array. It returns -1 when there is no manager or session, and the index from the session is
     * not range-checked here.
     */
    public static int getSampleValue(){
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null) {
                int line=session.getValueIndex();
                return probe.settings.thresholds[line];
            }
        }
        return -1;
    }
    /**
     * Applies only to tunable probes, whose session is cast to BaseTuning; any other probe drops
     * the angle silently.
     */
    public static void setSteerAngle(int angle) {
       ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isTunable()) {
                ((BaseTuning) session).setSteerAngle(angle);
            }
        }
    }

    /**
     * Returns -1 both when there is no session and when the probe is not tunable.
     */
    public static int getSteerAngle() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isTunable()) {
                return ((BaseTuning) session).getSteerAngle();
            }
        }
        return -1;
    }

    /**
     * The B-mode gain (TechProbeInit.setGain), which getGainLevel reads back; any session takes it
     * through ScanView, without a tunable check.
     */
    public static void setGainLevel(int level) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            if (session != null) {
                session.setGain(level);
            }
        }
    }

   /**
    * Reads depth only through BaseTuning, so a non-tunable probe always yields -1 here.
    */
   public static int getDepth() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isTunable()) {
                return ((BaseTuning) session).getDepth();
            }
        }
        return -1;
    }

    /**
     * Requires a Doppler probe and casts the session to BaseScanner; other probes ignore the
     * speed.
     */
    public static void setSweepSpeed(int speed) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                ((BaseScanner) session).setSweepSpeed(speed);
            }
        }
    }

  /**
   * Reads gain from any session, whatever the probe type; -1 means there is no manager or no
   * session.
   */
  public static int getGainLevel() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            if (session != null) {
                return session.getGain();
            }
        }
        return -1;
    }

    /**
     * Levels outside 0 to 4 are ignored. A current PwExViewer and the PwViewer singleton
     * both take the value as their baseline, and any other panel ignores it; getPwBaseLine
     * reads the value back the same way.
     */
    public static void setPwBaseLine(int level) {
        if(level<0||level>4) return;
        if(ScanPanel.getCurrent() instanceof PwExViewer){
            PwExViewer.getInstance().setBaseLine(level);
        }else if(ScanPanel.getCurrent() == PwViewer.getInstance()){
            PwViewer.getInstance().setBaseLine(level);
        }
    }

   /**
    * Requires a Doppler probe; the level is forwarded to the BaseScanner session unchanged.
    */
   public static void setPowerLevel(int level) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                ((BaseScanner) session).setPowerLevel(level);
            }
        }
    }
    /**
     * Returns false both when imaging is not live and when no tunable session exists, so false
     * alone does not mean a session is stopped.
     */
    public static boolean isLiveImaging() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();

            if (session != null && probe.isTunable()) {
                return ((BaseTuning) session).isLiveImaging();
            }
        }
        return false;
    }

    public static Bitmap getProbeBitmap() {
        return probeBitmap;
    }

    /**
     * Indices at or above getTotalLinesOrSample are rejected, and that helper repeats the manager
     * lookup. Only the upper bound is checked, so negative values reach the session unchanged.
     */
    public static void setCursorPosition(int index) {
       ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                if(index>=getTotalLinesOrSample()) return;
                ((BaseScanner) session).setCursorPosition(index);
            }
        }
    }

    public static float getScaleFactor() {
        return scaleFactor;
    }

    // Moves the PW gate to the given sample line, clamped to the image bounds.
    public static void moveWaveCursor(final int x) {
        // Acts only on a Doppler probe in PW mode. It picks a sample line, moves the gate to that
        // line's position in view coordinates, then clamps the gate so it stays inside the image.
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            // getImageMode repeats the manager lookup and maps session mode 7 to PW.
            if (session != null && probe.isDoppler()&&getImageMode()==ImageMode.PW) {
                final int sample=x%((BaseScanner)session).getSampleLineCount();
                final int offsetSampleLine=((ProbeCore)probe).getSampleLineOffset(sample);
                final int rotation=((BaseScanner)session).getBmRotation();
                final int gateY=((BaseScanner)session).getGateY();
                final int bmHeight=((BaseScanner)session).getGateHeight();
                final int gateX=((BaseScanner)session).getGateX();
                final int imageWidth=probe.getImageWidth();
                final int imageHeight=probe.getImageHeight();
                // The gate's centre point, not its top, is rotated and shifted; y0 below subtracts
                // half the height again to get back the top edge.
                RenderCache.FloatPoint p=new RenderCache.FloatPoint(gateX,(float)(gateY+bmHeight/2.0));
                // Uses the same cache key as hitTestWaveView, with the gate rotation from
                // getBmRotation and the offset of the chosen sample line.
                RenderCache sc=RenderCache.obtain("BM_VIEW_DSCOR");
                p=sc.rotate(p,rotation);
                p=sc.shift(p,offsetSampleLine);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // integer.
                int x0=(int)(p.x+0.5) ;
                int y0=(int)(p.y-bmHeight/2.0+0.5);
                // x0 is clamped into 0 to imageWidth-1, where imageWidth is the probe's image
                // width.
                if(x0<0)
                    x0=0;
                else if(x0>=imageWidth)
                    x0=imageWidth-1;
                // y0 is kept so the whole gate fits within the image height: with an image height
                // of 100 and a gate height of 20, a y0 of 85 becomes 80.
                if(y0<0)
                    y0=0;
                else if(y0+bmHeight>=imageHeight)
                    y0=imageHeight-bmHeight;
                ((BaseScanner)session).setSampleLine(sample);
                ((BaseScanner)session).setGateY(y0);
                ((BaseScanner)session).setGateX(x0);
            }
        }
    }

   /**
    * Returns 0 when neither PW viewer is current, and 0 is also a valid level, so callers cannot
    * tell that case apart from a baseline of 0.
    */
   public static int getPwBaseLine(){
       if(ScanPanel.getCurrent() instanceof PwExViewer){
           return PwExViewer.getInstance().getBaseLine();
       }else if(ScanPanel.getCurrent() == PwViewer.getInstance()){
           return PwViewer.getInstance().getBaseLine();
       }
       return 0;
   }

    /**
     * Requires a Doppler probe; the line is passed to the session without any bounds check here.
     */
    public static void setLineIndex(int line) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                ((BaseScanner) session).setLineIndex(line);
            }
        }
    }

   /**
    * Returns -1 when there is no session or the probe is not Doppler.
    */
   public static int getLineCount() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                return ((BaseScanner) session).getLineCount();
            }
        }
        return -1;
    }

    /**
     * Although the count is read from the probe cast to ProbeCore, a session must still exist and
     * the probe must be Doppler, or -1 is returned. setCursorPosition uses this count as its
     * exclusive upper bound.
     */
    public static int getTotalLinesOrSample() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                return ((ProbeCore) probe).getCursorPositionCount();
            }
        }
        return -1;
    }
    /**
     * The constants map to session mode codes in getImageMode and setImageMode: B is 0, BM is 1,
     * Color is 5, PDI is 6 and PW is 7.
     */
    public enum ImageMode { B, BM, Color, PDI, PW }
    /**
     * Any mode code outside that mapping falls back to B, as does the case with no manager or
     * session, so B does not prove a session is running in B mode.
     */
    public static ImageMode getImageMode() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            if (session != null) {
                int mode = session.getMode();
                switch (mode) {
                    case ScanRecord.MODE_B:
                        return ImageMode.B;
                    case 1:
                        return ImageMode.BM;
                    case ScanRecord.MODE_COLOR:
                        return ImageMode.Color;
                    case ScanRecord.MODE_PDI:
                        return ImageMode.PDI;
                    case ScanRecord.MODE_PW:
                        return ImageMode.PW;
                }
            }
        }
        return ImageMode.B;
    }

    /**
     * Returns a fixed string that does not depend on the fields in BuildConfig.
     */
    public static String getLibraryVersion() {
        return "2.0.1";
    }

  /**
   * Acts on any session, regardless of probe type.
   */
  public static void toggleFreeze() {
      ProbeManager manager = ProbeManager.getInstance(null);

        if (manager != null) {
            ScanView session = manager.getSession();
            if (session != null) {
               session.toggleFreeze();
            }
        }
    }

 /**
  * Forwarded to a ScanFragment static, so it needs neither a manager nor a session.
  */
 public static void selectExamination(int code) {
         ScanFragment.selectExamination(code);
    }

    /**
     * The only call here that gives ProbeManager a Context; every other method passes null and
     * treats a null result as nothing to do.
     */
    public static void initialize(Context context) {
        ProbeManager.getInstance(context);
    }
    /**
     * Stored through ScanFragment rather than the manager, so it can be set whether or not a
     * session exists.
     */
    public static void setListener(ScanListener listener) {
        ScanFragment.setRecorder(listener);
    }
    /**
     * Ignored unless the session is running. B and BM apply to any probe, while Color, PW and PDI
     * need a Doppler probe; otherwise m stays -1 and the current mode is kept.
     */
    public static void setImageMode(ImageMode mode) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && session.isRunning()) {
                int m = -1;
                switch (mode) {
                    case B:
                        m=ScanRecord.MODE_B;
                        break;
                    case BM:
                        m=1;
                        break;
                    case Color:
                        if(probe.isDoppler())
                            m=ScanRecord.MODE_COLOR;
                        break;
                    case PW:
                        if(probe.isDoppler())
                            m=ScanRecord.MODE_PW;
                        break;
                    case PDI:
                        if(probe.isDoppler())
                            m=ScanRecord.MODE_PDI;
                        break;
                    default:break;
                }
               if(m!=-1) session.setMode(m);
            }
        }
    }

   /**
    * Needs both a tunable probe and the colour feature; isPlaying uses the same pair of checks.
    */
   public static void setFlipped(boolean flipped) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isTunable()&& probe.hasColorFeature()) {
               ((BaseTuning) session).setFlipped(flipped);
            }
        }
    }

    /**
     * Unlike most methods here, this needs only a current probe, not a session.
     */
    public static boolean hasColorFeature() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ImagingProbe probe = manager.getCurrentProbe();
            if (probe != null) {
                return probe.hasColorFeature();
            }
        }
        return false;
    }
    /**
     * Returns true only in Color or PDI mode (codes 5 and 6) on a running Doppler session. The
     * colour box corners are rotated by getGeneralRotation, and the hit area runs from the smaller
     * x of the two left corners to the larger x of the two right corners, and from the smaller y
     * of the two top corners to the larger y of the two bottom corners.
     */
    public static boolean hitTestGeneralView(float x,float y){
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ImagingProbe probe=manager.getCurrentProbe();
            if(probe.isDoppler()) {
                BaseScanner session = (BaseScanner)manager.getSession();
                if (session != null && session.isRunning()) {
                    if(session.getMode()==ScanRecord.MODE_COLOR||session.getMode()==ScanRecord.MODE_PDI) {
                        final float left=session.getBoxLeft();
                        final float right=session.getBoxRight();
                        final float top=session.getBoxTop();
                        final float bottom=top+session.getBoxHeight();
                        RenderCache c=RenderCache.obtain("GENERAL_VIEW_DSCOR");
                        RenderCache.FloatPoint p_left_top=new RenderCache.FloatPoint(left,top);
                        RenderCache.FloatPoint p_right_top=new RenderCache.FloatPoint(right,top);
                        RenderCache.FloatPoint p_left_bottom=new RenderCache.FloatPoint(left,bottom);
                        RenderCache.FloatPoint p_right_bottom=new RenderCache.FloatPoint(right,bottom);
                        int rotation=session.getGeneralRotation();
                        p_left_top =c.rotate(p_left_top,rotation);
                        p_right_top =c.rotate(p_right_top,rotation);
                        p_left_bottom =c.rotate(p_left_bottom,rotation);
                        p_right_bottom =c.rotate(p_right_bottom,rotation);
                        // The comparisons are strict and widen the area by 40 on every side: with
                        // minx 100 and maxx 200, x must be above 60 and below 240.
                        final float h=40.0f;
                        float minx=Math.min(p_left_top.x,p_left_bottom.x);
                        float maxx=Math.max(p_right_top.x,p_right_bottom.x);
                        float miny=Math.min(p_left_top.y,p_right_top.y);
                        float maxy=Math.max(p_left_bottom.y,p_right_bottom.y);
                        if(x>minx-h&&x<maxx+h&&y>miny-h&&y<maxy+h) {
                           return true;
                        }
                    }
                }
            }
        }
        return false;
    }

 /**
  * Returns -1 when there is no session or the probe is not Doppler.
  */
 public static int getSelectionStart() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                return ((BaseScanner) session).getSelectionStart();
            }
        }
        return -1;
    }

    /**
     * Returns false both when playback is stopped and when the probe lacks the tunable or colour
     * capability.
     */
    public static boolean isPlaying() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();

            if (session != null && probe.isTunable()&&probe.hasColorFeature()) {
                return ((BaseTuning) session).isPlaying();
            }
        }
        return false;
    }

 /**
  * Forwarded to ScanFragment without a session lookup: the level is a step of the kit's cine bound (1 to 4 for its
  * 100, 200, 500 and 1000 frames), not a frame count.
  */
 public static void setStableLevel(int level) {
     ScanFragment.setCineLoopCount(new int[]{100, 200, 500, 1000}[Math.max(1, Math.min(4, level)) - 1]);
    }

  /**
   * Requires a tunable probe; any other probe ignores the flag.
   */
  public static void setHighlight(boolean highlighted) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isTunable()) {
                 ((BaseTuning) session).setHighlight(highlighted);
            }
        }
    }

    /**
     * Hit-tests the PW gate line, in mode 7 only. The line is a vertical segment at gateX running
     * from 0 to the probe's settings.lineLength, rotated by getBmRotation under the same cache key
     * as moveWaveCursor. Its rotated bounding box is padded by 40 on each side, so if both rotated
     * ends have an x of 30, any x strictly between -10 and 70 counts as a hit.
     */
    public static boolean hitTestWaveView(float x,float y){
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ImagingProbe probe=manager.getCurrentProbe();
            if(probe.isDoppler()) {
                BaseScanner session = (BaseScanner)manager.getSession();
                if (session != null && session.isRunning()) {
                    if(session.getMode()==ScanRecord.MODE_PW) {
                        RenderCache c=RenderCache.obtain("BM_VIEW_DSCOR");
                        final int x0=session.getGateX();// line index
                        final int y0=0;
                        final int y1=probe.settings.sampleCount;
                        final int x1=x0;
                        RenderCache.FloatPoint p=new RenderCache.FloatPoint(x0,y0);
                        RenderCache.FloatPoint p1=new RenderCache.FloatPoint(x1,y1);
                        int rotation=session.getBmRotation();
                        p =c.rotate(p,rotation);
                        p1 =c.rotate(p1,rotation);
                        float minx=Math.min(p.x,p1.x);
                        float maxx=Math.max(p.x,p1.x);
                        float miny=Math.min(p.y,p1.y);
                        float maxy=Math.max(p.y,p1.y);
                        final float h=40.0f;
                        if(x>minx-h&&x<maxx+h&&y>miny-h&&y<maxy+h) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Returns -1 when there is no session or the probe is not Doppler.
     */
    public static int getSelectionEnd() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();

            if (session != null && probe.isDoppler()) {
                return ((BaseScanner) session).getSelectionEnd();
            }
        }
        return -1;
    }
    /**
     * Requires a Doppler probe; the step is forwarded without validation.
     */
    public static void setCursorStep(int step) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                ((BaseScanner) session).setCursorStep(step);
            }
        }
    }
    /**
     * Forwarded to ScanFragment, independent of any session.
     */
    public static void setShowInfo(boolean enabled) {
         ScanFragment.applyShowInfo(enabled);
    }
    /**
     * Read from the probe cast to ProbeCore, but a session must still exist; setCursorIndex uses
     * this value as its exclusive upper bound.
     */
    public static int getMaxCursor() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                return ((ProbeCore) probe).getMaxCursor();
            }
        }
        return -1;
    }
    /**
     * Indices at or above getMaxCursor are ignored, and no lower bound is checked.
     */
    public static void setCursorIndex(int index) {
       ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                if(index>=getMaxCursor()) return;
                ((BaseScanner) session).setCursorIndex(index);
            }
        }
    }
    /**
     * Returns -1 when there is no session or the probe is not Doppler.
     */
    public static int getCursorStart() {
       ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                return ((BaseScanner) session).getCursorStart();
            }
        }
        return -1;
    }

 // Selects a color line and moves the color box onto it, clamped to the image width.
 public static void selectLine(int line) {
        // Acts only on a Doppler probe. It keeps the box's current width and recentres the box on
        // the chosen colour line in view coordinates.
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                final BaseScanner scanner=(BaseScanner)session;
                final ProbeCore core=(ProbeCore) probe;
                // The line wraps into the colour line count before it is used, so the offset
                // lookup and the stored colour line always use the same value.
                line%=scanner.getColorLineCount();
                final int lineOffset=core.getColorLineOffset(line);
                final int rotation=scanner.getGeneralRotation();
                final int x0=scanner.getBoxLeft();
                final int x1=scanner.getBoxRight();
                final int y0=scanner.getBoxTop();
                final int height=scanner.getBoxHeight();
                final int totalLine=probe.getImageWidth();
                // boxSpan is the box width minus one, and from and to keep that difference through
                // both clamps.
                final int boxSpan=x1-x0;
                // The centre x is (left + right + 1) / 2, so a box from 10 to 30 gives 20.5. The
                // centre is then rotated by getGeneralRotation and shifted by the chosen line's
                // offset.
                RenderCache.FloatPoint p=new RenderCache.FloatPoint((float)((x0+x1+1)/2.0),(float)(y0+(height/2.0)));
                RenderCache c=RenderCache.obtain("GENERAL_VIEW_DSCOR");
                p=c.rotate(p,rotation);
                p=c.shift(p,lineOffset);
                // from is the shifted centre minus half the width, rounded: with totalLine 128,
                // boxSpan 20 and p.x 125, from is 115 and to is 135, which the second clamp turns
                // into 107 to 127.
                int from=(int)(p.x-(float)(boxSpan+1)/2.0+0.5);
                int to=from+boxSpan;
                // A box that would start before 0 is slid right to 0 through boxSpan rather than
                // shrunk.
                if(from<0){
                    from=0;
                    to=from+boxSpan;
                }
                // This clamp runs after the left one, so if both edges overflow, the right edge
                // takes precedence.
                if(to>=totalLine){
                    to=totalLine-1;
                    from=to-boxSpan;
                }
                // The colour line is stored before the box range.
                scanner.setColorLine(line);
                scanner.setBoxRange(from,to);
            }
        }
    }

   /**
    * Returns -1 when there is no session or the probe is not Doppler.
    */
   public static int getLineEnd() {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                return ((BaseScanner) session).getLineEnd();
            }
        }
        return -1;

    }

    /**
     * Lines at or above getTotalLines are ignored; getTotalLines repeats the lookup and returns -1
     * without a Doppler session.
     */
    public static void setLineEnd( int line) {

        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                if(line>=getTotalLines()) return;
                ((BaseScanner) session).setLineEnd(line);
            }
        }
    }

  /**
   * Read from the probe cast to ProbeCore, and still gated on the session and the Doppler check.
   */
  public static int getTotalLines() {
       ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isDoppler()) {
                return ((ProbeCore) probe).getTotalLines();
            }
        }
        return -1;
    }

   /**
    * Only tunable probes accept a steer limit, while setAngleLimit below goes to any session.
    */
   public static void setSteerLimit(int angle) {
        ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = ProbeManager.getInstance(null).getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isTunable()) {
                ((BaseTuning) session).setSteerLimit(angle);
            }
        }
    }
   /**
    * Applies to any session through ScanView, whatever the probe type.
    */
   public static void setAngleLimit(int angle) {
       ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session = manager.getSession();
            if (session != null) {
                session.setAngleLimit(angle);
            }
        }
    }

   /**
    * Returns -1 when there is no session or the probe is not tunable.
    */
   public static int getPlayState() {
       ProbeManager manager = ProbeManager.getInstance(null);
        if (manager != null) {
            ScanView session =ProbeManager.getInstance(null).getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isTunable()) {
                return ((BaseTuning) session).getPlayState();
            }
        }
        return -1;
    }
     /**
      * Requires a tunable probe; the level is forwarded to BaseTuning unchanged.
      */
     public static void setTimeGain(int level) {
            ProbeManager manager = ProbeManager.getInstance(null);

        if (manager != null) {
            ScanView session = manager.getSession();
            ImagingProbe probe=manager.getCurrentProbe();
            if (session != null && probe.isTunable()) {
                     ((BaseTuning) session).setTimeGain(level);
            }
        }
    }

}
