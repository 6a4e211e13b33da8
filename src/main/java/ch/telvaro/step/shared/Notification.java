package ch.telvaro.step.shared;

/**
 * The notifications that the service answers a distributor with, each with its code and text.
 */
public enum Notification {
  ERROR_3000_GENERAL_ERROR(3000, "The request could not be processed."),
  ERROR_3001_NOT_ADDRESSED(3001, "The request is not addressed to this consumer."),
  ERROR_3002_COMPANY_UNKNOWN(3002, "The company is unknown."),
  ERROR_3101_OPERATION_NOT_SUPPORTED(3101, "The operation is not supported."),
  ERROR_3800_INVALID_CREDENTIALS(3800, "The credentials are invalid.");

  private final int code;
  private final String text;

  Notification(int code, String text) {
    this.code = code;
    this.text = text;
  }

  public int getCode() {
    return code;
  }

  public String getText() {
    return text;
  }
}
