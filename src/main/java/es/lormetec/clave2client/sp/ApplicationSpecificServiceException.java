/*
 * Wraps SP failures in one unchecked exception whose message is "title: detail", so callers can
 * match on its prefix or suffix.
 */
package es.lormetec.clave2client.sp;

/**
 * Unchecked error of the SP; its message keeps the title and the detail.
 */
public class ApplicationSpecificServiceException extends RuntimeException {

	private static final long serialVersionUID = 4184711524452960722L;

	public ApplicationSpecificServiceException(String title, String message) {
		super(title + ": " + message);
	}
}
