package ch.telvaro.step.shared.bi;

import ch.telvaro.step.shared.bi.integration.DomainType;
import ch.telvaro.step.shared.bi.integration.PingIntegrationResponse;
import ch.telvaro.step.shared.bi.integration.ProcessType;

/**
 * The backend's state for a process and domain.
 */
public interface DorrenoFacade {

  /**
   * @return the backend's answer, with its planned maintenance if there is one
   */
  PingIntegrationResponse pingIntegration(ProcessType process, DomainType domain);
}
