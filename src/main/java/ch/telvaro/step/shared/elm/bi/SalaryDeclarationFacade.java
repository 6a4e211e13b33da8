package ch.telvaro.step.shared.elm.bi;

import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationResult;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationType;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegration;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegrationResult;
import ch.telvaro.step.shared.exception.NotFoundException;

/**
 * The backend that keeps salary declarations and their results.
 */
public interface SalaryDeclarationFacade {

  /**
   * Stores the declaration together with the raw SOAP request it came in.
   */
  SalaryDeclarationIntegrationResult saveSalaryDeclaration(SalaryDeclarationIntegration salaryDeclaration,
      String rawRequest);

  /**
   * @return the result of the stored declaration, together with that declaration
   * @throws NotFoundException if no declaration is stored under that DeclarationID for that customer identity
   */
  GetResultIntegrationResult findResult(GetResultIntegrationType getResult, String rawRequest)
      throws NotFoundException;
}
