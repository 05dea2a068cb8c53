/*
 * Unchecked exception that carries an error category, a numeric code and a message, with optional
 * detail text or cause.
 */
package jp.zenvebex.tigsdk.internal.util;

public class TigException extends RuntimeException {

    /**
     * Each category holds a short string value fixed at its declaration.
     */
    public enum ErrorType {

        NO_NETWORK_CONNECTION("0"),
        NETWORK_ERROR("1"),
        HTTP_STATUS_ERROR("2"),
        API_STATUS_ERROR("3"),
        INVALID_RESPONSE("4"),
        SERVER_ERROR("5"),
        UNKNOWN_ERROR("9");

        private String value;

        ErrorType(String value) {
            this.value = value;
        }
    }

    private ErrorType errorType;
    private int code;
    /**
     * Kept in its own field; the superclass detail message is set only by the constructors that
     * take detail text or a cause.
     */
    private String message;

    public TigException(ErrorType errorType, int code, String message) {
        this.errorType = errorType;
        this.code = code;
        this.message = message;
    }

    public TigException(ErrorType errorType, int code, String message, String detailMessage) {
        super(detailMessage);
        this.errorType = errorType;
        this.code = code;
        this.message = message;
    }

    public TigException(ErrorType errorType, int code, String message, Throwable throwable) {
        super(throwable);
        this.errorType = errorType;
        this.code = code;
        this.message = message;
    }

    /**
     * Wraps a cause with code 0 and a null message.
     */
    public TigException(ErrorType errorType, Throwable throwable) {
        this(errorType, 0, null, throwable);
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getCode() {
        return code;
    }
}
