// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by
// Maven Central). Writes bodyOut (a SoapObject) as the SOAP Body and reads the reply's Body into
// bodyIn: an element with children becomes a SoapObject, one with text a String, one whose
// xsi:type has a registered Marshal what that Marshal reads. Written for this project.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the parameters are written in the namespace of the method element. */
    public boolean dotNet;
    /** When false, plain values carry their xsi:type too (marshalled values always do). */
    public boolean implicitTypes;
    /** Each entry: namespace, type name, Class, Marshal (null for the plain types). */
    private final ArrayList<Object[]> mappings = new ArrayList<Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
        addMapping(xsd, "string", String.class, null);
        addMapping(xsd, "int", Integer.class, null);
        addMapping(xsd, "long", Long.class, null);
        addMapping(xsd, "boolean", Boolean.class, null);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        mappings.add(0, new Object[] {namespace, name, clazz, marshal});
    }

    /** The result of the reply: null when empty, the one property, or all of them in a list. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) return bodyIn;
        SoapObject so = (SoapObject) bodyIn;
        if (so.getPropertyCount() == 0) return null;
        if (so.getPropertyCount() == 1) return so.getProperty(0);
        ArrayList<Object> all = new ArrayList<Object>();
        for (int i = 0; i < so.getPropertyCount(); i++) all.add(so.getProperty(i));
        return all;
    }

    @Override
    public void write(XmlSerializer w) throws IOException {
        SoapObject body = (SoapObject) bodyOut;
        w.setPrefix("i", xsi);
        w.setPrefix("d", xsd);
        w.setPrefix("c", enc);
        w.setPrefix("v", env);
        w.startTag(env, "Envelope");
        w.startTag(env, "Body");
        w.setPrefix(dotNet ? "" : "n0", body.namespace);
        w.startTag(body.namespace, body.name);
        if (encodingStyle != null) w.attribute(env, "encodingStyle", encodingStyle);
        writeProperties(w, body);
        w.endTag(body.namespace, body.name);
        w.endTag(env, "Body");
        w.endTag(env, "Envelope");
    }

    private void writeProperties(XmlSerializer w, SoapObject so) throws IOException {
        for (PropertyInfo p : so.properties) {
            String ns = p.namespace != null ? p.namespace : dotNet ? so.namespace : "";
            Object v = p.value;
            w.startTag(ns, p.name);
            if (v == null) {
                w.attribute(xsi, "nil", "true");
            } else if (v instanceof SoapObject) {
                writeProperties(w, (SoapObject) v);
            } else {
                Object[] m = mapping(v.getClass());
                if (m != null && (m[3] != null || !implicitTypes)) {
                    String prefix = w.getPrefix((String) m[0], false);
                    w.attribute(xsi, "type", (prefix == null ? "" : prefix + ":") + m[1]);
                }
                if (m != null && m[3] != null) ((Marshal) m[3]).writeInstance(w, v);
                else w.text(v.toString());
            }
            w.endTag(ns, p.name);
        }
    }

    private Object[] mapping(Class c) {
        for (Object[] m : mappings) if (m[2].equals(c)) return m;
        return null;
    }

    @Override
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, null, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG && !p.getName().equals("Body")) read(p);
        p.require(XmlPullParser.START_TAG, null, "Body");
        bodyIn = p.nextTag() == XmlPullParser.START_TAG ? read(p) : null;
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).name.equals("Fault"))
            throw new IOException("SOAP Fault: " + bodyIn);
    }

    /** Reads the element the parser is on, leaving the parser on its END_TAG. */
    private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace(), name = p.getName();
        String type = p.getAttributeValue(xsi, "type");
        if (type != null) {
            int c = type.indexOf(':');
            String tns = c < 0 ? p.getNamespace(null) : p.getNamespace(type.substring(0, c));
            for (Object[] m : mappings)
                if (m[3] != null && m[0].equals(tns) && m[1].equals(type.substring(c + 1)))
                    return ((Marshal) m[3]).readInstance(p, ns, name, null);
        }
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (so == null) so = new SoapObject(ns, name);
                String child = p.getName();
                so.addProperty(child, read(p));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        if (so != null) return so;
        if (text.toString().trim().length() == 0) return new SoapObject(ns, "anyType");
        return text.toString();
    }
}
