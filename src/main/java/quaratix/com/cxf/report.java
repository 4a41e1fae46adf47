/*
 * Builds a report as an HTML string and prints it through the Android print framework. title
 * starts the text, and subtitle, addLine, addBr and the table methods append to it in call order,
 * so tables need matching calls: initTable, tr, td, tr_close, then closeTable. The small helpers
 * return tag and style fragments. Printing uses either a WebView the caller supplies, or the
 * cached WebView whose client prints once its page finishes loading, after starting
 * PrintJobMonitorService.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.commonsware.android.print.PrintJobMonitorService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class report {
    private Context _context;

    private WebView webView = null;
    private PrintManager printManager = null;
    /**
     * Accumulated markup, null until title runs.
     */
    private String _textReport;
    public String get_textReport() {
        return _textReport;
    }

    /**
     * This is the only method that assigns rather than appends, so it must run first; appending to
     * the unset field would begin the text with "null". For title("X", true) the declaration is
     * followed by <b style=" font-weight: 700;">X</b>.
     */
    public void title(String value, boolean negrito){ //inicia o documento com o titulo

        _textReport = "<?xml version="+aspa()+"1.0"+aspa()+" encoding="+aspa()+"utf-8"+aspa()+"?>";
        _textReport = _textReport+b()+style()+tamFont(negrito)+aspa()+close();
        _textReport = _textReport+value;
        _textReport = _textReport+"</b>";
    }
    /**
     * Same output as addLine: a b element whose content starts with a line break.
     */
    public void subtitle(String value, boolean negrito){

        _textReport = _textReport+b()+style()+tamFont(negrito)+aspa()+close();
        _textReport = _textReport+br();
        _textReport = _textReport+value;
        _textReport = _textReport+"</b>";
    }
    public void addLine(String value, boolean negrito){

        _textReport = _textReport+b()+style()+tamFont(negrito)+aspa()+close();
        _textReport = _textReport+br();
        _textReport = _textReport+value;
        _textReport = _textReport+"</b>";
    }
    public String br(){
        return "<br />";
    }
    public String b(){
        return "<b";
    }
    public String p(){
        return "<p";
    }
    public String close(){ //insere o '>' no texto
        return ">";
    }
    public String style(){
        return " style="+aspa();
    }
    public String tamFont(boolean negrito){
        if (negrito)
            return " font-weight: 700;";
        else
            return " font-weight: 200;";
    }

    /**
     * Character 34 is the double quote that delimits every attribute value.
     */
    public String aspa(){
        return String.valueOf((char)34);
    }
    /**
     * Zero or negative values yield no width declaration; 120 gives " width:120px;".
     */
    public String width(int value){
        if(value<=0)
            return "";
        return " width:" + String.valueOf(value) + "px;";
    }
    public void addBr(){
        _textReport = _textReport+br();
    }
    /**
     * value is pasted verbatim as the CSS width, such as "100%"; with a border, border="1" follows
     * the closed style attribute.
     */
    public void initTable(String value, boolean withBorder){ //abre tabela
        if(withBorder)
            _textReport = _textReport+"<table"+style()+"width: "+value+";"+aspa()+"; border="+aspa()+"1"+aspa()+close();
        else
            _textReport = _textReport+"<table"+style()+"width: "+value+";"+aspa()+close();
    }
    public void closeTable(){ //fecha tabela
        _textReport = _textReport+"</table>";
    }
    public void tr(){ //abre Linha de tabela
        _textReport = _textReport+"<tr>";
    }
    public void tr_close(){ //fecha Linha de tabela
        _textReport = _textReport+"</tr>";
    }
    private String getGray(boolean gray){
        if(gray)
            return " bgcolor= "+aspa()+"#c3c3c3"+aspa()+";";
        return "";
    }
    /**
     * sublinhado switches the grey bgcolor attribute, not underline. For example, td("10", 50,
     * false, true, true) appends <td style=" font-weight: 200; width:50px; text-align: right;"
     * bgcolor= "#c3c3c3";>10</td>.
     */
    public void td(String value, int width, boolean negrito,  boolean alignRight, boolean sublinhado){ //abre celula de tabela da linha
        _textReport = _textReport+"<td"+style()+tamFont(negrito)+width(width)+align_right(alignRight)+aspa()+getGray(sublinhado)+close()+value+"</td>";
    }

    public report(Context context) {
        _context = context;
        printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
    }

    /**
     * Holds a message and formats today's date as yyyy-MM-dd in the US locale.
     */
    private static class TpsReportContext {
        private final static SimpleDateFormat fmt = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.US);

        String msg = null;

        TpsReportContext(String param) {
            msg = param;
        }

        String getReportDate() {
            return (fmt.format(new Date()));
        }

        String getMessage() {
            return (msg);
        }
    }
    public void printReport(String name, WebView webView){
        PrintDocumentAdapter printAdapter;
        // From API 21 the adapter also takes the job name as its document name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(name);
        } else {
            printAdapter = webView.createPrintDocumentAdapter();
        }
        // This path uses default attributes and, unlike print, does not start the monitor service.
        printManager.print(name, printAdapter, new android.print.PrintAttributes.Builder().build());
    }


    /**
     * Installs the client on the cached WebView; printing starts only when content later loaded
     * into the returned view finishes loading.
     */
    private WebView prepPrintWebView(final String name){
        WebView printWebView = getWebView();

        printWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {

                    PrintDocumentAdapter printAdapter;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        printAdapter = view.createPrintDocumentAdapter(name);
                        print(name, printAdapter, new android.print.PrintAttributes.Builder().build());
                    } else {
                        printAdapter = view.createPrintDocumentAdapter();
                        print(name, printAdapter, new android.print.PrintAttributes.Builder().build());
                    }

                } catch (java.lang.NoSuchMethodError e) {
                   util.Toast(_context, "Essa versão do Android não suporta impressão.");
                    e.printStackTrace();
                }

            }
        });
        return printWebView;
    }
    public PrintJob print(String jobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        _context.startService(new Intent(_context, PrintJobMonitorService.class));
        return(printManager.print(jobName, documentAdapter, attributes));
    }
    /**
     * Lazily creates one WebView per report instance and reuses it afterwards.
     */
    private WebView getWebView(){
        if(webView == null)
            webView = new WebView(_context);

        return webView;
    }
    public String align_right(boolean ok){
        if(ok)
            return " text-align: right;";
        return "";
    }
    /**
     * Type 1 gives a 1px black bottom border, type 2 a top border, and any other value gives none.
     */
    public String typeBorter(int type){
        if(type==1)
            return " border-bottom-width: 1px; border-bottom-color: #000000; border-bottom-style: solid;";
        else if(type==2)
            return " border-top-width: 1px; border-top-color: #000000; border-top-style: solid;";
        else
            return "";
    }

}
