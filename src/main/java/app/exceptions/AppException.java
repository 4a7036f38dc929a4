package app.exceptions;

/**
 * Unchecked failure raised while the server builds a response.
 */
public class AppException extends RuntimeException {
}
