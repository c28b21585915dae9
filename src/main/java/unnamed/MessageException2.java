/*
 * Exception carrying only a message, passed straight to AppException.
 */
package unnamed;

public class MessageException2 extends AppException {

    public MessageException2(final String message) {
        super(message);
    }
}
