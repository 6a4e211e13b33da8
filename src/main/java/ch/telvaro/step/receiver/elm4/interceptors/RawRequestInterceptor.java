package ch.telvaro.step.receiver.elm4.interceptors;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.cxf.helpers.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * Puts the raw SOAP request on the exchange under "SOAPREQUEST", where the service reads it to store it with the
 * declaration, and hands the same bytes on.
 */
public class RawRequestInterceptor extends AbstractPhaseInterceptor<Message> {

  public RawRequestInterceptor() {
    super(Phase.RECEIVE);
  }

  @Override
  public void handleMessage(Message message) {
    try {
      byte[] request = IOUtils.readBytesFromStream(message.getContent(InputStream.class));
      message.getExchange().put("SOAPREQUEST", new String(request, StandardCharsets.UTF_8));
      message.setContent(InputStream.class, new ByteArrayInputStream(request));
    } catch (IOException e) {
      throw new Fault(e);
    }
  }
}
