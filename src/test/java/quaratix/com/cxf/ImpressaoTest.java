package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.neptunelite.api.NeptuneLiteUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** J37: sale tickets, slips and reports through formPrintTicket on each printer type of p1. */
@RunWith(RobolectricTestRunner.class)
public class ImpressaoTest {

    /** A 1x1 PNG, stored in p31 as the ticket logo. */
    private static final String LOGO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private Context ctx;
    private int idCaixa;
    private int venda;

    @Before
    public void dados() {
        ctx = RuntimeEnvironment.getApplication();
        new produtosDao(ctx);
        caixaDao cxDao = new caixaDao(ctx);
        caixa c = new caixa();
        c.set_nome("ANA");
        c.set_dataAbertura(util.getDate());
        c.set_saldoInicial(50);
        cxDao.save(c);
        idCaixa = cxDao.getMaxColumnData();
        configuracaoDao cfgDao = new configuracaoDao(ctx);
        configuracao cfg = cfgDao.get(1);
        cfg.set_caixaAtivo(idCaixa);
        cfgDao.update(cfg);
        // a cash sale of 1 CHURRASCO (35) and 2 CERVEJA (4), written as tabVendas.salvar writes it
        venda = cxDao.getMaxIdentificador(idCaixa);
        c = cxDao.get(idCaixa);
        c.set_identificador(venda);
        cxDao.update(c);
        caixaitensDao ciDao = new caixaitensDao(ctx);
        for (int[] it : new int[][]{{1, 1}, {2, 2}}) {
            caixaitens ci = new caixaitens();
            ci.set_idCaixa(idCaixa);
            ci.set_idProduto(it[0]);
            ci.set_quantidade(it[1]);
            ci.set_status(0);
            ci.set_valor(it[1] * new produtosDao(ctx).get(it[0]).get_valorUnitario());
            ci.set_identificador(venda);
            ci.set_tipo(1);
            ciDao.save(ci);
        }
        caixapagto pg = new caixapagto();
        pg.set_idcaixa(idCaixa);
        pg.set_valorDinheiro(43);
        pg.set_identificador(venda);
        new caixapagtoDao(ctx).save(pg);
        // a withdrawal of 20, as formadm_movtocaixa.Grava writes it
        caixaitens r = new caixaitens();
        r.set_idCaixa(idCaixa);
        r.set_quantidade(1);
        r.set_status(1);
        r.set_valor(20);
        r.set_identificador(cxDao.getMaxIdentificador(idCaixa));
        ciDao.save(r);
    }

    private void configura(int p, String valor) {
        new parametrosDao(ctx).atualiza(p, valor);
    }

    /** The sale ticket screen as tabVendas.salvar opens it. */
    private formPrintTicket venda(int limitado) {
        return Telas.abre(formPrintTicket.class, new Intent()
                .putExtra("identificador", String.valueOf(venda))
                .putExtra("tiporel", "1")
                .putExtra("limitado", limitado));
    }

    /** The movement slip screen as formadm_movtocaixa.imprime opens it: a withdrawal, or the close ("3"). */
    private formPrintTicket movimento(String tipoCaixa, String tipomovto, String valor) {
        return Telas.abre(formPrintTicket.class, new Intent()
                .putExtra("identificador", String.valueOf(idCaixa))
                .putExtra("tiporel", "3")
                .putExtra("tipoCaixa", tipoCaixa)
                .putExtra("tipomovto", tipomovto)
                .putExtra("operador", "ANA")
                .putExtra("datas", util.getDate() + " " + util.getTime())
                .putExtra("valor", valor));
    }

    private formPrintTicket retirada() {
        return movimento("1", "RETIRADAS", "20,00");
    }

    /** Runs the main looper until pronto holds: the print threads post their results to it. */
    private static void ate(BooleanSupplier pronto) throws InterruptedException {
        for (int i = 0; i < 300 && !pronto.getAsBoolean(); i++) {
            Thread.sleep(50);
            Telas.espera();
        }
        assertTrue(pronto.getAsBoolean());
    }

    /** Taps print and waits for the print thread: the button comes back or the screen closes. */
    private static void imprime(final formPrintTicket a) throws InterruptedException {
        final Button b = a.findViewById(R.id.btnOK);
        b.performClick();
        ate(() -> b.isEnabled() || a.isFinishing());
    }

    /** What the printer stand-ins logged (tag PrinterStub), one line each. */
    private static String registro() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("PrinterStub")) {
            s.append(l.msg).append('\n');
        }
        return s.toString();
    }

    private static int conta(String texto, String parte) {
        return texto.split(java.util.regex.Pattern.quote(parte), -1).length - 1;
    }

    /** The paired printer "MPT-II" with a fresh socket; what the socket is sent comes back here. */
    private static ByteArrayOutputStream impressoraBluetooth() throws Exception {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(d).setName("MPT-II");
        shadowOf(d).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        shadowOf(adaptador).setBondedDevices(Collections.singleton(d));
        ShadowBluetoothDevice.reset();
        final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
        shadowOf(d.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                recebido.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                recebido.write(b, off, len);
            }

            @Override
            public void close() {
            }
        });
        return recebido;
    }

    @Test
    public void bluetoothImprimeLogoQrCorteESlipNoSocket() throws Exception {
        configura(1, "1");
        configura(31, LOGO);
        configura(9, "1");
        ByteArrayOutputStream saida = impressoraBluetooth();
        formPrintTicket a = venda(1);
        Toolbar barra = a.findViewById(R.id.toolbar);
        assertNotNull(barra.getMenu().findItem(R.id.action_cancela));
        assertEquals(ctx.getString(R.string.impressao), barra.getTitle().toString());
        // no printer chosen yet: the screen says so and gives the button back
        imprime(a);
        assertEquals(ctx.getString(R.string.impressorabluetoohnaolocalizada),
                ((TextView) a.findViewById(R.id.lbMensagem)).getText().toString());
        configuracaoDao cfgDao = new configuracaoDao(ctx);
        configuracao cfg = cfgDao.get(1);
        cfg.set_impressora("MPT-II");
        cfgDao.update(cfg);
        a = venda(1);
        imprime(a);
        assertTrue(a.isFinishing());
        String s = saida.toString("ISO-8859-1");
        assertEquals(1, conta(s, "CHURRASCO"));
        assertEquals(2, conta(s, "CERVEJA"));
        assertEquals(3, conta(s, "\u001dv0"));
        assertEquals(3, conta(s, "1Q0"));
        assertTrue(s.contains("1P000000000000000010002000002000001"));
        assertEquals(3, conta(s, "\u001dV\u0000"));
        assertFalse(s.contains("IMPRESSO POR"));

        saida = impressoraBluetooth();
        a = retirada();
        imprime(a);
        s = saida.toString("ISO-8859-1");
        assertTrue(s.contains("RETIRADAS\n\nOPERADOR\nANA\n"));
        assertTrue(s.contains("R$  20,00"));
        assertEquals("IMPRIMIR 2ª VIA", ((Button) a.findViewById(R.id.btnOK)).getText().toString());
    }

    @Test
    public void bluetooth2EscolheImpressoraTestaEImprime() throws Exception {
        configura(1, "8");
        configura(30, "0");
        ByteArrayOutputStream saida = impressoraBluetooth();
        // from formconfiguracao: choose the printer, then accept the test print
        formPrintTicket a = Telas.abre(formPrintTicket.class, new Intent()
                .putExtra("identificador", "0").putExtra("tiporel", "0"));
        assertEquals("MPT-II", ((Spinner) a.findViewById(R.id.cbPrint)).getSelectedItem());
        a.findViewById(R.id.btnOK).performClick();
        Telas.espera();
        assertEquals("MPT-II", new configuracaoDao(ctx).get(1).get_impressora());
        assertEquals(ctx.getString(R.string.desejatesteimpressao), Telas.mensagem());
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        Intent teste = Telas.proxima(a);
        assertEquals("1", teste.getStringExtra("testeprint"));
        imprime(Telas.abre(formPrintTicket.class, teste));
        String s = saida.toString("ISO-8859-1");
        assertTrue(s.contains("[C]<font size='big'>PRODUTO 1</font>"));
        assertTrue(s.contains("[C]<barcode type='ean13' height='10'>010001000001</barcode>"));

        saida = impressoraBluetooth();
        imprime(venda(0));
        s = saida.toString("ISO-8859-1");
        assertEquals(2, conta(s, "[C]<font size='big'>CERVEJA</font>"));
        assertEquals(3, conta(s, "IMPRESSO POR TICKET PDV"));
        assertFalse(s.contains("<barcode"));

        saida = impressoraBluetooth();
        imprime(retirada());
        assertTrue(saida.toString("ISO-8859-1").contains("[C]<font size='normal'>RETIRADAS</font>"));
    }

    @Test
    public void bluetooth2SemAImpressoraPareadaAvisaEDevolveOBotao() throws Exception {
        configura(1, "8");
        configuracaoDao cfgDao = new configuracaoDao(ctx);
        configuracao cfg = cfgDao.get(1);
        cfg.set_impressora("MPT-II");
        cfgDao.update(cfg);
        ByteArrayOutputStream saida = impressoraBluetooth();
        formPrintTicket a = retirada();
        imprime(a);
        assertTrue(saida.toString("ISO-8859-1").contains("RETIRADAS"));
        TextView msg = a.findViewById(R.id.lbMensagem);
        // the printer unpaired before the second copy: nothing goes to it, the screen says so
        saida = impressoraBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        imprime(a);
        assertEquals(ctx.getString(R.string.errobluetooth), msg.getText().toString());
        assertEquals(0, saida.size());
        // Bluetooth off
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        imprime(a);
        assertEquals(ctx.getString(R.string.errobluetooth), msg.getText().toString());
    }

    @Test
    public void usbSemImpressoraDizQueNaoConecta() throws Exception {
        configura(1, "2");
        formPrintTicket a = venda(1);
        a.findViewById(R.id.btnOK).performClick();
        ate(() -> ShadowToast.shownToastCount() == 1);
        retirada().findViewById(R.id.btnOK).performClick();
        ate(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(ctx.getString(R.string.erroconexao), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void sunmiImprimeCodigoDeBarrasSlipEReciboDoCartao() throws Exception {
        configura(1, "3");
        configura(30, "0");
        configura(9, "1");
        imprime(venda(1));
        String s = registro();
        assertTrue(s.contains("Sunmi texto 36.0 negrito: CHURRASCO\n"));
        assertTrue(s.contains("Sunmi barcode 8 5 8 2: 010002000002\n"));
        assertEquals(3, conta(s, "Sunmi corte"));
        ShadowLog.clear();
        imprime(retirada());
        assertTrue(registro().contains("Sunmi texto 18.0 negrito: RETIRADAS\n"));
        ShadowLog.clear();
        // the card receipt, as finalizarvenda.salvar opens it, prints with no tap
        Telas.abre(formPrintTicket.class, new Intent()
                .putExtra("identificador", "000123")
                .putExtra("tiporel", "4")
                .putExtra("tipomovto", ctx.getString(R.string.recibocartao))
                .putExtra("operador", "PB04")
                .putExtra("datas", "01/06/2024 10:00")
                .putExtra("valor", "43,00"));
        ate(() -> registro().contains("Sunmi corte"));
        s = registro();
        assertTrue(s.contains("Sunmi texto 24.0 negrito: R$  43,00\nSunmi linhas 1\nSunmi texto 24.0 negrito: 000123\n"));
        assertTrue(s.contains("negrito: Numero de serie: \nSunmi linhas 1\nSunmi texto 18.0 negrito: PB04\n"));
    }

    @Test
    public void quickPrinterRecebeOTextoOuAbreAviso() throws Exception {
        configura(1, "4");
        configura(9, "1");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        imprime(venda(0));
        Intent it = app.getNextStartedActivity();
        assertEquals("pe.diegoveloper.printing", it.getAction());
        String s = it.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(s.contains("<CENTER><BOLD><BIG>CHURRASCO<BR>"));
        assertEquals(3, conta(s, "<CENTER><BOLD>IMPRESSO POR TICKET PDV<BR>"));
        assertEquals(3, conta(s, "<CUT>"));
        // the Quick Printer app missing
        app.checkActivities(true);
        imprime(retirada());
        it = app.getNextStartedActivity();
        assertEquals(formquickprinter.class.getName(), it.getComponent().getClassName());
        assertEquals("1", it.getStringExtra("tipo"));
    }

    @Test
    public void q1q2ProntaImprimeVendaEFechamento() throws Exception {
        configura(1, "5");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.iposprinter.iposprinterservice.IPosPrintService").setPackage("com.iposprinter.iposprinterservice"),
                new ComponentName("com.iposprinter.iposprinterservice", "IPosPrintService"), new Binder());
        formPrintTicket a = venda(1);
        ctx.sendBroadcast(new Intent("com.iposprinter.iposprinterservice.NORMAL_ACTION"));
        Telas.espera();
        assertEquals("iPos status\n", registro());
        imprime(a);
        ate(() -> registro().contains("iPos print, feed 160"));
        String s = registro();
        assertTrue(s.contains("iPos text 48 1: CHURRASCO\n"));
        assertTrue(s.contains("iPos QR 7 1: 00000000000000010001000001000000\n"));
        ShadowLog.clear();
        // closing the register, as formadm_movtocaixa.Grava writes it: slip and report in one job
        caixaDao cxDao = new caixaDao(ctx);
        caixa c = cxDao.get(idCaixa);
        c.set_dataFechamento(util.getDate());
        c.set_saldoFinal(73);
        cxDao.update(c);
        imprime(movimento("3", "SALDO FINAL", "73"));
        ate(() -> registro().contains("iPos print, feed 160"));
        s = registro();
        assertTrue(s.contains("iPos text 24 1: SALDO FINAL\n"));
        assertTrue(s.contains("iPos text 24 1: DE " + util.getDate() + " A " + util.getDate()));
        assertTrue(s.contains("iPos text 24 1: SALDO FINAL                73,00\n"));
        assertTrue(s.contains("iPos text 24 1: TOTAL                 3    43,00\n"));
        assertEquals(1, conta(s, "iPos print, feed"));
    }

    private static webcast linha(String descricao, int quantidade, int tipo, double valor) {
        webcast w = new webcast();
        w._descricao = descricao;
        w._quantidade = quantidade;
        w._tipo = tipo;
        w._valor = valor;
        return w;
    }

    @Test
    public void m8m10ImprimeVendaSlipERelatorioSincronizado() throws Exception {
        configura(1, "6");
        imprime(venda(1));
        String s = registro();
        assertTrue(s.contains("Elgin start\n"));
        assertTrue(s.contains("fontSize=34, text=CHURRASCO,"));
        assertTrue(s.contains("Elgin QR {qrSize=3, text=00000000000000010002000002000001,"));
        ShadowLog.clear();
        imprime(retirada());
        assertTrue(registro().contains("text=RETIRADAS,"));
        ShadowLog.clear();
        // the synced report, as RelatorioEstoque sends the rows the service gave
        ArrayList<webcast> lista = new ArrayList<>();
        lista.add(linha("CAIXA ANA", 0, 0, 83));
        lista.add(linha("CAIXA BIA", 0, 0, 17));
        lista.add(linha("DINHEIRO", 0, 2, 100));
        lista.add(linha("CERVEJA", 2, 99, 8));
        Bundle b = new Bundle();
        b.putSerializable("itBunble", lista);
        imprime(Telas.abre(formPrintTicket.class, new Intent()
                .putExtra("identificador", "0")
                .putExtra("tiporel", "5")
                .putExtra("sintetico", false)
                .putExtra("itBunble", b)
                .putExtra("dataIni", "01/06/2024")
                .putExtra("dataFim", "30/06/2024")));
        s = registro();
        assertTrue(s.contains("text=VENDAS DE 01/06/2024 A 30/06/202,"));
        assertTrue(s.contains("text=TOTAL                     100,00,"));
        assertTrue(s.contains("text=DINHEIRO                  100,00,"));
        assertTrue(s.contains("text=CERVEJA               2     8,00,"));
    }

    @Test
    public void paxImprimeVendaSlipERelatorioDoCaixa() throws Exception {
        configura(1, "7");
        imprime(venda(0));
        ate(() -> registro().contains("PAX start"));
        String s = registro();
        assertEquals(3, conta(s, "PAX printStr IMPRESSO POR TICKET PDV\n"));
        assertFalse(s.contains("printBitmap"));
        ShadowLog.clear();
        imprime(retirada());
        ate(() -> registro().contains("PAX start"));
        assertTrue(registro().contains("PAX printStr R$  20,00\n"));
        ShadowLog.clear();
        // from RelatorioCaixa's print button
        imprime(Telas.abre(formPrintTicket.class, new Intent()
                .putExtra("identificador", String.valueOf(idCaixa))
                .putExtra("tiporel", "2")
                .putExtra("limitado", 0)));
        ate(() -> registro().contains("PAX start"));
        s = registro();
        assertTrue(s.contains("PAX printStr SALDO PREVISTO             73,00\n"));
        assertTrue(s.contains("PAX printStr CHURRASCO             1    35,00\n"));
    }

    @Test
    public void paxSemPapelDizQueFalhou() throws Exception {
        configura(1, "7");
        // the printer answers start with status 2, out of paper
        final IPrinter pax = NeptuneLiteUser.getInstance().getDal(ctx).getPrinter();
        IDAL semPapel = () -> (IPrinter) Proxy.newProxyInstance(IPrinter.class.getClassLoader(), new Class<?>[]{IPrinter.class},
                (p, m, args) -> m.getName().equals("start") ? Integer.valueOf(2) : m.invoke(pax, args));
        ReflectionHelpers.setStaticField(formvenda.class, "dal", semPapel);
        try {
            formPrintTicket a = retirada();
            imprime(a);
            TextView msg = a.findViewById(R.id.lbMensagem);
            ate(() -> msg.getText().length() > 0);
            assertEquals(ctx.getString(R.string.erroconexao), msg.getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(formvenda.class, "dal", null);
        }
    }

    @Test
    public void logoColoridoPesaVermelhoVerdeEAzul() {
        // one row of a 384-dot logo, as StartBmpToPrintCode takes it: green prints light, red dark
        Bitmap b = Bitmap.createBitmap(384, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        assertEquals(0, util.StartBmpToPrintCode(b, 0)[4]);
        b.eraseColor(Color.RED);
        assertEquals((byte) 0xFF, util.StartBmpToPrintCode(b, 0)[4]);
    }
}
