/*
 * A ProcessingException subtype built with or without a detail message.
 */
package unnamed;

public class MessageException extends ProcessingException {
	public MessageException() {
		super();
	}

	public MessageException(String message) {
		super(message);
	}
}
