/*
 * A placeholder scan screen shown without live data. It inflates a minimal layout with dashed
 * depth and gain readouts, a freeze label and a 0/0 count, ignores data updates, and shows a clock
 * that a Timer refreshes once a second. The timer thread only posts a message; the handler updates
 * the label and reapplies panel visibility. Freezing makes the labels fully opaque and unfreezing
 * makes them invisible, and one shared instance is kept until clearInstance.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.ScanPanel;

import app.camera.ScanRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ScanViewer extends ScanPanel {

    public TextView timeLabel;
    public TextView zoomLabel;
	public TextView gainLabel;
	
	public static ScanViewer instance;
	/**
	 * The running clock timer; null when stopped.
	 */
	public Timer timer;
	
	public static synchronized ScanViewer getInstance() {
		if (instance == null) {
			instance = new ScanViewer();
		}
		return instance;
	}

	@Override
	public void setActivity(Activity activity) {
        // The base setup runs first, then rootView is replaced with this screen's layout.
        super.setActivity(activity);

        rootView = this.activity.getLayoutInflater().inflate(R.layout.null_viewer, null);
        timeLabel = (TextView) rootView.findViewById(R.id.null_timelabel);
        zoomLabel = (TextView) rootView.findViewById(R.id.null_zoomlabel);
        gainLabel = (TextView) rootView.findViewById(R.id.null_gainlabel);
        patientView = (LinearLayout) rootView.findViewById(R.id.null_patient_view);
        liveLabel = (TextView) rootView.findViewById(R.id.null_live_label);
        countLabel = (TextView) rootView.findViewById(R.id.null_count_label);
        informationView = (LinearLayout) rootView.findViewById(R.id.null_information);

        // The first tick is posted at once, but the handler processes it later on its own thread.
        startTimer();

        if (labelsVisible == false) {
            liveLabel.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
        }

        zoomLabel.setText("D: --");
        gainLabel.setText("GN: --");
        liveLabel.setText(rootView.getResources().getString(R.string.freeze));
        countLabel.setText("0/0");
	}

    public void clearInstance() {
        stopTimer();
        handler.removeMessages(100001);
        instance = null;
    }

    /**
     * Left empty so the dashed placeholders are never overwritten.
     */
    @Override
    public void onDataUpdate(ScanRecord scanState) {
        // do nothing
    }

    @Override
    public void onFrozenChanged(boolean f) {
        super.onFrozenChanged(f);
        // Frozen gives alpha 10, which is fully opaque; live gives 0, which is invisible.
        setLabelAlpha(f ? 10: 0);
    }

    public void setLabelAlpha(int alpha) {
        // Maps the 0 to 10 range onto 0 to 255, so 10 gives 255.
        float a = ((float) alpha) * 255 / 10;

        timeLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
        gainLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
        zoomLabel.setTextColor(Color.argb((int) a, 255, 255, 255));

        // Patient labels follow the alpha only while the panel is visible; otherwise they are
        // forced transparent. The code looks up the other three labels only after finding the id
        // label.
        if (panelVisible) {
            TextView idLabel = (TextView) patientView.findViewById(R.id.patient_id_label);
            if (idLabel != null) {
                idLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
                TextView nameLabel = (TextView) patientView.findViewById(R.id.patient_name_label);
                nameLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
                TextView sexLabel = (TextView) patientView.findViewById(R.id.patient_sex_label);
                sexLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
                TextView ageLabel = (TextView) patientView.findViewById(R.id.patient_age_label);
                ageLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
            }
        } else {
            TextView idLabel = (TextView) patientView.findViewById(R.id.patient_id_label);
            if (idLabel != null) {
                idLabel.setTextColor(Color.argb(0, 255, 255, 255));
                TextView nameLabel = (TextView) patientView.findViewById(R.id.patient_name_label);
                nameLabel.setTextColor(Color.argb(0, 255, 255, 255));
                TextView sexLabel = (TextView) patientView.findViewById(R.id.patient_sex_label);
                sexLabel.setTextColor(Color.argb(0, 255, 255, 255));
                TextView ageLabel = (TextView) patientView.findViewById(R.id.patient_age_label);
                ageLabel.setTextColor(Color.argb(0, 255, 255, 255));
            }
        }
    }

    public void startTimer() {
        // Stopping first means repeated setActivity calls never leave two timers running.
        stopTimer();
        timer = new Timer ();
        TimerTask task = new TimerTask ()
        {
            public void run ()
            {
                Message message = new Message ();
                message.what = 100001;
                handler.sendMessage (message);
            }
        };
        // Runs with no initial delay and then every 1000 ms, on the Timer's own thread.
        timer.schedule (task, 0, 1000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void updateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        timeLabel.setText(sdf.format(date));
        // Panel visibility is reapplied on every tick, so it is restored at least once a second.
        setPanelVisible(panelVisible);
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this viewer, and label updates stay off the timer thread.
     */
    public Handler handler = new Handler ()
    {
        @Override
        public void handleMessage (Message msg)
        {
            super.handleMessage (msg);
            // Only code 100001, which startTimer posts, is handled; other codes are ignored.
            switch (msg.what)
            {
                case 100001:
                    updateTime ();
                    break;
            }
        }
    };
}
