/*
 * Turns a tax-at-source declaration into a single contract whose products list holds one group per
 * total that was declared, and turns a result query into a lookup by declaration ID and customer
 * identity. Totals and amounts that are absent are skipped rather than stored empty, so the group
 * and category counts follow the request. Both methods read the tax-at-source parts without null
 * checks, so they rely on the request having already been found to be addressed to this domain.
 */
package ch.telvaro.step.receiver.elm4.transformer.request;

import java.math.BigDecimal;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceCustomerIdentificationConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceDeclarationType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceTotalsCorrectionMonthType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceTotalsMonthType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceTotalsPeriodType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.DeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerType;
import ch.telvaro.step.receiver.elm4.transformer.RequestTransformer;
import ch.telvaro.step.shared.bi.integration.DomainType;
import ch.telvaro.step.shared.elm.bi.integration.CategoryType;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationType;
import ch.telvaro.step.shared.elm.bi.integration.GroupType;
import ch.telvaro.step.shared.elm.bi.integration.ProductsType;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegration;

import org.springframework.stereotype.Component;

/**
 * Transforms a tax-at-source request of eLM4 into the integration documents.
 * 
 * The declared totals become Contract.Products groups, coded as TasResponseTransformer reads them back:
 * "TotalMonth;&lt;month&gt;", "TotalYear;&lt;from&gt;;&lt;until&gt;" and "CorrectionMonth;&lt;month&gt;", each
 * amount in AmountFemale.
 */
@Component
public class TasTransformer implements RequestTransformer {

  /**
   * A request without a TaxAtSource part would raise a NullPointerException at the first line, so
   * callers check Addressee.isAddressed first; such requests are answered with fault 3001.
   */
  @Override
  public SalaryDeclarationIntegration transformSalaryDeclaration(DeclareSalaryConsumerType request) {
    TaxAtSourceDeclarationType taxAtSource = request.getDeclareSalary().getTaxAtSource();
    TaxAtSourceCustomerIdentificationConsumerType institution = taxAtSource.getInstitution();

    ProductsType products = new ProductsType();
    // The month total is optional. Without it, no TotalMonth group is added.
    TaxAtSourceTotalsMonthType month = taxAtSource.getTotalMonth();
    if (month != null) {
      // The month renders in XML form. For example, a current month of 2024-05 gives the code
      // "TotalMonth;2024-05", and the categories carry no prefix.
      products.getGroup().add(createGroup("TotalMonth;" + month.getCurrentMonth(), "", month.getTotalTaxableEarning(),
          month.getTotalCommission(), month.getTotalTaxAtSource()));
    }
    TaxAtSourceTotalsPeriodType year = taxAtSource.getTotalYear();
    if (year != null) {
      // Both period bounds go into the code. For example, the period 2024-01-01 to 2024-12-31
      // gives "TotalYear;2024-01-01;2024-12-31".
      products.getGroup().add(createGroup(
          "TotalYear;" + year.getPeriod().getFrom() + ";" + year.getPeriod().getUntil(), "",
          year.getTotalTaxableEarning(), year.getTotalCommission(), year.getTotalTaxAtSource()));
    }
    // Each correction month becomes its own group, in request order. The "Correction" prefix turns
    // the category codes into names such as "CorrectionTaxAtSource".
    for (TaxAtSourceTotalsCorrectionMonthType correction : taxAtSource.getCorrectionMonth()) {
      products.getGroup().add(createGroup("CorrectionMonth;" + correction.getMonth(), "Correction",
          correction.getTotalTaxableEarning(), correction.getTotalCommission(), correction.getTotalTaxAtSource()));
    }

    // The contract is the one between the company and the canton of the institution.
    SalaryDeclarationIntegration.Contract contract = new SalaryDeclarationIntegration.Contract();
    // The canton enum's lexical value becomes the contract identity. For example, an institution
    // in ZH gives the contract identity "ZH".
    contract.setContractIdentity(institution.getCantonID().value());
    contract.setCustomerIdentity(institution.getCustomerIdentity());
    contract.setProducts(products);

    SalaryDeclarationIntegration salaryDeclaration = new SalaryDeclarationIntegration();
    salaryDeclaration.setDomain(DomainType.TAS);
    // The distributor's DeclarationID ties this stored declaration to later result queries.
    salaryDeclaration.setDeclarationID(request.getDistributorRequestContext().getDeclarationID());
    salaryDeclaration.setContract(contract);
    return salaryDeclaration;
  }

  /**
   * The customer identity of the institution is the credential that the stored declaration must match.
   */
  @Override
  public GetResultIntegrationType transformGetResult(GetResultFromDeclareSalaryConsumerType request) {
    GetResultIntegrationType getResult = new GetResultIntegrationType();
    getResult.setDeclarationID(request.getDistributorRequestContext().getDeclarationID());
    // This assumes the TaxAtSourceIdentification and its institution are present, which is what
    // being addressed to this domain means.
    getResult.setCustomerIdentity(request.getGetResultFromDeclareSalary().getDomain().getTaxAtSourceIdentification()
        .getInstitution().getCustomerIdentity());
    return getResult;
  }

  /**
   * Builds one group with up to three categories. The prefix is prepended to each fixed category
   * name.
   */
  private GroupType createGroup(String code, String categoryPrefix, BigDecimal taxableEarning, BigDecimal commission,
      BigDecimal taxAtSource) {
    GroupType group = new GroupType();
    group.setCode(code);
    addCategory(group, categoryPrefix + "TaxableEarnings", taxableEarning);
    addCategory(group, categoryPrefix + "Commission", commission);
    addCategory(group, categoryPrefix + "TaxAtSource", taxAtSource);
    return group;
  }

  private void addCategory(GroupType group, String code, BigDecimal amount) {
    // A null amount adds no category, so a group has as many categories as it has non-null
    // amounts. For example, a correction with an earning and a tax amount but no commission has 2.
    if (amount != null) {
      CategoryType category = new CategoryType();
      category.setCode(code);
      category.setAmountFemale(amount);
      group.getCategory().add(category);
    }
  }
}
