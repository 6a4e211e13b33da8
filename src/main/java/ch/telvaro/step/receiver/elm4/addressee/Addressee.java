package ch.telvaro.step.receiver.elm4.addressee;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerType;

/**
 * The receiver that this service stands for: its domain, and whether a request is addressed to it, that is, whether
 * it carries the tax-at-source part.
 */
public class Addressee {

  private String domain;

  /**
   * @return the receiver's domain, a DomainType value
   */
  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public boolean isAddressed(DeclareSalaryConsumerType request) {
    return request.getDeclareSalary().getTaxAtSource() != null;
  }

  public boolean isAddressed(GetResultFromDeclareSalaryConsumerType request) {
    return request.getGetResultFromDeclareSalary().getDomain().getTaxAtSourceIdentification() != null;
  }
}
