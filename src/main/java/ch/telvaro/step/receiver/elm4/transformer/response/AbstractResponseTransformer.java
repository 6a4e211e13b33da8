/*
 * Implements the two reply methods that every domain shares. The declaration reply echoes the
 * distributor context and adds a fresh addressee context. The result reply converts the backend's
 * general info and warnings, then hands them to the subclass's createResultType to fill a new
 * ReducedSalaryResultType before wrapping it. The conversion helpers never return null, so
 * subclasses always receive a list, empty when the backend sent nothing.
 */
package ch.telvaro.step.receiver.elm4.transformer.response;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerResponseType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerResponseType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.AddresseeContextType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.NotificationType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.NotificationsType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.ReducedSalaryResultType;
import ch.telvaro.step.receiver.elm4.transformer.ResponseTransformer;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegration;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationResult;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegrationResult;
import ch.telvaro.step.shared.exception.ApplicationException;
import ch.telvaro.step.shared.util.XMLUtils;

/**
 * The replies that are the same in every domain; each domain fills the salary result with createResultType.
 */
public abstract class AbstractResponseTransformer implements ResponseTransformer {

  /**
   * The reply is built from the request's context and the current time.
   */
  @Override
  public DeclareSalaryConsumerResponseType transformSalaryDeclarationResponse(DeclareSalaryConsumerType request,
      SalaryDeclarationIntegrationResult result) {
    DeclareSalaryConsumerResponseType response = new DeclareSalaryConsumerResponseType();
    // The distributor context is echoed unchanged, so the distributor can match the reply by its
    // DeclarationID.
    response.setDistributorRequestContext(request.getDistributorRequestContext());
    // The transmission date is the moment this reply is built.
    response.setAddresseeContext(createAddresseeContext());
    return response;
  }

  @Override
  public GetResultFromDeclareSalaryConsumerResponseType transformGetResultResponse(
      GetResultFromDeclareSalaryConsumerType request, GetResultIntegrationResult result) throws ApplicationException {
    // This assumes the backend result always wraps a GetResultIntegration, since its info and
    // warnings are read without a null check.
    GetResultIntegration integration = result.getGetResultIntegration();
    ReducedSalaryResultType salaryResult = new ReducedSalaryResultType();
    // The subclass fills salaryResult in place. Info and warning are converted first and passed
    // in, so the subclass never reads them from the producer types itself.
    createResultType(salaryResult, request, result, createAddresseeContext(),
        convertProducerNotificationsPersons(integration.getInfo()),
        convertProducerNotificationsPersons(integration.getWarning()));

    // The reply is wrapped only after the subclass has filled the salary result; an
    // ApplicationException from createResultType leaves no reply.
    GetResultFromDeclareSalaryConsumerResponseType response = new GetResultFromDeclareSalaryConsumerResponseType();
    response.setDistributorRequestContext(request.getDistributorRequestContext());
    response.setSalaryResult(salaryResult);
    return response;
  }

  /**
   * Fills the domain's part of the salary result.
   * 
   * @param info general info, empty if there is none
   * @param warning general warnings, empty if there are none
   */
  abstract void createResultType(ReducedSalaryResultType reducedSalaryResultType,
      GetResultFromDeclareSalaryConsumerType request, GetResultIntegrationResult contributionsResult,
      AddresseeContextType addresseeContextType, NotificationsType info, NotificationsType warning)
      throws ApplicationException;

  /**
   * @return the producer's notifications as the consumer's; empty if there are none
   */
  NotificationsType convertProducerNotificationsPersons(
      ch.telvaro.step.shared.elm.bi.integration.NotificationsType notifications) {
    // Always returns a new list, even when the input is null or empty.
    NotificationsType converted = new NotificationsType();
    if (notifications != null) {
      for (ch.telvaro.step.shared.elm.bi.integration.NotificationType notification : notifications.getNotification()) {
        NotificationType notificationType = new NotificationType();
        // Only code and description carry over. For example, producer notification 1 "Queued"
        // becomes consumer notification 1 "Queued".
        notificationType.setCode(notification.getCode());
        notificationType.setDescription(notification.getDescription());
        converted.getNotification().add(notificationType);
      }
    }
    return converted;
  }

  /**
   * @return the comments on a correction as the consumer's notifications
   */
  NotificationsType convertConsumerComments(ch.telvaro.step.shared.elm.bi.integration.NotificationsType comments) {
    // Comments share their type with notifications, so the same one-to-one mapping applies.
    return convertProducerNotificationsPersons(comments);
  }

  private AddresseeContextType createAddresseeContext() {
    AddresseeContextType addresseeContext = new AddresseeContextType();
    // Each call stamps its own current time, so two replies never share a date object.
    addresseeContext.setTransmissionDate(XMLUtils.getXMLGregorianCalendar());
    return addresseeContext;
  }
}
