/*
 * IOException that the response converter throws, with code -1, when a body is not valid JSON.
 */
package com.calnero.basemodule.networks.config;

import java.io.IOException;

public class ApiException extends IOException {
    public ApiException(int code, String message) {
    }
}
