/*
 * Sends raw byte commands to a USB printer through PrintOrder, behind the same provider interface
 * as the other printers. printInit must run first to set the context, activity and printerConfig,
 * and printConnect then connects through PrintOrder. Each output method builds a new PrintOrder
 * and passes it the activity's last non-configuration instance, the context and the bytes. Nothing
 * is buffered here, so the bytes reach PrintOrder in the order the methods are called.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import print.ESCUtil;
import print.PrinterCommands;
import print.Utils;

public class printerProviderUSB implements iPrinterProvider
{
    public printerConfig printerConfig;
    private TextView _myLabel;
    /**
     * Value 1 enables bitmap output in printLogo; barcodes and QR codes in this class are sent
     * whatever its value.
     */
    private int _limitado;
    private Button _btnPrint;
    private Spinner _cbPrint;
    private Context _context;
    private static final byte[] NEW_LINE = {0x0A};
    public static final byte[] ESC_ALIGN_CENTER = new byte[]{};
    public static final byte[] ESC_ALIGN_RIGHT = new byte[]{};
    public static final byte[] ESC_ALIGN_LEFT = new byte[]{};
    private AppCompatActivity _activity;
    /**
     * The values setAlign accepts; any other value is treated as left alignment.
     */
    public static final int ALIGN_CENTER = 0x64;
    public static final int ALIGN_RIGHT = 0x65;
    public static final int ALIGN_LEFT = 0x66;

    @Override
    public void printInit(Context context, TextView myLabel, Spinner cbPrint, Button btnPrint, int limitado, AppCompatActivity activity,TextView titulo)
    {
        printerConfig =new printerConfig(context);
        _context=context;
        _myLabel=myLabel;
        _activity=activity;
        _cbPrint=cbPrint;
        _limitado=limitado;
    }

    @Override
    public boolean initPrinter() {
        return true;
    }

    @Override
    public boolean printConnect(Object device)
    {
        // Uses the context stored by printInit and returns PrintOrder's connection result as it
        // is.
        return new PrintOrder().Conect(device,_context);
    }

    @Override
    public void breakLine(String texto)
    {
        // Each piece is centred to the roll width from printerConfig and gets its own feed; split
        // drops trailing empty pieces, so "A\n" prints one line.
        if (texto.contains("\n"))
        {
            for (String msg:texto.split("\n"))
            {
                printText(printerConfig.centraliza(msg, printerConfig.tambobina));
                printBR();
            }
        } else
        {
            printText(printerConfig.centraliza(texto, printerConfig.tambobina));
            printBR();
        }
    }

    @Override
    public void setAlign(int align)
    {
        byte[] alignc;
        switch (align)
        {
            case ALIGN_CENTER:
                alignc = ESC_ALIGN_CENTER;
                // When printerConfig.marca is 1, a different byte array takes the place of the
                // centre command.
                if (printerConfig.marca==1)
                    alignc=(new byte[]{});
                break;
            case ALIGN_RIGHT:
                alignc = ESC_ALIGN_RIGHT;
                break;
            case ALIGN_LEFT:
                alignc = ESC_ALIGN_LEFT;
                break;

            default:
                alignc = ESC_ALIGN_LEFT;
                break;
        }
        new PrintOrder().PrintByte(_activity.getLastNonConfigurationInstance(), _context, alignc);
    }

    @Override
    public void boldOn()
    {
        comando(ESCUtil.boldOn());
    }

    @Override
    public void boldOff()
    {
        comando(ESCUtil.boldOff());
    }

    @Override
    public void setFontNormal()
    {
        comando(new byte[]{});
        comando(new byte[]{});
        comando(new byte[]{});
    }

    @Override
    public void setFontMedium()
    {
        comando(new byte[]{});
        comando(new byte[]{});
        comando(new byte[]{});
    }

    @Override
    public void setFontLarge()
    {
        comando(new byte[]{});
        comando(new byte[]{});
        comando(new byte[]{});
    }

    @Override
    public void setFontBig()
    {
        comando(new byte[]{});
        comando(new byte[]{});
        comando(new byte[]{});
    }

    @Override
    public void printText(String texto)
    {
        // Encodes with the platform's default charset and sends the bytes unchanged; no font or
        // alignment state is tracked in this class.
        new PrintOrder().PrintByte(_activity.getLastNonConfigurationInstance(), _context, texto.getBytes());
    }

    @Override
    public void printLogo(Bitmap bmp)
    {
        if (_limitado==1) {
            // Mode 0 sends the whole bitmap as one decoded array, and any other mode sends it row
            // by row. An IOException ends the row loop, so later rows are skipped, but the two
            // commands after the image are still sent, the last setting line spacing to
            // SET_LINE_SPACING_24.
            if (printerConfig.mode == 0) {
                comando(Utils.decodeBitmap(bmp));
            } else {
                try {
                    for (byte[] row : Utils.printImage(Utils.getPixelsSlow(bmp))) {
                        comando(row);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            comando(new byte[]{});
            comando(PrinterCommands.SET_LINE_SPACING_24);
        }
        else
            comando("\n".getBytes());
    }

    @Override
    public void printBarcode(String conteudo)
    {
        comando(ESCUtil.getPrintBarCode(conteudo, 8, 80, 2, 0));
    }

    @Override
    public void printQrcode(String conteudo)
    {
        comando(ESCUtil.getPrintQRCode(conteudo, 7, 1));
    }

    @Override
    public void printBR()
    {
        // One line feed, sent as its own PrintByte call.
        new PrintOrder().PrintByte(_activity.getLastNonConfigurationInstance(), _context, "\n".getBytes());
    }

    @Override
    public void finalTicket()
    {

    }

    @Override
    public void printCut()
    {

    }

    @Override
    public configuracao getConfig()
    {
        return printerConfig.getConfig();
    }

    @Override
    public void printFinish(int tempo) {
    }

    @Override
    public void getPrinters() {
    }

    @Override
    public parametrosDao getParametrosDao() {
        return printerConfig.prDao;
    }

    @Override
    public void printDrawer()
    {

    }

    @Override
    public void clearMemory()
    {

    }

    /**
     * Common path for raw commands; each call makes a new PrintOrder, so a row-by-row logo makes
     * one call per row.
     */
    private void comando(byte[] comando)
    {
        new PrintOrder().PrintByte(_activity.getLastNonConfigurationInstance(), _context, comando);
    }
}
