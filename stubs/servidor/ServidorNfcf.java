// Stand-in for the vendor's SOAP web service NFCF.asmx (namespace http://tempuri.org/) that
// WebserviceCall calls: a small SOAP 1.2 server on 127.0.0.1 (the JDK's HttpServer) that answers
// every method the app calls, in the reply shapes of a .NET ASMX service
// (<XResponse><XResult>...</XResult></XResponse>; an unknown method gets a SOAP Fault).
// - Licence and purchase stay refused: getIdentificacao never gives a key ("99999" for no device
//   id, otherwise "11111"), getIdentificacaoLimite answers "XXX". getPlanoApp offers the four plan
//   prices the stand-in holds ("price|price|price|price", dot decimals; main's second argument sets
//   them): a price list only, paying for a plan releases nothing.
// - Data: it keeps in memory what the app sends, per client id and event, and hands it back on
//   the matching read: insPrTk -> getInsCad, listCard; Insertcfg -> getCFG; insertbackupAparelho,
//   updatebackupAparelho -> existsBackupAparelho, listbackupAparelhos, getBackupAparelho;
//   insCxTkU -> getExistCxTk, listCX; InsertTicket -> getLastValidacao; insertKL -> KLExiste,
//   getExistKlEm. The SQL text the app sends is read by a small parser (INSERT ... VALUES and
//   fechaCaixa's value list), with no SQL engine.
// The app reaches it through the system property cxf.ws = "http://127.0.0.1:PORT/NFCF.asmx".
// Written for this project from the way the app calls the service; plain JDK.
//   java -cp target/classes servidor.ServidorNfcf [porta] [planos]   (default 1472 19.90|49.90|89.90|159.90)
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorNfcf {
    public static final int PORTA_PADRAO = 1472;
    public static final String PLANOS_PADRAO = "19.90|49.90|89.90|159.90";
    static final String NS = "http://tempuri.org/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** configuracaoor: the fields in the order of the reply (configuracaoweb's field order). */
    static final String[] CAMPOS_CFG = {"id", "idcliente", "idevento", "titulo", "nomevento", "codigoqrbar",
            "qrbar", "naoimprimevalor", "naoimprimecontrole", "naoimprimeformapagto", "naoimprimedatahora",
            "naovendersemestoque", "permiteplanocortesia", "finalizardinheiropadrao", "entrarsemcrendencial",
            "titularpix", "cidade", "cep", "chavepix", "sincronizarvendas", "temposincronizacao",
            "unificardebitocredito", "apenasdebitocredito"};
    /** A register's header: the columns of fechaCaixa's value list (Nuvem1), in its order. */
    static final String[] CAMPOS_CAIXA = {"identificacao", "dataabertura", "datafechamento", "saldoinicial",
            "saldofinal", "sangria", "suprimento", "cortesia", "vendas", "temp1", "temp2", "temp3", "temp4",
            "temp5", "temp6", "idcliente", "idcaixaterminal", "operador", "idevento"};
    /** listCX's payment rows (webcast tipo 2-6) and the header column each sums. */
    static final String[][] FORMAS = {{"2", "VENDAS DINHEIRO", "temp1"}, {"3", "VENDAS CREDITO", "temp2"},
            {"4", "VENDAS DEBITO", "temp3"}, {"5", "VENDAS PIX", "temp4"}, {"6", "CORTESIA", "cortesia"}};

    private static final Pattern INSERT = Pattern.compile(
            "^\\s*INSERT\\s+INTO\\s+([\\w.\\[\\]]+)\\s*\\(([^)]*)\\)\\s*VALUES\\s*\\((.*)\\)\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** One INSERT the app sent: its table (without schema) and its columns with their SQL literals. */
    static class Insert {
        String tabela;
        LinkedHashMap<String, String> valores = new LinkedHashMap<String, String>();
    }

    static class Backup {
        byte[] base;
        String data;
    }

    static class Caixa {
        Map<String, String> cabecalho = new LinkedHashMap<String, String>();
        /** Movement rows: descricao, quantidade, valor. */
        List<String[]> movtos = new ArrayList<String[]>();
    }

    /** Thrown for a request the service can't take: answered as a SOAP Fault. */
    static class Falha extends Exception {
        final boolean doCliente;

        Falha(String msg, boolean doCliente) {
            super(msg);
            this.doCliente = doCliente;
        }
    }

    private final HttpServer server;
    /** getPlanoApp's reply: the monthly, quarterly, half-year and yearly prices. */
    private String planos = PLANOS_PADRAO;
    // Keys: "cliente|evento" unless said otherwise; all in memory, kept while the server runs.
    private final Map<String, List<Insert>> cardapios = new LinkedHashMap<String, List<Insert>>();
    private final Map<String, Map<String, String>> configuracoes = new LinkedHashMap<String, Map<String, String>>();
    private int ultimoIdCfg;
    /** Key "cliente|identificacao". */
    private final Map<String, Backup> backups = new LinkedHashMap<String, Backup>();
    /** Key "cliente|evento|identificacao|caixa". */
    private final Map<String, Caixa> caixas = new LinkedHashMap<String, Caixa>();
    /** Each ticket: barcode, idcliente, idevento, idproduto, idvenda; newest first. */
    private final Map<String, List<String[]>> validacoes = new LinkedHashMap<String, List<String[]>>();
    /** The recovery e-mail (login) per client id. */
    private final Map<String, String> logins = new LinkedHashMap<String, String>();

    /** Binds 127.0.0.1 at porta (0: a free port); start() begins answering. */
    public ServidorNfcf(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext("/NFCF.asmx", this::atende);
    }

    public ServidorNfcf start() {
        server.start();
        return this;
    }

    public int getPorta() {
        return server.getAddress().getPort();
    }

    /** The value for the system property cxf.ws. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPorta() + "/NFCF.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    private void atende(HttpExchange ex) throws IOException {
        int status = 200;
        String corpo;
        if (!"POST".equals(ex.getRequestMethod())) {
            envia(ex, 405, "text/plain; charset=utf-8", "POST only");
            return;
        }
        try {
            corpo = trata(ex.getRequestBody().readAllBytes());
        } catch (Falha f) {
            status = 500;
            corpo = "<soap:Fault><soap:Code><soap:Value>" + (f.doCliente ? "soap:Sender" : "soap:Receiver")
                    + "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + esc(f.getMessage())
                    + "</soap:Text></soap:Reason><soap:Detail /></soap:Fault>";
        }
        envia(ex, status, "application/soap+xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12 + "\" xmlns:xsi=\""
                        + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + corpo
                        + "</soap:Body></soap:Envelope>");
    }

    private static void envia(HttpExchange ex, int status, String tipo, String texto) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Reads the request's method and parameters, runs it and returns the Body's content. */
    private synchronized String trata(byte[] pedido) throws Falha {
        Element m;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setExpandEntityReferences(false);
            Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(pedido));
            Element body = filho(d.getDocumentElement(), "Body");
            m = body == null ? null : primeiro(body);
        } catch (Exception e) {
            throw new Falha("Server was unable to read request. ---> " + e.getMessage(), true);
        }
        if (m == null || !NS.equals(m.getNamespaceURI()))
            throw new Falha("Server did not recognize the value of HTTP Header SOAPAction: "
                    + (m == null ? "" : m.getNamespaceURI() + m.getLocalName()) + ".", true);
        try {
            return executa(m.getLocalName(), m);
        } catch (Falha f) {
            throw f;
        } catch (RuntimeException e) {
            throw new Falha("Server was unable to process request. ---> " + e, false);
        }
    }

    private String executa(String metodo, Element p) throws Falha {
        switch (metodo) {
            // Licence: always refused, no key is ever given; the plans are only a price list.
            case "getIdentificacao": {
                String id = texto(p, "identificacao");
                return escalar(metodo, id == null || id.trim().isEmpty() ? "99999" : "11111");
            }
            case "getIdentificacaoLimite":
                return escalar(metodo, "XXX");
            case "getPlanoApp":
                return escalar(metodo, planos);

            // Products and groups (export, import, online menus).
            case "insPrTk": {
                List<Insert> linhas = new ArrayList<Insert>();
                for (String cmd : separa(texto(p, "cmd1"), ';')) {
                    if (cmd.trim().isEmpty()) continue;
                    Insert ins = insert(cmd);
                    if (!ins.tabela.equals("produtos") && !ins.tabela.equals("grupo"))
                        throw new Falha("Invalid object name '" + ins.tabela + "'.", false);
                    linhas.add(ins);
                }
                cardapios.put(inteiro(p, "idcliente") + "|" + inteiro(p, "idevento"), linhas);
                return vazio(metodo);
            }
            case "getInsCad": {
                List<Insert> linhas = cardapios.get(inteiro(p, "idcliente") + "|" + inteiro(p, "idevento"));
                StringBuilder sql = new StringBuilder();
                for (Insert ins : linhas == null ? new ArrayList<Insert>() : linhas) sql.append(sqlLocal(ins));
                return escalar(metodo, sql.toString());
            }
            case "listCard":
                return listCard(metodo, inteiro(p, "tipo"), inteiro(p, "idcliente"), inteiro(p, "idevento"));

            // Settings.
            case "Insertcfg": {
                Map<String, String> cfg = objeto(p, "configuracaoor");
                String chave = Integer.parseInt(cfg.get("idcliente").trim()) + "|" + Integer.parseInt(cfg.get("idevento").trim());
                Map<String, String> antes = configuracoes.get(chave);
                LinkedHashMap<String, String> nova = new LinkedHashMap<String, String>();
                for (String c : CAMPOS_CFG) nova.put(c, cfg.get(c));
                nova.put("id", antes != null ? antes.get("id") : String.valueOf(++ultimoIdCfg));
                configuracoes.put(chave, nova);
                return vazio(metodo);
            }
            case "getCFG": {
                Map<String, String> cfg = configuracoes.get(inteiro(p, "idcliente") + "|" + inteiro(p, "idevento"));
                if (cfg == null) return escalar(metodo, null);
                StringBuilder r = new StringBuilder();
                for (String c : CAMPOS_CFG) r.append(campo(c, cfg.get(c)));
                return resultado(metodo, r.toString());
            }

            // Device backups.
            case "existsBackupAparelho":
                return escalar(metodo, String.valueOf(backups.containsKey(chaveBackup(objeto(p, "backupaparelhosor")))));
            case "insertbackupAparelho":
            case "updatebackupAparelho": {
                Map<String, String> o = objeto(p, "backupaparelhosor");
                String chave = chaveBackup(o);
                if (metodo.equals("updatebackupAparelho") && !backups.containsKey(chave)) return vazio(metodo);
                Backup b = new Backup();
                String base = o.get("backupbase");
                b.base = base == null ? null : Base64.getMimeDecoder().decode(base);
                b.data = o.get("databackup");
                backups.put(chave, b);
                return vazio(metodo);
            }
            case "listbackupAparelhos": {
                String cliente = String.valueOf(inteiro(p, "idCliente"));
                StringBuilder r = new StringBuilder();
                for (Map.Entry<String, Backup> e : backups.entrySet()) {
                    String[] k = e.getKey().split("\\|", 2);
                    if (!k[0].equals(cliente) || e.getValue().base == null) continue;   // nothing to restore
                    r.append("<backupaparelhosor>")
                            .append(campo("backupbase", Base64.getEncoder().encodeToString(e.getValue().base)))
                            .append(campo("databackup", e.getValue().data)).append(campo("idCliente", k[0]))
                            .append(campo("identificacao", k[1])).append("</backupaparelhosor>");
                }
                return resultado(metodo, r.toString());
            }
            case "getBackupAparelho": {
                Backup b = backups.get(chaveBackup(objeto(p, "backupaparelhosor")));
                return escalar(metodo, b == null || b.base == null ? null : Base64.getEncoder().encodeToString(b.base));
            }

            // Registers (closing upload and sales sync) and the synced-registers report.
            case "insCxTkU": {
                Caixa cx = new Caixa();
                String valores = texto(p, "cmd1");
                if (valores == null || !valores.trim().endsWith(")"))
                    throw new Falha("Incorrect syntax near '" + valores + "'.", false);
                valores = valores.trim();
                List<String> v = separa(valores.substring(0, valores.length() - 1), ',');
                if (v.size() != CAMPOS_CAIXA.length)
                    throw new Falha("There are fewer columns in the INSERT statement than values specified in the VALUES clause.", false);
                for (int i = 0; i < v.size(); i++) {
                    String lit = v.get(i).trim();
                    if (lit.isEmpty()) throw new Falha("Incorrect syntax near ','.", false);
                    cx.cabecalho.put(CAMPOS_CAIXA[i], literal(lit));
                }
                for (String c : new String[] {"dataabertura", "vendas", "cortesia", "temp1", "temp2", "temp3", "temp4"})
                    numero(cx.cabecalho.get(c));
                for (String cmd : separa(texto(p, "cmd2"), ';')) {
                    if (cmd.trim().isEmpty() || cmd.trim().toUpperCase().startsWith("COMMIT")) continue;
                    Insert ins = insert(cmd);
                    if (!ins.tabela.equals("caixamovto"))
                        throw new Falha("Invalid object name '" + ins.tabela + "'.", false);
                    cx.movtos.add(new String[] {literal(ins.valores.get("descricao")),
                            String.valueOf((int) numero(literal(ins.valores.get("quantidade")))),
                            String.valueOf(numero(literal(ins.valores.get("valor"))))});
                }
                caixas.put(inteiro(p, "idcli") + "|" + inteiro(p, "ev") + "|" + texto(p, "id") + "|" + inteiro(p, "idcx"), cx);
                return vazio(metodo);
            }
            case "getExistCxTk": {
                Caixa cx = caixas.get(inteiro(p, "idcliente") + "|" + inteiro(p, "idevento") + "|"
                        + texto(p, "identificacao") + "|" + inteiro(p, "idcaixa"));
                boolean existe = cx != null
                        && String.valueOf(inteiro(p, "dataabertura")).equals(cx.cabecalho.get("dataabertura"))
                        && String.valueOf(inteiro(p, "datafechamento")).equals(cx.cabecalho.get("datafechamento"));
                return escalar(metodo, existe ? "1" : "0");
            }
            case "listCX":
                return listCX(metodo, inteiro(p, "idcliente"), inteiro(p, "dtini"), inteiro(p, "dtfim"), inteiro(p, "idevento"));

            // Ticket validation.
            case "InsertTicket": {
                String chave = inteiro(p, "idcliente") + "|" + inteiro(p, "idevento");
                String codigo = texto(p, "barcode");
                List<String[]> lista = validacoes.get(chave);
                if (lista == null) validacoes.put(chave, lista = new ArrayList<String[]>());
                for (String[] t : lista)
                    if (t[0].equals(codigo)) return escalar(metodo, "0");   // validated before: refused
                lista.add(0, new String[] {codigo, String.valueOf(inteiro(p, "idcliente")),
                        String.valueOf(inteiro(p, "idevento")), String.valueOf(inteiro(p, "idproduto")),
                        String.valueOf(inteiro(p, "idvenda"))});
                return escalar(metodo, "1");
            }
            case "getLastValidacao": {
                List<String[]> lista = validacoes.get(inteiro(p, "idcliente") + "|" + inteiro(p, "idevento"));
                StringBuilder r = new StringBuilder();
                for (String[] t : lista == null ? new ArrayList<String[]>() : lista)
                    r.append("<valicacao_itensOR>").append(campo("barcode", t[0])).append(campo("idcliente", t[1]))
                            .append(campo("idevento", t[2])).append(campo("idproduto", t[3]))
                            .append(campo("idvenda", t[4])).append("</valicacao_itensOR>");
                return resultado(metodo, r.toString());
            }

            // Recovery login (e-mail) per client.
            case "KLExiste":
                return escalar(metodo, String.valueOf(kl(String.valueOf(inteiro(p, "idCliente")), texto(p, "email"))));
            case "insertKL": {
                String cliente = String.valueOf(inteiro(p, "idCliente"));
                String email = texto(p, "email");
                boolean grava = email != null && email.contains("@") && kl(cliente, email) == 0;
                if (grava) logins.put(cliente, email.trim());
                return escalar(metodo, String.valueOf(grava));
            }
            case "getExistKlEm":
                return escalar(metodo, logins.get(String.valueOf(inteiro(p, "idCliente"))));

            default:
                throw new Falha("Server did not recognize the value of HTTP Header SOAPAction: " + NS + metodo + ".", true);
        }
    }

    /** 0: the client has no login and the e-mail is free; 1: the client has one; 2: the e-mail is another client's. */
    private int kl(String cliente, String email) {
        for (Map.Entry<String, String> e : logins.entrySet())
            if (!e.getKey().equals(cliente) && e.getValue().equalsIgnoreCase(email == null ? "" : email.trim())) return 2;
        return logins.containsKey(cliente) ? 1 : 0;
    }

    private static String chaveBackup(Map<String, String> o) {
        return Integer.parseInt(o.get("idCliente").trim()) + "|" + o.get("identificacao");
    }

    /**
     * listCard: tipo 1 the menus (events) exported by the client, the event id as descricao and the
     * number of products as quantidade; tipo 2 the products of menu idevento (valor: unit price);
     * tipo 3 its groups (quantidade: products in the group).
     */
    private String listCard(String metodo, int tipo, int cliente, int evento) {
        StringBuilder r = new StringBuilder();
        if (tipo == 1) {
            TreeMap<Integer, Integer> menus = new TreeMap<Integer, Integer>();
            for (Map.Entry<String, List<Insert>> e : cardapios.entrySet()) {
                String[] k = e.getKey().split("\\|");
                if (!k[0].equals(String.valueOf(cliente)) || e.getValue().isEmpty()) continue;
                int n = 0;
                for (Insert ins : e.getValue()) if (ins.tabela.equals("produtos")) n++;
                menus.put(Integer.valueOf(k[1]), n);
            }
            for (Map.Entry<Integer, Integer> e : menus.entrySet())
                r.append(webcast(String.valueOf(e.getKey()), e.getValue(), 1, 0));
        } else if (tipo == 2 || tipo == 3) {
            List<Insert> linhas = cardapios.get(cliente + "|" + evento);
            for (Insert ins : linhas == null ? new ArrayList<Insert>() : linhas) {
                if (tipo == 2 && ins.tabela.equals("produtos")) {
                    r.append(webcast(literal(ins.valores.get("descricao")),
                            (int) numero(literal(ins.valores.get("quantidade"))), 2,
                            numero(literal(ins.valores.get("valorunitario")))));
                } else if (tipo == 3 && ins.tabela.equals("grupo")) {
                    int n = 0;
                    for (Insert pr : linhas)
                        if (pr.tabela.equals("produtos") && numero(literal(pr.valores.get("id_grupo"))) == numero(literal(ins.valores.get("idgrupo"))))
                            n++;
                    r.append(webcast(literal(ins.valores.get("descricao")), n, 3, 0));
                }
            }
        }
        return resultado(metodo, r.toString());
    }

    /**
     * listCX: the client's registers of event idevento opened from dtini to dtfim (Clarion days):
     * one row tipo 0 per register (operator, items sold, sales), the payment totals (tipo 2-6) and
     * the products sold (tipo 99: description, quantity, value), summed over those registers.
     */
    private String listCX(String metodo, int cliente, int dtini, int dtfim, int evento) {
        StringBuilder r = new StringBuilder();
        List<Caixa> sel = new ArrayList<Caixa>();
        for (Map.Entry<String, Caixa> e : caixas.entrySet()) {
            String[] k = e.getKey().split("\\|");
            double abertura = numero(e.getValue().cabecalho.get("dataabertura"));
            if (k[0].equals(String.valueOf(cliente)) && k[1].equals(String.valueOf(evento)) && abertura >= dtini && abertura <= dtfim)
                sel.add(e.getValue());
        }
        sel.sort((a, b) -> Double.compare(numero(a.cabecalho.get("dataabertura")), numero(b.cabecalho.get("dataabertura"))));
        TreeMap<String, double[]> produtos = new TreeMap<String, double[]>();
        for (Caixa cx : sel) {
            int itens = 0;
            for (String[] m : cx.movtos) {
                itens += Integer.parseInt(m[1]);
                double[] soma = produtos.get(m[0] == null ? "" : m[0]);
                if (soma == null) produtos.put(m[0] == null ? "" : m[0], soma = new double[2]);
                soma[0] += Integer.parseInt(m[1]);
                soma[1] += Double.parseDouble(m[2]);
            }
            r.append(webcast(cx.cabecalho.get("operador"), itens, 0, numero(cx.cabecalho.get("vendas"))));
        }
        if (!sel.isEmpty()) {
            for (String[] f : FORMAS) {
                double total = 0;
                int n = 0;
                for (Caixa cx : sel) {
                    double v = numero(cx.cabecalho.get(f[2]));
                    total += v;
                    if (v != 0) n++;
                }
                r.append(webcast(f[1], n, Integer.parseInt(f[0]), total));
            }
        }
        for (Map.Entry<String, double[]> e : produtos.entrySet())
            r.append(webcast(e.getKey(), (int) e.getValue()[0], 99, e.getValue()[1]));
        return resultado(metodo, r.toString());
    }

    private static String webcast(String descricao, int quantidade, int tipo, double valor) {
        return "<webcast>" + campo("descricao", descricao) + campo("quantidade", String.valueOf(quantidade))
                + campo("tipo", String.valueOf(tipo)) + campo("valor", num(valor)) + "</webcast>";
    }

    /**
     * One exported row as SQL on the app's own table: the cloud's idcliente and idevento dropped,
     * idproduto/idgrupo become id.
     */
    private static String sqlLocal(Insert ins) {
        StringBuilder cols = new StringBuilder(), vals = new StringBuilder();
        for (Map.Entry<String, String> e : ins.valores.entrySet()) {
            String c = e.getKey();
            if (c.equals("idcliente") || c.equals("idevento")) continue;
            if (c.equals("idproduto") || c.equals("idgrupo")) c = "id";
            String v = e.getValue();
            cols.append(cols.length() == 0 ? "" : ",").append(c);
            vals.append(vals.length() == 0 ? "" : ",").append(v);
        }
        return "INSERT INTO " + ins.tabela + " (" + cols + ") VALUES (" + vals + ");";
    }

    /** Parses one INSERT INTO [schema.]tabela (cols) VALUES (...) the app sent. */
    private static Insert insert(String cmd) throws Falha {
        Matcher m = INSERT.matcher(cmd);
        if (!m.matches()) throw new Falha("Incorrect syntax near '" + cmd.trim() + "'.", false);
        Insert ins = new Insert();
        String t = m.group(1).replace("[", "").replace("]", "");
        ins.tabela = t.substring(t.lastIndexOf('.') + 1).toLowerCase();
        String[] cols = m.group(2).split(",");
        List<String> vals = separa(m.group(3), ',');
        if (cols.length != vals.size())
            throw new Falha("There are fewer columns in the INSERT statement than values specified in the VALUES clause.", false);
        for (int i = 0; i < cols.length; i++) {
            String v = vals.get(i).trim();
            if (v.isEmpty()) throw new Falha("Incorrect syntax near ','.", false);
            ins.valores.put(cols[i].trim().toLowerCase(), v);
        }
        return ins;
    }

    /** Splits SQL text at sep outside quoted strings ('' inside a string is a quote). */
    static List<String> separa(String sql, char sep) {
        List<String> partes = new ArrayList<String>();
        if (sql == null) return partes;
        boolean aspas = false;
        int ini = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') aspas = !aspas;
            else if (c == sep && !aspas) {
                partes.add(sql.substring(ini, i));
                ini = i + 1;
            }
        }
        partes.add(sql.substring(ini));
        return partes;
    }

    /** A SQL literal's value: a quoted string unquoted, null for null, otherwise the text. */
    static String literal(String lit) {
        if (lit == null) return null;
        lit = lit.trim();
        if (lit.length() >= 2 && lit.startsWith("'") && lit.endsWith("'"))
            return lit.substring(1, lit.length() - 1).replace("''", "'");
        return lit.equalsIgnoreCase("null") ? null : lit;
    }

    private static double numero(String v) {
        if (v == null) throw new NumberFormatException("null");
        return Double.parseDouble(v.trim());
    }

    /** A double as .NET writes it: plain decimal, no exponent, no trailing zeros. */
    static String num(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    private static Element primeiro(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    private static Element filho(Element e, String nome) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && nome.equals(n.getLocalName())) return (Element) n;
        return null;
    }

    /** A parameter's text; null when missing or xsi:nil. */
    private static String texto(Element p, String nome) {
        Element e = filho(p, nome);
        if (e == null || "true".equals(e.getAttributeNS(XSI, "nil"))) return null;
        return e.getTextContent();
    }

    private static int inteiro(Element p, String nome) throws Falha {
        String v = texto(p, nome);
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new Falha("Server was unable to read request. ---> " + nome + ": '" + v + "' is not an int.", true);
        }
    }

    /** A complex parameter (configuracaoor, backupaparelhosor): its fields by name. */
    private static Map<String, String> objeto(Element p, String nome) throws Falha {
        Element o = filho(p, nome);
        if (o == null) throw new Falha("Server was unable to read request. ---> " + nome + " missing.", true);
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (Node n = o.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) r.put(n.getLocalName(), texto(o, n.getLocalName()));
        return r;
    }

    /** A scalar reply; null answers with no result element, as .NET does for a null return. */
    private static String escalar(String metodo, String valor) {
        return valor == null ? vazio(metodo) : resultado(metodo, esc(valor));
    }

    private static String resultado(String metodo, String xml) {
        return "<" + metodo + "Response xmlns=\"" + NS + "\"><" + metodo + "Result>" + xml + "</" + metodo
                + "Result></" + metodo + "Response>";
    }

    private static String vazio(String metodo) {
        return "<" + metodo + "Response xmlns=\"" + NS + "\" />";
    }

    /** A field of a reply object; a null value is an empty element, so the fields keep their places. */
    private static String campo(String nome, String valor) {
        return valor == null || valor.isEmpty() ? "<" + nome + " />" : "<" + nome + ">" + esc(valor) + "</" + nome + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        ServidorNfcf s = new ServidorNfcf(args.length > 0 ? Integer.parseInt(args[0]) : PORTA_PADRAO);
        if (args.length > 1) s.planos = args[1]; // before start(), so every request sees it
        s.start();
        System.out.println("NFCF.asmx em " + s.getUrl() + "  (-Dcxf.ws=" + s.getUrl() + ")");
    }
}
