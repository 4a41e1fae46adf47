// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not served by Maven
// Central): posts the envelope to the service URL with HttpURLConnection and reads the reply
// back into it. An HTTP error or a SOAP Fault throws an IOException. Written for this project.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /** When true, requestDump and responseDump keep the last exchange's text. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer w = Xml.newSerializer();
        w.setOutput(request, "UTF-8");
        w.startDocument("UTF-8", null);
        envelope.write(w);
        w.endDocument();
        if (debug) requestDump = request.toString("UTF-8");

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        // This stub sets only the method, the timeouts and the content and action headers;
        // ksoap2's own transport also sends its User-Agent and a gzip Accept-Encoding header, and
        // unzips gzip replies.
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        // A null soapAction goes out here as the quoted text null; ksoap2 sends an empty quoted
        // action instead.
        if (envelope.version == SoapEnvelope.VER12) {
            con.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
        } else {
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        }
        con.setFixedLengthStreamingMode(request.size());
        try {
            OutputStream out = con.getOutputStream();
            request.writeTo(out);
            out.close();
            int code = con.getResponseCode();
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
            if (debug) responseDump = reply.toString("UTF-8");

            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(new ByteArrayInputStream(reply.toByteArray()), null);
            try {
                envelope.parse(p);
            } catch (XmlPullParserException e) {
                if (code < 400) throw e;
            }
            if (code >= 400) throw new IOException("HTTP " + code + " " + con.getResponseMessage());
        } finally {
            con.disconnect();
        }
    }
}
