/*
 * A checked exception with an optional message; both constructors simply pass through to
 * Exception.
 */
package unnamed;

@SuppressWarnings("serial")
public class ProcessingException extends Exception {

	public ProcessingException() {
    super();
  }

	public ProcessingException(String errorMsg) {
    super(errorMsg);
  }
}
