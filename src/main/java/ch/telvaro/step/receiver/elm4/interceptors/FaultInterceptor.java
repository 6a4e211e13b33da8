/*
 * Builds the SOAP fault that answers a failed request, from either a Notification or an
 * ApplicationException. Both public methods funnel into the private createFault, which nests a
 * single notification inside an error list, a fault state and a SalaryDeclarationFault carrying
 * the request context, then sets that beside the distributor context. throwFault only builds and
 * returns the exception, so the caller has to throw it. Its message and the description inside the
 * fault both come from the same notification text, so a client can read either one.
 */
package ch.telvaro.step.receiver.elm4.interceptors;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DistributorRequestContextType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.SalaryDeclarationConsumerFaultType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.SalaryDeclarationConsumerFaultType.SalaryDeclarationFault;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.NotificationType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.NotificationsType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.RequestContextType;
import ch.dorreno.schema.sd._20130514.salarydeclarationconsumerservice.SalaryDeclarationConsumerFault;
import ch.telvaro.step.shared.Notification;
import ch.telvaro.step.shared.exception.ApplicationException;

import org.springframework.stereotype.Component;

/**
 * Builds the faults that the service answers with: one notification in the error, and the distributor's and the
 * request's context echoed.
 */
@Component
public class FaultInterceptor {

  /**
   * @return the fault to throw, its text the notification's
   */
  public SalaryDeclarationConsumerFault throwFault(Notification notification,
      DistributorRequestContextType distributorRequestContext, RequestContextType requestContext) {
    // The exception message and the NotificationType description are both set from getText, which
    // keeps them equal; the service test's assertFault checks exactly that.
    return new SalaryDeclarationConsumerFault(notification.getText(),
        createFault(distributorRequestContext, requestContext, notification));
  }

  /**
   * @return the fault with the exception's notification, or the general one if it carries none
   */
  public SalaryDeclarationConsumerFaultType createFault(DistributorRequestContextType distributorRequestContext,
      RequestContextType requestContext, ApplicationException e) {
    // An exception made with the no-argument constructor carries no notification, so it falls back
    // to code 3000. For example, new ApplicationException() gives a fault with code 3000 and the
    // text "The request could not be processed."
    Notification notification = e.getNotification() != null ? e.getNotification()
        : Notification.ERROR_3000_GENERAL_ERROR;
    return createFault(distributorRequestContext, requestContext, notification);
  }

  /**
   * Builds the fault from the inside out: notification, then error list, fault state,
   * SalaryDeclarationFault, and finally the outer fault type. Each layer must exist before it is
   * set on the next one.
   */
  private SalaryDeclarationConsumerFaultType createFault(DistributorRequestContextType distributorRequestContext,
      RequestContextType requestContext, Notification notification) {
    NotificationType notificationType = new NotificationType();
    notificationType.setCode(notification.getCode());
    notificationType.setDescription(notification.getText());
    NotificationsType error = new NotificationsType();
    // The error list holds exactly one notification, and readers take it with get(0).
    error.getNotification().add(notificationType);

    SalaryDeclarationFault.FaultState faultState = new SalaryDeclarationFault.FaultState();
    faultState.setError(error);
    SalaryDeclarationFault salaryDeclarationFault = new SalaryDeclarationFault();
    // The request context is attached as it was passed in, without a copy being made here.
    salaryDeclarationFault.setRequestContext(requestContext);
    salaryDeclarationFault.setFaultState(faultState);

    SalaryDeclarationConsumerFaultType fault = new SalaryDeclarationConsumerFaultType();
    fault.setDistributorRequestContext(distributorRequestContext);
    fault.setSalaryDeclarationFault(salaryDeclarationFault);
    return fault;
  }
}
