// Working replacement of Fast Android Networking's ANError (com.androidnetworking) for this project:
// the registry does not serve the library. Error code = HTTP status (0 when no usable answer came),
// error body = the body the server sent ("" when none), detail = what went wrong.
package com.androidnetworking.error;

/**
 * Keeps the detail only as the message, whereas the library's ANError also offers
 * getErrorDetail().
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;

    public ANError(int errorCode, String errorBody, String errorDetail) {
        super(errorDetail);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    @Override
    public String toString() {
        return "ANError{code=" + errorCode + ", detail=" + getMessage() + ", body=" + errorBody + "}";
    }
}
