/*
 * Checked exception for application errors, built from a message, a cause, or both.
 */
package unnamed;

public class AppException extends Exception {
    public static final long serialVersionUID = 1L;

    public AppException(String msg) {
        super(msg);
    }

    public AppException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * The code argument is not stored; only the message and cause reach the exception.
     */
    public AppException(String msg, int code) {
        super(msg);
    }

    public AppException(String msg, Throwable cause, int code) {
        super(msg, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

}
