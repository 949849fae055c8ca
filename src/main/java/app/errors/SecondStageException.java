/*
 * Same shape as FirstStageException but a separate type, so catch blocks can tell the two failures
 * apart.
 */
package app.errors;

public class SecondStageException extends Exception {
	private static final long serialVersionUID = 6706707383357492753L;
	
	public SecondStageException() {
	}
	
	public SecondStageException(String message) {
		super(message);
	}
	
	public SecondStageException(Throwable cause) {
		super(cause);
	}
	
	public SecondStageException(String message, Throwable cause) {
		super(message, cause);
	}
}
