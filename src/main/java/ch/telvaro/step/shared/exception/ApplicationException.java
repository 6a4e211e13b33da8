package ch.telvaro.step.shared.exception;

import ch.telvaro.step.shared.Notification;

/**
 * A request that could not be processed; the notification, if any, tells the distributor why.
 */
public class ApplicationException extends Exception {

  private final Notification notification;

  public ApplicationException() {
    this(null);
  }

  public ApplicationException(Notification notification) {
    this.notification = notification;
  }

  public Notification getNotification() {
    return notification;
  }
}
