/*
 * Reply of POST /v1/check/app_data/receive (exam JSON upload): the envelope code and msg, and on a
 * refused upload the detail: the server's message, its error code (token or duplicate-upload
 * codes of ResultCode) and is_delete, 1 when the local JSON should be dropped.
 */
package com.calnero.basemodule.module;

public class ScanUploadResultModule {

    private int code;
    private String msg;
    private ResultData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public ResultData getData() {
        return data;
    }

    public static class ResultData {
        private String message;
        private int error_code;
        private int is_delete;

        public String getMessage() {
            return message;
        }

        public int getError_code() {
            return error_code;
        }

        public int isDelete() {
            return is_delete;
        }
    }
}
