/*
 * Holds one DatatypeFactory, created once when the class loads and shared by every call. If it
 * cannot be created, class loading fails with ExceptionInInitializerError.
 */
package ch.telvaro.step.shared.util;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public final class XMLUtils {

  private static final DatatypeFactory FACTORY;

  static {
    try {
      FACTORY = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException e) {
      // The field is final, so failing here leaves no half-initialised utility in use.
      throw new ExceptionInInitializerError(e);
    }
  }

  private XMLUtils() {
  }

  /**
   * @return now
   */
  public static XMLGregorianCalendar getXMLGregorianCalendar() {
    // The current time, in the JVM's default time zone.
    return FACTORY.newXMLGregorianCalendar(new GregorianCalendar());
  }

  /**
   * @param lexical an XML Schema date or time, such as "2024-05" or "2024-01-31"
   */
  public static XMLGregorianCalendar getXMLGregorianCalendar(String lexical) {
    // A string that is not a valid XML Schema lexical value raises IllegalArgumentException.
    return FACTORY.newXMLGregorianCalendar(lexical);
  }
}
