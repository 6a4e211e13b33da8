/*
 * Converts an integration get-result outcome for the tax-at-source domain into the consumer's
 * reduced salary result. createResultType first aborts on integration error notifications. It then
 * attaches general info and warnings and copies the institution identification from the original
 * request. Finally it sets exactly one outcome, checked in this order: processing, success, or
 * completion release missing. For a success with identified staff, each person goes through
 * createTASPerson, which calls createTASContribution once per tax-at-source result, and
 * createTASSummary counts salaries with countSalaries; without identified staff, totals are parsed
 * from semicolon-separated product group codes of the declaration contract.
 */
package ch.telvaro.step.receiver.elm4.transformer.response;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.AwaitCorrectionFromCompanyType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.CantonAddressType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.CategoryPredefinedType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.CivilStatusAndDateType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.CivilStatusType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.CorrectionResultType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.EmptyType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.ReversalResultType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.SexType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.SocialInsuranceIdentificationType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceCategoryType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceCustomerIdentificationConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceOldNewResultType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourcePersonType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourcePersonsType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceSalariesConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceSummaryType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceTotalsConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceTotalsCorrectionMonthType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceTotalsMonthType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TaxAtSourceTotalsPeriodType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.TimePeriodType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.AddresseeContextType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.NotificationsType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.ReducedSalaryResultType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.TaxAtSourceMinimalResultStateType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.TaxAtSourceProcessingType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.TaxAtSourceResultSuccessType;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.TaxAtSourceSalaryResultType;
import ch.telvaro.step.receiver.elm4.transformer.RequestTransformer;
import ch.telvaro.step.receiver.elm4.transformer.ResponseTransformer;
import ch.telvaro.step.receiver.elm4.transformer.request.TasTransformer;
import ch.telvaro.step.shared.bi.integration.DomainType;
import ch.telvaro.step.shared.elm.bi.integration.CategoryType;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegration;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationResult;
import ch.telvaro.step.shared.elm.bi.integration.GetResultPersonType;
import ch.telvaro.step.shared.elm.bi.integration.GroupType;
import ch.telvaro.step.shared.elm.bi.integration.ProductsType;
import ch.telvaro.step.shared.elm.bi.integration.TaxAtSourceResultType;
import ch.telvaro.step.shared.exception.ApplicationException;
import ch.telvaro.step.shared.util.XMLUtils;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * TasResponseTransformer
 * 
 * Transforms response of eLM4 into TAS reply.
 * 
 */
@Component("elm4TasResponseTransformer")
public class TasResponseTransformer extends AbstractResponseTransformer implements ResponseTransformer
{

	@Resource
	private TasTransformer requestTransformer;

	@Override
	public DomainType getDomain()
	{
		// Identifies this transformer as the one handling the tax-at-source domain.
		return DomainType.TAS;
	}

	@Override
	public RequestTransformer getRequestTransformer()
	{
		return requestTransformer;
	}

	/**
	 * Append Salary Result to Reply. (If eLM4 returned an error -> throw it ||
	 * If Staff known -> append persons + contributions)
	 * 
	 * @param reducedSalaryResultType
	 * @param request
	 * @param contributionsResult
	 * @param addresseeContextType
	 * @param info
	 * @param warning
	 * @throws ApplicationException
	 */
	@Override
	void createResultType(ReducedSalaryResultType reducedSalaryResultType, GetResultFromDeclareSalaryConsumerType request, GetResultIntegrationResult contributionsResult,
			AddresseeContextType addresseeContextType, NotificationsType info, NotificationsType warning) throws ApplicationException
	{
		// Only a non-empty notification list counts as an error; an error object whose
		// notification list is empty lets processing continue normally.
		if (contributionsResult.getGetResultIntegration().getError() != null && contributionsResult.getGetResultIntegration().getError().getNotification().size() > 0)
		{
			// Thrown before the tax-at-source result is created, so nothing has been attached to
			// reducedSalaryResultType when the exception leaves this method.
			throw new ApplicationException();
		}

		// Attached before any outcome branch runs, so when none of processing, staff or completion
		// missing is present the caller still receives an empty tax-at-source result.
		TaxAtSourceSalaryResultType taxAtSourceReducedSalaryResultType = new TaxAtSourceSalaryResultType();
		reducedSalaryResultType.setTaxAtSource(taxAtSourceReducedSalaryResultType);

		// General Info
		if (!info.getNotification().isEmpty())
		{
			// Info and warning are only set when they hold notifications, so empty elements are
			// left out of the reply.
			taxAtSourceReducedSalaryResultType.setInfo(info);
		}

		// General warnings
		if (!warning.getNotification().isEmpty())
		{
			taxAtSourceReducedSalaryResultType.setWarning(warning);
		}

		// Shorthand for the integration part; the rest of the method reads both through this
		// variable and through contributionsResult directly, which refer to the same object.
		GetResultIntegration contributions = contributionsResult.getGetResultIntegration();

		// One identification object built here is shared by the processing and success replies.
		TaxAtSourceCustomerIdentificationConsumerType identificationMultiType = new TaxAtSourceCustomerIdentificationConsumerType();

		// All four institution fields come from the original consumer request, not from the
		// integration result; the chain assumes domain, identification and institution are all
		// present in the request.
		identificationMultiType.setCantonID(request.getGetResultFromDeclareSalary().getDomain().getTaxAtSourceIdentification().getInstitution().getCantonID());
		identificationMultiType.setComment(request.getGetResultFromDeclareSalary().getDomain().getTaxAtSourceIdentification().getInstitution().getComment());
		identificationMultiType.setCustomerIdentity(request.getGetResultFromDeclareSalary().getDomain().getTaxAtSourceIdentification().getInstitution().getCustomerIdentity());
		identificationMultiType.setPayrollUnit(request.getGetResultFromDeclareSalary().getDomain().getTaxAtSourceIdentification().getInstitution().getPayrollUnit());

		// Filter results into BO
		if (contributions.getProcessing() != null)
		{
			// result not ready yet
			TaxAtSourceProcessingType processing = new TaxAtSourceProcessingType();

			// Expected availability is copied only when supplied; otherwise the processing reply
			// leaves it unset.
			if (contributions.getProcessing().getExpectedAvailability() != null)
			{
				processing.setExpectedAvailability(contributions.getProcessing().getExpectedAvailability());
			}

			processing.setAddresseeContext(addresseeContextType);
			processing.setInstitution(identificationMultiType);

			// Processing takes precedence: once the integration reports processing, any staff or
			// completion-missing data is ignored.
			taxAtSourceReducedSalaryResultType.setProcessing(processing);
		}
		else if (contributions.getGetResultStaff() != null)
		{
			// Success carries either the identified staff with a summary or the totals quittance,
			// never both.
			TaxAtSourceResultSuccessType success = new TaxAtSourceResultSuccessType();

			if (contributions.getGetResultStaff().getIdentified() != null)
			{
				// Only identified persons are listed in the staff; unknown and missing persons are
				// not mapped here but are still counted by createTASSummary.
				TaxAtSourcePersonsType staff = new TaxAtSourcePersonsType();
				success.setStaff(staff);

				for (GetResultPersonType.Person p : contributions.getGetResultStaff().getIdentified().getPerson())
				{
					// Persons are added in integration order, each built independently by
					// createTASPerson.
					staff.getPerson().add(createTASPerson(p));
				}

				success.setAddresseeContext(addresseeContextType);
				success.setInstitution(identificationMultiType);
				// Read via contributionsResult, which is the same staff object checked above.
				success.setChangesConsideredUpTo(contributionsResult.getGetResultIntegration().getGetResultStaff().getChangesConsideredUpTo());
				// The summary depends on the staff groups of the same result; it is only computed
				// on this path, where staff is known to be non-null.
				success.setSummary(createTASSummary(contributionsResult));

				taxAtSourceReducedSalaryResultType.setSuccess(success);
			}
			else
			{
				// Without identified persons, the reply carries monthly, yearly and correction
				// totals taken from the contract product groups of the salary declaration instead
				// of person details.
				TaxAtSourceTotalsConsumerType quittanceWithoutCompletion = new TaxAtSourceTotalsConsumerType();
				ProductsType products = contributionsResult.getSalaryDeclarationIntegration().getContract().getProducts();
				for (GroupType group : products.getGroup())
				{
					// Groups without a code are skipped, as are codes that start with none of the
					// three prefixes handled below.
					if (group.getCode() == null)
					{
						// non-existent group code
						continue;
					}
					String groupCode = group.getCode();
					// Group codes pack a type and dates separated by semicolons; for a code
					// "TotalMonth;<date>", split gives the date at index 1, which XMLUtils turns
					// into the current month.
					if (groupCode.startsWith("TotalMonth"))
					{
						TaxAtSourceTotalsMonthType totalMonth = new TaxAtSourceTotalsMonthType();
						totalMonth.setCurrentMonth(XMLUtils.getXMLGregorianCalendar(groupCode.split(";")[1]));
						for (CategoryType categoryType : group.getCategory())
						{
							String categoryCode = categoryType.getCode();
							// Category codes other than the three listed are ignored; all three
							// totals are read from getAmountFemale.
							switch (categoryCode)
							{
								case "TaxableEarnings":
									totalMonth.setTotalTaxableEarning(categoryType.getAmountFemale());
									break;
								case "Commission":
									totalMonth.setTotalCommission(categoryType.getAmountFemale());
									break;
								case "TaxAtSource":
									totalMonth.setTotalTaxAtSource(categoryType.getAmountFemale());
									break;
							}
						}
						// Only one monthly total is kept: if several TotalMonth groups occur, the
						// last one processed overwrites the earlier ones.
						quittanceWithoutCompletion.setTotalMonth(totalMonth);
					}
					else if (groupCode.startsWith("TotalYear"))
					{
						TaxAtSourceTotalsPeriodType totalYear = new TaxAtSourceTotalsPeriodType();

						// A TotalYear code holds two dates, "TotalYear;<from>;<to>", so index 1
						// becomes the period start and index 2 its end.
						String periodFrom = groupCode.split(";")[1];
						String periodTo = groupCode.split(";")[2];
						TimePeriodType period = new TimePeriodType();
						period.setFrom(XMLUtils.getXMLGregorianCalendar(periodFrom));
						period.setUntil(XMLUtils.getXMLGregorianCalendar(periodTo));
						totalYear.setPeriod(period);

						for (CategoryType categoryType : group.getCategory())
						{
							String categoryCode = categoryType.getCode();
							switch (categoryCode)
							{
								case "TaxableEarnings":
									totalYear.setTotalTaxableEarning(categoryType.getAmountFemale());
									break;
								case "Commission":
									totalYear.setTotalCommission(categoryType.getAmountFemale());
									break;
								case "TaxAtSource":
									totalYear.setTotalTaxAtSource(categoryType.getAmountFemale());
									break;
							}
						}
						// As with the month total, a later TotalYear group replaces an earlier
						// one.
						quittanceWithoutCompletion.setTotalYear(totalYear);
					}
					else if (groupCode.startsWith("CorrectionMonth"))
					{
						TaxAtSourceTotalsCorrectionMonthType correctionMonth = new TaxAtSourceTotalsCorrectionMonthType();
						// The correction month date sits at index 1 of a "CorrectionMonth;<date>"
						// code.
						correctionMonth.setMonth(XMLUtils.getXMLGregorianCalendar(groupCode.split(";")[1]));

						for (CategoryType categoryType : group.getCategory())
						{
							String categoryCode = categoryType.getCode();
							// Correction groups use their own category codes prefixed with
							// "Correction"; plain codes such as "TaxableEarnings" are ignored
							// here.
							switch (categoryCode)
							{
								case "CorrectionTaxableEarnings":
									correctionMonth.setTotalTaxableEarning(categoryType.getAmountFemale());
									break;
								case "CorrectionCommission":
									correctionMonth.setTotalCommission(categoryType.getAmountFemale());
									break;
								case "CorrectionTaxAtSource":
									correctionMonth.setTotalTaxAtSource(categoryType.getAmountFemale());
									break;
							}
						}
						// Correction months accumulate: each CorrectionMonth group appends one
						// entry, so two such groups produce two entries in group order.
						quittanceWithoutCompletion.getCorrectionMonth().add(correctionMonth);
					}
				}
				success.setTaxAtSourceQuittanceWithoutCompletion(quittanceWithoutCompletion);
			}

			// Applies to both the staff and the totals outcome, so the totals reply also carries
			// addressee context and institution.
			success.setAddresseeContext(addresseeContextType);
			success.setInstitution(identificationMultiType);

			taxAtSourceReducedSalaryResultType.setSuccess(success);
		}
		else if (contributionsResult.getGetResultIntegration().getCompletionMissing() != null)
		{
			// Reached only when there is neither processing nor staff data; if completionMissing
			// is also null, no outcome is set and the tax-at-source result stays empty.
			TaxAtSourceMinimalResultStateType completionReleaseIsMissing = new TaxAtSourceMinimalResultStateType();

			// This minimal state carries only the addressee context, without the institution
			// identification.
			completionReleaseIsMissing.setAddresseeContext(addresseeContextType);

			taxAtSourceReducedSalaryResultType.setCompletionReleaseIsMissing(completionReleaseIsMissing);
		}
	}

	/**
	 * Create Tax At Source Consumer Person Type
	 * 
	 * @param integrationPersonType
	 * @return
	 */
	private TaxAtSourcePersonType createTASPerson(GetResultPersonType.Person integrationPersonType)
	{
		// Names and date of birth are copied as they are; the remaining fields are converted or
		// chosen below.
		TaxAtSourcePersonType dorrenoPersonType = new TaxAtSourcePersonType();

		dorrenoPersonType.setLastname(integrationPersonType.getLastname());
		dorrenoPersonType.setFirstname(integrationPersonType.getFirstname());

		CivilStatusAndDateType civilStatusAndDateType = new CivilStatusAndDateType();
		if (integrationPersonType.getCivilStatus() != null && integrationPersonType.getCivilStatus().getStatus() != null)
		{
			// Civil status is mapped through its string value with fromValue, so both enums must
			// use the same value strings; validAsOf is only copied when a status exists.
			civilStatusAndDateType.setStatus(CivilStatusType.fromValue(integrationPersonType.getCivilStatus().getStatus().value()));
			civilStatusAndDateType.setValidAsOf(integrationPersonType.getCivilStatus().getValidAsOf());
		}
		else
		{
			// Both a missing civil status block and a block without status fall back to UNKNOWN,
			// so the person always carries a civil status.
			civilStatusAndDateType.setStatus(CivilStatusType.UNKNOWN);
		}
		dorrenoPersonType.setCivilStatus(civilStatusAndDateType);
		dorrenoPersonType.setDateOfBirth(integrationPersonType.getDateOfBirth());
		TaxAtSourceSalariesConsumerType tasContributions = new TaxAtSourceSalariesConsumerType();
		// The salaries container is always attached, and stays empty when the person has no
		// tax-at-source results.
		dorrenoPersonType.setTaxAtSourceSalaries(tasContributions);
		if (integrationPersonType.getTaxAtSourceResults() != null)
		{
			for (TaxAtSourceResultType taxAtSourceContributionType : integrationPersonType.getTaxAtSourceResults())
			{
				tasContributions.getTaxAtSourceSalary().add(createTASContribution(taxAtSourceContributionType));
			}
		}

		// Sex prefers the person's own value and falls back to the lobu person; if neither has
		// one, sex stays unset.
		if (integrationPersonType.getSex() != null)
		{
			dorrenoPersonType.setSex(SexType.fromValue(integrationPersonType.getSex().value()));
		}
		else if (integrationPersonType.getLobuPerson() != null && integrationPersonType.getLobuPerson().getSex() != null)
		{
			dorrenoPersonType.setSex(SexType.fromValue(integrationPersonType.getLobuPerson().getSex().value()));
		}

		SocialInsuranceIdentificationType contributionsSocialInsuranceIdentification = new SocialInsuranceIdentificationType();
		// hasText treats null, empty and whitespace-only strings as absent, so a number of "  "
		// yields the Unknown marker instead of an SVAS number.
		if (StringUtils.hasText(integrationPersonType.getSVNumber()))
		{
			contributionsSocialInsuranceIdentification.setSVASNumber(integrationPersonType.getSVNumber());
		}
		else
		{
			contributionsSocialInsuranceIdentification.setUnknown(new EmptyType());
		}
		dorrenoPersonType.setSocialInsuranceIdentification(contributionsSocialInsuranceIdentification);

		// Here the lobu person's employee number wins over the person's own, the reverse of the
		// precedence used for sex.
		if (integrationPersonType.getLobuPerson() != null && StringUtils.hasText(integrationPersonType.getLobuPerson().getEmployeeNumber()))
		{
			dorrenoPersonType.setEmployeeNumber(integrationPersonType.getLobuPerson().getEmployeeNumber());
		}
		else if (StringUtils.hasText(integrationPersonType.getEmployeeNumber()))
		{
			dorrenoPersonType.setEmployeeNumber(integrationPersonType.getEmployeeNumber());
		}

		// A converted info with no notifications is cleared to null so the element is omitted; a
		// null conversion result stays null.
		dorrenoPersonType.setInfo(convertProducerNotificationsPersons(integrationPersonType.getInfo()));
		// set null if no Info/Warning is present
		if (null != dorrenoPersonType.getInfo() && dorrenoPersonType.getInfo().getNotification().size() == 0)
		{
			dorrenoPersonType.setInfo(null);
		}

		// Warnings get the same treatment as info: an empty converted list is replaced by null.
		dorrenoPersonType.setWarning(convertProducerNotificationsPersons(integrationPersonType.getWarning()));
		// set null if no Info/Warning is present
		if (null != dorrenoPersonType.getWarning() && dorrenoPersonType.getWarning().getNotification().size() == 0)
		{
			dorrenoPersonType.setWarning(null);
		}

		return dorrenoPersonType;
	}

	/**
	 * Create Tax At Source Consumer Salary Type
	 * 
	 * @param integrationContributionType
	 * @return
	 */
	private TaxAtSourceSalaryConsumerType createTASContribution(TaxAtSourceResultType integrationContributionType)
	{
		// Builds one consumer salary entry per integration tax-at-source result.
		TaxAtSourceSalaryConsumerType dorrenoContributionType = new TaxAtSourceSalaryConsumerType();

		if (integrationContributionType.getCurrentConfirmed() != null)
		{
			// Only the presence of currentConfirmed matters; whatever it holds is reduced to an
			// empty marker element.
			dorrenoContributionType.setCurrentConfirmed(new EmptyType());
		}

		dorrenoContributionType.setCurrentMonth(integrationContributionType.getCurrentMonth());
		// The canton is mapped from its string value with fromValue, so the integration value must
		// match one of the CantonAddressType values.
		dorrenoContributionType.setTaxAtSourceCanton(CantonAddressType.fromValue(integrationContributionType.getTaxAtSourceCanton()));
		dorrenoContributionType.setTaxAtSourceMunicipalityID(integrationContributionType.getTaxAtSourceMunicipalityID());

		// Each integration correction becomes one CorrectionResultType, holding an
		// await-correction part, a reversal part, both or neither, depending on what the
		// correction carries.
		for (TaxAtSourceResultType.Correction c : integrationContributionType.getCorrection())
		{
			CorrectionResultType correctionResponseType = new CorrectionResultType();

			if (c.getAwaitCorrectionFromCompany() != null)
			{
				AwaitCorrectionFromCompanyType awaitCorrectionFromCompany = new AwaitCorrectionFromCompanyType();
				awaitCorrectionFromCompany.setValidAsOf(c.getAwaitCorrectionFromCompany().getValidAsOf());
				// Within a present category, exactly one of open category, predefined category or
				// tax-at-source code is copied, in that priority order; if all three are null the
				// category is attached empty.
				if (c.getAwaitCorrectionFromCompany().getTaxAtSourceCategory() != null)
				{
					TaxAtSourceCategoryType taxAtSourceCategory = new TaxAtSourceCategoryType();
					if (c.getAwaitCorrectionFromCompany().getTaxAtSourceCategory().getCategoryOpen() != null)
					{
						taxAtSourceCategory.setCategoryOpen(c.getAwaitCorrectionFromCompany().getTaxAtSourceCategory().getCategoryOpen());
					}
					else if (c.getAwaitCorrectionFromCompany().getTaxAtSourceCategory().getCategoryPredefined() != null)
					{
						taxAtSourceCategory.setCategoryPredefined(CategoryPredefinedType.fromValue(c.getAwaitCorrectionFromCompany().getTaxAtSourceCategory().getCategoryPredefined()));
					}
					else if (c.getAwaitCorrectionFromCompany().getTaxAtSourceCategory().getTaxAtSourceCode() != null)
					{
						taxAtSourceCategory.setTaxAtSourceCode(c.getAwaitCorrectionFromCompany().getTaxAtSourceCategory().getTaxAtSourceCode());
					}
					awaitCorrectionFromCompany.setTaxAtSourceCategory(taxAtSourceCategory);

					// This check sits inside the category branch, so a comment is copied only when
					// a category exists as well, and only when it has at least one notification.
					if (c.getAwaitCorrectionFromCompany().getComment() != null && c.getAwaitCorrectionFromCompany().getComment().getNotification().size() > 0)
					{
						awaitCorrectionFromCompany.setComment(convertConsumerComments(c.getAwaitCorrectionFromCompany().getComment()));
					}
				}
				correctionResponseType.setAwaitCorrectionFromCompany(awaitCorrectionFromCompany);
			}

			if (c.getReversal() != null)
			{
				ReversalResultType reversalResponseType = new ReversalResultType();
				// The reversal copies its month plus the old and new earnings and tax values; old
				// and new are dereferenced without a null check.
				reversalResponseType.setMonth(c.getReversal().getMonth());

				TaxAtSourceOldNewResultType old = new TaxAtSourceOldNewResultType();
				old.setAscertainedTaxableEarning(c.getReversal().getOld().getAscertainedTaxableEarning());
				old.setTaxableEarning(c.getReversal().getOld().getTaxableEarning());
				old.setTaxAtSource(c.getReversal().getOld().getTaxAtSource());
				reversalResponseType.setOld(old);

				TaxAtSourceOldNewResultType aNew = new TaxAtSourceOldNewResultType();
				aNew.setAscertainedTaxableEarning(c.getReversal().getNew().getAscertainedTaxableEarning());
				aNew.setTaxableEarning(c.getReversal().getNew().getTaxableEarning());
				aNew.setTaxAtSource(c.getReversal().getNew().getTaxAtSource());
				reversalResponseType.setNew(aNew);

				// Unlike the await-correction comment, the reversal comment is converted whenever
				// it is non-null, even with an empty notification list.
				if (c.getReversal().getComment() != null)
				{
					reversalResponseType.setComment(convertConsumerComments(c.getReversal().getComment()));
				}
				correctionResponseType.setReversal(reversalResponseType);
			}

			dorrenoContributionType.getCorrection().add(correctionResponseType);
		}

		return dorrenoContributionType;
	}

	/**
	 * Create Tax At Source Summary Type
	 * 
	 * @param contributionsResult
	 * @return
	 */
	private TaxAtSourceSummaryType createTASSummary(GetResultIntegrationResult contributionsResult)
	{
		// The count is the number of tax-at-source results across identified, unknown and missing
		// persons; for example, identified persons with 3 and 1 results plus a missing person with
		// 2 give 6.
		TaxAtSourceSummaryType summaryType = new TaxAtSourceSummaryType();
		int salaryCount = 0;
		// Each group is optional and is skipped when absent; getResultStaff itself is non-null
		// because this method is only called from the identified-staff branch.
		if (contributionsResult.getGetResultIntegration().getGetResultStaff().getIdentified() != null)
		{
			salaryCount += countSalaries(contributionsResult.getGetResultIntegration().getGetResultStaff().getIdentified().getPerson());
		}

		if (contributionsResult.getGetResultIntegration().getGetResultStaff().getUnknown() != null)
		{
			salaryCount += countSalaries(contributionsResult.getGetResultIntegration().getGetResultStaff().getUnknown().getPerson());
		}

		if (contributionsResult.getGetResultIntegration().getGetResultStaff().getMissing() != null)
		{
			salaryCount += countSalaries(contributionsResult.getGetResultIntegration().getGetResultStaff().getMissing().getPerson());
		}
		summaryType.setNumberOfTaxAtSourceSalaryTags(salaryCount);
		return summaryType;
	}

	/**
	 * Helper to count the salaries included into getResultPersons
	 * 
	 * @param getResultPersons
	 * @return
	 */
	private int countSalaries(List<GetResultPersonType.Person> getResultPersons)
	{
		// Persons whose result list is null add zero, and an empty person list yields 0.
		int salaryCount = 0;
		for (GetResultPersonType.Person personType : getResultPersons)
		{
			if (personType.getTaxAtSourceResults() != null)
			{
				salaryCount += personType.getTaxAtSourceResults().size();
			}
		}
		return salaryCount;
	}
}
