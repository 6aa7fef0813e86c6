/*
 * The examinations (body parts) a probe can scan and the one chosen for each probe model. The list
 * follows the probe's array type: linear probes get the superficial exams, phased arrays the
 * cardiac ones and the others (convex) the abdominal and obstetric ones. Exam names are string
 * resource names, as ExaminationAdapter shows them. The chosen exam is kept per model in shared
 * preferences, and each exam maps to an image-processing preset (0 soft, 1 standard, 2 sharp) that
 * the scan session selects. PresetLoader lets probes read the preset of their model's exam.
 */
package exam;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;

public class ExamRepository {
    public static final String PREFS = "exam_repository";
    public static final List<String> LINEAR_EXAMS = Collections.unmodifiableList(Arrays.asList(
            "vascular", "small_parts", "thyroid", "breast", "msk", "nerve"));
    public static final List<String> CONVEX_EXAMS = Collections.unmodifiableList(Arrays.asList(
            "abdomen", "obstetric", "gynecology", "kidney", "bladder", "cardiac"));
    public static final List<String> PHASED_EXAMS = Collections.unmodifiableList(Arrays.asList(
            "cardiac", "abdomen"));

    public static ExamRepository instance;
    public SharedPreferences prefs;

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

    /** Exams for the model of the connected probe; null when that probe is not connected. */
    public List<String> getExams(String model) {
        ProbeManager manager = ProbeManager.getInstance(null);
        ImagingProbe probe = manager != null ? manager.getCurrentProbe() : null;
        if (probe == null || model == null || !model.equals(probe.getModel())) {
            return null;
        }
        if (probe.isLinear()) {
            return LINEAR_EXAMS;
        }
        if (probe.isPhased() || probe.isPhasedArray()) {
            return PHASED_EXAMS;
        }
        return CONVEX_EXAMS;
    }

    /** The exam last chosen for the model, else the first of its list (null without either). */
    public String getCurrentExam(String model) {
        String exam = prefs != null ? prefs.getString("exam_" + model, null) : null;
        if (exam != null) {
            return exam;
        }
        List<String> exams = getExams(model);
        return exams != null && !exams.isEmpty() ? exams.get(0) : null;
    }

    public void setCurrentExam(String model, String exam) {
        if (prefs != null) {
            prefs.edit().putString("exam_" + model, exam).apply();
        }
    }

    /** Processing preset for an exam: sharp for superficial and cardiac, soft for obstetric. */
    public int getPreset(String model, String exam) {
        if (exam == null) {
            return 1;
        }
        switch (exam) {
            case "obstetric":
            case "gynecology":
                return 0;
            case "small_parts":
            case "thyroid":
            case "breast":
            case "msk":
            case "nerve":
            case "cardiac":
                return 2;
            default:
                return 1;
        }
    }

    /** Drops the preferences handle; the next getInstance with a context opens them again. */
    public void release() {
        prefs = null;
    }

    public static class PresetLoader implements ImagingProbe.PresetLoader {
        @Override
        public int loadPreset(String model) {
            ExamRepository repository = getInstance(null);
            return repository.getPreset(model, repository.getCurrentExam(model));
        }
    }
}
