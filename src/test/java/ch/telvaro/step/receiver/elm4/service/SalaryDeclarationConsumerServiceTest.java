/*
 * Tests the service end to end: the web app runs in an embedded Jetty on a free port, with its
 * backend pointed at a temporary folder, and each test calls it through the generated client.
 * Tests seed the backend by writing files in that folder, maintenance.xml for ping and
 * "<id>.result.xml" for results, and check stored declarations by reading "<id>.xml" and
 * "<id>.request.xml". The server, the client port and the folder are shared by the whole class,
 * and files persist between tests, so each test uses its own declaration IDs and removes any file
 * that would change another test's answer.
 */
package ch.telvaro.step.receiver.elm4.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXB;

import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclaration._20130514.*;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.*;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationconsumercontainer._20130514.GetResultFromDeclareSalaryConsumerType.GetResultFromDeclareSalary;
import ch.telvaro.lohnstandard.receiver.webservice.binding.salarydeclarationcontainer._20130514.*;
import ch.dorreno.schema.sd._20130514.salarydeclarationconsumerservice.SalaryDeclarationConsumerFault;
import ch.dorreno.schema.sd._20130514.salarydeclarationconsumerservice.SalaryDeclarationConsumerPort;
import ch.dorreno.schema.sd._20130514.salarydeclarationconsumerservice.SalaryDeclarationConsumerService;
import ch.telvaro.step.shared.elm.bi.integration.GroupType;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegration;
import ch.telvaro.step.shared.util.XMLUtils;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**
 * The service as a distributor sees it: the web app started on its web.xml, called through the client class.
 */
public class SalaryDeclarationConsumerServiceTest {

  /**
   * As a class rule, the folder exists before start runs and is removed after stop.
   */
  @ClassRule
  public static final TemporaryFolder BACKEND = new TemporaryFolder();

  /** One salary of the integration result, not confirmed and without corrections. */
  private static final String SALARY = "<TaxAtSourceResults><CurrentMonth>2024-05</CurrentMonth><TaxAtSourceCanton>BE"
      + "</TaxAtSourceCanton><TaxAtSourceMunicipalityID>351</TaxAtSourceMunicipalityID></TaxAtSourceResults>";

  /**
   * Started once for all tests, so every test works against the same backend state.
   */
  private static Server server;
  /**
   * The client proxy all tests call through. It is bound to the server's actual port in start.
   */
  private static SalaryDeclarationConsumerPort port;

  @BeforeClass
  public static void start() throws Exception {
    // Set before the server starts so the web app picks it up. The tests then find the declaration
    // files in this folder and place result files there.
    System.setProperty("backend.dir", BACKEND.getRoot().getPath());
    // Port 0 lets the OS pick a free port; the chosen port is read back after start.
    server = new Server(0);
    WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
    // The web app loads classes from the test classpath first, so it shares the classes the test
    // uses.
    webapp.setParentLoaderPriority(true);
    server.setHandler(webapp);
    server.start();
    int localPort = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    // The client is built from the WSDL served by the running app, so the endpoint address matches
    // the random port.
    port = new SalaryDeclarationConsumerService(
        new URL("http://localhost:" + localPort + "/SalaryDeclarationConsumerService?wsdl"))
            .getSalaryDeclarationConsumer();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  @Test
  public void pingAnswersTheBackendsPlannedMaintenance() throws Exception {
    // With no maintenance.xml in the folder, the reply reports no planned maintenance.
    PingConsumerResponseType response = port.pingConsumer(new PingConsumerType());
    assertNotNull(response.getTimestamp());
    assertNotNull(response.getNoPlannedMaintenance());
    assertNull(response.getPlannedMaintenance());

    File maintenance = backendFile("maintenance.xml");
    // Writing this file makes the backend report the maintenance window on the next ping.
    Files.writeString(maintenance.toPath(), "<PingIntegrationResponse xmlns=\"http://step.telvaro.ch/shared/bi/integration\">"
        + "<Maintenance><Start>2025-01-04T20:00:00Z</Start><End>2025-01-05T06:00:00Z</End>"
        + "<Messages Language=\"de\">Wartung</Messages><Messages Language=\"fr\">Maintenance</Messages>"
        + "</Maintenance></PingIntegrationResponse>");
    try {
      response = port.pingConsumer(new PingConsumerType());
    } finally {
      // The file is removed even if the call fails, so later pings again see no maintenance.
      maintenance.delete();
    }
    assertNull(response.getNoPlannedMaintenance());
    // Start and end come back in the same lexical form, including the Z zone, that they had in the
    // file.
    assertEquals("2025-01-04T20:00:00Z 2025-01-05T06:00:00Z",
        line(response.getPlannedMaintenance().getStart(), response.getPlannedMaintenance().getEnd()));
    List<String> messages = new ArrayList<>();
    for (MessageType message : response.getPlannedMaintenance().getProducerMessages().getMessage()) {
      messages.add(message.getLanguage().value() + ":" + message.getValue());
    }
    // Messages keep their file order and their language codes.
    assertEquals(List.of("de:Wartung", "fr:Maintenance"), messages);
  }

  @Test
  public void declarationIsStoredWithItsCodedTotals() throws Exception {
    // Declares D-1 for customer C-1, with the totals built by declaration().
    DeclareSalaryConsumerResponseType response = port.declareSalaryConsumer(declaration("D-1", "C-1"));
    assertEquals("D-1", response.getDistributorRequestContext().getDeclarationID());
    assertNotNull(response.getAddresseeContext().getTransmissionDate());

    // The backend stored the integration document under the DeclarationID.
    SalaryDeclarationIntegration stored = JAXB.unmarshal(backendFile("D-1.xml"), SalaryDeclarationIntegration.class);
    // The contract identity is the institution's canton, which declaration() sets to ZH.
    assertEquals("ZH", stored.getContract().getContractIdentity());
    assertEquals("C-1", stored.getContract().getCustomerIdentity());
    List<String> groups = new ArrayList<>();
    for (GroupType group : stored.getContract().getProducts().getGroup()) {
      groups.add(group.getCode() + "=" + group.getCategory().size());
    }
    // Category counts trace back to the amounts: the month and the year each have all three,
    // 2024-02 has earning and tax but no commission, which gives 2, and 2024-03 has only tax,
    // which gives 1.
    assertEquals(List.of("TotalMonth;2024-05=3", "TotalYear;2024-01-01;2024-12-31=3", "CorrectionMonth;2024-02=2",
        "CorrectionMonth;2024-03=1"), groups);
    // The raw SOAP request is stored beside the declaration, so its text contains the customer
    // identity.
    assertTrue(Files.readString(backendFile("D-1.request.xml").toPath()).contains(">C-1</"));
  }

  @Test
  public void requestsNotAddressedToTaxAtSourceAnswerFault3001() {
    DeclareSalaryConsumerType declaration = declaration("D-2", "C-1");
    // Without the tax-at-source part, the declaration is not addressed to this service.
    declaration.getDeclareSalary().setTaxAtSource(null);
    assertFault(3001, () -> port.declareSalaryConsumer(declaration));

    GetResultFromDeclareSalaryConsumerType getResult = getResult("D-1", "C-1");
    // The same holds for a result query without TaxAtSourceIdentification.
    getResult.getGetResultFromDeclareSalary().getDomain().setTaxAtSourceIdentification(null);
    assertFault(3001, () -> port.getResultFromDeclareSalaryConsumer(getResult));
  }

  @Test
  public void resultIsProcessingUntilTheBackendHasOne() throws Exception {
    // No result file exists yet for R-1, so the result is still processing.
    port.declareSalaryConsumer(declaration("R-1", "C-1"));
    TaxAtSourceSalaryResultType result = result("R-1");
    // The institution in the processing answer is the one from the query.
    assertEquals("C-1", result.getProcessing().getInstitution().getCustomerIdentity());
    assertNotNull(result.getProcessing().getAddresseeContext());
    assertNull(result.getProcessing().getExpectedAvailability());

    // Gives R-1 a result with info and an expected availability, but no warning.
    writeResult("R-1", "<Info><Notification><Code>1</Code><Description>Queued</Description></Notification></Info>"
        + "<Processing><ExpectedAvailability>2025-02-01T08:00:00Z</ExpectedAvailability></Processing>");
    result = result("R-1");
    // The availability keeps its Z zone through the round trip.
    assertEquals("2025-02-01T08:00:00Z", result.getProcessing().getExpectedAvailability().toXMLFormat());
    assertEquals("Queued", result.getInfo().getNotification().get(0).getDescription());
    // The result file has no Warning element, so the answer has no warning.
    assertNull(result.getWarning());
  }

  @Test
  public void resultWithIdentifiedStaffListsPersonsAndCountsAllSalaries() throws Exception {
    port.declareSalaryConsumer(declaration("R-2", "C-1"));
    // Anna is identified with two salaries, Ben is identified with none, and one unknown and one
    // missing person each carry one SALARY.
    writeResult("R-2", "<GetResultStaff><ChangesConsideredUpTo>2024-05-31</ChangesConsideredUpTo><Identified>"
        + "<Person><SVNumber>756.1234.5678.97</SVNumber><EmployeeNumber>E-7</EmployeeNumber>"
        + "<Lastname>Muster</Lastname><Firstname>Anna</Firstname><Sex>F</Sex><DateOfBirth>1980-03-01</DateOfBirth>"
        + "<CivilStatus><Status>married</Status><ValidAsOf>2010-06-01</ValidAsOf></CivilStatus>"
        + "<LobuPerson><EmployeeNumber>L-7</EmployeeNumber><Sex>M</Sex></LobuPerson>"
        + "<TaxAtSourceResults><CurrentMonth>2024-05</CurrentMonth><CurrentConfirmed>2024-06-03</CurrentConfirmed>"
        + "<TaxAtSourceCanton>ZH</TaxAtSourceCanton><TaxAtSourceMunicipalityID>261</TaxAtSourceMunicipalityID>"
        + "<Correction><AwaitCorrectionFromCompany><ValidAsOf>2024-04-01</ValidAsOf><TaxAtSourceCategory>"
        + "<CategoryPredefined>specialAgreement</CategoryPredefined></TaxAtSourceCategory><Comment><Notification>"
        + "<Code>2</Code><Description>Category?</Description></Notification></Comment></AwaitCorrectionFromCompany>"
        + "<Reversal><Month>2024-03</Month><Old><TaxableEarning>5000</TaxableEarning></Old>"
        + "<New><TaxableEarning>5200</TaxableEarning></New></Reversal></Correction></TaxAtSourceResults>"
        + SALARY + "<Warning><Notification><Code>3</Code><Description>Late</Description></Notification></Warning>"
        + "</Person><Person><Lastname>Beispiel</Lastname><Firstname>Ben</Firstname><LobuPerson><Sex>M</Sex>"
        + "</LobuPerson><Info/></Person></Identified><Unknown><Person><Lastname>U</Lastname><Firstname>U</Firstname>"
        + SALARY + "</Person></Unknown><Missing><Person><Lastname>M</Lastname><Firstname>M</Firstname>" + SALARY
        + "</Person></Missing></GetResultStaff>");

    TaxAtSourceResultSuccessType success = result("R-2").getSuccess();
    assertEquals("2024-05-31", success.getChangesConsideredUpTo().toXMLFormat());
    // Four is Anna's two salaries plus the unknown and the missing person's one each; Ben adds
    // none. Salaries outside the identified staff count too.
    assertEquals(4, success.getSummary().getNumberOfTaxAtSourceSalaryTags());

    TaxAtSourcePersonType anna = success.getStaff().getPerson().get(0);
    assertEquals("756.1234.5678.97", anna.getSocialInsuranceIdentification().getSVASNumber());
    // The answer carries the LobuPerson's employee number L-7, not the person's own E-7.
    assertEquals("L-7", anna.getEmployeeNumber());
    // Anna's own sex F wins over the LobuPerson's M. Ben, who has only the LobuPerson's M, gets M.
    assertEquals(SexType.F, anna.getSex());
    assertEquals(CivilStatusType.MARRIED, anna.getCivilStatus().getStatus());
    assertEquals("2010-06-01", anna.getCivilStatus().getValidAsOf().toXMLFormat());
    assertEquals("Late", anna.getWarning().getNotification().get(0).getDescription());
    // Anna's result has no Info element, so she has no info.
    assertNull(anna.getInfo());
    assertEquals(2, anna.getTaxAtSourceSalaries().getTaxAtSourceSalary().size());
    TaxAtSourceSalaryConsumerType salary = anna.getTaxAtSourceSalaries().getTaxAtSourceSalary().get(0);
    // Only the first salary has CurrentConfirmed; the SALARY one does not.
    assertNotNull(salary.getCurrentConfirmed());
    assertEquals(CantonAddressType.ZH, salary.getTaxAtSourceCanton());
    assertEquals(261, salary.getTaxAtSourceMunicipalityID());
    CorrectionResultType correction = salary.getCorrection().get(0);
    // The schema value specialAgreement maps to the enum constant SPECIAL_AGREEMENT.
    assertEquals(CategoryPredefinedType.SPECIAL_AGREEMENT,
        correction.getAwaitCorrectionFromCompany().getTaxAtSourceCategory().getCategoryPredefined());
    assertEquals("Category?",
        correction.getAwaitCorrectionFromCompany().getComment().getNotification().get(0).getDescription());
    assertEquals("2024-03", correction.getReversal().getMonth().toXMLFormat());
    assertEquals(new BigDecimal("5000"), correction.getReversal().getOld().getTaxableEarning());
    // The old and new reversal amounts come back as written, 5000 and 5200.
    assertEquals(new BigDecimal("5200"), correction.getReversal().getNew().getTaxableEarning());

    TaxAtSourcePersonType ben = success.getStaff().getPerson().get(1);
    // Ben has no SVNumber, so his identification is Unknown.
    assertNotNull(ben.getSocialInsuranceIdentification().getUnknown());
    // Ben has an employee number neither on himself nor on his LobuPerson, so the answer has none.
    assertNull(ben.getEmployeeNumber());
    assertEquals(SexType.M, ben.getSex());
    // Without a CivilStatus element, the status becomes UNKNOWN.
    assertEquals(CivilStatusType.UNKNOWN, ben.getCivilStatus().getStatus());
    assertTrue(ben.getTaxAtSourceSalaries().getTaxAtSourceSalary().isEmpty());
    // An empty Info element gives no info, just as a missing one does.
    assertNull(ben.getInfo());
  }

  @Test
  public void resultWithoutIdentifiedStaffAnswersTheDeclaredTotals() throws Exception {
    port.declareSalaryConsumer(declaration("R-3", "C-1"));
    // A staff result with no identified persons switches the answer to the quittance that carries
    // the declared totals.
    writeResult("R-3", "<GetResultStaff/>");
    TaxAtSourceResultSuccessType success = result("R-3").getSuccess();
    assertNull(success.getStaff());
    assertNotNull(success.getAddresseeContext());
    assertEquals("C-1", success.getInstitution().getCustomerIdentity());

    TaxAtSourceTotalsConsumerType totals = success.getTaxAtSourceQuittanceWithoutCompletion();
    TaxAtSourceTotalsMonthType month = totals.getTotalMonth();
    // These are the amounts declaration() sent for 2024-05, read back from the stored groups.
    assertEquals("2024-05 8000.00 80.00 720.00", line(month.getCurrentMonth(), month.getTotalTaxableEarning(),
        month.getTotalCommission(), month.getTotalTaxAtSource()));
    TaxAtSourceTotalsPeriodType year = totals.getTotalYear();
    assertEquals("2024-01-01 2024-12-31 40000.00 400.00 3600.00", line(year.getPeriod().getFrom(),
        year.getPeriod().getUntil(), year.getTotalTaxableEarning(), year.getTotalCommission(), year.getTotalTaxAtSource()));
    List<String> corrections = new ArrayList<>();
    for (TaxAtSourceTotalsCorrectionMonthType correction : totals.getCorrectionMonth()) {
      corrections.add(line(correction.getMonth(), correction.getTotalTaxableEarning(), correction.getTotalCommission(),
          correction.getTotalTaxAtSource()));
    }
    // "null" marks amounts that were never declared: 2024-02 has no commission, and 2024-03 has
    // neither earning nor commission.
    assertEquals(List.of("2024-02 -500.00 null -45.00", "2024-03 null null 12.50"), corrections);
  }

  @Test
  public void resultWithMissingCompletionOrErrors() throws Exception {
    port.declareSalaryConsumer(declaration("R-4", "C-1"));
    // CompletionMissing answers CompletionReleaseIsMissing.
    writeResult("R-4", "<CompletionMissing/>");
    assertNotNull(result("R-4").getCompletionReleaseIsMissing().getAddresseeContext());

    // This overwrites R-4's result. A backend Error is answered with the general fault 3000, not
    // with its own code 9.
    writeResult("R-4", "<Error><Notification><Code>9</Code><Description>Rejected</Description></Notification></Error>");
    assertFault(3000, () -> port.getResultFromDeclareSalaryConsumer(getResult("R-4", "C-1")));
  }

  @Test
  public void unknownDeclarationOrOtherCustomerAnswersFault3800() throws Exception {
    port.declareSalaryConsumer(declaration("R-5", "C-1"));
    // An unknown declaration (R-6) and a known one queried with another customer identity (R-5
    // with C-2) both answer 3800, so the reply does not tell the two apart.
    assertFault(3800, () -> port.getResultFromDeclareSalaryConsumer(getResult("R-6", "C-1")));
    assertFault(3800, () -> port.getResultFromDeclareSalaryConsumer(getResult("R-5", "C-2")));
  }

  @Test
  public void synchronizeOperationsAnswerFault3101() {
    // Both synchronize operations answer 3101 whatever their content.
    assertFault(3101, () -> port.synchronizeContractConsumer(declaration("S-1", "C-1")));
    assertFault(3101, () -> port.getResultFromSynchronizeContractConsumer(getResult("S-1", "C-1")));
  }

  /**
   * Always queries as C-1, the customer identity every test declares with.
   */
  private static TaxAtSourceSalaryResultType result(String declarationId) throws SalaryDeclarationConsumerFault {
    return port.getResultFromDeclareSalaryConsumer(getResult(declarationId, "C-1")).getSalaryResult().getTaxAtSource();
  }

  private static void writeResult(String declarationId, String content) throws Exception {
    // Wraps the content in the namespaced GetResultIntegration root; writing again replaces any
    // earlier result for the same ID.
    Files.writeString(backendFile(declarationId + ".result.xml").toPath(),
        "<GetResultIntegration xmlns=\"http://step.telvaro.ch/shared/elm/bi/integration\">" + content
            + "</GetResultIntegration>");
  }

  /**
   * Builds the fixture declaration: canton ZH, month 2024-05 at 8000.00, 80.00 and 720.00, the
   * year 2024 at 40000.00, 400.00 and 3600.00, plus two correction months.
   */
  private static DeclareSalaryConsumerType declaration(String declarationId, String customerIdentity) {
    TaxAtSourceTotalsMonthType month = new TaxAtSourceTotalsMonthType();
    month.setCurrentMonth(XMLUtils.getXMLGregorianCalendar("2024-05"));
    month.setTotalTaxableEarning(new BigDecimal("8000.00"));
    month.setTotalCommission(new BigDecimal("80.00"));
    month.setTotalTaxAtSource(new BigDecimal("720.00"));
    TimePeriodType period = new TimePeriodType();
    period.setFrom(XMLUtils.getXMLGregorianCalendar("2024-01-01"));
    period.setUntil(XMLUtils.getXMLGregorianCalendar("2024-12-31"));
    TaxAtSourceTotalsPeriodType year = new TaxAtSourceTotalsPeriodType();
    year.setPeriod(period);
    year.setTotalTaxableEarning(new BigDecimal("40000.00"));
    year.setTotalCommission(new BigDecimal("400.00"));
    year.setTotalTaxAtSource(new BigDecimal("3600.00"));
    TaxAtSourceDeclarationType taxAtSource = new TaxAtSourceDeclarationType();
    taxAtSource.setInstitution(institution(customerIdentity));
    taxAtSource.setTotalMonth(month);
    taxAtSource.setTotalYear(year);
    taxAtSource.getCorrectionMonth().add(correctionMonth("2024-02", "-500.00", "-45.00"));
    // 2024-03 has no taxable earning, so its group gets only the tax category.
    taxAtSource.getCorrectionMonth().add(correctionMonth("2024-03", null, "12.50"));

    DeclareSalaryConsumerType declaration = new DeclareSalaryConsumerType();
    declaration.setDistributorRequestContext(distributorRequestContext(declarationId));
    declaration.setDeclareSalary(new DeclareSalaryConsumerType.DeclareSalary());
    declaration.getDeclareSalary().setRequestContext(new RequestContextType());
    declaration.getDeclareSalary().setTaxAtSource(taxAtSource);
    return declaration;
  }

  private static TaxAtSourceTotalsCorrectionMonthType correctionMonth(String month, String taxableEarning,
      String taxAtSource) {
    // Commission is never set on a correction, so corrections never carry one.
    TaxAtSourceTotalsCorrectionMonthType correction = new TaxAtSourceTotalsCorrectionMonthType();
    correction.setMonth(XMLUtils.getXMLGregorianCalendar(month));
    // A null string leaves the amount unset instead of making a BigDecimal.
    correction.setTotalTaxableEarning(taxableEarning == null ? null : new BigDecimal(taxableEarning));
    correction.setTotalTaxAtSource(new BigDecimal(taxAtSource));
    return correction;
  }

  /**
   * Builds a result query that identifies the declaration by DeclarationID and the institution by
   * customer identity.
   */
  private static GetResultFromDeclareSalaryConsumerType getResult(String declarationId, String customerIdentity) {
    GetResultFromDeclareSalary.Domain.TaxAtSourceIdentification identification =
        new GetResultFromDeclareSalary.Domain.TaxAtSourceIdentification();
    identification.setInstitution(institution(customerIdentity));
    GetResultFromDeclareSalary getResult = new GetResultFromDeclareSalary();
    getResult.setRequestContext(new RequestContextType());
    getResult.setDomain(new GetResultFromDeclareSalary.Domain());
    getResult.getDomain().setTaxAtSourceIdentification(identification);

    GetResultFromDeclareSalaryConsumerType request = new GetResultFromDeclareSalaryConsumerType();
    request.setDistributorRequestContext(distributorRequestContext(declarationId));
    request.setGetResultFromDeclareSalary(getResult);
    return request;
  }

  private static TaxAtSourceCustomerIdentificationConsumerType institution(String customerIdentity) {
    TaxAtSourceCustomerIdentificationConsumerType institution = new TaxAtSourceCustomerIdentificationConsumerType();
    // Canton ZH is the contract identity the declaration test expects.
    institution.setCantonID(CantonAddressType.ZH);
    institution.setCustomerIdentity(customerIdentity);
    return institution;
  }

  private static DistributorRequestContextType distributorRequestContext(String declarationId) {
    DistributorRequestContextType context = new DistributorRequestContextType();
    context.setDeclarationID(declarationId);
    return context;
  }

  private static void assertFault(int code, ThrowingRunnable call) {
    // The fault must be the declared SalaryDeclarationConsumerFault; any other exception, or none,
    // fails the test.
    SalaryDeclarationConsumerFault fault = assertThrows(SalaryDeclarationConsumerFault.class, call);
    NotificationType notification = fault.getFaultInfo().getSalaryDeclarationFault().getFaultState().getError()
        .getNotification().get(0);
    // Checks the code of the single notification in the fault's error list.
    assertEquals(code, notification.getCode());
    // The fault message equals the notification description.
    assertEquals(notification.getDescription(), fault.getMessage());
  }

  private static String line(Object... values) {
    // String.valueOf turns null into "null" and renders calendars in XML form, which is what the
    // expected strings rely on.
    return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(" "));
  }

  private static File backendFile(String name) {
    // Resolves a file name inside the backend folder.
    return new File(BACKEND.getRoot(), name);
  }
}
