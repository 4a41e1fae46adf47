/*
 * Builds receipt tickets as DantSu ESC/POS formatted-text markup and prints them on a paired
 * Bluetooth printer. printInit must run first, because it creates printerConfig and stores the UI
 * views that other methods use. Text, image, QR and barcode calls each append one markup line to
 * the ticket being built. finalTicket moves that ticket into a queue, and printFinish sends the
 * queue before disconnecting. initPrinter finds the saved device by name and opens the
 * EscPosPrinter; printFinish needs it, and so does printLogo when images are allowed. Every UI
 * update is posted through the Handler created with this object.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;

import java.util.ArrayList;
import java.util.List;

public class printerProviderBluetooth2 implements iPrinterProvider {
    /**
     * Images, QR codes and barcodes are added only when this is 1; any other value adds a blank
     * line in their place.
     */
    private int _limitado;
    /**
     * Font code shared by the setFont methods and printText: 0 is wide, 1 normal, 2 tall and 3
     * big. Any other value makes printText append nothing.
     */
    private int tamanhofontequick = 1;
    public printerConfig printerConfig;
    /**
     * Markup of the ticket being built; each append ends with "\n". finalTicket moves it into
     * _cmds.
     */
    private String comandoquickprinter = "";
    /**
     * Finished tickets, sent in insertion order by printFinish; only clearMemory empties the list.
     */
    private List<String> _cmds = new ArrayList<>();
    /**
     * Set by findBT when a paired device name matches the one searched for.
     */
    private BluetoothConnection mmDevice;
    private Context _context;
    private TextView _myLabel;
    private TextView _myTitulo;
    private AppCompatActivity _activity;
    private Spinner _cbPrint;
    private static final int ALIGN_CENTER = 100;
    /**
     * Only ALIGN_CENTER gives centred "[C]" lines. Any other value stored by setAlign gives
     * left-aligned bold "[L]" lines.
     */
    private int _alignType = ALIGN_CENTER;
    private Button _btnPrint;
    private Handler handler = new Handler();
    EscPosPrinter printer;

    /**
     * Paired device names collected by findBT("") that fill the printer spinner.
     */
    private List<String> _impressoras = new ArrayList<>();

    @Override
    public void printInit(Context context, TextView myLabel, Spinner cbDev, Button btnPrint, int limitado, AppCompatActivity act, TextView myTitulo) {
        printerConfig = new printerConfig(context);
        _context = context;
        _myLabel = myLabel;
        _activity = act;
        _cbPrint = cbDev;
        _limitado = limitado;
        _btnPrint = btnPrint;
        _myTitulo = myTitulo;
    }

    @Override
    public void printFinish(int tempo) {

        try {
            // Sends each queued ticket with its own printFormattedText call and waits one second
            // after each one, including the last, before disconnecting. An exception ends the
            // loop, so later tickets are not sent; erro() then re-enables the print button. The
            // printer is disconnected either way.
            for (String retornoCmd: _cmds) {
                printer.printFormattedText(retornoCmd);
                Thread.sleep(1000);
            }
        } catch (EscPosEncodingException e) {
            erro();
            e.printStackTrace();
        } catch (EscPosBarcodeException e) {
            erro();
            e.printStackTrace();
        } catch (EscPosParserException e) {
            erro();
            e.printStackTrace();
        } catch (EscPosConnectionException e) {
            erro();
            e.printStackTrace();
        } catch (InterruptedException e) {
            erro();
            e.printStackTrace();
        } finally {
            // Relies on printer having been created by a successful initPrinter call.
            printer.disconnectPrinter();
        }
    }

    @Override
    public void printDrawer() {
    }

    @Override
    public void printLogo(Bitmap bitmap) {
        if (_limitado == 1) {
            // The conversion takes the EscPosPrinter, so initPrinter must have succeeded before a
            // logo is added.
            comandoquickprinter = comandoquickprinter + "[C]<img>"+  PrinterTextParserImg.bitmapToHexadecimalString(printer,bitmap) + "</img>\n";
        } else {
            printBR();
        }
    }

    @Override
    public void printText(String texto) {
        // Example: centred alignment with tamanhofontequick 2 turns "abc" into "[C]<font
        // size='tall'>abc</font>\n".
        if (_alignType == ALIGN_CENTER) {
            if (tamanhofontequick == 0) {
                comandoquickprinter = comandoquickprinter + "[C]<font size='wide'>" + texto + "</font>\n";
            } else if (tamanhofontequick == 1) {
                comandoquickprinter = comandoquickprinter + "[C]<font size='normal'>" + texto + "</font>\n";
            } else if (tamanhofontequick == 2) {
                comandoquickprinter = comandoquickprinter + "[C]<font size='tall'>" + texto + "</font>\n";
            } else if (tamanhofontequick == 3) {
                comandoquickprinter = comandoquickprinter + "[C]<font size='big'>" + texto + "</font>\n";
            }
        } else {
            if (tamanhofontequick == 0) {
                comandoquickprinter = comandoquickprinter + "[L]<b><font size='wide'>" + texto + "</font></b>\n";
            } else if (tamanhofontequick == 1) {
                comandoquickprinter = comandoquickprinter + "[L]<b><font size='normal'>" + texto + "</font></b>\n";
            } else if (tamanhofontequick == 2) {
                comandoquickprinter = comandoquickprinter + "[L]<b><font size='tall'>" + texto + "</font></b>\n";
            } else if (tamanhofontequick == 3) {
                comandoquickprinter = comandoquickprinter + "[L]<b><font size='big'>" + texto + "</font></b>\n";
            }
        }
    }

    @Override
    public void boldOn() {

    }

    @Override
    public void boldOff() {

    }

    @Override
    public void breakLine(String texto) {

        // Each line is centred against the roll width tambobina and becomes its own text line.
        // Java's split drops trailing empty strings, so "A\nB\n" gives two lines.
        if (texto.contains("\n")) {
            String[] linhas = texto.split("\n");

            for (String linha : linhas) {
                printText(printerConfig.centraliza(linha, printerConfig.tambobina));
            }
        } else {
            printText(printerConfig.centraliza(texto, printerConfig.tambobina));
        }
    }

    @Override
    public void printQrcode(String texto) {
        if (_limitado == 1) {
            comandoquickprinter = comandoquickprinter + "[C]<qrcode size='20'>" + texto + "</qrcode>\n";
        } else {
            printBR();
        }
    }

    @Override
    public void printBarcode(String texto) {
        if (_limitado == 1) {
            // The content is parsed only when printFinish sends the ticket. A bad barcode
            // therefore raises an exception there and stops the remaining tickets.
            comandoquickprinter = comandoquickprinter + "[C]<barcode type='ean13' height='10'>" + texto + "</barcode>\n";
        } else {
            printBR();
        }
    }

    @Override
    public void printBR() {
        // An "[L]" tag with no text prints an empty line.
        comandoquickprinter = comandoquickprinter + "[L]" + "\n";
    }

    @Override
    public void printCut() {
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
        if (printerConfig.getConfig().get_impressora().length() == 0) {
            // no printer configured: report it and re-enable the print button
            handler.post(new Runnable() {
                public void run() {
                        _myLabel.setText(_activity.getResources().getString(R.string.impressorabluetoohnaolocalizada));
                        _btnPrint.setEnabled(true);
                        _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
                        _myTitulo.setText("");

                }
            });
            return false;
        }
        // A saved name that is not paired (or Bluetooth off) finds no device: the user is told.
        mmDevice = null;
        // With a non-empty name, findBT only sets mmDevice and leaves _impressoras untouched.
        findBT(printerConfig.getConfig().get_impressora());
        if (mmDevice == null) {
            erro();
            return false;
        }

        try {
            // The constructor takes printer dpi, printable width in millimetres and characters per
            // line. A connection failure is reported here as EscPosConnectionException.
            printer = new EscPosPrinter(mmDevice, 203, 48f, 32);
            return true;
        } catch (EscPosConnectionException e) {
            erro();
            e.printStackTrace();
            return false;
        }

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
        // Cleared first so that repeated refreshes do not duplicate names.
        _impressoras.clear();
        findBT("");

        // The adapter is built on the Handler's thread. The saved printer's index is selected; if
        // no name matches, the spinner keeps its default selection.
        handler.post(new Runnable() {
            public void run() {
                stringIconAdapter adapter = new stringIconAdapter(_context, _impressoras, 3);
                _cbPrint.setAdapter(adapter);
                int i =0;
                for (String impressora : _impressoras){
                    if (impressora.equals(getConfig().get_impressora())){
                        _cbPrint.setSelection(i);
                        break;
                    }
                    i++;
                }
            }
        });
    }


    private void findBT(String localizar) {
        // The list is null while Bluetooth is off.
        BluetoothConnection[] impressoras = new BluetoothPrintersConnections().getList();
        if (impressoras == null) {
            return;
        }

        for (BluetoothConnection impressora : impressoras) {
            // An empty search string means list mode and collects every name. Otherwise the loop
            // stops at the first device whose name matches.
            if (localizar.length() == 0) {
                _impressoras.add(impressora.getDevice().getName());
            } else if (impressora.getDevice().getName().equals(localizar)) {
                mmDevice = new BluetoothConnection(impressora.getDevice());
                break;
            }
        }


    }

    /**
     * Shared failure path: shows the Bluetooth error and restores the print button so the user can
     * retry.
     */
    private void erro() {
        handler.post(new Runnable() {
            public void run() {
                _myLabel.setText(_context.getResources().getString(R.string.errobluetooth));
                _btnPrint.setEnabled(true);
                _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
                _myTitulo.setText("");
            }
        });
    }

    @Override
    public void clearMemory() {
        // Only queued tickets are dropped; a ticket still being built in comandoquickprinter is
        // kept.
        _cmds.clear();
    }

    @Override
    public void finalTicket(){
        // A ticket is queued even when nothing was appended since the last call, so an empty
        // string can be sent.
        _cmds.add(comandoquickprinter);
        comandoquickprinter = "";
    }
}
