package ch.telvaro.step.shared.exception;

/**
 * The backend holds no document for what was asked.
 */
public class NotFoundException extends Exception {

  public NotFoundException(String message) {
    super(message);
  }
}
