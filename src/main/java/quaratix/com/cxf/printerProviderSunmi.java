/*
 * Prints through a Sunmi built-in printer using the PrintMe helper, behind the app's
 * printer-provider interface. printInit must run first: it creates printerConfig and PrintMe and
 * stores the screen widgets that the other methods use. Text goes out through printText at a size
 * picked by the setFont methods, and breakLine centres each line to the roll width. Logos,
 * barcodes and QR codes are sent only when the limitado flag is 1. Printer failures are caught,
 * logged and shown on screen through erro().
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ahmedelsayed.sunmiprinterutill.PrintMe;

public class printerProviderSunmi implements iPrinterProvider
{
    public printerConfig printerConfig;
    private TextView _myLabel, _myTitulo;
    /**
     * Only the value 1 enables printLogo, printBarcode and printQrcode; any other value makes each
     * of them feed one blank line instead.
     */
    private int _limitado;
    private Button _btnPrint;
    private Spinner _cbPrint;
    private Context _context;
    /**
     * Holds a size code from 0 to 3 after a setFont call, which printText then overwrites with the
     * point size it sends; it starts at 1, so the first print uses 18.
     */
    private int tamanhofontequick=1;
    private PrintMe printMe;
    /**
     * Created together with the object, so it posts to the Looper of the thread that builds this
     * provider; erro() changes views, so that thread must be the UI thread.
     */
    private Handler handler=new Handler();
    private AppCompatActivity _activity;

    @Override
    public void printInit(Context context, TextView myLabel, Spinner cbPrint, Button btnPrint, int limitado, AppCompatActivity activity,TextView titulo)
    {
        printerConfig =new printerConfig(context);
        _context=context;
        _myLabel=myLabel;
        _activity=activity;
        _cbPrint=cbPrint;
        _limitado=limitado;
        _btnPrint=btnPrint;
        _myTitulo=titulo;
        printMe=new PrintMe(context);
    }

    @Override
    public boolean initPrinter() {
        return true;
    }

    @Override
    public boolean printConnect(Object device) {
        return true;
    }

    @Override
    public void breakLine(String texto)
    {
        // Each piece is centred to printerConfig.tambobina and followed by one feed. split drops
        // trailing empty pieces, so "A\nB\n" prints two lines, while "A\n\nB" prints three, the
        // middle one being the centred empty string.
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

    }

    @Override
    public void boldOn()
    {

    }

    @Override
    public void boldOff()
    {

    }

    @Override
    public void setFontNormal()
    {
        tamanhofontequick=1;
    }

    @Override
    public void setFontMedium()
    {
        tamanhofontequick=0;
    }

    @Override
    public void setFontLarge()
    {
        tamanhofontequick=2;
    }

    @Override
    public void setFontBig()
    {
        tamanhofontequick=3;
    }

    @Override
    public void printText(String texto)
    {
        // Maps the code to a point size and stores it back in the same field, e.g. after
        // setFontLarge the code 2 becomes 24. No point size equals a code, so later calls match no
        // branch and keep that size until the next setFont call.
        if (tamanhofontequick==0)
        {
            tamanhofontequick = 20;
        }
        else if (tamanhofontequick==1)
        {
            tamanhofontequick = 18;
        }
        else if (tamanhofontequick==2)
        {
            tamanhofontequick = 24;
        }
        else if (tamanhofontequick==3)
        {
            tamanhofontequick = 36;
        }
        try {
            // A RuntimeException is shown on screen and swallowed, so the caller goes on with its
            // next print call.
            printMe.sendTextToPrinter(texto, tamanhofontequick, true, false,0);
        }catch (RuntimeException e)
        {
            erro();
            e.printStackTrace();
        }
    }

    @Override
    public void printLogo(Bitmap bmp)
    {
        if (_limitado==1)
        {
            try {
                printMe.sendImageToPrinter(bmp);
            }catch (RuntimeException e)
            {
                erro();
                e.printStackTrace();
            }
        } else
        {
            printBR();
        }
    }

    @Override
    public void printBarcode(String conteudo)
    {
        if (_limitado==1)
        {
            try {
                printMe.sendBarCodeToPrinter(conteudo,8,5,8,2);
            }catch (RuntimeException e)
            {
                erro();
                e.printStackTrace();
            }
        } else
        {
            printBR();
        }
    }

    @Override
    public void printQrcode(String conteudo)
    {
        if (_limitado==1)
        {
            try {
                printMe.sendQRCodeToPrinter(conteudo,7,1);
            }catch (RuntimeException e)
            {
                erro();
                e.printStackTrace();
            }
        } else
        {
            printBR();
        }
    }

    @Override
    public void printBR()
    {
        try {
            printMe.sendLinesToPrinter(1);
        }catch (RuntimeException e)
        {
            erro();
            e.printStackTrace();
        }
    }

    @Override
    public void finalTicket() {

    }

    @Override
    public void printCut()
    {
        // Cuts only when corte is non-zero; this catch takes any Exception, not only runtime ones.
        if (printerConfig.corte!=0)
        {
            try {
                printMe.cutPaper();
            }
            catch (Exception e)
            {
                erro();
                e.printStackTrace();
            }
        }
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
    public parametrosDao getParametrosDao()
    {
        return  printerConfig.prDao;
    }

    @Override
    public void printDrawer()
    {

    }

    @Override
    public void clearMemory()
    {

    }

    private void erro()
    {
    // Posted through the handler so the widgets are touched on its thread: it shows the
    // connection-error text, re-enables the print button with the green background and clears the
    // title.
    handler.post(new Runnable() {
      public void run() {
        _myLabel.setText(_context.getResources().getString(R.string.erroconexao));
        _btnPrint.setEnabled(true);
        _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
        _myTitulo.setText("");
      }
    });
    }
}
