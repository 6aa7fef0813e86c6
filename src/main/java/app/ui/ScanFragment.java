/*
 * Runs the live scanning screen: it connects to a probe through ProbeManager, takes each incoming
 * image in the inner ProbeListener, and shows it in one of several singleton ScanPanel views while
 * keeping a bounded list of ScanFrame objects for cine review. Button clicks in onClick change
 * settings on the current scan session, open popups for mode, measurement, biopsy, gain and
 * settings, and save snapshots or videos. Much state is static (activity, imageArea, currentView,
 * the patient labels), so static helpers and inner classes read the same objects as the fragment.
 * messageHandler brings frame-step, playback, refresh and idle events from other threads back to
 * its own thread. onCreateView must run first: it sets activity, starts connectDevice on a thread
 * and posts initViews, and onDestroyView undoes all of it through releaseResources.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mimero.wirelessusgkit.view.ColorExViewer;
import com.mimero.wirelessusgkit.view.ColorViewer;
import com.mimero.wirelessusgkit.view.ContrastView;
import com.mimero.wirelessusgkit.view.GeneralView;
import com.mimero.wirelessusgkit.view.NumberPickerView;
import com.mimero.wirelessusgkit.view.PwViewer;
import com.mimero.wirelessusgkit.view.ReportActivity;
import com.mimero.wirelessusgkit.view.ScanActivity;
import com.mimero.wirelessusgkit.view.ScanPanel;
import com.mimero.wirelessusgkit.view.USBiopsyView;
import com.mimero.wirelessusgkit.view.USButton;
import com.calnero.senz.R;

import measure.AngleMeasure;
import measure.Annotation2;
import measure.AreaMeasure;
import measure.AreaTrace;
import measure.BitmapItem;
import measure.BmTimeMeasurement;
import measure.BpdEfwMeasurement;
import measure.FlEfwMeasurement;
import measure.GaBpdMeasurement;
import measure.GaCrlMeasurement;
import measure.GaFlMeasurement;
import measure.GaGsMeasurement;
import measure.GestationAnnotation;
import measure.HeartRateMeasure;
import measure.HeartRateMeasure2;
import measure.HeightMeasure;
import measure.HeightMeasure2;
import measure.LengthMeasure;
import measure.Marker;
import measure.PwDualCursor;
import measure.PwSingleCursor;
import measure.TextAnnotation;

import app.camera.DeviceHandler;
import app.camera.Encoder;
import app.camera.PreferenceStore;
import device.PwAudio;
import app.camera.ScanControlChannel;
import app.camera.ScanRecord;

import app.imaging.ArrayProbeBase;
import app.imaging.BaseScanner;
import app.imaging.BaseTuning;
import app.imaging.CineLoop;
import app.imaging.ColorTuning;
import app.imaging.DetailProcessor;
import app.imaging.DopplerFrame;
import app.imaging.FeatureFlags;
import app.imaging.FrameSource;
import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;
import app.imaging.ProbeCore;
import app.imaging.RenderCache;
import app.imaging.ScanArchive;
import app.imaging.ScanEngine;
import app.imaging.ScanView;
import app.imaging.UsbDeviceManager;

import app.probe.ProbeController;
import app.probe.ScanListener;

import model.PatientInfo2;
import model.ScanFrame;
import model.SnapshotItem;

import exam.ExamRepository;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One listener instance serves every button and popup item through onClick, switching on the view
 * id, and the eight vertical-gain sliders through onProgressChanged.
 */
public class ScanFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Layout that hosts the attached ScanPanel; snapshots, video frames and popup positions are
     * all measured from it, and it is set to null in releaseResources, which onFrame checks before
     * touching views.
     */
    public static LinearLayout imageArea;

    /**
     * Patient shown in the overlay and written into saved files; created empty in initViews when
     * null and replaced by the patient dialog or by the result for request code 10004.
     */
    public static PatientInfo2 patient;

    /**
     * Copy of the patient's name taken whenever the labels are refreshed; it is the name argument
     * passed to ImageSaver when images are saved.
     */
    public static String patientName;

    /**
     * Patient overlay inflated once in initViews and passed to ScanPanel.attach each time the
     * displayed view changes, so it moves with the active panel.
     */
    public static View patientView;

    public static TextView patientNameLabel;

    public static TextView patientIdLabel;

    public static TextView patientSexLabel;

    public static TextView patientAgeLabel;

    public static TextView examinationsLabel;

    /**
     * Panel that is attached to imageArea; onFrame switches it according to the kind of image
     * received, and measurement, clear and biopsy actions act on whatever it holds.
     */
    public static ScanPanel currentView;

    /**
     * Pixels per density-independent pixel, set in onCreateView; popup sizes multiply it, for
     * example 40 dp at a density of 2.0 gives an 80 px tall popup.
     */
    public static float density;

    public static LinearLayout usButtonLayout;

    /**
     * Optional listener told about saved files, new images, connection and live state; every
     * caller checks it for null first.
     */
    public static ScanListener recorder;

    /**
     * Read once in initViews to show or hide the us_btn_ly button row; changing it later has no
     * effect until the views are built again.
     */
    public static boolean showUsButtons;

    public static String logTag = "WirelessUSG";

    /**
     * When true, initViews shows the images button and each snapshot is also added to the report
     * image list, which then opens.
     */
    public static boolean imagePopEnabled;

    /**
     * Exam names loaded from the "exams" array resource in onCreateView; selectExamination reads
     * it by position code - 100.
     */
    public static List<String> examsList;

    /**
     * Upper bound on stored frames: onFrame drops the oldest frame once the list grows past it,
     * and the settings popup steps it through 100, 200, 500 and 1000.
     */
    public static int cineLoopCount = 100;

    /**
     * Host activity set at the start of onCreateView and cleared last in releaseResources; many
     * methods return early when it is null, which marks a released fragment.
     */
    public static Activity activity;

    /**
     * IdleTimer sleeps one second per count up to this limit, so 900 gives about fifteen minutes
     * before the keep-screen-on flag is cleared.
     */
    private static final int SCREEN_TIMEOUT_SECONDS = 900;

    public TextView saveVideoCountLabel;
    public ImageButton btnVGain;
    public Button modeSelButton;
    public ImageButton steerButton;
    public USButton colorGainIncButton;
    public USButton colorGainDecButton;
    public ImageButton moveSizeButton;
    public ImageButton volumeButton;
    public ImageView examinationImage;
    public ImageButton angleButton;
    public View examinationPopView;
    public ImageButton wfButton;
    public PopupWindow examinationPopup;
    public ImageButton prfButton;
    public ImageButton imagesPopButton;
    public ImageButton baseLineButton;
    public View reportImagesView;
    /**
     * Timer that drives cine playback; it is cancelled when play is pressed again, on freeze, when
     * a new frame arrives, when the end of the list is reached, and on release.
     */
    public Timer cineTimer;
    public PopupWindow reportImagesPopup;
    /**
     * Holds a still capture of the image area over the screen while saveVideo re-renders stored
     * frames underneath; onVideoComplete hides it again.
     */
    public ImageView copyView;
    /**
     * Time of the last saved snapshot, used to ignore save clicks that follow within two seconds.
     */
    public Date lastSaveTime;
    public View vGainPopupView;
    public PopupWindow vGainPopup;
    public View bModePopupView;
    public PopupWindow bModePopup;
    public View measurePopupView;
    public PopupWindow measurePopup;
    public View biopsyPopupView;
    public PopupWindow biopsyPopup;
    public ExaminationAdapter examinationAdapter;
    public LinearLayout examinationsLayout;
    public View rootView;
    public ProbeManager scanner;
    public View setPopupView;
    /**
     * Created in onCreateView before the connect thread starts, because connectDevice registers it
     * with ProbeManager as the receiver of probe events.
     */
    public ProbeListener probeListener;
    public PopupWindow setPopup;
    public TextView wifiLabel;
    public ImageButton wifiButton;
    /**
     * One-based position in channelNames used to preselect the channel picker; with 2.4G entries
     * alone the channel number and the position coincide, so channel 6 is entry 6.
     */
    public int channelIndex;
    public TextView versionLabel;
    public NumberPickerView channelPicker;
    public USButton gainAddButton;
    public Button infoOnButton;
    public USButton gainMinusButton;
    public Button infoOffButton;
    public ImageButton zoomButton;
    public ImageButton focusButton;
    public TextView cineLoopCountLabel;
    public ImageButton dynamicRangeButton;
    public View patientPrintView;
    public ImageButton harmonicButton;
    public PopupWindow patientPrintPopup;
    public ImageButton imageEnhanceButton;
    public EditText printPatientIdEdit;
    public ImageButton bModeButton;
    public EditText printPatientNameEdit;
    public ImageButton patientButton;
    public Button printSexMaleButton;
    public ImageButton freezeButton;
    public Button printSexFemaleButton;
    public ImageButton playButton;
    public ImageButton measureButton;
    public DatePicker patientDatePicker;
    public ImageButton annotateButton;
    public TextView wifiStatusLabel;
    public ImageButton biopsyButton;
    public TextView imageCountLabel;
    public ImageButton clearButton;
    public TextView liveLabel;
    public ImageButton saveImageButton;
    /**
     * Set to true by every power callback, whatever the reported state.
     */
    public boolean connected;
    public ImageButton saveVideoButton;
    public ImageButton presetButton;
    /**
     * Shown by FrameCapturer while stored frames are rendered into a video and hidden again in
     * onVideoComplete.
     */
    public ProgressBar saveVideoProgress;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, so messages posted from the playback Timer and from IdleTimer are handled on that
     * thread, where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 8193 and 8194 step one frame back or forward, 10002 refreshes the
            // buttons, 10003 shows the frame whose index is in obj, and 10006 reports that the
            // idle period has ended.
            switch (msg.what) {
                // Stepping back stops at the first frame; with frameIndex already 0 the message is
                // dropped instead of reading index -1.
                case 8193: {
                    // step one frame back
                    if (ScanFragment.this.frameIndex <= 0) {
                        return;
                    }
                    ScanFragment.this.frameIndex--;
                    ScanFragment.showFrame(ScanFragment.this, ScanFragment.this.frameIndex, 0);
                    break;
                }
                // Forward stepping stops at the last frame; with an empty list the bound is -1, so
                // any index returns early and nothing is shown.
                case 8194: {
                    // step one frame forward
                    if (ScanFragment.this.frameIndex >= ScanFragment.getScanFrames(ScanFragment.this).size() - 1) {
                        return;
                    }
                    ScanFragment.this.frameIndex++;
                    ScanFragment.showFrame(ScanFragment.this, ScanFragment.this.frameIndex, 0);
                    break;
                }
                case 10002: {
                    ScanFragment.refreshUi(ScanFragment.this);
                    break;
                }
                case 10003: {
                    // obj carries the boxed frame index posted by the playback task, which
                    // captured the index before advancing it.
                    int index = (Integer) msg.obj;
                    ScanFragment.showFrame(ScanFragment.this, index, 0);
                    break;
                }
                // Posted by IdleTimer after the timeout; clearing the keep-screen-on flag lets the
                // device sleep while the probe stays frozen.
                case 10006: {
                    // idle timeout
                    ScanFragment.this.setKeepScreenOn(false);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Exam names shown by examinationAdapter; initViews seeds it with one placeholder string, and
     * the power and finished callbacks replace it with the probe's exams or clear it.
     */
    public List<String> examinations = new ArrayList<String>();

    /**
     * Recent frames with the oldest at index 0; onFrame appends and trims it to cineLoopCount, and
     * it is cleared when the displayed view type or the scan mode changes and when the probe goes
     * live.
     */
    public ArrayList<ScanFrame> scanFrames = new ArrayList<ScanFrame>();

    /**
     * Index of the frame on screen; onFrame points it at the newest frame, while the step
     * messages, playback and video capture move it through the list.
     */
    public int frameIndex = 0;

    /**
     * Last frame received from the probe; playback does not change it, so measurement and the
     * snapshot report use the newest frame, not the one being replayed.
     */
    public ScanFrame currentFrame = null;

    /**
     * Set for M-mode frames; onFrame keeps it, colorActive and pwActive so that at most one
     * describes the latest image.
     */
    public boolean bmActive = false;

    /**
     * Set for colour and PDI frames, in both the plain and extended variants.
     */
    public boolean colorActive = false;

    /**
     * Set for PW frames; chooses the PW measurement popup and resets PW audio when going live.
     */
    public boolean pwActive = false;

    /**
     * Probe power state from onPowerState; it is the only condition for enabling the freeze
     * button.
     */
    public boolean probePowered = false;

    /**
     * Live-stream state from onStreamState; updateButtons enables scan controls when true and
     * review tools when false.
     */
    public boolean liveActive = false;

    /**
     * True for colour, PW and enhanced frames; while live it decides whether the vertical-gain
     * button is enabled.
     */
    public boolean vGainEnabled = false;

    /**
     * True while the playback timer runs; updateButtons then disables editing and saving buttons
     * on top of the frozen layout.
     */
    public boolean cineRunning = false;

    /**
     * Set when the connected probe is tunable; enables focus, dynamic range, harmonic and enhance
     * buttons while live. onDeviceInfo resets it.
     */
    public boolean probeTunable = false;

    /**
     * Set when the probe supports either colour mode; showBModePopup then offers all five mode
     * buttons instead of two.
     */
    public boolean colorSupported = false;

    /**
     * True while a video is being written; onFrame and onStreamState ignore events so stored
     * frames are not replaced during rendering.
     */
    public boolean savingVideo = false;

    /**
     * Copied from the probe's steer support on each non-M-mode frame; in Doppler modes it decides
     * whether the steer button is shown.
     */
    public boolean steerSupported = false;

    /**
     * Mode last reported by the session; the mode buttons set 0 for B, 1 for B/M, 5 for colour, 6
     * for PDI and 7 for PW.
     */
    public int scanMode = 0;

    /**
     * Labels for the channel picker, rebuilt each time the settings popup opens; set_sure parses
     * the number after "CHANNEL " from the selected one.
     */
    public List<String> channelNames = new ArrayList<>();

    /**
     * Mirrors ScanPanel.panelVisible while the settings popup is open; the on and off buttons
     * store it under "Show_Information".
     */
    public boolean showInfo = true;

    /**
     * Sex chosen in the patient dialog: 0 for male and 1 for female, matching the getGender()
     * check that labels 0 as male.
     */
    public int patientSex = 0;

    /**
     * Current idle timer thread, or null when none is running; setIdleWatch replaces or cancels
     * it.
     */
    public IdleTimer idlePoller = null;

    /**
     * Static entry point so the handler and inner listener classes can refresh buttons through the
     * same path.
     */
    public static void refreshUi(ScanFragment fragment) {
        fragment.updateButtons();
    }

    /**
     * Reports the outcome with a centred toast: not connected when there is no session or probe,
     * channel in use when the number matches, otherwise a restart notice.
     */
    public static void switchChannel(int channel) {
        if (ProbeManager.getInstance(null) == null) {
            return;
        }
        // getInstance(null) returns the manager built earlier; the null check above covers calls
        // made before connectDevice has run.
        ScanView scanner = ProbeManager.getInstance(null).getSession();
        if (scanner == null) {
            Toast t = Toast.makeText(ScanFragment.activity, ScanFragment.activity.getResources().getString(R.string.not_connected), Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            return;
        }
        // With a session but no probe, the not-connected toast is shown and setChannel is skipped
        // by the check below.
        ImagingProbe probe = scanner.owner;
        Toast t;
        if (probe != null) {
            if (probe.index == channel) {
                t = Toast.makeText(ScanFragment.activity, ScanFragment.activity.getResources().getString(R.string.channel_using), Toast.LENGTH_LONG);
            } else {
                t = Toast.makeText(ScanFragment.activity, ScanFragment.activity.getResources().getString(R.string.restart_probe), Toast.LENGTH_LONG);
            }
        } else {
            t = Toast.makeText(ScanFragment.activity, ScanFragment.activity.getResources().getString(R.string.not_connected), Toast.LENGTH_LONG);
        }
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
        // The channel is sent even when it equals the current one; only the toast text differs.
        if (probe != null) {
            scanner.setChannel(channel);
        }
    }

    public static PopupWindow setBiopsyPopup(ScanFragment fragment, PopupWindow window) {
        fragment.biopsyPopup = window;
        return window;
    }

    /**
     * Reports a saved file to the listener and asks the media scanner to index it.
     */
    public static void notifyFileSaved(String path) {
        // A null activity means releaseResources has run, so there is nothing to report and no
        // context to broadcast from.
        if (ScanFragment.activity == null) {
            return;
        }
        ScanListener listener = ScanFragment.recorder;
        if (listener != null) {
            listener.onDebugReported(path, ScanFragment.patientInfoText(ScanFragment.patient));
        }
        ScanFragment.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    /**
     * Static wrapper so the handler and FrameCapturer can call showFrameAt; type is passed on as
     * the panel state.
     */
    public static void showFrame(ScanFragment fragment, int index, int type) {
        fragment.showFrameAt(index, type);
    }

    /**
     * Captures the current contents of imageArea; onFrame passes the result to the recorder with
     * every new image.
     */
    public static Bitmap captureBitmap() {
        return ImageSaver.captureView(imageArea);
    }

    public static TextView getSaveVideoCountLabel(ScanFragment fragment) {
        return fragment.saveVideoCountLabel;
    }

    public static ScanPanel setCurrentView(ScanPanel view) {
        currentView = view;
        return view;
    }

    /**
     * Writes a static on ScanPanel, so the choice applies to all panels at once.
     */
    public static void setShowInfoFlag(boolean show) {
        ScanPanel.panelVisible = show;
    }

    public static ScanListener getRecorder() {
        return recorder;
    }

    /**
     * Returns false for every context, so every isTablet branch in this class takes the phone
     * path.
     */
    public static boolean isTablet(Context context) {
        return false;
    }

    public static PopupWindow setExaminationPopup(ScanFragment fragment, PopupWindow window) {
        fragment.examinationPopup = window;
        return window;
    }

    /**
     * Expects a patient with a birth date; the date is formatted as yyyy-MM-dd.
     */
    public static String patientInfoText(PatientInfo2 info) {
        SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd");
        String birth = dtFmt.format(info.getBirthDate());
        // Builds a JSON-like string with single quotes in which the gender number is unquoted, for
        // example
        // {'Patient_Name':'A','Patient_ID':'7','Patient_Gender':1,'Patient_Birth':'yyyy-MM-dd'}.
        return "{'Patient_Name':'" +
                info.getName() +
                "','Patient_ID':'" +
                info.getId() +
                "','Patient_Gender':" +
                info.getGender() +
                ",'Patient_Birth':'" +
                birth + "'}";
    }

    public static TextView getWifiLabel(ScanFragment fragment) {
        return fragment.wifiLabel;
    }

    public static ProgressBar getSaveVideoProgress(ScanFragment fragment) {
        return fragment.saveVideoProgress;
    }

    public static boolean setConnected(ScanFragment fragment, boolean connected) {
        fragment.connected = connected;
        return connected;
    }

    public static TextView getWifiStatusLabel(ScanFragment fragment) {
        return fragment.wifiStatusLabel;
    }

    public static PopupWindow getReportPopup(ScanFragment fragment) {
        return fragment.reportImagesPopup;
    }

    public static void applyShowInfo(boolean show) {
        ScanFragment.setShowInfoFlag(show);
    }

    public static void connectAsync(ScanFragment fragment) {
        fragment.connectDevice();
    }

    public static PopupWindow getBiopsyPopup(ScanFragment fragment) {
        return fragment.biopsyPopup;
    }

    /**
     * Selects the examination at position {@code code - 100} of the exam list, if the probe supports it.
     */
    public static void selectExamination(int code) {
        // Nothing happens before a probe manager, a current probe and the exam list from
        // onCreateView all exist.
        if (ProbeManager.getInstance(null) == null) {
            return;
        }
        ImagingProbe probe = ProbeManager.getInstance(null).getCurrentProbe();
        if (probe == null) {
            return;
        }
        List<String> list = examsList;
        if (list == null) {
            return;
        }
        // Codes are offset by 100, so 100 picks the first exam and 103 the fourth; codes below 100
        // or past the end of the list are ignored.
        int index = code - 100;
        if (index < list.size() && index >= 0) {
            String exam = examsList.get(index);
            // The chosen name is applied only when it also appears in the exam list stored for
            // this probe model.
            List<String> exams = ExamRepository.getInstance(null).getExams(probe.getModel());
            if (exams != null && exams.contains(exam)) {
                applyExamMode(exam);
            }
        }
    }

    public static PopupWindow setBModePopup(ScanFragment fragment, PopupWindow window) {
        fragment.bModePopup = window;
        return window;
    }

    public static ArrayList<ScanFrame> getScanFrames(ScanFragment fragment) {
        return fragment.scanFrames;
    }

    public static void setUpViews(ScanFragment fragment) {
        fragment.initViews();
    }

    public static PopupWindow getExaminationPopup(ScanFragment fragment) {
        return fragment.examinationPopup;
    }

    public static ScanPanel getCurrentView() {
        return currentView;
    }

    public static PopupWindow setVGainPopup(ScanFragment fragment, PopupWindow window) {
        fragment.vGainPopup = window;
        return window;
    }

    public static ExaminationAdapter getExaminationAdapter(ScanFragment fragment) {
        return fragment.examinationAdapter;
    }

    public static ImageButton getWifiButton(ScanFragment fragment) {
        return fragment.wifiButton;
    }

    public static void saveImage(Bitmap bitmap) {
        ImageSaver.saveJpeg(ScanFragment.activity, ScanFragment.patientName, bitmap, 2, recorder, ScanFragment.patientInfoText(ScanFragment.patient));
    }

    public static void setCineLoopCount(int count) {
        // Values outside 0 to 1000 are ignored and leave the previous bound in place.
        if (count >= 0 && count <= 1000) {
            ScanFragment.cineLoopCount = count;
        }
    }

    public static LinearLayout getExaminationsLayout(ScanFragment fragment) {
        return fragment.examinationsLayout;
    }

    public static List<String> getExaminations(ScanFragment fragment) {
        return fragment.examinations;
    }

    public static TextView getLiveLabel(ScanFragment fragment) {
        return fragment.liveLabel;
    }

    public static PopupWindow getVGainPopup(ScanFragment fragment) {
        return fragment.vGainPopup;
    }

    public static PopupWindow setMeasurePopup(ScanFragment fragment, PopupWindow window) {
        fragment.measurePopup = window;
        return window;
    }

    public static PopupWindow getMeasurePopup(ScanFragment fragment) {
        return fragment.measurePopup;
    }

    public static TextView getImageCountLabel(ScanFragment fragment) {
        return fragment.imageCountLabel;
    }

    public static void showPatientInfo(PatientInfo2 info) {
        // Labels exist only after initViews, which runs after onCreateView through a delayed post;
        // onResume can come first, so the call returns without touching the patient.
        if (ScanFragment.patientNameLabel == null) {
            return;
        }
        ScanFragment.patientNameLabel.setText(ScanFragment.activity.getResources().getString(R.string.name) + "：" + info.getName());
        ScanFragment.patientName = info.getName();

        ScanFragment.patientIdLabel.setText(ScanFragment.activity.getResources().getString(R.string.id) + "：" + info.getId());
        // Gender 0 is shown as male and any other value as female.
        if (info.getGender() == 0) {
            ScanFragment.patientSexLabel.setText(ScanFragment.activity.getResources().getString(R.string.sex) +
                    "：" +
                    ScanFragment.activity.getResources().getString(R.string.Male));
        } else {
            ScanFragment.patientSexLabel.setText(ScanFragment.activity.getResources().getString(R.string.sex) +
                    "：" +
                    ScanFragment.activity.getResources().getString(R.string.Female));
        }
        // Age is the difference of calendar years, so a birth late in one year and a date early in
        // the next year give 1.
        Date dtBirth = info.getBirthDate();
        Date dtNow = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtBirth);
        int yearBirth = calendar.get(Calendar.YEAR);
        calendar.setTime(dtNow);
        int age = calendar.get(Calendar.YEAR) - yearBirth;

        ScanFragment.patientAgeLabel.setText(ScanFragment.activity.getResources().getString(R.string.age) +
                "：" +
                age);
    }

    /**
     * The preset is sent on a background thread while the label is updated at once on the calling
     * thread.
     */
    public static void applyExamMode(String mode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Short pause before reading the probe and session, which are fetched afresh
                    // inside the thread.
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ImagingProbe probe = ProbeManager.getInstance(null).getCurrentProbe();
                ScanView scanner = ProbeManager.getInstance(null).getSession();
                // The exam is stored as current for the probe model first, so the preset looked up
                // next belongs to it.
                if (scanner != null && probe != null) {
                    ExamRepository.getInstance(null).setCurrentExam(probe.getModel(), mode);
                    scanner.applyJson(ExamRepository.getInstance(null).getPreset(probe.getModel(), mode));
                    // only the cardiac exam turns the flag on
                    boolean cardiac = mode.equals("cardiac");
                    // Probes without cardiac support keep their image orientation, whatever exam
                    // is chosen.
                    if (!probe.supportsCardiacMode()) {
                        return;
                    }
                    // Sessions that are frame sources have the image inverted directly; otherwise
                    // a ScanControlChannel session gets the flag as a pending setting. Choosing
                    // any other exam clears it.
                    if (scanner instanceof FrameSource) {
                        ((FrameSource) scanner).setInvertedImage(cardiac);
                        return;
                    }
                    if (!(scanner instanceof ScanControlChannel)) {
                        return;
                    }
                    ((ScanControlChannel) scanner).setPendingFlag(cardiac);
                }
            }
        }).start();

        // The mode name must also be a string resource name; getIdentifier returns 0 when it is
        // not, and getString then throws Resources.NotFoundException.
        int id = ScanFragment.activity.getResources().getIdentifier(mode, "string", ScanFragment.activity.getPackageName());
        ScanFragment.examinationsLabel.setText(ScanFragment.activity.getResources().getString(id));
    }

    public static LinearLayout getImageArea() {
        return imageArea;
    }

    public static ImageView getExaminationImage(ScanFragment fragment) {
        return fragment.examinationImage;
    }

    public static PopupWindow getBModePopup(ScanFragment fragment) {
        return fragment.bModePopup;
    }

    public static void setRecorder(ScanListener listener) {
        ScanFragment.recorder = listener;
    }

    public static PopupWindow setReportPopup(ScanFragment fragment, PopupWindow window) {
        fragment.reportImagesPopup = window;
        return window;
    }

    public static void applyExamination(String exam) {
        ScanFragment.applyExamMode(exam);
    }

    public static ProbeManager getScanner(ScanFragment fragment) {
        return fragment.scanner;
    }

    /**
     * Enables or disables the buttons according to the connection, live and playback state.
     */
    public final void updateButtons() {
        // Buttons are looked up in initViews; with no activity the fragment has been released and
        // the fields may be stale.
        if (ScanFragment.activity == null) {
            return;
        }

        // A half-transparent button is also disabled, so alpha 0.5 marks unusable controls
        // throughout.
        if (this.probePowered) {
            this.freezeButton.setAlpha(1.0f);
            this.freezeButton.setEnabled(true);
        } else {
            this.freezeButton.setAlpha(0.5f);
            this.freezeButton.setEnabled(false);
        }

        // The live branch enables scan controls and disables review tools; the frozen branch does
        // the reverse. The cineRunning and savingVideo blocks after it disable more buttons on top
        // of either result.
        if (this.liveActive) {
            this.gainAddButton.setAlpha(1.0f);
            this.gainAddButton.setEnabled(true);
            this.gainMinusButton.setAlpha(1.0f);
            this.gainMinusButton.setEnabled(true);
            this.zoomButton.setAlpha(1.0f);
            this.zoomButton.setEnabled(true);
            this.bModeButton.setAlpha(1.0f);
            this.bModeButton.setEnabled(true);

            // In M-mode the biopsy tool is off and the mode selector shows "BM" so the user can
            // return to another mode.
            if (this.bmActive) {
                this.biopsyButton.setAlpha(0.5f);
                this.biopsyButton.setEnabled(false);
                this.modeSelButton.setVisibility(View.VISIBLE);
                this.modeSelButton.setText("BM");
            } else {
                this.biopsyButton.setAlpha(1.0f);
                this.biopsyButton.setEnabled(true);
            }
            // These tuning buttons need a tunable probe; without one they keep whatever state they
            // had before.
            if (this.probeTunable) {
                this.focusButton.setAlpha(1.0f);
                this.focusButton.setEnabled(true);
                this.dynamicRangeButton.setAlpha(1.0f);
                this.dynamicRangeButton.setEnabled(true);
                this.harmonicButton.setAlpha(1.0f);
                this.harmonicButton.setEnabled(true);
                this.imageEnhanceButton.setAlpha(1.0f);
                this.imageEnhanceButton.setEnabled(true);

                // In colour or PW, focus is disabled and harmonic follows what the session
                // supports.
                if (this.pwActive || this.colorActive) {
                    // The session is cast to BaseTuning without an instanceof check, so tunable
                    // probes are expected to have tuning sessions.
                    ProbeManager pm = this.scanner;
                    if (pm != null) {
                        BaseTuning tuning = (BaseTuning) pm.getSession();
                        if (tuning != null && !tuning.isHarmonicSupported()) {
                            this.harmonicButton.setAlpha(0.5f);
                            this.harmonicButton.setEnabled(false);
                        }
                    }
                    this.focusButton.setAlpha(0.5f);
                    this.focusButton.setEnabled(false);
                }
            }
            // modes 5, 6 and 7 are color, PDI and PW
            if (this.scanMode != 5 && this.scanMode != 6 && this.scanMode != 7) {
                // Outside the Doppler modes every colour and PW control is hidden, but the mode
                // selector stays visible in M-mode.
                if (!this.bmActive) {
                    this.modeSelButton.setVisibility(View.INVISIBLE);
                }
                this.steerButton.setVisibility(View.INVISIBLE);
                this.colorGainIncButton.setVisibility(View.INVISIBLE);
                this.colorGainDecButton.setVisibility(View.INVISIBLE);
                this.volumeButton.setVisibility(View.INVISIBLE);
                this.moveSizeButton.setVisibility(View.INVISIBLE);
                this.angleButton.setVisibility(View.INVISIBLE);
                this.wfButton.setVisibility(View.INVISIBLE);
                this.prfButton.setVisibility(View.INVISIBLE);
                this.baseLineButton.setVisibility(View.INVISIBLE);
            } else {
                // Biopsy guidance is disabled in every Doppler mode.
                this.biopsyButton.setAlpha(0.5f);
                this.biopsyButton.setEnabled(false);
                this.modeSelButton.setVisibility(View.VISIBLE);
                this.steerButton.setVisibility(View.VISIBLE);
                // The steer button is made visible and then hidden again when the probe has no
                // steer support.
                if (this.steerSupported) {
                    this.steerButton.setAlpha(1.0f);
                    this.steerButton.setEnabled(true);
                } else {
                    this.steerButton.setVisibility(View.INVISIBLE);
                }
                this.colorGainIncButton.setVisibility(View.VISIBLE);
                this.colorGainDecButton.setVisibility(View.VISIBLE);
                // PW (mode 7) shows gate volume and angle correction; colour and PDI show the move
                // and size toggle instead.
                if (this.scanMode == 7) {
                    this.volumeButton.setVisibility(View.VISIBLE);
                    this.moveSizeButton.setVisibility(View.INVISIBLE);
                    this.angleButton.setVisibility(View.VISIBLE);
                } else {
                    this.volumeButton.setVisibility(View.INVISIBLE);
                    this.moveSizeButton.setVisibility(View.VISIBLE);
                    this.angleButton.setVisibility(View.INVISIBLE);
                }

                // Mode 1 is included for completeness, but this switch runs only for modes 5, 6
                // and 7 because of the check above.
                switch (this.scanMode) {
                    case 1: {
                        this.modeSelButton.setText("BM");
                        break;
                    }
                    case 5: {
                        this.modeSelButton.setText("COLOR");
                        break;
                    }
                    case 6: {
                        this.modeSelButton.setText("PDI");
                        break;
                    }
                    case 7: {
                        this.modeSelButton.setText("PW");
                        break;
                    }
                }

                // The move and size icon shows size when either colour viewer is in size mode.
                if (!ColorExViewer.getInstance().isResizing() && !ColorViewer.getInstance().expanded) {
                    this.moveSizeButton.setImageResource(R.mipmap.btn_color_move);
                } else {
                    this.moveSizeButton.setImageResource(R.mipmap.btn_color_size);
                }

                // The wall-filter button exists only for the extended colour view, while PRF
                // appears for both extended views and the baseline for PW views.
                if (currentView == ColorExViewer.getInstance()) {
                    this.wfButton.setVisibility(View.VISIBLE);
                    this.prfButton.setVisibility(View.VISIBLE);
                    this.baseLineButton.setVisibility(View.INVISIBLE);
                } else if (currentView == PwExViewer.getInstance()) {
                    this.wfButton.setVisibility(View.INVISIBLE);
                    this.prfButton.setVisibility(View.VISIBLE);
                    this.baseLineButton.setVisibility(View.VISIBLE);
                }

                if (currentView == PwViewer.getInstance()) {
                    this.baseLineButton.setVisibility(View.VISIBLE);
                }
            }

            // While live, patient, playback, measurement, annotation, saving and preset buttons
            // are all disabled because they work on frozen frames.
            this.patientButton.setAlpha(0.5f);
            this.patientButton.setEnabled(false);
            this.playButton.setAlpha(0.5f);
            this.playButton.setEnabled(false);
            this.measureButton.setAlpha(0.5f);
            this.measureButton.setEnabled(false);
            this.annotateButton.setAlpha(0.5f);
            this.annotateButton.setEnabled(false);
            this.clearButton.setAlpha(0.5f);
            this.clearButton.setEnabled(false);
            this.saveImageButton.setAlpha(0.5f);
            this.saveImageButton.setEnabled(false);
            this.saveVideoButton.setAlpha(0.5f);
            this.saveVideoButton.setEnabled(false);
            this.presetButton.setAlpha(0.5f);
            this.presetButton.setEnabled(false);
            // The vertical-gain popup needs both a live stream and a colour, PW or enhanced image.
            if (this.vGainEnabled) {
                this.btnVGain.setAlpha(1.0f);
                this.btnVGain.setEnabled(true);
            } else {
                this.btnVGain.setAlpha(0.5f);
                this.btnVGain.setEnabled(false);
            }
        } else {
            // Frozen or disconnected: every scan control is disabled and every Doppler control
            // hidden.
            this.gainAddButton.setAlpha(0.5f);
            this.gainAddButton.setEnabled(false);
            this.gainMinusButton.setAlpha(0.5f);
            this.gainMinusButton.setEnabled(false);
            this.zoomButton.setAlpha(0.5f);
            this.zoomButton.setEnabled(false);
            this.bModeButton.setAlpha(0.5f);
            this.bModeButton.setEnabled(false);
            this.biopsyButton.setAlpha(0.5f);
            this.biopsyButton.setEnabled(false);
            this.focusButton.setAlpha(0.5f);
            this.focusButton.setEnabled(false);
            this.dynamicRangeButton.setAlpha(0.5f);
            this.dynamicRangeButton.setEnabled(false);
            this.harmonicButton.setAlpha(0.5f);
            this.harmonicButton.setEnabled(false);
            this.imageEnhanceButton.setAlpha(0.5f);
            this.imageEnhanceButton.setEnabled(false);
            this.modeSelButton.setVisibility(View.INVISIBLE);
            this.steerButton.setVisibility(View.INVISIBLE);
            this.colorGainIncButton.setVisibility(View.INVISIBLE);
            this.colorGainDecButton.setVisibility(View.INVISIBLE);
            this.volumeButton.setVisibility(View.INVISIBLE);
            this.moveSizeButton.setVisibility(View.INVISIBLE);
            this.angleButton.setVisibility(View.INVISIBLE);
            this.wfButton.setVisibility(View.INVISIBLE);
            this.prfButton.setVisibility(View.INVISIBLE);
            this.baseLineButton.setVisibility(View.INVISIBLE);

            // The patient dialog is usable whenever the probe is not live.
            this.patientButton.setAlpha(1.0f);
            this.patientButton.setEnabled(true);
            // Review tools need at least one stored frame; after a mode change clears the list
            // they stay disabled until new frames arrive.
            if (this.scanFrames.size() > 0) {
                this.playButton.setAlpha(1.0f);
                this.playButton.setEnabled(true);
                this.measureButton.setAlpha(1.0f);
                this.measureButton.setEnabled(true);
                // Text annotation is offered only for B images, not for M-mode, colour or PW.
                if (!this.bmActive && !this.colorActive && !this.pwActive) {
                    this.annotateButton.setAlpha(1.0f);
                    this.annotateButton.setEnabled(true);
                } else {
                    this.annotateButton.setAlpha(0.5f);
                    this.annotateButton.setEnabled(false);
                }
                this.clearButton.setAlpha(1.0f);
                this.clearButton.setEnabled(true);
                this.saveImageButton.setAlpha(1.0f);
                this.saveImageButton.setEnabled(true);
                this.saveVideoButton.setAlpha(1.0f);
                this.saveVideoButton.setEnabled(true);
            } else {
                this.playButton.setAlpha(0.5f);
                this.playButton.setEnabled(false);
                this.measureButton.setAlpha(0.5f);
                this.measureButton.setEnabled(false);
                this.annotateButton.setAlpha(0.5f);
                this.annotateButton.setEnabled(false);
                this.clearButton.setAlpha(0.5f);
                this.clearButton.setEnabled(false);
                this.saveImageButton.setAlpha(0.5f);
                this.saveImageButton.setEnabled(false);
                this.saveVideoButton.setAlpha(0.5f);
                this.saveVideoButton.setEnabled(false);
            }
            this.presetButton.setAlpha(1.0f);
            this.presetButton.setEnabled(true);
            this.btnVGain.setAlpha(0.5f);
            this.btnVGain.setEnabled(false);
        }

        // Playback blocks editing, patient and saving actions so the frame list is not edited
        // while it is being replayed.
        if (this.cineRunning) {
            this.patientButton.setAlpha(0.5f);
            this.patientButton.setEnabled(false);

            this.measureButton.setAlpha(0.5f);
            this.measureButton.setEnabled(false);

            this.annotateButton.setAlpha(0.5f);
            this.annotateButton.setEnabled(false);

            this.clearButton.setAlpha(0.5f);
            this.clearButton.setEnabled(false);

            this.saveImageButton.setAlpha(0.5f);
            this.saveImageButton.setEnabled(false);

            this.saveVideoButton.setAlpha(0.5f);
            this.saveVideoButton.setEnabled(false);

            this.presetButton.setAlpha(0.5f);
            this.patientButton.setEnabled(false);
        }

        // While a video is written, everything that could change or replace frames is disabled,
        // including freeze and the wifi button.
        if (this.savingVideo) {
            this.wifiButton.setEnabled(false);

            this.patientButton.setAlpha(0.5f);
            this.patientButton.setEnabled(false);

            this.freezeButton.setAlpha(0.5f);
            this.freezeButton.setEnabled(false);
            this.playButton.setAlpha(0.5f);
            this.playButton.setEnabled(false);

            this.measureButton.setAlpha(0.5f);
            this.measureButton.setEnabled(false);

            this.annotateButton.setAlpha(0.5f);
            this.annotateButton.setEnabled(false);

            this.clearButton.setAlpha(0.5f);
            this.clearButton.setEnabled(false);

            this.saveImageButton.setAlpha(0.5f);
            this.saveImageButton.setEnabled(false);

            this.saveVideoButton.setAlpha(0.5f);
            this.saveVideoButton.setEnabled(false);

            this.presetButton.setAlpha(0.5f);
            this.presetButton.setEnabled(false);
        }
    }

    /**
     * Starts or stops the timer that turns the screen-on flag off after a period without live images.
     */
    public void setIdleWatch(boolean enable) {
        // Any running timer is cancelled before a new one starts, so at most one counts toward the
        // timeout.
        if (enable) {
            if (this.idlePoller != null) {
                this.idlePoller.cancel();
            }
            this.idlePoller = new IdleTimer();
            this.idlePoller.start();
        } else {
            // cancel only clears the running flag; the thread stops after its current one-second
            // sleep.
            if (this.idlePoller != null) {
                this.idlePoller.cancel();
                this.idlePoller = null;
            }
        }
    }

    /**
     * Depth-first search for NumberPickers among the direct children and nested LinearLayouts.
     */
    public final List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child;
        // A null group gives an empty list.
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    // Returns as soon as a nested LinearLayout yields any pickers, so pickers
                    // collected so far at this level and those in later siblings are not included.
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * Dims the whole activity window behind dialog-like popups; 0.3 is set when they open and
     * PopupDismissListener puts back 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ScanFragment.activity.getWindow().getAttributes();
        lp.alpha = alpha;
        ScanFragment.activity.getWindow().setAttributes(lp);
    }

    /**
     * Returns true without asking when both location permissions are already granted.
     */
    public final boolean requestLocationPermission() {
        // Slot 0 is for fine and slot 1 for coarse location; a slot stays null when that
        // permission is already held.
        String[] perms = new String[2];
        if (ContextCompat.checkSelfPermission(ScanFragment.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            perms[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        }
        if (ContextCompat.checkSelfPermission(ScanFragment.activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            perms[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
        }
        if (perms[0] == null && perms[1] == null) {
            return true;
        }
        // Request code 111 has no branch in onRequestPermissionsResult; the return value is the
        // only result the caller gets.
        ActivityCompat.requestPermissions(ScanFragment.activity, perms, 111);
        return false;
    }

    /**
     * Runs on the background thread started in onCreateView, so it does not touch views.
     */
    public final void connectDevice() {
        Encoder.init(ScanFragment.activity);
        // Keeps the manager in scanner; later clicks and callbacks use this field, and
        // releaseResources disconnects and clears it.
        this.scanner = ProbeManager.getInstance(null);
        this.scanner.setAcquiring(true);

        // Probe model names accepted by the manager, passed unchanged to setSupportedModels.
        String[] supportList = new String[]{"SV-1", "SV-1S", "SV-1A", "SV-1SA", "SS-1", "SS-2", "SS-1A", "SS-1S", "SS-2S", "SS-3S", "SC-1S", "SC-2S", "SL-1", "SL-2", "SL-3", "SL-1S",
                "SL-2S", "SL-3S", "SL-3V", "SL-2C", "SS-3C", "SX-1", "SL-2T", "SL-3T", "SL-2H", "SL-5C", "SS-5C",
                "SX-1C", "SX-2C", "SX-3C", "SX-4C", "SX-5C", "SL-3C", "SS-3H", "SX-1T", "SS-5H", "SC-2C",
                "SS-3HS", "SX-1CS", "SX-2CS", "SX-1CT", "SX-8CT", "SA-1C", "SW-1C", "UL-1C", "US-1C", "SX-4CS",
                "SX-7L", "SS-5HS", "SL-5H", "SX-5H", "US-1E", "UL-1E", "PA-2C", "-"};

        this.scanner.setSupportedModels(supportList);

        // The listener is registered before monitoring starts, so events from the first probe
        // found reach this fragment.
        this.scanner.addHandler(this.probeListener);
        this.scanner.setMonitoring(true);

        // supported USB devices (vendor id, product id)
        UsbDeviceManager.UsbFilter filter = new UsbDeviceManager.UsbFilter();
        // Two USB vendor and product id pairs, sharing one vendor id, are registered so matching
        // USB devices are recognised.
        filter.vendorId = 0x4b4;
        filter.productId = 0xbc01;
        UsbDeviceManager.getInstance(null).addFilter(filter);
        UsbDeviceManager.UsbFilter filter2 = new UsbDeviceManager.UsbFilter();
        filter2.vendorId = 0x4b4;
        filter2.productId = 0xbc0c;
        UsbDeviceManager.getInstance(null).addFilter(filter2);
    }

    /**
     * Index must be within scanFrames; the list is not range-checked here, and the callers keep
     * their indexes in range.
     */
    public final void showFrameAt(int index, int type) {
        ScanFrame frame = this.scanFrames.get(index);

        // PW frames put their own detail or archive data back into FeatureFlags so the PW views
        // draw the replayed frame's data, not the latest.
        if (frame.image.isPw()) {
            FeatureFlags.getInstance().setDetail((DetailProcessor) frame.image);
        } else if (frame.image.isPwEx()) {
            FeatureFlags.getInstance().setArchive((ScanArchive) frame.image);
        }

        // Attaches the current view even if it is already attached, so the patient overlay sits on
        // the active panel.
        ScanPanel.attach(ScanFragment.imageArea, ScanFragment.currentView, ScanFragment.patientView);
        ScanFragment.currentView.onDataUpdate(frame.image);
        ScanFragment.currentView.setMarkers(frame.markers);
        // Shown positions are one-based, so index 0 of 10 frames reads "1/10".
        int position = index + 1;
        ScanFragment.currentView.updateCountLabel(position, this.scanFrames.size());

        if (this.imageCountLabel != null) {
            this.imageCountLabel.setText(position + "/" + this.scanFrames.size());
        }
        // Type 0 is passed when stepping and during playback, and 1 when FrameCapturer renders
        // frames for a video.
        ScanFragment.currentView.updateLiveLabel(type);
    }

    /**
     * Releases the probe connection and the static references to views and the activity.
     */
    public final void releaseResources() {
        // Probe teardown comes first so no probe callback can reach views that are about to be
        // released.
        if (this.scanner != null) {
            ScanView session = this.scanner.getSession();
            // A live session is frozen before disconnecting.
            if (session != null && session.isRunning()) {
                session.toggleFreeze();
            }
            RenderCache.releaseAll();

            // The listener is removed before disconnect, so events raised by the disconnect do not
            // reach the fragment.
            this.scanner.removeHandler(this.probeListener);
            this.scanner.disconnect();
            this.scanner = null;
        }
        // Playback is stopped so its timer does not post frame indexes to a released fragment.
        if (this.cineRunning) {
            this.cineRunning = false;
            if (this.cineTimer != null) {
                this.cineTimer.cancel();
                this.cineTimer = null;
            }
        }
        if (this.scanFrames != null) {
            this.scanFrames.clear();
        }
        // Runs before activity is cleared because setKeepScreenOn needs the window.
        this.setKeepScreenOn(false);
        // Static context references are dropped so the activity can be collected after the
        // fragment is gone.
        Annotation2.context = null;
        ExamRepository.getInstance(null).release();

        ScanViewer.getInstance().stopTimer();

        ScanPanel.reset();
        ScanEngine.setContext(null);

        // Views held in statics are cleared; helpers that read them check for null or check
        // activity, which is cleared last.
        ScanFragment.imageArea = null;
        ScanFragment.patientNameLabel = null;
        ScanFragment.patientIdLabel = null;
        ScanFragment.patientSexLabel = null;
        ScanFragment.patientAgeLabel = null;
        ScanFragment.patientView = null;
        ScanFragment.patientName = null;
        ScanFragment.patient = null;
        ScanFragment.currentView = null;
        ScanFragment.examinationsLabel = null;
        ScanFragment.usButtonLayout = null;

        // The report image list is emptied before its adapter is released.
        ReportImageAdapter.getInstance(null).clearItems();
        ReportImageAdapter.getInstance(null).release();

        // Every panel singleton initialised in initViews is released here.
        ScanViewer.getInstance().clearInstance();
        GeneralView.getInstance().release();
        EnhanceViewer.getInstance().release();
        ColorViewer.getInstance().release();
        ContrastView.getInstance().release();
        PwViewer.getInstance().clearInstance();
        ColorExViewer.getInstance().release();
        PwExViewer.getInstance().clearInstance();

        // Cleared last: setKeepScreenOn and the other calls above still read it.
        ScanFragment.activity = null;
    }

    /**
     * Posted 15 ms after onCreateView returns; it needs rootView and activity to be set.
     */
    public final void initViews() {
        usButtonLayout = (LinearLayout) this.rootView.findViewById(R.id.us_btn_ly);
        // The row is shown or removed according to the static flag at the time the views are
        // built.
        if (showUsButtons) {
            usButtonLayout.setVisibility(View.VISIBLE);
        } else {
            usButtonLayout.setVisibility(View.GONE);
        }
        // The screens that host the kit's view for its image (MyTech, HealSon) bring their own controls.
        if (!(getActivity() instanceof ScanActivity)) {
            this.rootView.findViewById(R.id.kit_controls).setVisibility(View.GONE);
        }

        // Must be set before the panels are attached below and before onFrame can draw, because
        // onFrame returns early while it is null.
        imageArea = (LinearLayout) this.rootView.findViewById(R.id.image_area);

        this.wifiButton = (ImageButton) this.rootView.findViewById(R.id.button_wifi);
        this.wifiButton.setOnClickListener(this);
        this.wifiLabel = (TextView) this.rootView.findViewById(R.id.wifilabel);
        this.versionLabel = (TextView) this.rootView.findViewById(R.id.version_name);
        // Shows "V" followed by the version string reported by ProbeController.
        this.versionLabel.setText("V" + ProbeController.getLibraryVersion());
        this.gainAddButton = (USButton) this.rootView.findViewById(R.id.button_gain_add);
        this.gainAddButton.setOnClickListener(this);
        this.gainMinusButton = (USButton) this.rootView.findViewById(R.id.button_gain_minus);
        this.gainMinusButton.setOnClickListener(this);
        this.zoomButton = (ImageButton) this.rootView.findViewById(R.id.button_zoom);
        this.zoomButton.setOnClickListener(this);
        this.focusButton = (ImageButton) this.rootView.findViewById(R.id.button_focuspos);
        this.focusButton.setOnClickListener(this);
        this.dynamicRangeButton = (ImageButton) this.rootView.findViewById(R.id.button_dynamicrange);
        this.dynamicRangeButton.setOnClickListener(this);
        this.harmonicButton = (ImageButton) this.rootView.findViewById(R.id.button_harmonic);
        this.harmonicButton.setOnClickListener(this);
        this.imageEnhanceButton = (ImageButton) this.rootView.findViewById(R.id.button_imageenhance);
        this.imageEnhanceButton.setOnClickListener(this);
        this.bModeButton = (ImageButton) this.rootView.findViewById(R.id.button_b_mode);
        this.bModeButton.setOnClickListener(this);
        this.patientButton = (ImageButton) this.rootView.findViewById(R.id.button_patient);
        this.patientButton.setOnClickListener(this);
        this.freezeButton = (ImageButton) this.rootView.findViewById(R.id.button_freeze);
        this.freezeButton.setOnClickListener(this);
        this.playButton = (ImageButton) this.rootView.findViewById(R.id.button_play);
        this.playButton.setOnClickListener(this);
        this.measureButton = (ImageButton) this.rootView.findViewById(R.id.button_measure);
        this.measureButton.setOnClickListener(this);
        this.annotateButton = (ImageButton) this.rootView.findViewById(R.id.button_annote);
        this.annotateButton.setOnClickListener(this);
        this.biopsyButton = (ImageButton) this.rootView.findViewById(R.id.button_biopsy);
        this.biopsyButton.setOnClickListener(this);
        this.clearButton = (ImageButton) this.rootView.findViewById(R.id.button_clear);
        this.clearButton.setOnClickListener(this);
        this.saveImageButton = (ImageButton) this.rootView.findViewById(R.id.button_save_image);
        this.saveImageButton.setOnClickListener(this);
        this.saveVideoButton = (ImageButton) this.rootView.findViewById(R.id.button_save_video);
        this.saveVideoButton.setOnClickListener(this);
        this.presetButton = (ImageButton) this.rootView.findViewById(R.id.button_preset);
        this.presetButton.setOnClickListener(this);
        this.btnVGain = (ImageButton) this.rootView.findViewById(R.id.btn_v_gain);
        this.btnVGain.setOnClickListener(this);
        this.saveVideoCountLabel = (TextView) this.rootView.findViewById(R.id.save_video_count);
        this.saveVideoProgress = (ProgressBar) this.rootView.findViewById(R.id.save_video_progressbar);
        // copyView is shown only while saveVideo renders frames.
        this.copyView = (ImageView) this.rootView.findViewById(R.id.copy_view);
        this.modeSelButton = (Button) this.rootView.findViewById(R.id.button_mode_sel);
        this.modeSelButton.setOnClickListener(this);
        this.steerButton = (ImageButton) this.rootView.findViewById(R.id.button_steer);
        this.steerButton.setOnClickListener(this);
        this.colorGainIncButton = (USButton) this.rootView.findViewById(R.id.button_color_gaininc);
        this.colorGainIncButton.setOnClickListener(this);
        this.colorGainDecButton = (USButton) this.rootView.findViewById(R.id.button_color_gaindec);
        this.colorGainDecButton.setOnClickListener(this);
        this.moveSizeButton = (ImageButton) this.rootView.findViewById(R.id.button_move_size);
        this.moveSizeButton.setOnClickListener(this);
        this.volumeButton = (ImageButton) this.rootView.findViewById(R.id.button_volume);
        this.volumeButton.setOnClickListener(this);
        this.angleButton = (ImageButton) this.rootView.findViewById(R.id.button_angle);
        this.angleButton.setOnClickListener(this);
        this.wfButton = (ImageButton) this.rootView.findViewById(R.id.button_wf);
        this.wfButton.setOnClickListener(this);
        this.prfButton = (ImageButton) this.rootView.findViewById(R.id.button_prf);
        this.prfButton.setOnClickListener(this);
        this.baseLineButton = (ImageButton) this.rootView.findViewById(R.id.button_base_line);
        this.baseLineButton.setOnClickListener(this);

        // The exam selector opens the examination popup in onClick; it stays hidden until a probe
        // reports exams.
        this.examinationsLayout = (LinearLayout) this.rootView.findViewById(R.id.lay_examinations);
        this.examinationsLayout.setOnClickListener(this);
        ScanFragment.examinationsLabel = (TextView) this.rootView.findViewById(R.id.btn_examinations);
        this.examinationImage = (ImageView) this.rootView.findViewById(R.id.examination_image);
        // One placeholder entry is added so the adapter has something to show before a probe is
        // connected.
        this.examinations.add(ScanFragment.activity.getResources().getString(R.string.examination));
        this.examinationAdapter = new ExaminationAdapter(ScanFragment.activity, this.examinations);

        this.imagesPopButton = (ImageButton) this.rootView.findViewById(R.id.images_pop);
        this.imagesPopButton.setOnClickListener(this);
        // The images button stays at its layout visibility unless the flag is set.
        if (imagePopEnabled) {
            this.imagesPopButton.setVisibility(View.VISIBLE);
        }
        // A blank patient keeps the label and save code from dereferencing null before one is
        // entered.
        if (ScanFragment.patient == null) {
            ScanFragment.patient = new PatientInfo2();
        }
        // The overlay is inflated without a parent because ScanPanel.attach places it over each
        // panel.
        ScanFragment.patientView = ScanFragment.activity.getLayoutInflater().inflate(R.layout.patient_view, null);
        ScanFragment.patientNameLabel = (TextView) patientView.findViewById(R.id.patient_name_label);
        ScanFragment.patientIdLabel = (TextView) patientView.findViewById(R.id.patient_id_label);
        ScanFragment.patientSexLabel = (TextView) patientView.findViewById(R.id.patient_sex_label);
        ScanFragment.patientAgeLabel = (TextView) patientView.findViewById(R.id.patient_age_label);

        // The tablet flag is false here, as isTablet returns false.
        ScanPanel.setTablet(isTablet(ScanFragment.activity));
        // ScanViewer is the first view attached; onFrame swaps in another panel when images
        // arrive.
        ScanFragment.currentView = ScanViewer.getInstance();
        ScanViewer.getInstance().setActivity(ScanFragment.activity);
        ScanPanel.attach(ScanFragment.imageArea, ScanViewer.getInstance(), patientView);

        // Every panel singleton gets the activity before any frame can select it; releaseResources
        // releases the same set.
        GeneralView.getInstance().setActivity(ScanFragment.activity);
        EnhanceViewer.getInstance().setActivity(ScanFragment.activity);
        ColorViewer.getInstance().setActivity(ScanFragment.activity);
        ContrastView.getInstance().setActivity(ScanFragment.activity);
        PwViewer.getInstance().setActivity(ScanFragment.activity);
        ColorExViewer.getInstance().setActivity(ScanFragment.activity);
        PwExViewer.getInstance().setActivity(ScanFragment.activity);

        // These labels exist only in the phone layout; they stay null otherwise, which is why
        // their users check for null.
        if (!isTablet(ScanFragment.activity)) {
            this.wifiStatusLabel = (TextView) this.rootView.findViewById(R.id.main_wifi_label);
            this.liveLabel = (TextView) this.rootView.findViewById(R.id.main_live);
            this.imageCountLabel = (TextView) this.rootView.findViewById(R.id.main_image_count);
        }
    }

    /**
     * Opens the mode menu: the full Doppler menu for colour-capable probes, otherwise the B and
     * B/M pair.
     */
    public void showBModePopup(View v) {
        // The Doppler menu is five times the mode button wide and 40 dp tall, centred across the
        // bottom edge of the image area.
        if (this.colorSupported) {
            this.bModePopupView = View.inflate(ScanFragment.activity, R.layout.b_popupwindow, null);
            // The setter also returns the window, but the getter is used afterwards to read it
            // back.
            setBModePopup(this, new PopupWindow(this.bModePopupView, this.bModeButton.getWidth() * 5, (int) (ScanFragment.density * 40f), true));
            int[] location = new int[2];
            ScanFragment.imageArea.getLocationOnScreen(location);
            // Centred horizontally: an area 1000 px wide at x 0 with a 500 px popup gives x = 250.
            int x = location[0] + (ScanFragment.imageArea.getWidth() - getBModePopup(this).getWidth()) / 2;
            // The y position puts the popup's bottom at the bottom of the image area.
            getBModePopup(this).showAtLocation(v, 0, x, location[1] + ScanFragment.imageArea.getHeight() - getBModePopup(this).getHeight());
            // Any touch on the popup background dismisses it, and returning false lets the touch
            // continue so the buttons still get their clicks.
            this.bModePopupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getBModePopup(ScanFragment.this) != null && getBModePopup(ScanFragment.this).isShowing()) {
                        getBModePopup(ScanFragment.this).dismiss();
                        setBModePopup(ScanFragment.this, null);
                    }
                    return false;
                }
            });
            ((Button) this.bModePopupView.findViewById(R.id.button_b)).setOnClickListener(this);
            ((Button) this.bModePopupView.findViewById(R.id.button_b_m)).setOnClickListener(this);
            ((Button) this.bModePopupView.findViewById(R.id.button_color)).setOnClickListener(this);
            ((Button) this.bModePopupView.findViewById(R.id.button_pdi)).setOnClickListener(this);
            ((Button) this.bModePopupView.findViewById(R.id.button_pw)).setOnClickListener(this);
        } else {
            // Both layouts are the same two-button menu; only the position below differs by device
            // type.
            if (isTablet(ScanFragment.activity)) {
                this.bModePopupView = View.inflate(ScanFragment.activity, R.layout.general_b_popupwindow, null);
                setBModePopup(this, new PopupWindow(this.bModePopupView, this.bModeButton.getWidth() * 2, (int) (ScanFragment.density * 40f), true));
            } else {
                this.bModePopupView = View.inflate(ScanFragment.activity, R.layout.general_b_popupwindow, null);
                setBModePopup(this, new PopupWindow(this.bModePopupView, this.bModeButton.getWidth() * 2, (int) (ScanFragment.density * 40f), true));
            }
            int[] location = new int[2];
            // The two-button menu is placed relative to the mode button, not the image area.
            this.bModeButton.getLocationOnScreen(location);
            int x;
            int y;
            if (isTablet(ScanFragment.activity)) {
                x = location[0] + this.bModeButton.getWidth() + 1;
                y = location[1];
            } else {
                // Centred over the button: a 100 px button at x 300 with a 200 px popup gives x =
                // 250, and y is one popup height above the button.
                x = location[0] - (getBModePopup(this).getWidth() - this.bModeButton.getWidth()) / 2;
                y = location[1] - getBModePopup(this).getHeight();
            }
            // Lifted 5 px more so it does not touch the button.
            y -= 5;
            getBModePopup(this).showAtLocation(v, 0, x, y);
            this.bModePopupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getBModePopup(ScanFragment.this) != null && getBModePopup(ScanFragment.this).isShowing()) {
                        getBModePopup(ScanFragment.this).dismiss();
                        setBModePopup(ScanFragment.this, null);
                    }
                    return false;
                }
            });
            ((Button) this.bModePopupView.findViewById(R.id.button_b)).setOnClickListener(this);
            ((Button) this.bModePopupView.findViewById(R.id.button_b_m)).setOnClickListener(this);
        }
    }

    /**
     * Without storage permission the request is made with code 10007, and
     * onRequestPermissionsResult calls this method again once the first permission is granted.
     */
    public final void saveSnapshot() {
        if (ContextCompat.checkSelfPermission(ScanFragment.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Bitmap bitmap = ImageSaver.captureView(ScanFragment.imageArea);
            // With the images popup enabled, the capture is also added to the report list and the
            // list opens.
            if (ScanFragment.imagePopEnabled) {
                SnapshotItem item = new SnapshotItem(bitmap);
                ReportImageAdapter.getInstance(null).addItem(item);
                this.showReportImages();
            }
            // Saves with type 1; the static saveImage uses type 2 for the same kind of call.
            ImageSaver.saveJpeg(ScanFragment.activity, ScanFragment.patientName, bitmap, 1, recorder, ScanFragment.patientInfoText(ScanFragment.patient));
            // Reads currentFrame, so a snapshot needs at least one frame received from the probe.
            ImageSaver.saveDicom(ScanFragment.activity, bitmap, ScanFragment.patient, this.currentFrame.image, ScanFragment.patientName, recorder);
        } else {
            ActivityCompat.requestPermissions(ScanFragment.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10007);
        }
    }

    /**
     * Sets the distance between the selection dividers of the date picker's number pickers.
     */
    public final void setDividerDistance(DatePicker picker) {
        // Expects the DatePicker to hold a LinearLayout whose first child is a LinearLayout of
        // NumberPickers, one per date field.
        LinearLayout content = (LinearLayout) ((LinearLayout) picker.getChildAt(0)).getChildAt(0);

        for (int npIndex = 0; npIndex < content.getChildCount(); npIndex++) {
            NumberPicker pickerChild = (NumberPicker) content.getChildAt(npIndex);
            // The divider distance is a private field of NumberPicker, so it is found by name and
            // written through reflection.
            for (Field pf : NumberPicker.class.getDeclaredFields()) {
                if (pf.getName().equals("mSelectionDividersDistance")) {
                    pf.setAccessible(true);
                    try {
                        // The raw value is 40 in the field's own units; failures are printed and
                        // that picker keeps its default.
                        pf.set(pickerChild, 40);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sets the colour of the selection dividers of the date picker's number pickers.
     */
    public final void setDividerDrawable(DatePicker picker) {
        // Same child layout as in setDividerDistance.
        LinearLayout content = (LinearLayout) ((LinearLayout) picker.getChildAt(0)).getChildAt(0);

        for (int npIndex = 0; npIndex < content.getChildCount(); npIndex++) {
            NumberPicker pickerChild = (NumberPicker) content.getChildAt(npIndex);
            // Private divider drawable set through reflection.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        // The divider is replaced by a flat colour drawable.
                        pf.set(pickerChild, new ColorDrawable(Color.parseColor("#6074A5")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Stops searching this picker's fields once the divider field is set.
                    break;
                }
            }
        }
    }

    /**
     * Sets a fixed width on every picker found inside the date picker.
     */
    public final void resizeNumberPickers(FrameLayout layout) {
        for (NumberPicker picker : findNumberPickers(layout)) {
            layoutPicker(picker);
        }
    }

    /**
     * Without storage permission the request is made with code 10008 and the method runs again
     * from onRequestPermissionsResult.
     */
    public final void saveVideo() {
        if (ContextCompat.checkSelfPermission(ScanFragment.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Bitmap bitmap = ImageSaver.captureView(ScanFragment.imageArea);
            // The capture covers the image area so the user sees a still picture while stored
            // frames are redrawn underneath.
            this.copyView.setImageBitmap(bitmap);
            this.copyView.setVisibility(View.VISIBLE);
            // Set before refreshing so updateButtons disables the controls and onFrame drops
            // incoming images.
            this.savingVideo = true;
            this.updateButtons();
            // The capturer renders stored frames by index, and its onVideoComplete puts the screen
            // back.
            FrameCapturer capturer = new FrameCapturer();
            VideoRecorder videoRecorder = VideoRecorder.getInstance();
            videoRecorder.setListener(capturer);
            // encoder dimensions rounded to multiples of 16
            int width = (ScanFragment.imageArea.getWidth() + 8) / 16 * 16;
            // Adding 8 before dividing rounds to the nearest multiple of 16: a height of 1080
            // becomes 1088, and 720 stays 720.
            int height = (ScanFragment.imageArea.getHeight() + 8) / 16 * 16;
            // Every stored frame goes into the video.
            int count = this.scanFrames.size();
            videoRecorder.start(ScanFragment.activity, count, width, height);
        } else {
            ActivityCompat.requestPermissions(ScanFragment.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10008);
        }
    }

    /**
     * Each picker becomes 40 dp wide, about 80 px at density 2.0.
     */
    public final void layoutPicker(NumberPicker picker) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (ScanFragment.density * 40f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not scaled by density.
        params.setMargins(10, 0, 10, 0);
        picker.setLayoutParams(params);
    }

    /**
     * A new popup is built on each call; any earlier one is replaced in reportImagesPopup.
     */
    public final void showReportImages() {
        this.reportImagesView = LayoutInflater.from(ScanFragment.activity).inflate(R.layout.report_images_popupwindow, null, false);
        // 300 px wide and as tall as the image area.
        setReportPopup(this, new PopupWindow(this.reportImagesView, 300, ScanFragment.imageArea.getHeight(), true));
        int[] location = new int[2];
        this.versionLabel.getLocationOnScreen(location);
        // The top edge sits just below the version label; adding 0.5 before the int cast rounds to
        // the nearest pixel.
        int y = (int) (location[1] + this.versionLabel.getHeight() + 0.5f);
        // Anchored to the top-right corner of the screen at that height.
        getReportPopup(this).showAtLocation(this.imagesPopButton, Gravity.TOP | Gravity.RIGHT, 0, y);
        // A touch on the popup background closes it; returning false lets the list still receive
        // the touch.
        this.reportImagesView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getReportPopup(ScanFragment.this) != null && getReportPopup(ScanFragment.this).isShowing()) {
                    getReportPopup(ScanFragment.this).dismiss();
                    setReportPopup(ScanFragment.this, null);
                }
                return false;
            }
        });

        // The adapter is the shared ReportImageAdapter singleton that saveSnapshot adds to.
        ListView listView = (ListView) this.reportImagesView.findViewById(R.id.report_images_list);
        listView.setAdapter(ReportImageAdapter.getInstance(ScanFragment.activity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10001 returns a channel number and 10004 a patient; other codes are ignored.
        if (requestCode != 10001) {
            if (requestCode == 10004 && resultCode == Activity.RESULT_OK && data != null) {
                // The whole patient is replaced by the serialized object from the result, and the
                // labels are redrawn from it.
                ScanFragment.patient = (PatientInfo2) data.getSerializableExtra("Patient");
                ScanFragment.patientNameLabel.setText(ScanFragment.activity.getResources().getString(R.string.name) + "：" + ScanFragment.patient.getName());
                ScanFragment.patientName = ScanFragment.patient.getName();
                ScanFragment.patientIdLabel.setText(ScanFragment.activity.getResources().getString(R.string.id) + "：" + ScanFragment.patient.getId());
                if (ScanFragment.patient.getGender() == 0) {
                    ScanFragment.patientSexLabel.setText(ScanFragment.activity.getResources().getString(R.string.sex) +
                            "：" +
                            ScanFragment.activity.getResources().getString(R.string.Male));
                } else {
                    ScanFragment.patientSexLabel.setText(ScanFragment.activity.getResources().getString(R.string.sex) +
                            "：" +
                            ScanFragment.activity.getResources().getString(R.string.Female));
                }
                Date dtBirth = ScanFragment.patient.getBirthDate();
                // Milliseconds are divided down to whole days with long division and then by
                // 365.0, so 3652 days shows 10.0 after formatting.
                float age = (new Date().getTime() - dtBirth.getTime()) / 1000L / 60L / 60L / 24L / 365.0f;
                // Keeps one decimal place with at least one integer digit.
                DecimalFormat format = new DecimalFormat("##0.0");
                ScanFragment.patientAgeLabel.setText(ScanFragment.activity.getResources().getString(R.string.age) + "：" + format.format(age));
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            // The default is channel 1 when the result carries no number.
            int channel = data.getIntExtra("channel", 1);
            BaseScanner session = this.scanner.getSession();
            ImagingProbe probe = session.owner;
            Toast t;
            // Without power the not-connected toast is shown and the channel is not sent.
            if (this.probePowered) {
                if (probe.index == channel) {
                    t = Toast.makeText(ScanFragment.activity, ScanFragment.activity.getResources().getString(R.string.channel_using), Toast.LENGTH_LONG);
                } else {
                    t = Toast.makeText(ScanFragment.activity, ScanFragment.activity.getResources().getString(R.string.restart_probe), Toast.LENGTH_LONG);
                }
            } else {
                t = Toast.makeText(ScanFragment.activity, ScanFragment.activity.getResources().getString(R.string.not_connected), Toast.LENGTH_LONG);
            }
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            // As in switchChannel, the channel is sent even when it equals the current one.
            if (this.probePowered) {
                session.setChannel(channel);
            }
        }
    }

    /**
     * Dispatches on the view id; popup items are wired to this listener when their popups are
     * built, so they arrive here too.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The wifi button has no behaviour of its own and is handed to the recorder.
        if (viewId == R.id.button_wifi) {
            if (ScanFragment.getRecorder() != null) {
                ScanFragment.getRecorder().onScanComplete();
            }
        } else if (viewId == R.id.lay_examinations) {
            // A fresh exam popup is inflated each time the selector is tapped.
            this.examinationPopView = View.inflate(ScanFragment.activity, R.layout.examination_pop, null);
            int[] location = new int[2];
            ScanFragment.examinationsLabel.getLocationOnScreen(location);
            // 150 dp wide with its height wrapped to the list.
            setExaminationPopup(this, new PopupWindow(this.examinationPopView, (int) (ScanFragment.density * 150f), ViewGroup.LayoutParams.WRAP_CONTENT, true));
            // Centred under the label and 5 dp below it: at density 2.0 a 100 px label at x 500
            // gives x = 500 - (300 - 100) / 2 = 400.
            getExaminationPopup(this).showAtLocation(ScanFragment.examinationsLabel, 0, (int) (location[0] - (ScanFragment.density * 150f - ScanFragment.examinationsLabel.getWidth()) / 2.0f), (int) (location[1] + ScanFragment.examinationsLabel.getHeight() + ScanFragment.density * 5.0f));
            // A touch on the popup background closes it; returning false lets the list handle the
            // touch.
            this.examinationPopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getExaminationPopup(ScanFragment.this) != null && getExaminationPopup(ScanFragment.this).isShowing()) {
                        getExaminationPopup(ScanFragment.this).dismiss();
                        setExaminationPopup(ScanFragment.this, null);
                    }
                    return false;
                }
            });

            ListView exams = (ListView) this.examinationPopView.findViewById(R.id.examinations_lv);
            exams.setAdapter(this.examinationAdapter);
            // The popup is closed after applying an exam, so getExaminationPopup is not null here.
            exams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes examinations, the same list the adapter displays.
                    applyExamination(getExaminations(ScanFragment.this).get(position));
                    getExaminationPopup(ScanFragment.this).dismiss();
                    setExaminationPopup(ScanFragment.this, null);
                }
            });
        } else if (viewId == R.id.images_pop) {
            showReportImages();
        } else if (viewId == R.id.btn_v_gain) {
            // The vertical-gain popup is aligned with the top of the image area.
            int[] location = new int[2];
            ScanFragment.imageArea.getLocationOnScreen(location);

            this.vGainPopupView = View.inflate(ScanFragment.activity, R.layout.popupwindow_view, null);

            if (isTablet(ScanFragment.activity)) {
                setVGainPopup(this, new PopupWindow(this.vGainPopupView, (int) (ScanFragment.imageArea.getWidth() * 0.2f), ScanFragment.imageArea.getHeight(), true));
                getVGainPopup(this).showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, location[1]);
            } else {
                // 30% of the image area's width and its full height, pinned to the right edge.
                setVGainPopup(this, new PopupWindow(this.vGainPopupView, (int) (ScanFragment.imageArea.getWidth() * 0.3f), ScanFragment.imageArea.getHeight(), true));
                getVGainPopup(this).showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, location[1]);
            }

            this.vGainPopupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a press outside the popup's bounds closes it; presses inside leave the
                    // sliders working.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = event.getX();
                        float y = event.getY();
                        // dismiss when touched outside the popup
                        if ((x < 0 || y < 0 || x > getVGainPopup(ScanFragment.this).getWidth() || y > getVGainPopup(ScanFragment.this).getHeight())
                                && getVGainPopup(ScanFragment.this) != null && getVGainPopup(ScanFragment.this).isShowing()) {
                            getVGainPopup(ScanFragment.this).dismiss();
                            setVGainPopup(ScanFragment.this, null);
                        }
                    }
                    return false;
                }
            });

            final SeekBar seek1 = (SeekBar) this.vGainPopupView.findViewById(R.id.pop_seek1);
            // Eight sliders share this listener; onProgressChanged maps slider 1 to 8 onto gain
            // indexes 0 to 7, each in 0 to 255.
            seek1.setMax(255);
            seek1.setOnSeekBarChangeListener(this);

            final SeekBar seek2 = (SeekBar) this.vGainPopupView.findViewById(R.id.pop_seek2);
            seek2.setMax(255);
            seek2.setOnSeekBarChangeListener(this);

            final SeekBar seek3 = (SeekBar) this.vGainPopupView.findViewById(R.id.pop_seek3);
            seek3.setMax(255);
            seek3.setOnSeekBarChangeListener(this);

            final SeekBar seek4 = (SeekBar) this.vGainPopupView.findViewById(R.id.pop_seek4);
            seek4.setMax(255);
            seek4.setOnSeekBarChangeListener(this);

            final SeekBar seek5 = (SeekBar) this.vGainPopupView.findViewById(R.id.pop_seek5);
            seek5.setMax(255);
            seek5.setOnSeekBarChangeListener(this);

            final SeekBar seek6 = (SeekBar) this.vGainPopupView.findViewById(R.id.pop_seek6);
            seek6.setMax(255);
            seek6.setOnSeekBarChangeListener(this);

            final SeekBar seek7 = (SeekBar) this.vGainPopupView.findViewById(R.id.pop_seek7);
            seek7.setMax(255);
            seek7.setOnSeekBarChangeListener(this);

            final SeekBar seek8 = (SeekBar) this.vGainPopupView.findViewById(R.id.pop_seek8);
            seek8.setMax(255);
            seek8.setOnSeekBarChangeListener(this);

            // The sliders start from the probe's stored gains when the probe is tunable; otherwise
            // they stay at their layout values.
            ImagingProbe probe = ProbeManager.getInstance(null).getCurrentProbe();
            // SeekBar reports these programmatic changes to the listener, so each stored value is
            // also sent back to the session once.
            if (probe != null && probe.isTunable()) {
                ArrayProbeBase profile = (ArrayProbeBase) probe;
                seek1.setProgress(profile.getVGain(0));
                seek2.setProgress(profile.getVGain(1));
                seek3.setProgress(profile.getVGain(2));
                seek4.setProgress(profile.getVGain(3));
                seek5.setProgress(profile.getVGain(4));
                seek6.setProgress(profile.getVGain(5));
                seek7.setProgress(profile.getVGain(6));
                seek8.setProgress(profile.getVGain(7));
            }

            // Reset moves every slider to the middle.
            Button resetButton = (Button) this.vGainPopupView.findViewById(R.id.pop_button_reset);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0x7f is 127, the middle of 0 to 255; each change goes through
                    // onProgressChanged and so reaches the session.
                    seek1.setProgress(0x7f);
                    seek2.setProgress(0x7f);
                    seek3.setProgress(0x7f);
                    seek4.setProgress(0x7f);
                    seek5.setProgress(0x7f);
                    seek6.setProgress(0x7f);
                    seek7.setProgress(0x7f);
                    seek8.setProgress(0x7f);
                }
            });
        } else if (viewId == R.id.button_gain_add) {
            // Assumes a connected session; the button is enabled only while live.
            this.scanner.getSession().increaseGain();
        } else if (viewId == R.id.button_gain_minus) {
            this.scanner.getSession().decreaseGain();
        } else if (viewId == R.id.button_zoom) {
            ScanView session = this.scanner.getSession();
            // Steps zoom down and wraps: 2 becomes 1, 1 becomes 0, and 0 becomes 3.
            int zoomIndex = (session.getValueIndex() - 1 + 4) % 4;
            session.setZoom(zoomIndex);
        } else if (viewId == R.id.button_focuspos) {
            BaseTuning tuning = (BaseTuning) ProbeManager.getInstance(null).getSession();
            // Focus cycles 0, 1, 2, 3 and back to 0.
            int focusIndex = tuning.getFocusIndex() + 1;
            tuning.setFocusIndex(focusIndex <= 3 ? focusIndex : 0);
        } else if (viewId == R.id.button_dynamicrange) {
            BaseTuning tuning = (BaseTuning) ProbeManager.getInstance(null).getSession();
            if (tuning != null) {
                // Dynamic range rises by 10 and wraps from above 110 to 40: 100 becomes 110, and
                // 110 becomes 40.
                int dynamicRange = tuning.getDynamicRange() + 0xa;
                tuning.setDynamicRange(dynamicRange > 0x6e ? 0x28 : dynamicRange);
            }
        } else if (viewId == R.id.button_harmonic) {
            BaseTuning tuning = (BaseTuning) ProbeManager.getInstance(null).getSession();
            if (tuning != null) {
                // Toggles harmonic imaging on the tuning session.
                if (tuning.isHarmonicOn()) {
                    tuning.setHarmonic(false);
                } else {
                    tuning.setHarmonic(true);
                }
            }
        } else if (viewId == R.id.button_imageenhance) {
            BaseTuning tuning = (BaseTuning) ProbeManager.getInstance(null).getSession();
            if (tuning != null) {
                // Enhance level cycles 0 to 4 and back to 0.
                int enhanceMode = tuning.getEnhanceLevel() + 1;
                tuning.setEnhanceLevel(enhanceMode <= 4 ? enhanceMode : 0);
            }
        } else if (viewId == R.id.button_b_mode || viewId == R.id.button_mode_sel) {
            // The mode selector shown in Doppler and M-mode opens the same menu as the B-mode
            // button.
            this.showBModePopup(v);
        } else if (viewId == R.id.button_b) {
            // B mode is mode 0 and is sent through the session type the probe uses: extended
            // colour, colour tuning or a plain session.
            ProbeManager manager = ProbeManager.getInstance(null);
            if (manager.getCurrentProbe().supportsColorEx()) {
                BaseScanner exScanner = (BaseScanner) manager.getSession();
                if (exScanner != null) {
                    exScanner.setMode(0);
                }
            } else {
                boolean color = manager.getCurrentProbe().supportsColor();
                ScanView session = manager.getSession();
                if (color) {
                    ColorTuning colorScanner = (ColorTuning) session;
                    if (colorScanner != null) {
                        colorScanner.setMode(0);
                    }
                } else if (session != null) {
                    session.setMode(0);
                }
            }
            // The menu is closed after a choice; the field is cleared so later code sees no open
            // menu.
            this.bModePopup.dismiss();
            this.bModePopup = null;
        } else if (viewId == R.id.button_b_m) {
            ScanView session = ProbeManager.getInstance(null).getSession();
            // Only a real change into B/M resets the cine loop, so repeated taps keep the recorded
            // M-mode history.
            if (session != null && session.getMode() != 1) {
                CineLoop.getInstance().clear();
                session.setMode(1);
            }
            this.bModePopup.dismiss();
            this.bModePopup = null;
        } else if (viewId == R.id.button_color) {
            // Colour (5), PDI (6) and PW (7) go to the extended scanner when the probe supports
            // it, otherwise to the colour tuning session.
            ProbeManager manager = ProbeManager.getInstance(null);
            if (!manager.getCurrentProbe().supportsColorEx()) {
                ColorTuning colorScanner = (ColorTuning) manager.getSession();
                if (colorScanner != null) {
                    colorScanner.setMode(5);
                }
            } else {
                BaseScanner exScanner = (BaseScanner) manager.getSession();
                if (exScanner != null) {
                    exScanner.setMode(5);
                }
            }
            this.bModePopup.dismiss();
            this.bModePopup = null;
        } else if (viewId == R.id.button_pdi) {
            ProbeManager manager = ProbeManager.getInstance(null);
            if (!manager.getCurrentProbe().supportsColorEx()) {
                ColorTuning colorScanner = (ColorTuning) manager.getSession();
                if (colorScanner != null) {
                    colorScanner.setMode(6);
                }
            } else {
                BaseScanner exScanner = (BaseScanner) manager.getSession();
                if (exScanner != null) {
                    exScanner.setMode(6);
                }
            }
            this.bModePopup.dismiss();
            this.bModePopup = null;
        } else if (viewId == R.id.button_pw) {
            ProbeManager manager = ProbeManager.getInstance(null);
            if (!manager.getCurrentProbe().supportsColorEx()) {
                ColorTuning colorScanner = (ColorTuning) manager.getSession();
                if (colorScanner != null) {
                    colorScanner.setMode(7);
                }
            } else {
                BaseScanner exScanner = (BaseScanner) manager.getSession();
                exScanner.setMode(7);
            }
            this.bModePopup.dismiss();
            this.bModePopup = null;
        } else if (viewId == R.id.button_patient) {
            // The patient dialog is 350 dp wide, centred over the image area, and dims the window
            // until it is dismissed.
            this.patientPrintView = View.inflate(ScanFragment.activity, R.layout.patient_print_view, null);
            this.patientPrintPopup = new PopupWindow(this.patientPrintView, (int) (ScanFragment.density * 350f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.patientPrintPopup.showAtLocation(ScanFragment.imageArea, Gravity.CENTER, 0, 0);
            // The dialog takes keyboard input and resizes for the soft keyboard.
            this.patientPrintPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            this.patientPrintPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.setWindowAlpha(0.3f);
            // The dismiss listener puts the window alpha back however the dialog closes.
            this.patientPrintPopup.setOnDismissListener(new PopupDismissListener());

            this.printPatientIdEdit = (EditText) this.patientPrintView.findViewById(R.id.print_patient_id);
            // Fields are filled from the current patient; empty values leave the layout's hint
            // visible.
            if (!ScanFragment.patient.getId().isEmpty()) {
                this.printPatientIdEdit.setText(ScanFragment.patient.getId());
            }
            this.printPatientNameEdit = (EditText) this.patientPrintView.findViewById(R.id.print_patient_name);
            if (!ScanFragment.patient.getName().isEmpty()) {
                this.printPatientNameEdit.setText(ScanFragment.patient.getName());
                // The cursor goes to the end of the prefilled name.
                this.printPatientNameEdit.setSelection(ScanFragment.patient.getName().length());
            }
            this.printSexMaleButton = (Button) this.patientPrintView.findViewById(R.id.print_patient_sex_m);
            this.printSexMaleButton.setOnClickListener(this);
            this.printSexFemaleButton = (Button) this.patientPrintView.findViewById(R.id.print_patient_sex_f);
            this.printSexFemaleButton.setOnClickListener(this);
            // The selected sex is shown by swapping the two background drawables.
            if (ScanFragment.patient.getGender() == 0) {
                this.printSexMaleButton.setBackgroundResource(R.drawable.set_btn_bg);
                this.printSexFemaleButton.setBackgroundResource(R.drawable.set_btn_normal_bg);
            } else {
                this.printSexMaleButton.setBackgroundResource(R.drawable.set_btn_normal_bg);
                this.printSexFemaleButton.setBackgroundResource(R.drawable.set_btn_bg);
            }

            // The pickers are restyled and resized before the date is set.
            this.patientDatePicker = (DatePicker) this.patientPrintView.findViewById(R.id.patient_datepicker);
            setDividerDistance(this.patientDatePicker);
            setDividerDrawable(this.patientDatePicker);
            resizeNumberPickers(this.patientDatePicker);

            Date dtBirth = ScanFragment.patient.getBirthDate();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dtBirth);
            // Calendar months are zero-based like DatePicker's, so they pass through unchanged.
            this.patientDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            // Confirm and cancel are handled by the print_patient_sure and print_patient_cancel
            // branches below.
            Button btnSure = (Button) this.patientPrintView.findViewById(R.id.print_patient_sure);
            btnSure.setOnClickListener(this);
            Button btnCancel = (Button) this.patientPrintView.findViewById(R.id.print_patient_cancel);
            btnCancel.setOnClickListener(this);

            // Opens ReportActivity.
            ImageButton reportButton = (ImageButton) this.patientPrintView.findViewById(R.id.patient_btn_report);
            reportButton.setOnClickListener(this);
        } else if (viewId == R.id.print_patient_sex_m) {
            // Only the selection changes here; the patient is updated when the dialog is
            // confirmed.
            this.printSexMaleButton.setBackgroundResource(R.drawable.set_btn_bg);
            this.printSexFemaleButton.setBackgroundResource(R.drawable.set_btn_normal_bg);
            this.patientSex = 0;
        } else if (viewId == R.id.print_patient_sex_f) {
            this.printSexMaleButton.setBackgroundResource(R.drawable.set_btn_normal_bg);
            this.printSexFemaleButton.setBackgroundResource(R.drawable.set_btn_bg);
            this.patientSex = 1;
        } else if (viewId == R.id.print_patient_cancel) {
            // Cancel closes the dialog without changing the patient.
            this.patientPrintPopup.dismiss();
            this.patientPrintPopup = null;
        } else if (viewId == R.id.print_patient_sure) {
            // Confirm copies id, name, birth date and sex into the shared patient and redraws the
            // labels.
            String sId = this.printPatientIdEdit.getText().toString();
            String sName = this.printPatientNameEdit.getText().toString();

            ScanFragment.patient.setId(sId);
            ScanFragment.patient.setName(sName);
            Date dtNow = new Date();
            Calendar calendar = Calendar.getInstance();
            // The calendar starts from now, so only year, month and day come from the picker and
            // the time of day is kept.
            calendar.set(this.patientDatePicker.getYear(), this.patientDatePicker.getMonth(), this.patientDatePicker.getDayOfMonth());
            Date dtBirth = calendar.getTime();

            ScanFragment.patient.setBirthDate(dtBirth);
            ScanFragment.patient.setGender(this.patientSex);
            // Also updates patientName, which image saving uses.
            ScanFragment.showPatientInfo(ScanFragment.patient);

            this.patientPrintPopup.dismiss();
            this.patientPrintPopup = null;
        } else if (viewId == R.id.patient_btn_report) {
            startActivity(new Intent(ScanFragment.activity, ReportActivity.class));
        } else if (viewId == R.id.button_freeze) {
            // Playback is stopped before freezing so the timer does not keep replacing the
            // displayed frame.
            if (this.cineRunning) {
                this.cineRunning = false;
                this.cineTimer.cancel();
            }
            this.updateButtons();
            // Freeze toggles the session; the stream-state callback then updates the live flags
            // and buttons.
            this.scanner.getSession().toggleFreeze();
        } else if (viewId == R.id.button_play) {
            // Pressing play during playback stops it.
            if (this.cineRunning) {
                this.cineRunning = false;
                this.cineTimer.cancel();
                this.updateButtons();
                return;
            }
            // With no stored frames there is nothing to play.
            if (this.scanFrames.size() < 1) {
                return;
            }
            // Starting from the last frame rewinds to the first; otherwise playback continues from
            // the current frame.
            if (this.frameIndex >= this.scanFrames.size() - 1) {
                this.frameIndex = 0;
            }
            this.cineRunning = true;
            // Runs on the Timer's thread, so it posts the index to messageHandler instead of
            // drawing.
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Past the last frame the timer stops itself and the index is left on the last
                    // frame.
                    if (ScanFragment.this.frameIndex >= ScanFragment.getScanFrames(ScanFragment.this).size()) {
                        ScanFragment.this.cineTimer.cancel();
                        ScanFragment.this.cineTimer = null;
                        ScanFragment.this.cineRunning = false;
                        ScanFragment.this.frameIndex = ScanFragment.getScanFrames(ScanFragment.this).size() - 1;
                        // Playback mode is switched off in FeatureFlags when the end is reached.
                        FeatureFlags.getInstance().setPlayback(false);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 10003;
                    msg.obj = ScanFragment.this.frameIndex;
                    ScanFragment.this.messageHandler.sendMessage(msg);
                    // Advanced after posting, so the message carries the index to show now.
                    ScanFragment.this.frameIndex++;
                }
            };

            this.cineTimer = new Timer();
            // The first frame shows after 200 ms and then one every 100 ms, about 10 frames per
            // second, so 100 frames take about 10 seconds.
            this.cineTimer.schedule(task, 200L, 100L);
        } else if (viewId == R.id.button_measure) {
            // Measurement applies to the newest frame's probe; with no probe recorded there is
            // nothing to measure.
            ImagingProbe probe = this.currentFrame.image.probe;
            if (probe == null) {
                return;
            }
            int[] location = new int[2];
            // PW uses a five-button-wide menu, M-mode four, obstetric exams a double-height menu,
            // and everything else the general menu.
            if (this.pwActive) {
                this.measurePopupView = View.inflate(ScanFragment.activity, R.layout.pw_measure_popupwindow, null);
                setMeasurePopup(this, new PopupWindow(this.measurePopupView, this.measureButton.getWidth() * 5, (int) (ScanFragment.density * 40f), true));
            } else if (this.bmActive) {
                this.measurePopupView = View.inflate(ScanFragment.activity, R.layout.bm_measure_popupwindow, null);
                setMeasurePopup(this, new PopupWindow(this.measurePopupView, this.measureButton.getWidth() * 4, (int) (ScanFragment.density * 40f), true));
            } else if (this.examinations != null && ExamRepository.getInstance(null).getCurrentExam(probe.getModel()) != null && ExamRepository.getInstance(null).getCurrentExam(probe.getModel()).equals("obstetric")) {
                this.measurePopupView = View.inflate(ScanFragment.activity, R.layout.measure_obstertric_popupwindow, null);
                setMeasurePopup(this, new PopupWindow(this.measurePopupView, this.measureButton.getWidth() * 5, (int) (ScanFragment.density * 80f), true));
            } else {
                this.measurePopupView = View.inflate(ScanFragment.activity, R.layout.measure_popupwindow, null);
                setMeasurePopup(this, new PopupWindow(this.measurePopupView, this.measureButton.getWidth() * 5, (int) (ScanFragment.density * 40f), true));
            }
            // Centred across the bottom of the image area, the same placement as the Doppler mode
            // menu.
            ScanFragment.imageArea.getLocationOnScreen(location);
            int x = location[0] + (ScanFragment.imageArea.getWidth() - getMeasurePopup(this).getWidth()) / 2;
            getMeasurePopup(this).showAtLocation(this.measureButton, 0, x, location[1] + ScanFragment.imageArea.getHeight() - getMeasurePopup(this).getHeight());

            // A touch on the background closes the menu; returning false lets the item receive the
            // click.
            this.measurePopupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getMeasurePopup(ScanFragment.this) != null && getMeasurePopup(ScanFragment.this).isShowing()) {
                        getMeasurePopup(ScanFragment.this).dismiss();
                        setMeasurePopup(ScanFragment.this, null);
                    }
                    return false;
                }
            });
            // Each layout has different items, so only the items of the inflated layout are wired.
            if (this.pwActive) {
                this.measurePopupView.findViewById(R.id.measure_pw_heart).setOnClickListener(this);
                this.measurePopupView.findViewById(R.id.measure_pw_sd).setOnClickListener(this);
                this.measurePopupView.findViewById(R.id.measure_pw_speed).setOnClickListener(this);
                this.measurePopupView.findViewById(R.id.measure_pw_height).setOnClickListener(this);
            } else if (this.bmActive) {
                TextView bmHeightText = (TextView) this.measurePopupView.findViewById(R.id.measure_bm_height);
                bmHeightText.setOnClickListener(this);
                TextView bmHeartText = (TextView) this.measurePopupView.findViewById(R.id.measure_bm_heart);
                bmHeartText.setOnClickListener(this);
                TextView bmTimeText = (TextView) this.measurePopupView.findViewById(R.id.measure_bm_time);
                bmTimeText.setOnClickListener(this);
            } else {
                // Length, area, trace and angle are in every general menu.
                TextView lengthText = (TextView) this.measurePopupView.findViewById(R.id.measure_length);
                lengthText.setOnClickListener(this);

                TextView areaText = (TextView) this.measurePopupView.findViewById(R.id.measure_area);
                areaText.setOnClickListener(this);

                TextView traceText = (TextView) this.measurePopupView.findViewById(R.id.measure_trace);
                traceText.setOnClickListener(this);

                TextView angleText = (TextView) this.measurePopupView.findViewById(R.id.measure_angle);
                angleText.setOnClickListener(this);

                // Obstetric items are wired when there is no exam list or when the list has six
                // entries and the current exam is obstetric.
                if (this.examinations == null || (this.examinations.size() == 6 && ExamRepository.getInstance(null).getCurrentExam(probe.getModel()).equals("obstetric"))) {
                    TextView gaCrlText = (TextView) this.measurePopupView.findViewById(R.id.measure_ga_crl);
                    gaCrlText.setOnClickListener(this);

                    TextView gaBpdText = (TextView) this.measurePopupView.findViewById(R.id.measure_ga_bpd);
                    gaBpdText.setOnClickListener(this);

                    TextView gaGsText = (TextView) this.measurePopupView.findViewById(R.id.measure_ga_gs);
                    gaGsText.setOnClickListener(this);

                    TextView gaFlText = (TextView) this.measurePopupView.findViewById(R.id.measure_ga_fl);
                    gaFlText.setOnClickListener(this);

                    TextView gaHcText = (TextView) this.measurePopupView.findViewById(R.id.measure_ga_hc);
                    gaHcText.setOnClickListener(this);

                    TextView gaAcText = (TextView) this.measurePopupView.findViewById(R.id.measure_ga_ac);
                    gaAcText.setOnClickListener(this);

                    TextView gaBpdEfwText = (TextView) this.measurePopupView.findViewById(R.id.measure_bpd_efw);
                    gaBpdEfwText.setOnClickListener(this);

                    TextView gaFlEfwText = (TextView) this.measurePopupView.findViewById(R.id.measure_fl_efw);
                    gaFlEfwText.setOnClickListener(this);
                }
            }
        } else if (viewId == R.id.measure_pw_heart) {
            // PW markers go to whichever PW view is current; PwExViewer is tested first and gets
            // the marker through its own singleton.
            Marker marker = new HeartRateMeasure2();
            // Markers are added only when the current view accepts edits.
            if (currentView.isEditable()) {
                if (currentView instanceof PwExViewer) {
                    PwExViewer.getInstance().addMeasure(marker);
                } else if (currentView instanceof PwViewer) {
                    PwViewer.getInstance().addMeasure(marker);
                }
            }
            // Every measurement item closes the menu after adding its marker.
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_pw_sd) {
            Marker marker = new PwDualCursor();
            if (currentView.isEditable()) {
                if (currentView instanceof PwExViewer) {
                    PwExViewer.getInstance().addMeasure(marker);
                } else if (currentView instanceof PwViewer) {
                    PwViewer.getInstance().addMeasure(marker);
                }
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_pw_speed) {
            Marker marker = new PwSingleCursor();
            if (currentView.isEditable()) {
                if (currentView instanceof PwExViewer) {
                    PwExViewer.getInstance().addMeasure(marker);
                } else if (currentView instanceof PwViewer) {
                    PwViewer.getInstance().addMeasure(marker);
                }
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_pw_height) {
            Marker marker = new HeightMeasure2();
            if (currentView.isEditable()) {
                if (currentView instanceof PwExViewer) {
                    PwExViewer.getInstance().addMeasure(marker);
                } else if (currentView instanceof PwViewer) {
                    PwViewer.getInstance().addMeasure(marker);
                }
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_bm_height) {
            // M-mode markers go to ContrastView, the view onFrame attaches for M-mode frames.
            Marker marker = new HeightMeasure();
            if (currentView.isEditable()) {
                ContrastView.getInstance().addMarker(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_bm_heart) {
            Marker marker = new HeartRateMeasure();
            if (currentView.isEditable()) {
                ContrastView.getInstance().addMarker(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_bm_time) {
            Marker marker = new BmTimeMeasurement();
            if (currentView.isEditable()) {
                ContrastView.getInstance().addMarker(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_length) {
            // General markers cast the current view to GeneralView once it accepts edits.
            Marker marker = new LengthMeasure();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_area) {
            Marker marker = new AreaMeasure();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_ga_crl) {
            Marker marker = new GaCrlMeasurement();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_ga_bpd) {
            Marker marker = new GaBpdMeasurement();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_ga_gs) {
            Marker marker = new GaGsMeasurement();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_ga_fl) {
            Marker marker = new GaFlMeasurement();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_ga_hc) {
            // The HC item adds a BitmapItem marker.
            Marker marker = new BitmapItem();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_ga_ac) {
            Marker marker = new GestationAnnotation();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_trace) {
            Marker trace = new AreaTrace();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(trace);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_angle) {
            Marker marker = new AngleMeasure();
            if (currentView.isEditable()) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_bpd_efw) {
            // The EFW items check the view type rather than editability before adding.
            Marker marker = new BpdEfwMeasurement();
            if (currentView instanceof GeneralView) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.measure_fl_efw) {
            Marker marker = new FlEfwMeasurement();
            if (currentView instanceof GeneralView) {
                ((GeneralView) currentView).onMarkCreated(marker);
            }
            this.measurePopup.dismiss();
            this.measurePopup = null;
        } else if (viewId == R.id.button_annote) {
            // A text annotation is added to the current view when it accepts edits.
            if (currentView.isEditable()) {
                TextAnnotation annotate = new TextAnnotation();
                ((GeneralView) currentView).onMarkCreated(annotate);
            }
        } else if (viewId == R.id.button_clear) {
            if (currentView.isEditable()) {
                // Clears markers on whichever view type is current.
                if (currentView instanceof GeneralView) {
                    ((GeneralView) currentView).clearAllMarks();
                } else if (currentView instanceof PwViewer) {
                    ((PwViewer) currentView).clearMarkers();
                } else if (currentView instanceof ContrastView) {
                    ContrastView.getInstance().clearMarkers();
                }
            }
        } else if (viewId == R.id.button_save_image) {
            // ignore clicks within two seconds of the previous save
            Date dtNow;
            // The first save has no earlier time to compare with.
            if (this.lastSaveTime == null) {
                this.saveSnapshot();
                dtNow = new Date();
            } else {
                dtNow = new Date();
                // A click within 2000 ms of the last save is ignored and does not move the saved
                // time, so a click at 1500 ms is dropped and one at 2500 ms saves.
                if (dtNow.getTime() - this.lastSaveTime.getTime() <= 2000) {
                    return;
                }
                this.saveSnapshot();
            }
            // Updated only when a save was made.
            this.lastSaveTime = dtNow;
        } else if (viewId == R.id.button_save_video) {
            this.saveVideo();
        } else if (viewId == R.id.button_biopsy) {
            // The biopsy menu is six button widths wide, centred across the bottom of the image
            // area.
            this.biopsyPopupView = View.inflate(ScanFragment.activity, R.layout.biopsy_popwindow, null);
            setBiopsyPopup(this, new PopupWindow(this.biopsyPopupView, this.biopsyButton.getWidth() * 6, (int) (ScanFragment.density * 40f), true));
            int[] location = new int[2];
            ScanFragment.imageArea.getLocationOnScreen(location);
            int x = location[0] + (ScanFragment.imageArea.getWidth() - getBiopsyPopup(this).getWidth()) / 2;
            getBiopsyPopup(this).showAtLocation(this.biopsyButton, 0, x, location[1] + ScanFragment.imageArea.getHeight() - getBiopsyPopup(this).getHeight());

            this.biopsyPopupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getBiopsyPopup(ScanFragment.this) != null && getBiopsyPopup(ScanFragment.this).isShowing()) {
                        getBiopsyPopup(ScanFragment.this).dismiss();
                        setBiopsyPopup(ScanFragment.this, null);
                    }
                    return false;
                }
            });

            TextView inPlaneText = (TextView) this.biopsyPopupView.findViewById(R.id.biopsy_inplane);
            inPlaneText.setOnClickListener(this);

            TextView outPlaneText = (TextView) this.biopsyPopupView.findViewById(R.id.biopsy_outplane);
            outPlaneText.setOnClickListener(this);

            TextView enhanceText = (TextView) this.biopsyPopupView.findViewById(R.id.biopsy_enhance);
            enhanceText.setOnClickListener(this);
            // Enhance is offered only for tunable probes with enhance support and while the biopsy
            // guide mode is 1.
            ImagingProbe probe = this.scanner.getCurrentProbe();
            if (probe.isTunable() && probe.supportsEnhance() && USBiopsyView.guideMode == 1) {
                enhanceText.setEnabled(true);
                enhanceText.setAlpha(1.0f);
            } else {
                enhanceText.setEnabled(false);
                enhanceText.setAlpha(0.5f);
            }

            TextView clearText = (TextView) this.biopsyPopupView.findViewById(R.id.biopsy_clear);
            clearText.setOnClickListener(this);

            TextView rText = (TextView) this.biopsyPopupView.findViewById(R.id.biopsy_r);
            rText.setOnClickListener(this);

            TextView lText = (TextView) this.biopsyPopupView.findViewById(R.id.biopsy_l);
            lText.setOnClickListener(this);
        } else if (viewId == R.id.biopsy_inplane) {
            // In-plane guidance is biopsy mode 1, out-of-plane 2, and clearing sets 0.
            if (currentView.isEditable()) {
                ((GeneralView) currentView).setBiopsyMode(1);
            }
            this.biopsyPopup.dismiss();
            this.biopsyPopup = null;
        } else if (viewId == R.id.biopsy_outplane) {
            if (currentView.isEditable()) {
                ((GeneralView) currentView).setBiopsyMode(2);
            }
            // Leaving in-plane guidance turns enhancement off on probes that support it.
            ImagingProbe probe = this.scanner.getCurrentProbe();
            if (probe.isTunable() && probe.supportsEnhance()) {
                ((EnhanceViewer) currentView).setBiopsyEnhance(false);
            }
            this.biopsyPopup.dismiss();
            this.biopsyPopup = null;
        } else if (viewId == R.id.biopsy_enhance) {
            ImagingProbe probe = this.scanner.getCurrentProbe();
            // Enhancement is toggled by inverting the view's own enhanced flag.
            if (probe.isTunable() && probe.supportsEnhance()) {
                EnhanceViewer enhanceViewer = (EnhanceViewer) currentView;
                enhanceViewer.setBiopsyEnhance(!enhanceViewer.active);
            }
            this.biopsyPopup.dismiss();
            this.biopsyPopup = null;
        } else if (viewId == R.id.biopsy_clear) {
            if (currentView.isEditable()) {
                ((GeneralView) currentView).setBiopsyMode(0);
            }
            // Clearing also turns enhancement off.
            ImagingProbe probe = this.scanner.getCurrentProbe();
            if (probe.isTunable() && probe.supportsEnhance()) {
                ((EnhanceViewer) currentView).setBiopsyEnhance(false);
            }
            this.biopsyPopup.dismiss();
            this.biopsyPopup = null;
        } else if (viewId == R.id.biopsy_r) {
            if (currentView.isEditable()) {
                ScanPanel panel = currentView;
                // The compound xor flips the panel's paused field and yields the new value, which
                // is passed to the view.
                boolean paused = panel.paused ^= true;
                ((GeneralView) panel).setBiopsyReversed(paused);
            }
            this.biopsyPopup.dismiss();
            this.biopsyPopup = null;
        } else if (viewId == R.id.biopsy_l) {
            if (currentView.isEditable()) {
                // The same flip on the static attached flag, shared by all panels.
                boolean attached = ScanPanel.attached ^= true;
                ((GeneralView) currentView).setRevert(attached);
            }
            this.biopsyPopup.dismiss();
            this.biopsyPopup = null;
        } else if (viewId == R.id.button_preset) {
            // The settings popup is centred over the image area and dims the window until
            // dismissed.
            if (isTablet(ScanFragment.activity)) {
                this.setPopupView = View.inflate(ScanFragment.activity, R.layout.set_view, null);
                this.setPopup = new PopupWindow(this.setPopupView, (int) (ScanFragment.density * 350f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            } else {
                this.setPopupView = View.inflate(ScanFragment.activity, R.layout.set_view_phone, null);
                this.setPopup = new PopupWindow(this.setPopupView, (int) (ScanFragment.density * 300f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            this.setPopup.showAtLocation(ScanFragment.imageArea, Gravity.CENTER, 0, 0);
            this.setWindowAlpha(0.3f);
            this.setPopup.setOnDismissListener(new PopupDismissListener());

            this.infoOnButton = (Button) this.setPopupView.findViewById(R.id.btn_information_on);
            this.infoOnButton.setOnClickListener(this);
            this.infoOffButton = (Button) this.setPopupView.findViewById(R.id.btn_information_off);
            this.infoOffButton.setOnClickListener(this);

            // The on and off buttons start from the global panel flag.
            this.showInfo = ScanPanel.panelVisible;
            if (this.showInfo) {
                this.infoOnButton.setBackgroundResource(R.drawable.set_btn_bg);
                this.infoOffButton.setBackgroundResource(R.drawable.set_btn_normal_bg);
            } else {
                this.infoOnButton.setBackgroundResource(R.drawable.set_btn_normal_bg);
                this.infoOffButton.setBackgroundResource(R.drawable.set_btn_bg);
            }

            this.cineLoopCountLabel = (TextView) this.setPopupView.findViewById(R.id.cine_loop_count);
            // Shows the current cine bound; the plus and minus buttons step it.
            this.cineLoopCountLabel.setText("" + ScanFragment.cineLoopCount);
            Button addButton = (Button) this.setPopupView.findViewById(R.id.cine_loop_add);
            addButton.setOnClickListener(this);
            Button minusButton = (Button) this.setPopupView.findViewById(R.id.cine_loop_minus);
            minusButton.setOnClickListener(this);
            Button cancelButton = (Button) this.setPopupView.findViewById(R.id.set_cancel);
            cancelButton.setOnClickListener(this);
            Button sureButton = (Button) this.setPopupView.findViewById(R.id.set_sure);
            sureButton.setOnClickListener(this);

            this.channelPicker = (NumberPickerView) this.setPopupView.findViewById(R.id.wifi_wheelview);
            // Without a probe the channel index is 0, and no picker value is preselected below.
            ImagingProbe probe = this.scanner.getCurrentProbe();
            boolean is5gSupport;
            if (probe == null) {
                this.channelIndex = 0;
                is5gSupport = false;
            } else {
                this.channelIndex = probe.index;
                is5gSupport = probe.supports5G();
            }
            // Rebuilt from scratch so reopening the popup does not duplicate entries.
            this.channelNames.clear();
            // 5G entries come first when supported, followed by 2.4G channels 1 to 13.
            if (is5gSupport) {
                this.channelNames.add(new String("5G CHANNEL 40"));
                this.channelNames.add(new String("5G CHANNEL 44"));
                this.channelNames.add(new String("5G CHANNEL 48"));
                this.channelNames.add(new String("5G CHANNEL 149"));
                this.channelNames.add(new String("5G CHANNEL 153"));
                this.channelNames.add(new String("5G CHANNEL 157"));
                this.channelNames.add(new String("5G CHANNEL 161"));
                this.channelNames.add(new String("5G CHANNEL 165"));
            }
            for (int i = 1; i <= 13; i++) {
                this.channelNames.add(new String("2.4G CHANNEL " + i));
            }
            if (is5gSupport) {
                // turn the channel number into a 1-based position in the list
                for (int i = 0; i < this.channelNames.size(); i++) {
                    // Matches the entry whose text ends with the channel number: channel 149
                    // matches "5G CHANNEL 149" at position 3 and becomes index 4.
                    if (this.channelNames.get(i).endsWith("" + this.channelIndex)) {
                        this.channelIndex = i + 1;
                        break;
                    }
                }
            }

            // The labels are copied into an array for the picker.
            String[] channels = this.channelNames.toArray(new String[this.channelNames.size()]);
            this.channelPicker.refreshValues(channels);
            if (this.channelIndex > 0) {
                // The picker is zero-based, so index 4 selects entry 3.
                this.channelPicker.setValue(this.channelIndex - 1);
            }
        } else if (viewId == R.id.btn_information_on) {
            this.infoOnButton.setBackgroundResource(R.drawable.set_btn_bg);
            this.infoOffButton.setBackgroundResource(R.drawable.set_btn_normal_bg);
            this.showInfo = true;
            // The choice is saved and applied to all panels at once.
            PreferenceStore.getInstance(null).putBoolean("Show_Information", this.showInfo);
            ScanFragment.setShowInfoFlag(this.showInfo);
        } else if (viewId == R.id.btn_information_off) {
            this.infoOnButton.setBackgroundResource(R.drawable.set_btn_normal_bg);
            this.infoOffButton.setBackgroundResource(R.drawable.set_btn_bg);
            this.showInfo = false;
            PreferenceStore.getInstance(null).putBoolean("Show_Information", this.showInfo);
            ScanFragment.setShowInfoFlag(this.showInfo);
        } else if (viewId == R.id.set_sure) {
            // The picker may have no displayed values, in which case the channel is left alone.
            String channel = getChannelName();
            if (channel != null) {
                // "CHANNEL " is 8 characters, so the number after it is parsed: "2.4G CHANNEL 11"
                // gives 11 and "5G CHANNEL 44" gives 44.
                ScanFragment.switchChannel(Integer.parseInt(channel.substring(channel.indexOf("CHANNEL ") + 8)));
            }
            this.setPopup.dismiss();
            this.setPopup = null;
        } else if (viewId == R.id.set_cancel) {
            this.setPopup.dismiss();
            this.setPopup = null;
        } else if (viewId == R.id.cine_loop_minus) {
            // Minus steps 1000 to 500 and 500 to 200; any other value, including 200, becomes 100.
            if (ScanFragment.cineLoopCount == 500) {
                this.cineLoopCountLabel.setText("" + 200);
                ScanFragment.cineLoopCount = 200;
            } else if (ScanFragment.cineLoopCount == 1000) {
                this.cineLoopCountLabel.setText("" + 500);
                ScanFragment.cineLoopCount = 500;
            } else {
                this.cineLoopCountLabel.setText("" + 100);
                ScanFragment.cineLoopCount = 100;
            }
        } else if (viewId == R.id.cine_loop_add) {
            // Plus steps 100 to 200 to 500 to 1000; 1000 or any other value stays as it is.
            if (ScanFragment.cineLoopCount == 100) {
                this.cineLoopCountLabel.setText("" + 200);
                ScanFragment.cineLoopCount = 200;
            } else if (ScanFragment.cineLoopCount == 200) {
                this.cineLoopCountLabel.setText("" + 500);
                ScanFragment.cineLoopCount = 500;
            } else if (ScanFragment.cineLoopCount == 500) {
                this.cineLoopCountLabel.setText("" + 1000);
                ScanFragment.cineLoopCount = 1000;
            }
        } else if (viewId == R.id.button_steer) {
            // getInstance(null) may return null before a manager exists.
            ProbeManager pm = ProbeManager.getInstance(null);
            if (pm == null) {
                return;
            }
            // Extended colour probes use indexed steer angles from the probe state; others use
            // fixed steer values.
            if (pm.getCurrentProbe().supportsColorEx()) {
                BaseScanner exScanner = (BaseScanner) pm.getSession();
                if (exScanner.getMode() == 7) {
                    // steer the PW gate to the next angle, keeping it on the same spot of the image
                    int i = (exScanner.getPwSteerIndex() + 1) % exScanner.getPwSteerCount();
                    // The angle for the new steer index comes from the probe state's table.
                    ProbeCore probeState = (ProbeCore) exScanner.owner;
                    int newAngle = probeState.stateSettings.pwAngles[i];
                    int oldAngle = exScanner.getPwSteerAngle();
                    int gateDepth = exScanner.getPwGateDepth();
                    int gateSize = exScanner.getPwGateSize();
                    int line = exScanner.getCursorStart();
                    int max = probeState.getLineCount();
                    int sliceHeight = probeState.getSampleCount();
                    // The gate centre is its depth plus half its size.
                    double halfGate = gateSize / 2.0;
                    RenderCache.FloatPoint point = new RenderCache.FloatPoint(line, (float) (gateDepth + halfGate));
                    RenderCache cache = RenderCache.obtain("BM_VIEW_DSCOR");
                    // The point is mapped to the screen with the old angle and back with the new
                    // one, so the gate keeps its place on screen.
                    RenderCache.FloatPoint moved = cache.screenToProbeAt(cache.probeToScreenAt(point, oldAngle), newAngle);
                    // Adding 0.5 rounds to the nearest line.
                    int newLine = (int) (moved.x + 0.5);
                    int newDepth = (int) (moved.y - halfGate + 0.5);
                    // The line is clamped to 0 through max - 1.
                    if (newLine < 0) {
                        newLine = 0;
                    } else if (newLine >= max) {
                        newLine = max - 1;
                    }
                    // Depth is clamped so the whole gate fits: with 512 samples and a gate of 20,
                    // a new depth of 500 becomes 492, and a negative depth becomes 0.
                    int depth = newDepth < 0 ? 0 : newDepth + gateSize >= sliceHeight ? sliceHeight - gateSize : newDepth;
                    // Index, depth and line are sent together after all three are computed.
                    exScanner.setPwSteerIndex(i);
                    exScanner.setCursorPosition(depth);
                    exScanner.setSampleLine(newLine);
                    return;
                }
                // steer the colour box to the next angle, keeping its centre in place
                int i = (exScanner.getColorSteerIndex() + 1) % exScanner.getColorSteerCount();
                ProbeCore probeState = (ProbeCore) exScanner.owner;
                int newAngle = probeState.stateSettings.colorAngles[i];
                int oldAngle = exScanner.getColorSteerAngle();
                int startLine = exScanner.getBoxLeft();
                int endLine = exScanner.getBoxRight();
                int top = exScanner.getBoxTop();
                int height = exScanner.getBoxHeight();
                int max = probeState.getLineCount();
                RenderCache.FloatPoint point = new RenderCache.FloatPoint((float) ((startLine + endLine + 1) / 2.0), (float) (top + height / 2.0));
                RenderCache cache = RenderCache.obtain("GENERAL_VIEW_DSCOR");
                // Only the horizontal position is remapped; the top and height stay as they are.
                double middle = cache.screenToProbeAt(cache.probeToScreenAt(point, oldAngle), newAngle).x;
                int width = endLine - startLine;
                int newStart = (int) (middle - (float) (width + 1) / 2.0 + 0.5);
                int newEnd = newStart + width;
                // A start below 0 moves the whole box to 0 through width.
                if (newStart < 0) {
                    newEnd = width + 0;
                    newStart = 0;
                }
                // An end past the last line moves the box back so it ends at max - 1.
                if (newEnd >= max) {
                    newEnd = max - 1;
                    newStart = newEnd - width;
                }
                exScanner.setColorSteerIndex(i);
                exScanner.setBoxRange(newStart, newEnd);
                return;
            }
            // Other colour-capable probes cycle fixed steer values of -7, 0 and 7.
            if (pm.getCurrentProbe().supportsColor()) {
                ColorTuning colorScanner = (ColorTuning) pm.getSession();
                int mode = colorScanner.getMode();
                // -7 is the next colour steer when the old value is 0.
                int newSteer = -7;
                // PW mode moves the gate; other modes move the colour box.
                if (mode == 7) {
                    // steer cycles -7 -> 7 -> 0 -> -7
                    int oldSteer = colorScanner.getSteerValue();
                    int steer;
                    // -7 steps to 7, 0 to -7, and anything else to 0.
                    if (oldSteer != -7) {
                        if (oldSteer != 0) {
                            steer = 0;
                        } else {
                            steer = -7;
                        }
                    } else {
                        steer = 7;
                    }
                    // The gate centre is found with integer halving of the gate height.
                    int line = colorScanner.getLinePos();
                    int gateDepth = colorScanner.getStartPoint();
                    int gateHeight = colorScanner.getVolume();
                    RenderCache.FloatPoint point = new RenderCache.FloatPoint(line, gateDepth + gateHeight / 2);
                    RenderCache cache = RenderCache.obtain("BM_VIEW_DSCOR");
                    // Old and new steer values map the centre through screen space so the gate
                    // stays in place on screen.
                    RenderCache.FloatPoint moved = cache.screenToProbeAt(cache.probeToScreenAt(point, oldSteer), steer);
                    int newLine = (int) (moved.x + 0.5);
                    int newDepth = (int) (moved.y - gateHeight / 2.0 + 0.5);
                    int gateSize = colorScanner.getVolume();
                    // The gate is reset with the session's gate size at the new depth.
                    colorScanner.setSteerIndex(steer);
                    colorScanner.setLinePos(newLine);
                    colorScanner.setDetailRange(newDepth, gateSize);
                    return;
                }
                // steer cycles 0 -> -7 -> 7 -> 0
                int oldSteer = colorScanner.getCurveSteer();
                // The box is recentred at the moved middle with the same half-width and height.
                int startLine = colorScanner.getCurveLow();
                int endLine = colorScanner.getCurveHigh();
                int top = colorScanner.getCurveStart();
                int height = colorScanner.getCurveVolume();
                // 0 steps to -7, -7 to 7, and anything else back to 0.
                if (oldSteer != 0) {
                    if (oldSteer == -7) {
                        newSteer = 7;
                    } else {
                        newSteer = 0;
                    }
                }
                RenderCache cache = RenderCache.obtain("GENERAL_VIEW_DSCOR");
                // Centre is the average of start and end lines and the vertical middle of the box.
                RenderCache.FloatPoint moved = cache.screenToProbeAt(cache.probeToScreenAt(new RenderCache.FloatPoint((startLine + endLine) / 2.0f, top + height / 2.0f), oldSteer), newSteer);
                double middle = moved.x;
                double halfWidth = (endLine - startLine) / 2.0;
                // The new top is the moved centre less half the height, rounded.
                int newTop = (int) (moved.y - height / 2.0 + 0.5);
                colorScanner.setCurveSteer(newSteer);
                // Both edges are rounded on their own, so an odd width may round either way.
                colorScanner.setCurveEndpoints((int) (middle - halfWidth + 0.5), (int) (middle + halfWidth + 0.5));
                colorScanner.setCurveRange(newTop, height);
            }
        } else if (viewId == R.id.button_color_gaininc) {
            // Extended colour probes step gain by 2 with no limit set here; colour tuning sessions
            // step by 4 within 32 to 200.
            ProbeManager manager = ProbeManager.getInstance(null);
            boolean colorEx = manager.getCurrentProbe().supportsColorEx();
            ScanView session = manager.getSession();
            if (colorEx) {
                BaseScanner exScanner = (BaseScanner) session;
                // The scanner's own mode decides between PW and colour gain for extended probes.
                if (exScanner.getMode() == 7) {
                    exScanner.setPwGain(exScanner.getPwGain() + 2);
                    return;
                }
                exScanner.setColorGain(exScanner.getColorGain() + 2);
                return;
            }
            // A missing session does nothing here.
            ColorTuning colorScanner = (ColorTuning) session;
            if (colorScanner == null) {
                return;
            }
            // Colour tuning sessions take PW or colour from the fragment's recorded scanMode.
            if (this.scanMode == 7) {
                int val = colorScanner.getGain() + 4;
                // Capped at 200: 198 + 4 gives 200.
                colorScanner.setGain(val <= 200 ? val : 200);
                return;
            }
            int val = colorScanner.getCurveGain() + 4;
            colorScanner.setCurveGain(val <= 200 ? val : 200);
        } else if (viewId == R.id.button_color_gaindec) {
            // Same branching as the increase button, in the other direction.
            ProbeManager manager = ProbeManager.getInstance(null);
            boolean colorEx = manager.getCurrentProbe().supportsColorEx();
            ScanView session = manager.getSession();
            if (colorEx) {
                BaseScanner exScanner = (BaseScanner) session;
                if (exScanner.getMode() == 7) {
                    exScanner.setPwGain(exScanner.getPwGain() - 2);
                    return;
                }
                exScanner.setColorGain(exScanner.getColorGain() - 2);
                return;
            }
            ColorTuning colorScanner = (ColorTuning) session;
            if (colorScanner == null) {
                return;
            }
            if (this.scanMode == 7) {
                int val = colorScanner.getGain() - 4;
                // Floor of 32: 34 - 4 gives 32.
                colorScanner.setGain(val < 32 ? 32 : val);
                return;
            }
            int val = colorScanner.getCurveGain() - 4;
            colorScanner.setCurveGain(val < 32 ? 32 : val);
        } else if (viewId == R.id.button_move_size) {
            // Toggles between moving and resizing the colour box on whichever colour view is
            // current; other views are left as they are.
            int imageId;
            if (currentView == ColorViewer.getInstance()) {
                ColorViewer colorViewer = ColorViewer.getInstance();
                if (!colorViewer.expanded) {
                    colorViewer.expanded = true;
                    imageId = R.mipmap.btn_color_size;
                } else {
                    colorViewer.expanded = false;
                    imageId = R.mipmap.btn_color_move;
                }
            } else {
                // Only the two colour views have a size mode.
                if (currentView != ColorExViewer.getInstance()) {
                    return;
                }
                if (!ColorExViewer.getInstance().isResizing()) {
                    ColorExViewer.getInstance().setResizing(true);
                    imageId = R.mipmap.btn_color_size;
                } else {
                    ColorExViewer.getInstance().setResizing(false);
                    imageId = R.mipmap.btn_color_move;
                }
            }
            // The icon shows the mode just selected.
            this.moveSizeButton.setImageResource(imageId);
        } else if (viewId == R.id.button_volume) {
            // Gate volume applies to PW: extended probes cycle a gate-size index, colour tuning
            // sessions cycle fixed sizes.
            ProbeManager manager = ProbeManager.getInstance(null);
            boolean colorEx = manager.getCurrentProbe().supportsColorEx();
            ScanView session = manager.getSession();
            if (colorEx) {
                BaseScanner exScanner = (BaseScanner) session;
                // The index wraps to 0 after the last size the scanner reports.
                exScanner.setGateSizeIndex((exScanner.getGateSizeIndex() + 1) % exScanner.getGateSizeCount());
                return;
            }
            ColorTuning colorScanner = (ColorTuning) session;
            // Colour tuning sessions change the gate only in PW mode.
            if (colorScanner != null && colorScanner.getMode() == 7) {
                // gate size cycles 64 -> 128 -> 255 -> 64
                int gateSize = colorScanner.getVolume();
                // The depth is kept and only the size changes.
                int gateDepth = colorScanner.getStartPoint();
                // 255 is the result when the current size is 128.
                int newSize = 255;
                // A size that is neither 64 nor 128, such as 255, goes back to 64.
                if (gateSize == 64) {
                    newSize = 128;
                } else if (gateSize != 128) {
                    newSize = 64;
                }
                colorScanner.setDetailRange(gateDepth, newSize);
            }
        } else if (viewId == R.id.button_angle) {
            // Angle correction steps by 5 degrees and wraps to -85.
            ProbeManager manager = ProbeManager.getInstance(null);
            if (manager.getCurrentProbe().supportsColorEx()) {
                BaseScanner exScanner = (BaseScanner) manager.getSession();
                // Division truncates toward zero, so 83 becomes 80 and -83 becomes -80 before the
                // step.
                int angle = exScanner.getCorrectionAngle() / 5 * 5;
                // Values below 85 go up by 5; 85 wraps to -85.
                exScanner.setCorrectionAngle(angle < 85 ? angle + 5 : -85);
                return;
            }
            ColorTuning colorScanner = (ColorTuning) manager.getSession();
            if (colorScanner != null) {
                // Rounded and stepped in one expression: 85 becomes 90, which wraps to -85.
                int angle = colorScanner.getAngle() / 5 * 5 + 5;
                colorScanner.setAngle(angle >= 90 ? -85 : angle);
            }
        } else if (viewId == R.id.button_wf) {
            // Wall filter cycling applies only on the extended colour view.
            if (currentView instanceof ColorExViewer) {
                BaseScanner exScanner = (BaseScanner) this.scanner.getSession();
                // The index wraps after the last filter the scanner reports.
                exScanner.setWallFilterIndex((exScanner.getWallFilterIndex() + 1) % exScanner.getWallFilterCount());
            }
        } else if (viewId == R.id.button_prf) {
            // PRF cycles the colour PRF on the extended colour view and the PW PRF on the extended
            // PW view.
            ScanPanel panel = currentView;
            if (panel instanceof ColorExViewer) {
                BaseScanner exScanner = (BaseScanner) this.scanner.getSession();
                ProbeCore probeState = (ProbeCore) this.scanner.getCurrentProbe();
                // The number of colour PRF steps comes from the probe state.
                exScanner.setColorPrfIndex((exScanner.getColorPrfIndex() + 1) % probeState.stateSettings.prfCount);
                return;
            }
            if (panel instanceof PwExViewer) {
                BaseScanner exScanner = (BaseScanner) this.scanner.getSession();
                ProbeCore probeState = (ProbeCore) this.scanner.getCurrentProbe();
                // The number of PW PRF steps also comes from the probe state.
                exScanner.setPwPrfIndex((exScanner.getPwPrfIndex() + 1) % probeState.stateSettings.pwPrfCount);
            }
        } else if (viewId == R.id.button_base_line) {
            // The baseline steps through positions 0 to 4 on whichever PW view is current.
            ScanPanel panel = currentView;
            if (panel instanceof PwExViewer) {
                // 4 wraps to 0.
                int baseline = (PwExViewer.getInstance().getBaseLine() + 1) % 5;
                PwExViewer.getInstance().setBaseLine(baseline);
                return;
            }
            // Compared by identity with the plain PW singleton.
            if (panel == PwViewer.getInstance()) {
                int baseline = (PwViewer.getInstance().getBaseLine() + 1) % 5;
                PwViewer.getInstance().setBaseLine(baseline);
            }
        }
    }

    /**
     * Order matters: activity must be set first because the static helpers and panel setup read
     * it.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every static helper in this class reads this field.
        ScanFragment.activity = this.getActivity();

        // The phone layout is used regardless of device.
        this.rootView = inflater.inflate(R.layout.wirelessusg_fragment_phone, container, false);

        // Measurement annotations get the activity as their context; releaseResources clears it.
        Annotation2.context = ScanFragment.activity;
        ExamRepository.getInstance(ScanFragment.activity);
        // Probes load presets through the exam repository, which is created just above.
        ImagingProbe.setPresetLoader(new ExamRepository.PresetLoader());
        ReportImageAdapter.getInstance(ScanFragment.activity);

        // Must exist before connectDevice registers it.
        this.probeListener = new ProbeListener();

        // Connecting runs off the calling thread after a short pause, so onCreateView returns
        // without waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                connectAsync(ScanFragment.this);
            }
        }).start();

        // Views are built 15 ms later, after rootView has been returned; callbacks before then
        // find imageArea null and return.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpViews(ScanFragment.this);
            }
        }, 15L);

        // Converts 1 dp to pixels using the display metrics.
        ScanFragment.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, ScanFragment.activity.getResources().getDisplayMetrics());

        // Sets the navigation bar to black.
        setNavBarColor();

        // Exam names come from the "exams" array resource, looked up by name at run time.
        examsList = new ArrayList<>();
        int arrayId = getResources().getIdentifier("exams", "array", ScanFragment.activity.getPackageName());
        // Each entry becomes one name in examsList.
        TypedArray examNames = getResources().obtainTypedArray(arrayId);
        for (int i = 0; i < examNames.length(); i++) {
            examsList.add(examNames.getString(i));
        }

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releasing on view destruction clears the static view references so a later view can be built
     * cleanly.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.releaseResources();
    }

    /**
     * Each slider id maps to one vertical-gain index from 0 to 7.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.pop_seek1) {
            ScanView session = this.scanner.getSession();
            // Changes are dropped without a session or for probes that are not tunable.
            if (session == null || !session.owner.isTunable()) {
                return;
            }
            ((BaseTuning) session).setVGain(progress, 0);
        } else if (id == R.id.pop_seek2) {
            ScanView session = this.scanner.getSession();
            if (session == null || !session.owner.isTunable()) {
                return;
            }
            ((BaseTuning) session).setVGain(progress, 1);
        } else if (id == R.id.pop_seek3) {
            ScanView session = this.scanner.getSession();
            if (session == null || !session.owner.isTunable()) {
                return;
            }
            ((BaseTuning) session).setVGain(progress, 2);
        } else if (id == R.id.pop_seek4) {
            ScanView session = this.scanner.getSession();
            if (session == null || !session.owner.isTunable()) {
                return;
            }
            ((BaseTuning) session).setVGain(progress, 3);
        } else if (id == R.id.pop_seek5) {
            ScanView session = this.scanner.getSession();
            if (session == null || !session.owner.isTunable()) {
                return;
            }
            ((BaseTuning) session).setVGain(progress, 4);
        } else if (id == R.id.pop_seek6) {
            ScanView session = this.scanner.getSession();
            if (session == null || !session.owner.isTunable()) {
                return;
            }
            ((BaseTuning) session).setVGain(progress, 5);
        } else if (id == R.id.pop_seek7) {
            ScanView session = this.scanner.getSession();
            if (session == null || !session.owner.isTunable()) {
                return;
            }
            ((BaseTuning) session).setVGain(progress, 6);
        } else if (id == R.id.pop_seek8) {
            ScanView session = this.scanner.getSession();
            if (session == null || !session.owner.isTunable()) {
                return;
            }
            ((BaseTuning) session).setVGain(progress, 7);
        }
    }

    /**
     * Codes 10007 and 10008 are the ones used by saveSnapshot and saveVideo.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10007) {
            // Only the first result is checked; it is the write-storage permission asked for
            // first.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.saveSnapshot();
            }
        } else if (requestCode == 10008) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.saveVideo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runtime location permission is requested from Android 6.0 (API 23) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestLocationPermission();
        }

        // Redraws the patient labels each time the fragment resumes.
        ScanFragment.showPatientInfo(ScanFragment.patient);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The flag is on the activity window, so it keeps the whole screen awake.
     */
    public void setKeepScreenOn(boolean enable) {
        Activity current = ScanFragment.activity;
        // After release there is no window to change.
        if (current == null) {
            return;
        }

        if (enable) {
            current.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            current.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns the label the picker shows, or null when it has no displayed values.
     */
    public final String getChannelName() {
        String[] channels = this.channelPicker.getDisplayedValues();
        if (channels != null) {
            // The value is offset by the picker's minimum to index the labels.
            return channels[this.channelPicker.getValue() - this.channelPicker.getMinValue()];
        }
        return null;
    }

    public final void setNavBarColor() {
        // setNavigationBarColor exists from API 21; this check allows API 22 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ScanFragment.activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Restores full window opacity when a popup that dimmed it closes.
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            ScanFragment.this.setWindowAlpha(1.0f);
        }
    }

    /**
     * Renders the stored frames one by one for the video recorder.
     */
    public class FrameCapturer {
        /**
         * Renders stored frame frameIndex into a bitmap of the requested size, or returns null
         * when the index is out of range.
         */
        public Bitmap captureFrame(int frameIndex, int width, int height) {
            if (frameIndex >= 0 && frameIndex < ScanFragment.getScanFrames(ScanFragment.this).size()) {
                // State 1 is passed for video rendering, unlike the 0 used when stepping.
                ScanFragment.showFrame(ScanFragment.this, frameIndex, 1);
                View view = ScanFragment.getImageArea();
                // Drawn at the view's own size first, then scaled.
                Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                // The background is drawn first when there is one, otherwise the bitmap is filled
                // with white.
                Drawable drawable = view.getBackground();

                if (drawable != null) {
                    drawable.draw(canvas);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                view.draw(canvas);
                Matrix matrix = new Matrix();
                // Scale factors map the view to the encoder size: a view 1080 wide and an encoder
                // width of 1088 give a scale of about 1.0074.
                matrix.setScale((float) width / view.getWidth(), (float) height / view.getHeight());
                Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, view.getWidth(), view.getHeight(), matrix, false);

                // The progress label updates only while the fragment is attached.
                if (ScanFragment.activity != null) {
                    ScanFragment.getSaveVideoCountLabel(ScanFragment.this).setVisibility(View.VISIBLE);
                    ScanFragment.getSaveVideoProgress(ScanFragment.this).setVisibility(View.VISIBLE);
                    // Percentage from the frame index: frame 50 of 200 shows 25%.
                    ScanFragment.getSaveVideoCountLabel(ScanFragment.this).setText(frameIndex * 100 / ScanFragment.getScanFrames(ScanFragment.this).size() + "%");
                }
                return scaled;
            }
            return null;
        }

        /**
         * Puts the screen back after the video is written, or after it failed ("DONE" or
         * "FAILED"), and reports which.
         */
        public void onVideoComplete(String videoName) {
            // The panel is redrawn at the frame index from before the video.
            ScanFragment.getCurrentView().updateLiveLabel(0);
            ScanFragment.getCurrentView().updateCountLabel(ScanFragment.this.frameIndex + 1, ScanFragment.getScanFrames(ScanFragment.this).size());
            if (ScanFragment.getImageCountLabel(ScanFragment.this) != null) {
                ScanFragment.getImageCountLabel(ScanFragment.this).setText(ScanFragment.this.frameIndex + 1 + "/" + ScanFragment.getScanFrames(ScanFragment.this).size());
            }
            ScanFragment.this.copyView.setVisibility(View.INVISIBLE);
            // Cleared before refreshing so updateButtons enables the controls again and onFrame
            // accepts images.
            ScanFragment.this.savingVideo = false;
            ScanFragment.refreshUi(ScanFragment.this);

            // The toast and progress hiding run only while the fragment is attached.
            if (ScanFragment.activity != null) {
                ScanFragment.getSaveVideoProgress(ScanFragment.this).setVisibility(View.INVISIBLE);
                ScanFragment.getSaveVideoCountLabel(ScanFragment.this).setVisibility(View.INVISIBLE);
                Toast t = Toast.makeText(ScanFragment.activity, ScanFragment.activity.getResources().getString("DONE".equals(videoName) ? R.string.video_complete : R.string.defeated_complete), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        }
    }

    /**
     * Posts an idle message once no live image has arrived for the timeout period.
     */
    public class IdleTimer extends Thread {
        /**
         * Cleared by cancel and read after each sleep.
         */
        public volatile boolean running = true;

        public void cancel() {
            this.running = false;
        }

        /**
         * Sleeps in one-second steps so a cancel takes effect within a second.
         */
        @Override
        public void run() {
            int elapsed = 0;
            // A timer cancelled before it starts posts nothing.
            boolean active = this.running;
            // Counts up to SCREEN_TIMEOUT_SECONDS unless cancelled first.
            while (active && elapsed < ScanFragment.SCREEN_TIMEOUT_SECONDS) {
                try {
                    // An interrupt is printed and the count still advances.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                elapsed++;
                active = this.running;
            }
            // Posts 10006 only if the count ran out without a cancel.
            if (active) {
                Message msg = new Message();
                msg.what = 10006;
                ScanFragment.this.messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Receives connection, stream and frame events from the probe.
     */
    public class ProbeListener extends DeviceHandler {
        /**
         * Called when the probe finishes starting; refreshes the exam list and applies the stored
         * exam.
         */
        @Override
        public void onFinished() {
            // The M-mode view is reset for the new probe.
            ContrastView.getInstance().reset();
            ImagingProbe probe = ScanFragment.getScanner(ScanFragment.this).getCurrentProbe();
            if (probe != null) {
                // The recorder is told the probe is ready before exams are loaded.
                if (ScanFragment.getRecorder() != null) {
                    ScanFragment.getRecorder().onConnected();
                }
                List<String> exams = ExamRepository.getInstance(null).getExams(probe.getModel());
                // Probe models without exams have the selector hidden and disabled.
                if (exams != null) {
                    getExaminations(ScanFragment.this).clear();
                    getExaminations(ScanFragment.this).addAll(exams);
                    String mode = ExamRepository.getInstance(null).getCurrentExam(probe.getModel());
                    // The list is filled in place so the adapter sees the new entries.
                    getExaminationAdapter(ScanFragment.this).notifyDataSetChanged();
                    getExaminationsLayout(ScanFragment.this).setVisibility(View.VISIBLE);
                    getExaminationsLayout(ScanFragment.this).setEnabled(true);
                    getExaminationImage(ScanFragment.this).setVisibility(View.VISIBLE);
                    // Applies the exam stored as current for this model, which also updates the
                    // label.
                    applyExamination(mode);
                } else {
                    getExaminationsLayout(ScanFragment.this).setEnabled(false);
                    getExaminationsLayout(ScanFragment.this).setVisibility(View.INVISIBLE);
                    getExaminationImage(ScanFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onProgress(int percent) {
            super.onProgress(percent);
        }

        /**
         * Capability flags are cleared here and set again in onPowerState from the probe's
         * features.
         */
        @Override
        public void onDeviceInfo(ImagingProbe probe) {
            ScanFragment.this.colorSupported = false;
            ScanFragment.this.probeTunable = false;
        }

        @Override
        public void onMessage(String info) {
            super.onMessage(info);
        }

        /**
         * Stores each incoming image and shows it in the panel that matches its kind, switching
         * panels when the kind changes.
         */
        @Override
        public void onFrame(ScanRecord image) {
            // During video rendering new images would replace stored frames, so they are dropped.
            if (ScanFragment.this.savingVideo) {
                return;
            }
            // Until initViews runs, or after release, there is nowhere to draw.
            if (ScanFragment.getImageArea() == null) {
                return;
            }
            if (ScanFragment.activity == null) {
                return;
            }
            if (ScanFragment.getScanner(ScanFragment.this) == null) {
                return;
            }

            // A new image ends playback.
            if (ScanFragment.this.cineRunning) {
                ScanFragment.this.cineRunning = false;
                ScanFragment.this.cineTimer.cancel();
                ScanFragment.this.cineTimer = null;
            }

            // Each image is wrapped in a ScanFrame, which also holds its markers.
            ScanFrame frame = new ScanFrame(image);
            ScanFragment.getScanFrames(ScanFragment.this).add(frame);

            // Keeps at most cineLoopCount frames: with a bound of 100, the 101st frame removes the
            // oldest at index 0.
            if (ScanFragment.getScanFrames(ScanFragment.this).size() > ScanFragment.cineLoopCount) {
                ScanFragment.getScanFrames(ScanFragment.this).remove(0);
                image.isBMode();
            }
            // The display follows the newest frame.
            ScanFragment.this.frameIndex = ScanFragment.getScanFrames(ScanFragment.this).size() - 1;
            ScanFragment.this.currentFrame = frame;

            // M-mode: flags are set, ContrastView is attached, and the needle enhancement is
            // turned off.
            if (image.isBMode()) {
                ScanFragment.this.bmActive = true;
                ScanFragment.this.colorActive = false;
                ScanFragment.this.pwActive = false;
                ScanFragment.this.vGainEnabled = false;
                // The static attached flag follows the probe.
                if (image.probe.isReversed()) {
                    ScanPanel.attached = true;
                } else {
                    ScanPanel.attached = false;
                }
                // Frames stored for another view are cleared when ContrastView is first attached.
                if (ScanFragment.getCurrentView() != ContrastView.getInstance()) {
                    ScanFragment.setCurrentView(ContrastView.getInstance());
                    ScanPanel.attach(ScanFragment.getImageArea(), ScanFragment.getCurrentView(), ScanFragment.patientView);
                    ScanFragment.getScanFrames(ScanFragment.this).clear();
                }
                // The live image is shown with the new frame's markers.
                ScanFragment.getCurrentView().onDataUpdate(image);
                ContrastView.getInstance().setMarkers(frame.markers);
                ScanView session = ScanFragment.getScanner(ScanFragment.this).getSession();
                ImagingProbe probe = ScanFragment.getScanner(ScanFragment.this).getCurrentProbe();
                // Needle enhancement is switched off for tunable probes with enhance support.
                if (probe.isTunable() && probe.supportsEnhance()) {
                    ((BaseTuning) session).setNeedleEnhance(false, 0.0f, 0);
                }
            } else {
                // Leaving M-mode drops the stored M-mode frames.
                if (ScanFragment.getCurrentView() == ContrastView.getInstance()) {
                    ScanFragment.getScanFrames(ScanFragment.this).clear();
                }

                // Steer support decides whether updateButtons shows the steer button.
                if (image.probe.supportsSteering()) {
                    ScanFragment.this.steerSupported = true;
                } else {
                    ScanFragment.this.steerSupported = false;
                }

                // Extended colour and PDI images go to ColorExViewer.
                if (image.isColorEx() || image.isPdiEx()) {
                    // The attached state is cleared, on the current view too, before switching to
                    // a colour view.
                    if (ScanPanel.attached) {
                        ScanPanel.attached = false;
                        GeneralView generalView = (GeneralView) ScanFragment.getCurrentView();
                        ScanPanel.attached = false;
                        generalView.setRevert(false);
                    }
                    // Colour images turn on the vertical-gain control.
                    ScanFragment.this.colorActive = true;
                    ScanFragment.this.pwActive = false;
                    ScanFragment.this.vGainEnabled = true;
                    ScanFragment.getCurrentView();
                    ColorExViewer.getInstance();
                    // ColorExViewer becomes the current view and is attached with the patient
                    // overlay.
                    ScanFragment.setCurrentView(ColorExViewer.getInstance());
                    ScanPanel.attach(ScanFragment.getImageArea(), ColorExViewer.getInstance(), ScanFragment.patientView);
                    ColorExViewer.getInstance().onDataUpdate(image);
                    ColorExViewer.getInstance().setMarkers(ScanFragment.this.currentFrame.markers);
                    // The view gets the handler so it can post messages such as the frame-step
                    // codes.
                    ColorExViewer.getInstance().setHandler(ScanFragment.this.messageHandler);

                    // if the colour box is wider than the image area, shrink it to the middle half
                    DopplerFrame doppler = (DopplerFrame) image;
                    // Box edges come from the image's flow data.
                    DopplerFrame.FlowData flowData = doppler.flow;
                    float left = flowData.left;
                    float right = flowData.right;
                    RenderCache.FloatPoint pt1 = new RenderCache.FloatPoint(left, 0.0f);
                    RenderCache.FloatPoint pt2 = new RenderCache.FloatPoint(right, 0.0f);
                    // The flow's own steer angle is used to map its edges to the screen.
                    int flowAngle = doppler.flow.steerAngle;
                    RenderCache renderCache = RenderCache.obtain("GENERAL_VIEW_DSCOR");
                    RenderCache.FloatPoint screenPoint1 = renderCache.probeToScreenAt(pt1, flowAngle);
                    // Only a box wider than the image area on screen is changed.
                    if (renderCache.probeToScreenAt(pt2, flowAngle).x - screenPoint1.x > ScanFragment.getImageArea().getWidth()) {
                        // The new edges are the quarter and three-quarter points of the image
                        // area: 250 and 750 on a 1000 px wide area.
                        RenderCache.FloatPoint quarter = new RenderCache.FloatPoint(ScanFragment.getImageArea().getWidth() / 4.0f, 0.0f);
                        RenderCache.FloatPoint threeQuarters = new RenderCache.FloatPoint(ScanFragment.getImageArea().getWidth() * 3 / 4.0f, 0.0f);
                        // Mapped back into line numbers with the same angle.
                        RenderCache.FloatPoint start = renderCache.screenToProbeAt(quarter, flowAngle);
                        RenderCache.FloatPoint end = renderCache.screenToProbeAt(threeQuarters, flowAngle);
                        ((BaseScanner) ProbeManager.getInstance(null).getSession()).setBoxRange((int) start.x, (int) end.x);
                    }
                } else if (image.isPwEx()) {
                    // Extended PW images go to PwExViewer.
                    if (ScanPanel.attached) {
                        ScanPanel.attached = false;
                    }
                    // The archive is stored in FeatureFlags so PW views can use it.
                    FeatureFlags.getInstance().setArchive((ScanArchive) image);
                    // PW images turn on the vertical-gain control.
                    ScanFragment.this.pwActive = true;
                    ScanFragment.this.colorActive = false;
                    ScanFragment.this.vGainEnabled = true;
                    ScanFragment.getCurrentView();
                    PwExViewer.getInstance();
                    ScanFragment.setCurrentView(PwExViewer.getInstance());
                    ScanPanel.attach(ScanFragment.getImageArea(), PwExViewer.getInstance(), ScanFragment.patientView);
                    PwExViewer.getInstance().onDataUpdate(image);
                    PwExViewer.getInstance().setMarkers(ScanFragment.this.currentFrame.markers);
                } else if (image.isColor() || image.isPdi()) {
                    // Plain colour and PDI images go to ColorViewer.
                    if (ScanPanel.attached) {
                        ScanPanel.attached = false;
                        GeneralView generalView = (GeneralView) ScanFragment.getCurrentView();
                        ScanPanel.attached = false;
                        generalView.setRevert(false);
                    }
                    ScanFragment.this.colorActive = true;
                    ScanFragment.this.pwActive = false;
                    ScanFragment.this.vGainEnabled = true;
                    ScanFragment.getCurrentView();
                    ColorViewer.getInstance();
                    ScanFragment.setCurrentView(ColorViewer.getInstance());
                    ScanPanel.attach(ScanFragment.getImageArea(), ColorViewer.getInstance(), ScanFragment.patientView);
                    ColorViewer.getInstance().onDataUpdate(image);
                    ColorViewer.getInstance().setMarkers(ScanFragment.this.currentFrame.markers);
                    ColorViewer.getInstance().setHandler(ScanFragment.this.messageHandler);
                } else if (image.isPw()) {
                    // Plain PW images go to PwViewer with their detail data.
                    if (ScanPanel.attached) {
                        ScanPanel.attached = false;
                    }
                    // The detail data is stored in FeatureFlags, as showFrameAt does on replay.
                    FeatureFlags.getInstance().setDetail((DetailProcessor) image);
                    ScanFragment.this.pwActive = true;
                    ScanFragment.this.colorActive = false;
                    ScanFragment.this.vGainEnabled = true;
                    ScanFragment.getCurrentView();
                    PwViewer.getInstance();
                    ScanFragment.setCurrentView(PwViewer.getInstance());
                    ScanPanel.attach(ScanFragment.getImageArea(), PwViewer.getInstance(), ScanFragment.patientView);
                    PwViewer.getInstance().onDataUpdate(image);
                    PwViewer.getInstance().setMarkers(ScanFragment.this.currentFrame.markers);
                } else {
                    GeneralView generalView;
                    // Enhanced B images go to EnhanceViewer with the vertical-gain control on; plain B
                    // images go to GeneralView with it off.
                    if (image.isEnhanced()) {
                        ScanFragment.this.colorActive = false;
                        ScanFragment.this.pwActive = false;
                        ScanFragment.this.vGainEnabled = true;
                        // The exam selector is enabled for enhanced images and disabled for plain
                        // B images.
                        ScanFragment.getExaminationsLayout(ScanFragment.this).setEnabled(true);
                        ScanFragment.getCurrentView();
                        EnhanceViewer.getInstance();
                        ScanFragment.setCurrentView(EnhanceViewer.getInstance());
                        ScanPanel.attach(ScanFragment.getImageArea(), ScanFragment.getCurrentView(), ScanFragment.patientView);
                        // The view is given the stored frame's image, which is the image just
                        // received.
                        ScanFragment.getCurrentView().setImage(ScanFragment.this.currentFrame.image);
                        EnhanceViewer.getInstance().setMarkers(ScanFragment.this.currentFrame.markers);
                        generalView = EnhanceViewer.getInstance();
                    } else {
                        ScanFragment.this.colorActive = false;
                        ScanFragment.this.pwActive = false;
                        ScanFragment.this.vGainEnabled = false;
                        ScanFragment.getExaminationsLayout(ScanFragment.this).setEnabled(false);
                        ScanFragment.getCurrentView();
                        GeneralView.getInstance();
                        ScanFragment.setCurrentView(GeneralView.getInstance());
                        ScanPanel.attach(ScanFragment.getImageArea(), ScanFragment.getCurrentView(), ScanFragment.patientView);
                        ScanFragment.getCurrentView().setImage(ScanFragment.this.currentFrame.image);
                        GeneralView.getInstance().setMarkers(ScanFragment.this.currentFrame.markers);
                        generalView = GeneralView.getInstance();
                    }
                    // Either B view gets the handler.
                    generalView.setHandler(ScanFragment.this.messageHandler);
                }
                // Coming from M-mode, enhancement is turned off on probes that support it.
                if (ScanFragment.this.bmActive) {
                    // The current probe is read from the manager, not from the image.
                    ImagingProbe probe = ScanFragment.getScanner(ScanFragment.this).getCurrentProbe();
                    if (probe.isTunable() && probe.supportsEnhance()) {
                        ((EnhanceViewer) ScanFragment.getCurrentView()).setBiopsyEnhance(false);
                    }
                }
                // Cleared after the check so the check sees the previous image's mode.
                ScanFragment.this.bmActive = false;
            }

            // Live or frozen state and the scan mode are read from the session after each image.
            ScanView session = ProbeManager.getInstance(null).getSession();
            if (session != null) {
                // State 1 marks a live panel and 0 a frozen one.
                if (session.isRunning()) {
                    ScanFragment.getCurrentView().updateLiveLabel(1);
                } else {
                    ScanFragment.getCurrentView().updateLiveLabel(0);
                }
                int scanMode = session.getMode();
                // A mode change refreshes the buttons and clears stored frames so the loop does
                // not mix modes.
                if (scanMode != ScanFragment.this.scanMode) {
                    ScanFragment.this.scanMode = scanMode;
                    refreshUi(ScanFragment.this);
                    ScanFragment.getScanFrames(ScanFragment.this).clear();
                }
            }
            // The counter reads newest over total, such as "100/100" once the loop is full.
            ScanFragment.getCurrentView().updateCountLabel(ScanFragment.this.frameIndex + 1, ScanFragment.getScanFrames(ScanFragment.this).size());

            if (ScanFragment.getImageCountLabel(ScanFragment.this) != null) {
                ScanFragment.getImageCountLabel(ScanFragment.this).setText(ScanFragment.this.frameIndex + 1 + "/" + ScanFragment.getScanFrames(ScanFragment.this).size());
            }

            // The recorder gets a capture of the image area, the mode and the shown panel's scale
            // (mm per pixel of the capture); a velocity scale is sent for extended PW only, and -1
            // otherwise.
            if (ScanFragment.getRecorder() != null) {
                float mmPerPixel = ScanPanel.current.scaleView.scale;
                // Mode is chosen in the same order as above: M-mode, extended PW, colour, PDI,
                // then B.
                if (image.isBMode()) {
                    ScanFragment.getRecorder().onImageCaptured(ScanFragment.captureBitmap(), ProbeController.ImageMode.BM, mmPerPixel, -1.0f);
                } else if (image.isPwEx()) {
                    ScanFragment.getRecorder().onImageCaptured(ScanFragment.captureBitmap(), ProbeController.ImageMode.PW, mmPerPixel, PwExViewer.getInstance().motionView.velocityScale);
                } else if (image.isColorEx() || image.isColor()) {
                    ScanFragment.getRecorder().onImageCaptured(ScanFragment.captureBitmap(), ProbeController.ImageMode.Color, mmPerPixel, -1.0f);
                } else if (image.isPdiEx() || image.isPdi()) {
                    ScanFragment.getRecorder().onImageCaptured(ScanFragment.captureBitmap(), ProbeController.ImageMode.PDI, mmPerPixel, -1.0f);
                } else {
                    ScanFragment.getRecorder().onImageCaptured(ScanFragment.captureBitmap(), ProbeController.ImageMode.B, mmPerPixel, -1.0f);
                }
            }
        }

        /**
         * Updates connection state, exam list and probe capability flags when the probe powers on
         * or off.
         */
        @Override
        public void onPowerState(boolean state) {
            // Marked connected for both states.
            ScanFragment.setConnected(ScanFragment.this, true);
            ScanFragment.this.probePowered = state;

            // The recorder hears whether the probe images (the devices report it here) before any
            // UI change.
            if (ScanFragment.getRecorder() != null) {
                ScanFragment.getRecorder().onProbeLive(state);
            }

            // Power on with no probe clears the name label.
            if (state) {
                ImagingProbe probe = ScanFragment.getScanner(ScanFragment.this).getCurrentProbe();
                ScanFragment.getScanner(ScanFragment.this).getSession();
                if (probe == null) {
                    getWifiLabel(ScanFragment.this).setText("");
                } else {
                    // The exam list is refreshed as in onFinished.
                    List<String> exams = ExamRepository.getInstance(null).getExams(probe.getModel());
                    if (exams != null) {
                        getExaminations(ScanFragment.this).clear();
                        getExaminations(ScanFragment.this).addAll(exams);
                        String mode = ExamRepository.getInstance(null).getCurrentExam(probe.getModel());
                        getExaminationAdapter(ScanFragment.this).notifyDataSetChanged();
                        getExaminationsLayout(ScanFragment.this).setVisibility(View.VISIBLE);
                        getExaminationsLayout(ScanFragment.this).setEnabled(true);
                        getExaminationImage(ScanFragment.this).setVisibility(View.VISIBLE);
                        applyExamination(mode);
                    } else {
                        getExaminationsLayout(ScanFragment.this).setEnabled(false);
                        getExaminationsLayout(ScanFragment.this).setVisibility(View.INVISIBLE);
                        getExaminationImage(ScanFragment.this).setVisibility(View.INVISIBLE);
                    }

                    // The probe name appears in the wifi label and, on the phone layout, in the
                    // status label.
                    getWifiLabel(ScanFragment.this).setText(probe.name);
                    if (getWifiStatusLabel(ScanFragment.this) != null) {
                        getWifiStatusLabel(ScanFragment.this).setText(probe.name);
                    }
                    // Colour support enables the full mode menu.
                    if (probe.supportsColor() || probe.supportsColorEx()) {
                        ScanFragment.this.colorSupported = true;
                    }
                    // A tunable probe enables the tuning buttons.
                    if (probe.isTunable()) {
                        ScanFragment.this.probeTunable = true;
                    }
                    // The attached flag follows the probe and is pushed to the current view when
                    // it is a B view.
                    if (probe.isReversed()) {
                        ScanPanel.attached = true;
                        // The single | evaluates both comparisons; the result is the same as ||.
                        if (getCurrentView() == GeneralView.getInstance() | getCurrentView() == EnhanceViewer.getInstance()) {
                            ((GeneralView) getCurrentView()).setRevert(ScanPanel.attached);
                        }
                    } else {
                        ScanPanel.attached = false;
                        if (getCurrentView() == GeneralView.getInstance() | getCurrentView() == EnhanceViewer.getInstance()) {
                            ((GeneralView) getCurrentView()).setRevert(ScanPanel.attached);
                        }
                    }
                }
            } else {
                // Power off clears labels, resets the wifi button, marks not live, and empties and
                // hides the exam selector.
                getWifiLabel(ScanFragment.this).setText("");
                if (getWifiStatusLabel(ScanFragment.this) != null) {
                    getWifiStatusLabel(ScanFragment.this).setText("");
                }

                getWifiButton(ScanFragment.this).setImageResource(R.mipmap.btn_wifi);
                getWifiButton(ScanFragment.this).setEnabled(true);
                // Both flags are cleared so updateButtons disables the scan controls.
                ScanFragment.this.probePowered = false;
                ScanFragment.this.liveActive = false;
                getExaminations(ScanFragment.this).clear();
                getExaminationAdapter(ScanFragment.this).notifyDataSetChanged();
                getExaminationsLayout(ScanFragment.this).setEnabled(false);
                getExaminationsLayout(ScanFragment.this).setVisibility(View.INVISIBLE);
                getExaminationImage(ScanFragment.this).setVisibility(View.INVISIBLE);
            }
            // Buttons are refreshed for either state.
            refreshUi(ScanFragment.this);
        }

        /**
         * Handles the probe going live or freezing.
         */
        @Override
        public void onStreamState(boolean state) {
            // Ignored during video rendering so the saved loop is kept.
            if (ScanFragment.this.savingVideo) {
                return;
            }

            // The recorder hears the link to the probe first (the devices report it here): its
            // connect handler.
            if (ScanFragment.getRecorder() != null) {
                ScanFragment.getRecorder().onFreezeChanged(state);
            }
            if (state) {
                // Live keeps the screen on and stops the idle timer; frozen starts the timer so
                // the screen may sleep after SCREEN_TIMEOUT_SECONDS.
                ScanFragment.this.setKeepScreenOn(true);
                ScanFragment.this.setIdleWatch(false);
            } else {
                ScanFragment.this.setIdleWatch(true);
            }
            // Set before the panel update and the refresh below, which both read it.
            ScanFragment.this.liveActive = state;

            // Nothing is drawn while no panel is current.
            if (ScanPanel.getCurrent() != null) {
                if (ScanFragment.this.liveActive) {
                    ScanPanel.getCurrent().updateLiveLabel(1);
                    // Going live clears stored frames so the new loop starts empty.
                    ScanFragment.getScanFrames(ScanFragment.this).clear();
                    // M-mode resets its cine loop and PW resets its audio when going live.
                    if (ScanFragment.this.bmActive) {
                        CineLoop.getInstance().clear();
                    }
                    if (ScanFragment.this.pwActive) {
                        PwAudio.getInstance().reset();
                    }
                    if (ScanFragment.getLiveLabel(ScanFragment.this) != null) {
                        ScanFragment.getLiveLabel(ScanFragment.this).setText(ScanFragment.activity.getResources().getString(R.string.live));
                    }
                } else {
                    // Frozen panels get state 0 and the label shows the freeze text.
                    ScanPanel.getCurrent().updateLiveLabel(0);
                    if (ScanFragment.getLiveLabel(ScanFragment.this) != null) {
                        ScanFragment.getLiveLabel(ScanFragment.this).setText(ScanFragment.activity.getResources().getString(R.string.freeze));
                    }
                }
            }

            // The buttons follow the new live state.
            refreshUi(ScanFragment.this);
        }
    }
}
