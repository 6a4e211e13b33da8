/*
 * Serves the ELMv4 salary-declaration consumer SOAP endpoint: it accepts salary declarations,
 * answers queries for their results and reports planned maintenance on ping. The declare and
 * get-result operations run the same steps in order. They read the raw SOAP text and any
 * authentication error from the CXF exchange, check through the Addressee that the request is
 * meant for this receiver, and turn the request into integration objects with the
 * RequestTransformer. The SalaryDeclarationFacade then saves or looks up the data, and the
 * ResponseTransformer builds the reply. Business errors become SalaryDeclarationConsumerFault
 * through the FaultInterceptor, and the two synchronize-contract operations are always rejected.
 */
package ch.telvaro.step.receiver.elm4.service;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerResponseType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DistributorRequestContextType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.EmptyType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerResponseType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.PingConsumerResponseType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.PingConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.PlannedMaintenanceType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.ProducerMessagesType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.SalaryDeclarationConsumerFaultType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.LanguageCodeType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.RequestContextType;
import ch.telvaro.step.receiver.elm4.addressee.Addressee;
import ch.telvaro.step.receiver.elm4.interceptors.FaultInterceptor;
import ch.telvaro.step.receiver.elm4.transformer.RequestTransformer;
import ch.telvaro.step.receiver.elm4.transformer.ResponseTransformer;
import ch.telvaro.step.shared.Notification;
import ch.telvaro.step.shared.bi.DorrenoFacade;
import ch.telvaro.step.shared.bi.integration.DomainType;
import ch.telvaro.step.shared.bi.integration.MessageType;
import ch.telvaro.step.shared.bi.integration.PingIntegrationResponse;
import ch.telvaro.step.shared.bi.integration.ProcessType;
import ch.telvaro.step.shared.elm.bi.SalaryDeclarationFacade;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationResult;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationType;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegration;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegrationResult;
import ch.telvaro.step.shared.exception.ApplicationException;
import ch.telvaro.step.shared.exception.NotFoundException;
import ch.telvaro.step.shared.util.XMLUtils;
import ch.dorreno.schema.sd._20130514.salarydeclarationconsumerservice.SalaryDeclarationConsumerFault;
import ch.dorreno.schema.sd._20130514.salarydeclarationconsumerservice.SalaryDeclarationConsumerPort;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxws.context.WrappedMessageContext;

/**
 * The service name, namespace and endpoint interface must match the published Dorreno WSDL, or
 * clients will not bind.
 */
@WebService(serviceName = "SalaryDeclarationConsumerService",
targetNamespace = "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationConsumerService", endpointInterface = "ch.dorreno.schema.sd._20130514.salarydeclarationconsumerservice.SalaryDeclarationConsumerPort")
public class SalaryDeclarationConsumerServiceImpl implements SalaryDeclarationConsumerPort {

  /**
   * Debug entries mark each invoked operation; info entries record the domain and identifiers of
   * each declaration or result query that succeeds.
   */
  private static final Log LOG = LogFactory.getLog(SalaryDeclarationConsumerServiceImpl.class);

  /**
   * Used only by pingConsumer, to ask for the maintenance status of the ELM process in the
   * addressee's domain.
   */
  @Resource
  private DorrenoFacade dorrenoFacade;

  /**
   * Persists declarations and finds their results; both calls also receive the raw SOAP text so it
   * can be stored with the data.
   */
  @Resource
  private SalaryDeclarationFacade salaryDeclarationFacade;

  /**
   * Read only in getRawRequest; when it is null, the raw request stays "n/A" and no authentication
   * check takes place.
   */
  @Resource
  private WebServiceContext context;

  /**
   * Builds fault objects and fault exceptions from notifications or ApplicationExceptions plus the
   * two request contexts; the exceptions it returns are thrown by the callers.
   */
  @Resource
  private FaultInterceptor faultInterceptor;

  private RequestTransformer requestTransformer;
  private ResponseTransformer responseTransformer;
  /**
   * Supplies the domain reported by ping and decides whether an incoming request is addressed to
   * this receiver.
   */
  private Addressee addressee;

  /**
   * Needs no addressing or authentication check; it only asks the facade for maintenance
   * information in the addressee's domain.
   */
  @Override
  public PingConsumerResponseType pingConsumer(PingConsumerType pingConsumerType) {
    LOG.debug("Operation PingConsumer invoked (ELMv4)");

    PingConsumerResponseType response = new PingConsumerResponseType();
    response.setTimestamp(XMLUtils.getXMLGregorianCalendar());

    PingIntegrationResponse integrationResponse = dorrenoFacade
        .pingIntegration(ProcessType.ELM, DomainType.fromValue(this.addressee.getDomain()));

    // Explicitly decide to return <PlannedMaintenance> or <NoPlannedMaintenance>
    if (integrationResponse.getMaintenance() != null) {
      // The maintenance window's start and end are copied unchanged from the integration response.
      PlannedMaintenanceType plannedMaintenance = new PlannedMaintenanceType();
      plannedMaintenance.setStart(integrationResponse.getMaintenance().getStart());
      plannedMaintenance.setEnd(integrationResponse.getMaintenance().getEnd());

      // The ProducerMessages container is created even when the message list is empty, so a
      // PlannedMaintenance element always carries it.
      plannedMaintenance.setProducerMessages(new ProducerMessagesType());
      for (MessageType message : integrationResponse.getMaintenance().getMessages()) {
        // Written fully qualified because the imported integration MessageType has the same simple
        // name.
        ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.MessageType messageType =
            new ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.MessageType();
        // The language is mapped through its string value, so each integration language value must
        // also exist in LanguageCodeType.
        messageType.setLanguage(LanguageCodeType.fromValue(message.getLanguage().value()));
        messageType.setValue(message.getValue());
        plannedMaintenance.getProducerMessages().getMessage().add(messageType);
      }
      response.setPlannedMaintenance(plannedMaintenance);
    } else {
      // Exactly one of PlannedMaintenance and NoPlannedMaintenance is set, and this empty element
      // is the marker for no maintenance.
      response.setNoPlannedMaintenance(new EmptyType());
    }

    return response;
  }

  /**
   * Steps run in a fixed order: read the raw request (this may throw the authentication fault),
   * check the addressing, transform, save, then transform the response. An unaddressed request is
   * rejected before anything is stored.
   */
  @Override
  public DeclareSalaryConsumerResponseType declareSalaryConsumer(DeclareSalaryConsumerType request)
      throws SalaryDeclarationConsumerFault {
    LOG.debug("Operation DeclareSalaryConsumer invoked (ELMv4)");
    // Because the raw request is read before the addressing check, an authentication error yields
    // fault 3002 even for a request that is not addressed to this receiver.
    DeclareSalaryConsumerResponseType response;

    // raw SOAP Request - for persistency
    String soapRequest = getRawRequest(request);

    // Check addressing
    if (!this.addressee.isAddressed(request)) {
      // Rejects with notification 3001, passing both the distributor context and the declaration's
      // own request context into the fault.
      throw faultInterceptor.throwFault(Notification.ERROR_3001_NOT_ADDRESSED, request.getDistributorRequestContext(),
          request.getDeclareSalary().getRequestContext());
    }

    // Declared outside the try block so the success log after it can read the declaration's domain
    // and identifiers.
    SalaryDeclarationIntegration salaryDeclarationDocument;
    SalaryDeclarationIntegrationResult resultDocument;
    // All three steps share one catch, so an ApplicationException from the transformation, the
    // save or the response transformation ends in the same fault. A save that succeeded is not
    // undone here if the response transformation then fails.
    try {
      // Transform ElmRequest --> SalaryDeclarationIntegration
      salaryDeclarationDocument = requestTransformer.transformSalaryDeclaration(request);

      // Save SalaryDeclaration together with the raw SOAP request
      resultDocument = salaryDeclarationFacade.saveSalaryDeclaration(salaryDeclarationDocument, soapRequest);

      // Transform SalaryDeclarationIntegrationResult --> ElmResponse
      response = responseTransformer.transformSalaryDeclarationResponse(request, resultDocument);

    } catch (ApplicationException e) {
      // The fault is built from the caught exception together with both request contexts.
      SalaryDeclarationConsumerFaultType fault = //
          faultInterceptor.createFault(request.getDistributorRequestContext(),
              request.getDeclareSalary().getRequestContext(), e);

      // The exception message is the description of the first notification in the fault's error
      // state, and the fault object travels with it as detail.
      throw new SalaryDeclarationConsumerFault( //
          fault.getSalaryDeclarationFault().getFaultState().getError().getNotification().get(0)
              .getDescription(), //
          fault);
    }

    // Logged only after the response has been built, so failed requests never reach this line.
    LOG.info("SalaryDeclaration (ELMv4) received: Domain=" + salaryDeclarationDocument.getDomain().value()
        + ", DeclarationID=" + salaryDeclarationDocument.getDeclarationID() + ", ContractIdentity="
        + salaryDeclarationDocument.getContract().getContractIdentity() + ", CustomerIdentity="
        + salaryDeclarationDocument.getContract().getCustomerIdentity());

    // Returned exactly as the ResponseTransformer built it.
    return response;
  }

  /**
   * Uses separate try blocks so that each phase maps its own failure: transformation errors and
   * response errors become generic faults, and a missing result becomes notification 3800.
   */
  @Override
  public GetResultFromDeclareSalaryConsumerResponseType getResultFromDeclareSalaryConsumer(
      GetResultFromDeclareSalaryConsumerType request) throws SalaryDeclarationConsumerFault {
    LOG.debug("Operation GetResultFromDeclareSalaryConsumer invoked (ELMv4)");

    SalaryDeclarationConsumerFaultType fault;

    // Starts as null and is set only by the response transformation; every failure path throws
    // before the return.
    GetResultFromDeclareSalaryConsumerResponseType response = null;

    // raw SOAP Request - for persistency
    String soapRequest = getRawRequest(request);

    // Check addressing
    if (!this.addressee.isAddressed(request)) {
      // An unaddressed query is rejected with 3001 before any lookup takes place.
      throw faultInterceptor.throwFault(Notification.ERROR_3001_NOT_ADDRESSED, request.getDistributorRequestContext(),
          request.getGetResultFromDeclareSalary().getRequestContext());
    }

    // Transform ElmRequest --> GetResultIntegration
    GetResultIntegrationType getResult;
    try {
      // An ApplicationException here becomes a fault whose message is its first notification's
      // description.
      getResult = requestTransformer.transformGetResult(request);
    } catch (ApplicationException e) {
      fault = faultInterceptor.createFault(request.getDistributorRequestContext(),
          request.getGetResultFromDeclareSalary().getRequestContext(), e);

      throw new SalaryDeclarationConsumerFault( //
          fault.getSalaryDeclarationFault().getFaultState().getError().getNotification().get(0)
              .getDescription(), //
          fault);
    }

    // Only NotFoundException is caught around findResult, and it is reported as notification 3800,
    // not through createFault.
    GetResultIntegrationResult contributionsResult;
    try {
      // Look up the result for the requested declaration
      contributionsResult = salaryDeclarationFacade.findResult(getResult, soapRequest);
    } catch (NotFoundException e) {
      // No details of the missing result go into the fault; only the notification and the two
      // request contexts do.
      throw faultInterceptor.throwFault(Notification.ERROR_3800_INVALID_CREDENTIALS,
          request.getDistributorRequestContext(), request.getGetResultFromDeclareSalary().getRequestContext());
    }

    // Transforms the found result into the ELM response; an ApplicationException is mapped exactly
    // as in the first phase.
    try {
      // Transform GetResultIntegrationResult --> ElmResponse
      response = responseTransformer.transformGetResultResponse(request, contributionsResult);
    } catch (ApplicationException e) {
      fault = faultInterceptor.createFault(request.getDistributorRequestContext(),
          request.getGetResultFromDeclareSalary().getRequestContext(), e);

      throw new SalaryDeclarationConsumerFault( //
          fault.getSalaryDeclarationFault().getFaultState().getError().getNotification().get(0)
              .getDescription(), //
          fault);
    }

    // Domain and contract identities come from the stored declaration inside the result, while the
    // DeclarationID is taken from the request's distributor context.
    LOG.info("GetResultFromDeclareSalary (ELMv4) received: Domain="
        + contributionsResult.getSalaryDeclarationIntegration().getDomain().value() + ", DeclarationID="
        + request.getDistributorRequestContext().getDeclarationID() + ", ContractIdentity="
        + contributionsResult.getSalaryDeclarationIntegration().getContract().getContractIdentity()
        + ", CustomerIdentity="
        + contributionsResult.getSalaryDeclarationIntegration().getContract().getCustomerIdentity());

    return response;
  }

  /**
   * Always throws a 3101 fault without reading the raw request or checking the addressing.
   */
  @Override
  public GetResultFromDeclareSalaryConsumerResponseType getResultFromSynchronizeContractConsumer(
      GetResultFromDeclareSalaryConsumerType consumerType) throws SalaryDeclarationConsumerFault {
    throw faultInterceptor.throwFault(Notification.ERROR_3101_OPERATION_NOT_SUPPORTED,
        consumerType.getDistributorRequestContext(), consumerType.getGetResultFromDeclareSalary().getRequestContext());
  }

  /**
   * Same as above: this operation is always rejected with notification 3101.
   */
  @Override
  public DeclareSalaryConsumerResponseType synchronizeContractConsumer(DeclareSalaryConsumerType consumerType)
      throws SalaryDeclarationConsumerFault {
    throw faultInterceptor.throwFault(Notification.ERROR_3101_OPERATION_NOT_SUPPORTED,
        consumerType.getDistributorRequestContext(), consumerType.getDeclareSalary().getRequestContext());
  }

  /**
   * Reads the raw SOAP request from the message exchange. If an authentication error message was stored on the
   * exchange, a fault with notification 3002 is thrown.
   * 
   * @return soapRequest as String
   */
  private String getRawRequest(Object request) throws SalaryDeclarationConsumerFault {
    // Stays "n/A" when no WebServiceContext is injected, and the facades then store that text.
    String soapRequest = "n/A";
    String authenticationException = null;
    // Both values are read from the CXF exchange under the keys "authExceptionMsg" and
    // "SOAPREQUEST"; something earlier in the chain must have placed them there.
    if (context != null) {
      // get error message from authentication, if any
      authenticationException = (String) ((WrappedMessageContext) context.getMessageContext()).getWrappedMessage()
          .getExchange().get("authExceptionMsg");

      // get raw SOAPREQUEST
      soapRequest = (String) ((WrappedMessageContext) context.getMessageContext()).getWrappedMessage().getExchange()
          .get("SOAPREQUEST");

      LOG.debug("Document size in bytes: { " + soapRequest.length() + "}");
    }

    // Any non-null authentication message, whatever its content, leads to fault 3002; the contexts
    // come from the helpers below because the request type is known only as Object.
    if (null != authenticationException) {
      throw faultInterceptor.throwFault(Notification.ERROR_3002_COMPANY_UNKNOWN,
          getDistributorRequestContext(request), getRequestContext(request));
    }

    return soapRequest;
  }

  /**
   * Handles only the two request types that getRawRequest receives; any other type ends in a
   * RuntimeException.
   */
  private DistributorRequestContextType getDistributorRequestContext(Object request) {
    if (request instanceof DeclareSalaryConsumerType) {
      return ((DeclareSalaryConsumerType) request).getDistributorRequestContext();
    } else if (request instanceof GetResultFromDeclareSalaryConsumerType) {
      return ((GetResultFromDeclareSalaryConsumerType) request).getDistributorRequestContext();
    } else
      throw new RuntimeException("Should not happen!!!");
  }

  /**
   * Same dispatch as above, but returns the inner request context of the declaration or of the
   * get-result element.
   */
  private RequestContextType getRequestContext(Object request) {
    if (request instanceof DeclareSalaryConsumerType) {
      return ((DeclareSalaryConsumerType) request).getDeclareSalary().getRequestContext();
    } else if (request instanceof GetResultFromDeclareSalaryConsumerType) {
      return ((GetResultFromDeclareSalaryConsumerType) request).getGetResultFromDeclareSalary().getRequestContext();
    } else
      throw new RuntimeException("Should not happen!!!");
  }

  /**
   * Setter used for wiring; the transformer must be set before declare or get-result requests
   * arrive.
   */
  public void setRequestTransformer(RequestTransformer requestTransformer) {
    this.requestTransformer = requestTransformer;
  }

  /**
   * Setter used for wiring, needed by the declare and get-result operations.
   */
  public void setResponseTransformer(ResponseTransformer responseTransformer) {
    this.responseTransformer = responseTransformer;
  }

  /**
   * Setter used for wiring; ping, declare and get-result all use the addressee.
   */
  public void setAddressee(Addressee addressee) {
    this.addressee = addressee;
  }
}
