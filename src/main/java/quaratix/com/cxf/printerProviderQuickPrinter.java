/*
 * Builds one tagged command string for an external printing app and sends it in a single intent.
 * The print methods append markup tags such as CENTER, BOLD, size tags, BR, QR, BARCODE128, LOGO,
 * CUT and DRAWER to comandoquickprinter, choosing them from the current alignment, the font
 * selector, _limitado and printerConfig settings. printInit must run first to set the context and
 * config. printFinish sends the string and clears it. If no app handles the intent, an internal
 * setup screen opens instead and the string is kept.
 */
package quaratix.com.cxf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class printerProviderQuickPrinter implements iPrinterProvider {

    public printerConfig printerConfig;
    private Context _context;
    private AppCompatActivity _activity;
    private Spinner _cbPrint;
    private TextView _myLabel;
    private int _limitado;
    private int tamanhofontequick = 1;
    /**
     * Accumulated command string; it grows with each print call and is emptied only after a
     * successful send with limpar true.
     */
    private String comandoquickprinter = "";
    private static final int ALIGN_CENTER = 100;
    private int _alignType = ALIGN_CENTER;
    public void boldOn() {
    }

    public void boldOff() {
    }

    public void getPrinters() {
    }

    @Override
    public boolean initPrinter() {
        return true;
    }
    @Override
    public boolean printConnect(Object device) {
        return true;
    }

    /**
     * btnPrint and myTitulo are not kept.
     */
    public void printInit(Context context, TextView myLabel, Spinner cbPrint, Button btnPrint , int limitado , AppCompatActivity activity, TextView myTitulo) {
        printerConfig = new printerConfig(context);
        _context = context;
        _myLabel = myLabel;
        _activity = activity;
        _cbPrint = cbPrint;
        _limitado = limitado;
    }

    public void printFinish(final int tempo) {
        printQuickPrinter(true);
    }

    public void printText(String texto) {
        // Centre alignment adds a CENTER tag, and all text is bold. Size tags are MEDIUM2 for 0,
        // none for 1, MEDIUM1 for 2 and BIG for 3. Example: centred text "X" with selector 3
        // appends "<CENTER><BOLD><BIG>X". No line break is added; breakLine and printBR supply it.
        if( _alignType == ALIGN_CENTER) {
            if (tamanhofontequick == 0) {
                comandoquickprinter += "<CENTER><BOLD><MEDIUM2>" + texto;
            } else if (tamanhofontequick == 1) {
                comandoquickprinter += "<CENTER><BOLD>" + texto;
            } else if (tamanhofontequick == 2) {
                comandoquickprinter += "<CENTER><BOLD><MEDIUM1>" + texto;
            } else if (tamanhofontequick == 3) {
                comandoquickprinter += "<CENTER><BOLD><BIG>" + texto;
            }
        }else{
            if (tamanhofontequick == 0) {
                comandoquickprinter += "<BOLD><MEDIUM2>" + texto;
            } else if (tamanhofontequick == 1) {
                comandoquickprinter += "<BOLD>" + texto;
            } else if (tamanhofontequick == 2) {
                comandoquickprinter += "<BOLD><MEDIUM1>" + texto;
            } else if (tamanhofontequick == 3) {
                comandoquickprinter += "<BOLD><BIG>" + texto;
            }
        }
    }

    @Override
    public void breakLine(String msg) {
        if (msg.contains("\n")) {
            String linhas[] = msg.split("\n");
            for (String linha : linhas) {
                printText(printerConfig.centraliza(linha, printerConfig.tambobina));
                printBR();
            }
        } else {
            printText(printerConfig.centraliza(msg, printerConfig.tambobina));
            printBR();
        }
    }

    public void printLogo(Bitmap bmp) {
        // A logo tag is written only when _limitado is 1 and modeQuick is 1 or 2. modeQuick 0, or
        // _limitado other than 1, writes a BR, and any other modeQuick adds nothing.
        if (_limitado == 1) {
            if (printerConfig.modeQuick == 0) {
                printBR();
            } else {
                if (printerConfig.modeQuick == 1) {
                    comandoquickprinter += "<LOGO><BR>";
                } else {
                    if (printerConfig.modeQuick == 2) {
                        comandoquickprinter += "<LOGO2><BR>";
                    }
                }
            }
        } else {
            printBR();
        }
    }

    public void printBarcode(String cod) {
        // Barcode and QR tags need _limitado 1; otherwise a single BR is written in their place.
        if (_limitado == 1) {
            comandoquickprinter += "<BARCODE128>" + cod + "<BR>";
        } else {
            printBR();
        }
    }

    public void printQrcode(String cod) {
        if (_limitado == 1) {
            comandoquickprinter += "<QR>" + cod + "<BR>";
        } else {
            printBR();
        }
    }

    public void printDrawer() {
        comandoquickprinter += "<DRAWER>";
    }

    public void finalTicket() {
    }

    public void printBR() {
        comandoquickprinter += "<BR>";
    }
    /**
     * Does nothing; only printQuickPrinter clears the string.
     */
    public void clearMemory(){

    }
    public void printCut() {
        // The cut tag is added only when printerConfig.corte is non-zero.
        if (printerConfig.corte != 0) {
            comandoquickprinter += "<CUT>";
        }
    }

    @Override
    public void setAlign(int align) {
        _alignType = align;
    }

    public void setFontNormal() {
        tamanhofontequick = 1;
    }

    public void setFontMedium() {
        tamanhofontequick = 0;
    }

    public void setFontLarge() {
        tamanhofontequick = 2;
    }

    public void setFontBig() {
        tamanhofontequick = 3;
    }

    public configuracao getConfig() {
        return printerConfig.getConfig();
    }

    public parametrosDao getParametrosDao() {
        return printerConfig.prDao;
    }

    /**
     * limpar decides whether the string is cleared after a send; printFinish passes true.
     */
    void printQuickPrinter(boolean limpar) {
        try {
            // send the accumulated commands to the Quick Printer app
            Intent sendIntent = new Intent("pe.diegoveloper.printing");
            sendIntent.setType("text/plain");
            // Starting an activity from a context that may not be an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_TEXT, comandoquickprinter);
            _context.startActivity(sendIntent);
            if( limpar){
                comandoquickprinter = "";
            }
        } catch (ActivityNotFoundException e) {
            // Quick Printer not available: open the setup screen
            Intent it = new Intent(_activity.getBaseContext(), formquickprinter.class);
            // The string is not cleared on this path, so a later printFinish sends it again with
            // any new items appended.
            it.putExtra("tipo", "1");
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(it);
        }
    }
}
