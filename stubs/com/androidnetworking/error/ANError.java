/*
 * Stand-in for Fast Android Networking's ANError (com.androidnetworking), not served here.
 * As in the library: errorCode 0 with errorDetail "connectionError" for a failed connection,
 * 0 with "requestCancelledError" for a cancelled request, and the HTTP status with
 * "responseFromServerError" for an unsuccessful response.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorDetail;

    public ANError(int errorCode, String errorDetail) {
        super(errorDetail);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
