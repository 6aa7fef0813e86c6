/*
 * The examinations (body parts) a probe can scan and the one chosen for each probe model. Each probe
 * model hands its exam presets to the repository when it is made (ImagingProbe.setConfig through
 * PresetLoader): a string naming each exam with the gain and zoom it scans at, e.g.
 * {'abdomen':{'gain':80,'zoom':3},...}, in which the linear models leave a stray quote before each
 * closing brace; the exams are read in their order, each with its numbers. Exam names are string
 * resource names, as ExaminationAdapter shows them. The chosen exam is kept per model in shared
 * preferences; its preset ({gain, zoom}) is what the scan session applies (ScanView.applyJson).
 */
package exam;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;

public class ExamRepository {
    public static final String PREFS = "exam_repository";
    private static final Pattern EXAM = Pattern.compile("'(\\w+)'\\s*:\\s*\\{([^}]*)\\}");
    private static final Pattern VALUE = Pattern.compile("'(\\w+)'\\s*:\\s*(-?\\d+)");

    public static ExamRepository instance;
    public SharedPreferences prefs;
    /** Per model, its exams in order with their presets. */
    public final Map<String, Map<String, JSONObject>> presets = new ConcurrentHashMap<>();

    /** The first call must pass a context; later calls may pass null. */
    public static synchronized ExamRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ExamRepository();
        }
        if (context != null && instance.prefs == null) {
            instance.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /** Keeps a model's exam presets from its preset string. */
    public void putPresets(String model, String config) {
        Map<String, JSONObject> exams = new LinkedHashMap<>();
        Matcher exam = EXAM.matcher(config);
        while (exam.find()) {
            JSONObject preset = new JSONObject();
            Matcher value = VALUE.matcher(exam.group(2));
            try {
                while (value.find()) {
                    preset.put(value.group(1), Integer.parseInt(value.group(2)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            exams.put(exam.group(1), preset);
        }
        presets.put(model, exams);
    }

    /** Exams for the model of the connected probe; null when that probe is not connected or has no presets. */
    public List<String> getExams(String model) {
        ProbeManager manager = ProbeManager.getInstance(null);
        ImagingProbe probe = manager != null ? manager.getCurrentProbe() : null;
        Map<String, JSONObject> exams = model != null ? presets.get(model) : null;
        if (probe == null || exams == null || exams.isEmpty() || !model.equals(probe.getModel())) {
            return null;
        }
        return new ArrayList<>(exams.keySet());
    }

    /** The exam last chosen for the model if the model has it, else the first of its list (null without either). */
    public String getCurrentExam(String model) {
        String exam = prefs != null ? prefs.getString("exam_" + model, null) : null;
        if (exam != null && getPreset(model, exam) != null) {
            return exam;
        }
        List<String> exams = getExams(model);
        return exams != null && !exams.isEmpty() ? exams.get(0) : null;
    }

    /** Keeps the exam chosen for the model; a name that is none of its exams (the selector's placeholder) is not kept. */
    public void setCurrentExam(String model, String exam) {
        if (prefs != null && getPreset(model, exam) != null) {
            prefs.edit().putString("exam_" + model, exam).apply();
        }
    }

    /** The model's preset for an exam, {gain, zoom}; null for an exam it does not have. */
    public JSONObject getPreset(String model, String exam) {
        Map<String, JSONObject> exams = model != null ? presets.get(model) : null;
        return exams != null && exam != null ? exams.get(exam) : null;
    }

    /** Drops the preferences handle; the next getInstance with a context opens them again. */
    public void release() {
        prefs = null;
    }

    public static class PresetLoader implements ImagingProbe.PresetLoader {
        @Override
        public void loadPreset(String model, String config) {
            getInstance(null).putPresets(model, config);
        }
    }
}
