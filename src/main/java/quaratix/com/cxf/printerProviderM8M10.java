/*
 * Prints tickets directly on an Elgin internal printer through PrinterService. Each text, image,
 * QR, barcode, line-feed and cut call is sent at once as a parameter map, so nothing is queued.
 * For that reason finalTicket, clearMemory and getPrinters do nothing. printInit must run first,
 * because it creates printerConfig and starts the printer that every print method uses.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elgin.elginexperience.Services.PrinterService;

import java.util.HashMap;
import java.util.Map;

public class printerProviderM8M10 implements iPrinterProvider {
    /**
     * Static, so the service from the most recent printInit is shared by every instance.
     */
    private static PrinterService printer;
    /**
     * Images, QR codes and barcodes print only when this is 1; otherwise a line feed is printed
     * instead.
     */
    private int _limitado;
    private int tamanhofontequick = 1;
    public printerConfig printerConfig;
    private Context _context;
    private TextView _myLabel;
    private AppCompatActivity _activity;
    private Spinner _cbPrint;
    public static final int ALIGN_CENTER = 100;
    private int _alignType = ALIGN_CENTER;
    /**
     * Alignment and symbology names passed to PrinterService for QR codes and barcodes.
     */
    private String typAlignOfBarCode = "Centralizado";
    private String typeOfBarCode = "CODE 128";

    @Override
    public void printInit(Context context, TextView myLabel, Spinner cbDev, Button btnPrint, int limitado, AppCompatActivity act , TextView myTitulo ) {
        printerConfig = new printerConfig(context);
        _context = context;
        _myLabel = myLabel;
        _activity = act;
        _cbPrint = cbDev;
        _limitado = limitado;
        printer = new PrinterService(act);
        // Starts the internal printer at once, so initPrinter has nothing left to do.
        printer.printerInternalImpStart();

    }

    @Override
    public void printFinish(int tempo) {
    }

    @Override
    public void printDrawer() {
    }

    @Override
    public void printLogo(Bitmap bitmap) {
        if (_limitado == 1) {
            printer.imprimeImagem(bitmap);
        } else {
            printBR();
        }
    }

    @Override
    public void printText(String texto) {
        // Alignment, font and bold are fixed in the map; only the text and size vary from call to
        // call.
        Map<String,Object> params = new HashMap();

        // map the selected font size to the printer's font size value
        int fontSize = tamanhofontequick;
        // Example: setFontLarge sets the code to 2, which sends fontSize 17.
        if (tamanhofontequick == 0) {
            fontSize = 2;
        } else if (tamanhofontequick == 1) {
            fontSize = 1;
        } else if (tamanhofontequick == 2) {
            fontSize = 17;
        } else if (tamanhofontequick == 3) {
            fontSize = 34;
        }

        params.put("text", texto);
        params.put("align", "Centralizado");
        params.put("font", "FONT A");
        params.put( "fontSize", fontSize);
        params.put( "isBold", true);
        params.put("isUnderline", false);

        printer.imprimeTexto(params);
    }

    @Override
    public void boldOn() {

    }

    @Override
    public void boldOff() {

    }

    @Override
    public void breakLine(String texto) {

        // A line feed follows each centred line because printText itself adds none.
        if (texto.contains("\n")) {
            String[] linhas = texto.split("\n");

            for (String linha : linhas) {
                printText(printerConfig.centraliza(linha, printerConfig.tambobina));

                printBR();
            }
        } else {
            printText(printerConfig.centraliza(texto, printerConfig.tambobina));
            printBR();
        }
    }

    @Override
    public void printQrcode(String texto) {
        if (_limitado == 1) {
            Map<String,Object> params = new HashMap();
            // The QR code is followed by one line feed, as is the barcode below.
            params.put( "qrSize", 3);
            params.put( "text", texto);
            params.put("align", typAlignOfBarCode);
            printer.imprimeQR_CODE(params);
            printBR();
        } else {
            printBR();
        }
    }

    @Override
    public void printBarcode(String texto) {
        if (_limitado == 1) {
            Map<String,Object> params = new HashMap();

            params.put( "barCodeType", typeOfBarCode);
            params.put( "text", texto);
            params.put("height", 60);
            params.put("width", 6);
            params.put("align", typAlignOfBarCode);
            printer.imprimeBarCode(params);
            printBR();
        } else {
            printBR();
        }
    }

    @Override
    public void printBR() {
        // Advances the paper by one line.
        Map<String,Object> params = new HashMap();
        params.put( "quant", 1);
        printer.AvancaLinhas(params);
    }

    @Override
    public void printCut() {
        // Cuts only when the configured corte value is non-zero.
        if (printerConfig.corte != 0) {
            Map<String,Object> params = new HashMap();
            params.put("quant", 1);
            printer.cutPaper(params);
        }
    }

    @Override
    public void setAlign(int tipo) {
        _alignType = tipo;
    }

    @Override
    public void setFontNormal() {
        tamanhofontequick = 1;
    }


    @Override
    public void setFontMedium() {
        tamanhofontequick = 0;
    }

    @Override
    public void setFontLarge() {
        tamanhofontequick = 2;
    }

    @Override
    public void setFontBig() {
        tamanhofontequick = 3;
    }

    @Override
    public boolean initPrinter() {


        // Always reports ready, since printInit already started the printer.
        return true;

    }

    @Override
    public boolean printConnect(Object device) {

        return true;
    }

    @Override
    public configuracao getConfig() {
        return printerConfig.getConfig();
    }

    @Override
    public parametrosDao getParametrosDao() {
        return printerConfig.prDao;
    }

    @Override
    public void getPrinters() {
        //fazer nada
    }

    @Override
    public void clearMemory() {
        //fazer nada
    }


    @Override
    public void finalTicket(){
        //fazer nada
    }

}
