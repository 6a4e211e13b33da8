/*
 * The contract for turning a distributor's two kinds of request, declaring a salary and asking for
 * its result, into the backend's integration documents. A ResponseTransformer hands out the
 * implementation for its own domain through getRequestTransformer.
 */
package ch.telvaro.step.receiver.elm4.transformer;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerType;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationType;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegration;
import ch.telvaro.step.shared.exception.ApplicationException;

/**
 * Turns a distributor's request into the backend's integration document.
 */
public interface RequestTransformer {

  /**
   * Maps a declaration into the document the backend stores, keyed by the distributor's
   * DeclarationID.
   */
  SalaryDeclarationIntegration transformSalaryDeclaration(DeclareSalaryConsumerType request)
      throws ApplicationException;

  /**
   * Maps a result query into the lookup that the backend runs against a stored declaration.
   */
  GetResultIntegrationType transformGetResult(GetResultFromDeclareSalaryConsumerType request)
      throws ApplicationException;
}
