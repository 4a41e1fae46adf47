// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2 is not served by Maven Central):
// the SOAP version, its namespaces and the body going out and coming in. Written for this project
// from the way WebserviceCall uses it; SoapSerializationEnvelope does the writing and reading.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV2001 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC2001 = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC = "http://www.w3.org/2003/05/soap-encoding";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public final String env, enc, xsd = XSD, xsi = XSI;
    /** The element inside the reply's Body: a SoapObject, a String or a marshalled value. */
    public Object bodyIn;
    /** What goes into the request's Body. */
    public Object bodyOut;
    /** When set, written as env:encodingStyle on the body's element. */
    public String encodingStyle;

    public SoapEnvelope(int version) {
        this.version = version;
        env = version == VER12 ? ENV : ENV2001;
        enc = version == VER12 ? ENC : ENC2001;
    }

    /** Writes the whole Envelope. */
    public abstract void write(XmlSerializer writer) throws IOException;

    /** Reads a whole Envelope into bodyIn; a SOAP Fault throws an IOException with its text. */
    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
