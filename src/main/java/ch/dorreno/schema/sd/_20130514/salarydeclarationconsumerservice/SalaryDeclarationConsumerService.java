/*
 * A JAX-WS client service that loads a WSDL document and returns typed proxies for its salary
 * declaration consumer port. A static initializer parses the default WSDL location once. The
 * no-argument and features-only constructors use that default, and the other constructors take the
 * caller's URL and, optionally, a service name. Both getter methods pass the port name and the
 * SalaryDeclarationConsumerPort interface to Service.getPort.
 */
package ch.dorreno.schema.sd._20130514.salarydeclarationconsumerservice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SalaryDeclarationConsumerService", targetNamespace = "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationConsumerService", wsdlLocation = "file:/home/devuser/projects/acmeco/step/tags/dorrenoAdapter-3.0_5d-RC3-20231026/dorrenoAdapter/dorrenoAdapter-receiver/src/main/resources/20130514/SalaryDeclarationConsumerService.wsdl")
public class SalaryDeclarationConsumerService
    extends Service
{

    /**
     * Stays null when the default location cannot be parsed, so constructors that rely on it then
     * pass null to Service.
     */
    public final static URL WSDL_LOCATION;
    /**
     * Service and port names share one namespace and must match the service and port elements in
     * the WSDL, or the lookup fails.
     */
    public final static QName SERVICE = new QName("http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationConsumerService", "SalaryDeclarationConsumerService");
    public final static QName SalaryDeclarationConsumer = new QName("http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationConsumerService", "SalaryDeclarationConsumer");

    static {
        // Starting at null lets the final field be assigned exactly once, on both the success path
        // and the failure path.
        URL url = null;
        try {
            url = new URL("file:/home/devuser/projects/acmeco/step/tags/dorrenoAdapter-3.0_5d-RC3-20231026/dorrenoAdapter/dorrenoAdapter-receiver/src/main/resources/20130514/SalaryDeclarationConsumerService.wsdl");
        } catch (MalformedURLException e) {
            // The parse error is logged at INFO and not rethrown, so class loading still succeeds.
            Logger.getLogger(SalaryDeclarationConsumerService.class.getName())
                .log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/home/devuser/projects/acmeco/step/tags/dorrenoAdapter-3.0_5d-RC3-20231026/dorrenoAdapter/dorrenoAdapter-receiver/src/main/resources/20130514/SalaryDeclarationConsumerService.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public SalaryDeclarationConsumerService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * A caller-supplied service name replaces SERVICE.
     */
    public SalaryDeclarationConsumerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SalaryDeclarationConsumerService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public SalaryDeclarationConsumerService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public SalaryDeclarationConsumerService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public SalaryDeclarationConsumerService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns SalaryDeclarationConsumerPort
     */
    @WebEndpoint(name = "SalaryDeclarationConsumer")
    public SalaryDeclarationConsumerPort getSalaryDeclarationConsumer() {
        // The port name selects the WSDL port, and the interface class sets the type of the
        // returned proxy.
        return super.getPort(SalaryDeclarationConsumer, SalaryDeclarationConsumerPort.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SalaryDeclarationConsumerPort
     */
    @WebEndpoint(name = "SalaryDeclarationConsumer")
    public SalaryDeclarationConsumerPort getSalaryDeclarationConsumer(WebServiceFeature... features) {
        // Supported features left out of the array keep their default values.
        return super.getPort(SalaryDeclarationConsumer, SalaryDeclarationConsumerPort.class, features);
    }

}
