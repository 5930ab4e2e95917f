package nortadex.com.frame.model.rest;

/**
 * Failure raised by the app's own REST layer. It carries an error code, and its message is a text
 * that can be shown to the user as is.
 */
public class FrameApiException extends RuntimeException {

    /**
     * The kinds of failure, each with the text shown to the user.
     */
    public enum ErrorCode {
        NotValidRequestPayload("The request could not be sent because its data is not valid."),
        NoInternetConnection("No internet connection. Please check your connection and try again."),
        GeneratedRestClientRuntimeException("The server could not be reached. Please try again later."),
        IdTokenRefreshFailed("Your session has expired. Please log in again."),
        Timeout("The request timed out. Please try again.");

        private final String message;

        ErrorCode(final String message) {
            this.message = message;
        }
    }

    private final ErrorCode errorCode;

    public FrameApiException(final ErrorCode errorCode) {
        this(errorCode, null);
    }

    public FrameApiException(final ErrorCode errorCode, final Throwable cause) {
        super(errorCode.message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public static boolean isApiException(final Throwable throwable) {
        return throwable instanceof FrameApiException;
    }

    public static boolean isErrorCodeException(final Throwable throwable, final ErrorCode errorCode) {
        return isApiException(throwable) && ((FrameApiException) throwable).errorCode == errorCode;
    }
}
