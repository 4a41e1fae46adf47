/*
 * Runs WebserviceCall against a local HTTP server that plays the SOAP endpoint. start binds a free
 * loopback port and installs a handler that records the request's Content-Type and parsed XML
 * body, then sends back the envelope and status last set by answer. Each test calls answer first,
 * then a WebserviceCall method through ws, and checks the returned value and the recorded request.
 * The handler runs on the server's thread and fills fields the test thread reads after the call
 * returns.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class WebserviceCallTest {
    /**
     * The namespace that both the request elements and the reply bodies use; param looks elements
     * up in it.
     */
    private static final String NS = "http://tempuri.org/";
    private HttpServer server;
    private int status;
    private String reply;
    private String contentType;
    /**
     * Left null when the body cannot be parsed as XML.
     */
    private Document request;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which ws reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/NFCF.asmx", ex -> {
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                request = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            } catch (Exception e) {
                request = null;
            }
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            // Status and body come from the last answer call, so a 500 with a SOAP fault can be
            // sent as well as a 200.
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(b); }
        });
        server.start();
        // the run points the app at the stand-in service; this test answers itself
        System.clearProperty("cxf.ws");
    }

    @After
    public void stop() {
        server.stop(0);
        // Puts the property back after each test, since start cleared it.
        System.setProperty("cxf.ws", "http://127.0.0.1:1472/NFCF.asmx");
    }

    private WebserviceCall ws() {
        return new WebserviceCall("http://127.0.0.1:" + server.getAddress().getPort() + "/NFCF.asmx",
                RuntimeEnvironment.getApplication());
    }

    private void answer(int code, String body) {
        status = code;
        // Wraps the body in a SOAP 1.2 envelope, which matches the soap+xml content type the
        // handler sends.
        reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private String param(String name) {
        // Returns the text of the first element with this local name in NS, wherever it sits in
        // the request.
        return request.getElementsByTagNameNS(NS, name).item(0).getTextContent();
    }

    @Test
    public void scalarReply() {
        answer(200, "<getIdentificacaoResponse xmlns=\"" + NS + "\"><getIdentificacaoResult>4521-ZX9</getIdentificacaoResult></getIdentificacaoResponse>");

        assertEquals("4521-ZX9", ws().getIdentificacao("CNPJ 12.345"));
        // SOAP 1.2 carries the action in the Content-Type's action parameter: the namespace
        // followed by the method name.
        assertTrue(contentType, contentType.startsWith("application/soap+xml") && contentType.contains("action=\"" + NS + "getIdentificacao\""));
        assertEquals(1, request.getElementsByTagNameNS(NS, "getIdentificacao").getLength());
        assertEquals("CNPJ 12.345", param("identificacao"));
    }

    @Test
    public void objectListFilledByReflection() {
        answer(200, "<listCXResponse xmlns=\"" + NS + "\"><listCXResult>"
                + "<webcast><descricao>CAIXA 1</descricao><quantidade>3</quantidade><tipo>0</tipo><valor>12.5</valor></webcast>"
                + "<webcast><valor>4.25</valor><tipo>99</tipo><quantidade>7</quantidade><descricao /></webcast>"   // fields by name, in any order
                + "</listCXResult></listCXResponse>");

        // Each webcast is filled by element name in any order, and an empty descricao becomes "".
        // The int arguments reach the request as their decimal text.
        ArrayList<webcast> list = ws().listCX("KEY", 8012, 80100, 80131, 5);

        assertEquals(2, list.size());
        assertEquals("CAIXA 1", list.get(0).get_descricao());
        assertEquals(3, list.get(0).get_quantidade());
        assertEquals(0, list.get(0).get_tipo());
        assertEquals(12.5, list.get(0).get_valor(), 0);
        assertEquals("", list.get(1).get_descricao());
        assertEquals(7, list.get(1).get_quantidade());
        assertEquals(99, list.get(1).get_tipo());
        assertEquals(4.25, list.get(1).get_valor(), 0);
        assertEquals("8012", param("idcliente"));
        assertEquals("80100", param("dtini"));
        assertEquals("80131", param("dtfim"));
        assertEquals("5", param("idevento"));
    }

    @Test
    public void faultIsMinusOne() {
        answer(500, "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code>"
                + "<soap:Reason><soap:Text xml:lang=\"en\">Server was unable to process request.</soap:Text></soap:Reason></soap:Fault>");

        // A 500 reply with a fault makes getInsCad return "-1", while the request still carries
        // its parameters.
        assertEquals("-1", ws().getInsCad("KEY", 8012, 5));
        assertEquals("8012", param("idcliente"));
    }
}
