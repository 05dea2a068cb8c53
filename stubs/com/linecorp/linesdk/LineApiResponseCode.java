/* Stand-in for the LINE SDK's LineApiResponseCode (com.linecorp.linesdk 5.x), a library not served here. */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
