/*
 * The contract for the reply side of one domain. getDomain says which domain an implementation
 * serves, and getRequestTransformer hands out the matching request side, so one lookup by domain
 * yields both directions. Each transform method receives both the original request, for values it
 * must echo such as the distributor context, and the backend's result.
 */
package ch.telvaro.step.receiver.elm4.transformer;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerResponseType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerResponseType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerType;
import ch.telvaro.step.shared.bi.integration.DomainType;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationResult;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegrationResult;
import ch.telvaro.step.shared.exception.ApplicationException;

/**
 * Turns the backend's answer into the reply to a distributor, for one domain.
 */
public interface ResponseTransformer {

  /**
   * The key by which a domain's transformers are told apart.
   */
  DomainType getDomain();

  /**
   * @return the request transformer of the same domain
   */
  RequestTransformer getRequestTransformer();

  /**
   * Builds the reply to a declaration once the backend has stored it.
   */
  DeclareSalaryConsumerResponseType transformSalaryDeclarationResponse(DeclareSalaryConsumerType request,
      SalaryDeclarationIntegrationResult result) throws ApplicationException;

  /**
   * Builds the reply to a result query from the backend's stored result.
   */
  GetResultFromDeclareSalaryConsumerResponseType transformGetResultResponse(
      GetResultFromDeclareSalaryConsumerType request, GetResultIntegrationResult result) throws ApplicationException;
}
