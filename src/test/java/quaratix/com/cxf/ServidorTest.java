/*
 * Calls WebserviceCall methods against a ServidorNfcf and a ServidorNtp started on free ports
 * before each test. The tests cover the licence query, ticket insertion and listing, a device
 * backup round trip, the event configuration and network time. The WebserviceCall is built with a
 * placeholder URL, so each test also shows that the cxf.ws property takes its place.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorNfcf;
import servidor.ServidorNtp;

/** The app against the server stand-ins (stubs/servidor), pointed at them by cxf.ws and cxf.ntp. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {
    private ServidorNfcf nfcf;
    private ServidorNtp ntp;
    private WebserviceCall ws;
    private final String ws0 = System.getProperty("cxf.ws"), ntp0 = System.getProperty("cxf.ntp");

    @Before
    public void start() throws Exception {
        nfcf = new ServidorNfcf(0).start();
        ntp = new ServidorNtp(0).start();
        System.setProperty("cxf.ws", nfcf.getUrl());
        System.setProperty("cxf.ntp", ntp.getEndereco());
        // the placeholder host the screens pass: the property must replace it
        ws = new WebserviceCall("http://webservice.example/NFCF.asmx", RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Puts back the values read when JUnit built this instance for the test.
        System.setProperty("cxf.ws", ws0);
        System.setProperty("cxf.ntp", ntp0);
        nfcf.stop();
        ntp.stop();
    }

    @Test
    public void licencaRecusada() {
        String r = ws.getIdentificacao("A1B2C3D4");
        // The refused licence comes back as "11111", with no "-" in it, and the limit query comes
        // back as "XXX".
        assertEquals("11111", r);
        assertFalse(r.contains("-"));
        assertEquals("XXX", ws.getIdentificacaoLimite("A1B2C3D4"));
    }

    @Test
    public void ticketValidadoUmaVez() {
        assertTrue(ws.getLastValidacao("KEY", 8012, 5).isEmpty());
        assertEquals(1, ws.InsertTicket("KEY", 8012, 345, 5, "TK0000000000000001200345", 12));
        // Inserting the same barcode a second time returns 0, where the first insert returned 1.
        assertEquals(0, ws.InsertTicket("KEY", 8012, 345, 5, "TK0000000000000001200345", 12));

        ArrayList<valicacao_itensOR> l = ws.getLastValidacao("KEY", 8012, 5);
        assertEquals(1, l.size());
        assertEquals("TK0000000000000001200345", l.get(0).get_barcode());
        assertEquals(12, l.get(0).get_idproduto());
        assertEquals(345, l.get(0).get_idvenda());
        // Validations are listed per event: event 6 has none.
        assertTrue(ws.getLastValidacao("KEY", 8012, 6).isEmpty());
    }

    @Test
    public void backupIdaEVolta() throws Exception {
        byte[] base = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run, so a failure repeats.
        new Random(7).nextBytes(base);
        backupAparelhos b = new backupAparelhos();
        b.set_idCliente(8012);
        b.set_identificacao("SERIAL-1");
        b.set_databackup("01/02/2025 10:20:30");
        b.set_backupbase(base);

        assertFalse(ws.existsBackupAparelho("KEY", b));
        ws.insertbackupAparelho("KEY", b);
        // existsBackupAparelho is false before the insert and true after it.
        assertTrue(ws.existsBackupAparelho("KEY", b));

        ArrayList<backupAparelhos> l = ws.listbackupAparelhos("KEY", 8012);
        assertEquals(1, l.size());
        assertEquals("SERIAL-1", l.get(0).get_identificacao());
        // The listed backup carries the bytes exactly as sent.
        assertArrayEquals(base, l.get(0).get_backupbase());
        // as ListarCadastroProdutos restores it
        assertArrayEquals(base, Base64.getDecoder().decode(ws.getBackupAparelho("KEY", l.get(0))));
    }

    @Test(timeout = 20000)
    public void configuracaoSemNadaNaoTrava() {
        // nothing exported yet: the failure value (null), at once; the timeout's interrupt also
        // ends the wait with null, so the time is checked as well
        long t0 = System.currentTimeMillis();
        assertNull(ws.getCFG("KEY", 8012, 5));
        // A time under 10 seconds shows that the null came from the server's answer and not from
        // the 20-second timeout.
        assertTrue(System.currentTimeMillis() - t0 < 10000);

        configuracaoweb c = new configuracaoweb();
        c.set_idcliente(8012);
        c.set_idevento(5);
        c.set_nomevento("FESTA JUNINA");
        c.set_chavepix("pix@exemplo.com");
        c.set_temposincronizacao(15);
        c.set_qrbar(true);
        ws.insertcfg("KEY", c);

        configuracaoweb r = ws.getCFG("KEY", 8012, 5);
        assertEquals(8012, r.get_idcliente());
        assertEquals("FESTA JUNINA", r.get_nomevento());
        assertEquals("pix@exemplo.com", r.get_chavepix());
        // A title never set is read back as an empty string, not null, and an unset boolean as
        // false.
        assertEquals("", r.get_titulo());
        assertEquals(15, r.get_temposincronizacao());
        assertTrue(r.is_qrbar());
        assertFalse(r.is_naoimprimevalor());
    }

    @Test
    public void horaDaRede() throws Exception {
        // getNetworkTime asks the server named by cxf.ntp; the 3-second bound allows for the round
        // trip.
        long d = util.getNetworkTime().getTime();
        assertTrue(Math.abs(d - System.currentTimeMillis()) < 3000);
        assertEquals(1, ntp.getRespostas());
    }
}
