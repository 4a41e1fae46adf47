/*
 * Lists what a receipt printer back end must supply: setup tied to an activity's widgets, device
 * discovery and connection, access to the configuration and parameter store, and printing of text,
 * logos, barcodes and QR codes. It also covers line breaks, bold, alignment, font sizes, paper
 * cut, cash drawer and finishing a ticket.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public interface iPrinterProvider {
    void    printInit(Context context,TextView count,Spinner spiner,Button conectar,int tipo,AppCompatActivity activity,TextView detalhes);
    void getPrinters();
    boolean printConnect(Object device);
    void clearMemory();
    configuracao getConfig();

    parametrosDao getParametrosDao();
    
    void finalTicket();
    void printText(String texto);
    void printCut();
    void printLogo(Bitmap bitmap);
    void printBarcode(String cod);
    void printQrcode(String txt);
    void breakLine(String texto);
    void boldOn();
    void boldOff();
    void setAlign(int align);
    void printFinish(int tempo);
    void setFontNormal();
    void setFontMedium();
    void setFontLarge();
    void setFontBig();
    void printBR();
    void printDrawer();


    boolean initPrinter();
}
