package ch.telvaro.step.backend;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.bind.JAXB;

import ch.telvaro.step.shared.bi.DorrenoFacade;
import ch.telvaro.step.shared.bi.integration.DomainType;
import ch.telvaro.step.shared.bi.integration.PingIntegrationResponse;
import ch.telvaro.step.shared.bi.integration.ProcessType;
import ch.telvaro.step.shared.elm.bi.SalaryDeclarationFacade;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegration;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationResult;
import ch.telvaro.step.shared.elm.bi.integration.GetResultIntegrationType;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegration;
import ch.telvaro.step.shared.elm.bi.integration.SalaryDeclarationIntegrationResult;
import ch.telvaro.step.shared.exception.NotFoundException;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the backend behind the two facades, which is a server of its own and not part of this service. It
 * keeps its documents as XML in the folder that the system property "backend.dir" names (default
 * java.io.tmpdir/salary-declaration-backend):
 * <ul>
 * <li>maintenance.xml, a PingIntegrationResponse put there by whoever runs the backend: the planned maintenance;</li>
 * <li>&lt;DeclarationID&gt;.xml and &lt;DeclarationID&gt;.request.xml: a stored declaration and its raw request;</li>
 * <li>&lt;DeclarationID&gt;.result.xml, a GetResultIntegration put there by whoever runs the backend: the result of
 * that declaration, which is still processing while there is none.</li>
 * </ul>
 */
@Component
public class BackendStandIn implements DorrenoFacade, SalaryDeclarationFacade {

  @Override
  public PingIntegrationResponse pingIntegration(ProcessType process, DomainType domain) {
    File maintenance = file("maintenance.xml");
    return maintenance.exists() ? JAXB.unmarshal(maintenance, PingIntegrationResponse.class)
        : new PingIntegrationResponse();
  }

  @Override
  public SalaryDeclarationIntegrationResult saveSalaryDeclaration(SalaryDeclarationIntegration salaryDeclaration,
      String rawRequest) {
    String id = salaryDeclaration.getDeclarationID();
    JAXB.marshal(salaryDeclaration, file(id + ".xml"));
    try {
      Files.writeString(file(id + ".request.xml").toPath(), rawRequest, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return new SalaryDeclarationIntegrationResult();
  }

  @Override
  public GetResultIntegrationResult findResult(GetResultIntegrationType getResult, String rawRequest)
      throws NotFoundException {
    String id = getResult.getDeclarationID();
    File stored = file(id + ".xml");
    SalaryDeclarationIntegration salaryDeclaration = stored.exists()
        ? JAXB.unmarshal(stored, SalaryDeclarationIntegration.class)
        : null;
    if (salaryDeclaration == null
        || !salaryDeclaration.getContract().getCustomerIdentity().equals(getResult.getCustomerIdentity())) {
      throw new NotFoundException("No declaration " + id + " for customer " + getResult.getCustomerIdentity());
    }
    File result = file(id + ".result.xml");
    GetResultIntegration getResultIntegration;
    if (result.exists()) {
      getResultIntegration = JAXB.unmarshal(result, GetResultIntegration.class);
    } else {
      getResultIntegration = new GetResultIntegration();
      getResultIntegration.setProcessing(new GetResultIntegration.Processing());
    }
    GetResultIntegrationResult found = new GetResultIntegrationResult();
    found.setGetResultIntegration(getResultIntegration);
    found.setSalaryDeclarationIntegration(salaryDeclaration);
    return found;
  }

  private static File file(String name) {
    File folder = new File(System.getProperty("backend.dir",
        new File(System.getProperty("java.io.tmpdir"), "salary-declaration-backend").getPath()));
    folder.mkdirs();
    return new File(folder, name);
  }
}
