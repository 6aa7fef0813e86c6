/*
 * Keeps, for this process, the last upload error of each exam whose upload the server refused
 * (recordError, in the order first refused), drops it once the exam uploads (clearError), and
 * lists them for the host app (getUploadErrors, copies). Also remembers whether the last refusal
 * was for too few check credits.
 */
package app.error;

import android.text.TextUtils;

import com.calnero.basemodule.module.UploadErrorModule;
import com.calnero.basemodule.module.nanomodel.NanoExam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadErrorManager {

    private static volatile UploadErrorManager instance;

    private final Map<String, UploadErrorModule> errors = new LinkedHashMap<>();
    private volatile boolean checkNumInsufficient;

    public static UploadErrorManager getInstance() {
        if (instance == null) {
            synchronized (UploadErrorManager.class) {
                if (instance == null) {
                    instance = new UploadErrorManager();
                }
            }
        }
        return instance;
    }

    /** Records (or replaces) the error of the exam; exams without an id are not recorded. */
    public synchronized void recordError(String msg, NanoExam exam) {
        if (exam == null || TextUtils.isEmpty(exam.getExamId())) {
            return;
        }
        UploadErrorModule module = errors.get(exam.getExamId());
        if (module == null) {
            module = new UploadErrorModule();
            errors.put(exam.getExamId(), module);
        }
        module.setExamId(exam.getExamId());
        module.setNanoExam(exam);
        module.setErrorMsg(msg);
        module.setUpload(false);
    }

    public synchronized void clearError(NanoExam exam) {
        if (exam != null && exam.getExamId() != null) {
            errors.remove(exam.getExamId());
        }
    }

    public synchronized List<UploadErrorModule> getUploadErrors() {
        return new ArrayList<>(errors.values());
    }

    public void setCheckNumInsufficient(boolean insufficient) {
        this.checkNumInsufficient = insufficient;
    }

    public boolean isCheckNumInsufficient() {
        return checkNumInsufficient;
    }
}
