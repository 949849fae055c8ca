/*
 * Checked exception, so callers must declare or catch it; each constructor forwards its message
 * and cause unchanged to Exception.
 */
package app.errors;

public class FirstStageException extends Exception {
	private static final long serialVersionUID = 8314811416311361194L;
	
	public FirstStageException() {
	}
	
	public FirstStageException(String message) {
		super(message);
	}
	
	public FirstStageException(Throwable cause) {
		super(cause);
	}
	
	public FirstStageException(String message, Throwable cause) {
		super(message, cause);
	}
}
