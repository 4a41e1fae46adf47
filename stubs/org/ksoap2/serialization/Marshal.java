// Stand-in for ksoap2-android's org.ksoap2.serialization.Marshal (not served by Maven Central):
// reads and writes the text of one XML schema type for the SoapSerializationEnvelope it is
// registered on (register calls envelope.addMapping).
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface Marshal {
    /** The parser is on the element's START_TAG and must be left on its END_TAG. */
    Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
            throws IOException, XmlPullParserException;

    /** Writes the element's content; the element tag is written by the envelope. */
    void writeInstance(XmlSerializer writer, Object instance) throws IOException;

    void register(SoapSerializationEnvelope envelope);
}
