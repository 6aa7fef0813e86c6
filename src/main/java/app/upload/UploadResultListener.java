/*
 * Callback contract reporting each upload message's outcome, result code and error text.
 */
package app.upload;

import com.valtelix.upload_data.upload.UploadConstant;
import com.valtelix.upload_data.upload.UploadMessage;

public interface UploadResultListener {
    void onUploadResult(UploadMessage msg, UploadConstant.UploadResult result, String errMsg);
}
