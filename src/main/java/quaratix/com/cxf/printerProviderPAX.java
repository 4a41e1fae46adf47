/*
 * Implements iPrinterProvider for a built-in device printer obtained from formvenda.getDal(). The
 * print* methods only append modelPrinter entries to an in-memory queue, and printFinish later
 * replays that queue to the hardware on a background thread. Entry types are 1 text, 2 logo
 * bitmap, 3 barcode, 4 QR code and 5 blank line. printInit must run first, since it creates
 * printerConfig, fetches the device and stores the views that erro() updates; each device failure
 * is routed through erro(), which posts a UI reset to the handler.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pax.dal.IPrinter;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;

import java.util.ArrayList;

import print.QRCodeUtil;

public class printerProviderPAX implements iPrinterProvider
{
    public printerConfig printerConfig;
    /**
     * Only this value of _alignType turns on the character-count centering in printStr; any other
     * value leaves text at indent 0, except for size 26.
     */
    public static final int ALIGN_CENTER = 100;
    private IPrinter printer;
    private Context _context;
    private AppCompatActivity _activity;
    private Spinner _cbPrint;
    private Button _btnPrint;
    /**
     * When 1, printFinish prints logos, barcodes and QR codes as bitmaps; any other value replaces
     * each of them with a blank line.
     */
    private int _limitado;
    private TextView _myLabel;
    private TextView _myTitulo;
    private int _alignType = ALIGN_CENTER;
    /**
     * Starts at 1, which matches none of the sizes printStr checks, so text queued before any
     * setFont* call keeps whatever font the device already has.
     */
    private int tamanhofontequick = 1;
    /**
     * Print queue filled by printText, printLogo, printBarcode, printQrcode and printBR and read
     * by printFinish; only clearMemory empties it, so a second printFinish without clearMemory
     * prints the same entries again.
     */
    private ArrayList<modelPrinter> _modelPrinter = new ArrayList<>();

    int FONT_NORMAL = 20;
    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so this object
     * must be created on the UI thread for erro() to update views from the print thread.
     */
    private Handler handler = new Handler();

    /**
     * The views are stored before the device lookup so that erro() can already use them if
     * getPrinter throws inside the try.
     */
    @Override
    public void printInit(Context context,  TextView myLabel, Spinner cbPrint, Button btnPrint, int limitado, AppCompatActivity activity, TextView myTitulo) {
        printerConfig = new printerConfig(context);
        _context = context;
        _activity = activity;
        _cbPrint = cbPrint;
        _limitado = limitado;
        _myTitulo = myTitulo;
        _btnPrint = btnPrint;
        _myLabel = myLabel;
        try {
            printer = formvenda.getDal().getPrinter();
        } catch (Exception ex) {
            erro();
            ex.printStackTrace();
        }
    }

    /**
     * Device calls run on a new thread so the caller is not blocked; the tempo argument is not
     * read here.
     */
    @Override
    public void printFinish(int tempo) {
        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            // Resets the device, then sets zero row and word spacing and a zero
                            // step before the queue is replayed in insertion order.
                            init();

                            spaceSet(Byte.parseByte("0"), Byte.parseByte("0"));
                            step(0);

                            for(modelPrinter model: _modelPrinter){
                                if(model.getType() == 1){
                                    printStr(model.getValue(), null, model.getTam());
                                }
                                else if(model.getType() == 2){
                                    // Logos honour printerConfig.mode: mode 0 prints flush left,
                                    // any other mode indents by 120 before the bitmap, followed by
                                    // a newline.
                                    if(_limitado == 1) {
                                        if(printerConfig.mode==0) {
                                            leftIndents((short) 0);
                                        }else{
                                            leftIndents((short) 120);
                                        }
                                        printBitmap(model.getImage());
                                        printStr("\n", null, model.getTam());
                                    }else {
                                        printStr("\n", null, model.getTam());
                                    }
                                }
                                else if(model.getType() == 3){
                                    if(_limitado == 1) {
                                        leftIndents((short) 0);
                                        // The barcode is rendered as a 512 by 180 bitmap from
                                        // flush left, while the QR code below is 256 by 256 with
                                        // an indent of 65.
                                        printBitmap(QRCodeUtil.encodeAsBitmapBarcode(model.getValue(), 512, 180));
                                    }else {
                                        printStr("\n", null, model.getTam());
                                    }
                                }
                                else if(model.getType() == 4){
                                    if(_limitado == 1) {
                                        leftIndents((short) 65);
                                        printBitmap(QRCodeUtil.encodeAsBitmap(model.getValue(), 256, 256));
                                    }
                                    else {
                                        printStr("\n", null, model.getTam());
                                    }
                                }
                                else if(model.getType() == 5){
                                    printStr("\n", null, model.getTam());
                                }
                            }

                            // start() is the call that actually outputs everything queued on the
                            // device; any status but 0 (busy, no paper, overheat...) is an error.
                            if (start() != 0) {
                                erro();
                            }
                        } catch (Exception ex) {
                            erro();
                            ex.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    public void step(int x){
        try {
            printer.step(x);
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            erro();
            e.printStackTrace();
        }
    }

    public void spaceSet(byte rowspace,byte wordspace){
        try {
            printer.spaceSet(rowspace, wordspace);
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            erro();
            e.printStackTrace();
        }
    }

    /**
     * Each call resets the indent, optionally centers, picks a font from tam, resets spacing and
     * then prints; language is passed straight to the device and is null for every call in this
     * class.
     */
    public void printStr(String value,String language, int tam){
        try {
            leftIndents((short)0);
            if(_alignType == ALIGN_CENTER) {
                // Assumes a 32-character line and 11 dots per character, e.g. a 10-character value
                // gives (32 - 10) / 2 = 11 and an indent of 121.
                int vsize = (32 - value.length()) / 2;
                leftIndents((short) (vsize * 11));
            }

            // Sizes 20 and 22 select the same font; a tam outside 20, 22, 24 and 26 calls no
            // fontSet, so the previous font stays in effect.
            if(tam == 20){
                fontSet(EFontTypeAscii.FONT_12_24, EFontTypeExtCode.FONT_16_16);
            }else if(tam == 22){
                fontSet(EFontTypeAscii.FONT_12_24, EFontTypeExtCode.FONT_16_16);
            }
            else if(tam == 24){
                fontSet(EFontTypeAscii.FONT_12_48, EFontTypeExtCode.FONT_16_16);
            }
            else if(tam == 26){
                // Size 26 always overrides the indent with 8 dots per character, whatever the
                // alignment, e.g. 10 characters give 11 * 8 = 88.
                int vsize = (32 - value.length()) / 2;
                leftIndents((short) (vsize * 8));
                fontSet(EFontTypeAscii.FONT_24_48, EFontTypeExtCode.FONT_16_16);
            }

            spaceSet(Byte.parseByte("0"), Byte.parseByte("0"));
            step(0);

            printer.printStr(value, language);
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            erro();
            e.printStackTrace();
        }
    }

    /**
     * The setFont* methods only change the size stored by later printText calls; entries already
     * queued keep their size.
     */
    @Override
    public void setFontNormal(){
        tamanhofontequick = 20;
    }

    @Override
    public void setFontMedium(){
        tamanhofontequick = 22;
    }

    @Override
    public void setFontLarge(){
        tamanhofontequick = 24;
    }

    @Override
    public void setFontBig(){
        tamanhofontequick = 26;
    }

    public void leftIndents(short x){
        try {
            printer.leftIndent(x);
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            erro();
            e.printStackTrace();
        }
    }

    @Override
    public void clearMemory(){
        this._modelPrinter.clear();
    }

    /**
     * String.split drops trailing empty parts, so "a\n\nb" queues three lines with a blank middle
     * one, while "a\n\n" queues only "a".
     */
    @Override
    public void breakLine(String message){
        //quebra cada linha, para nao perder o espaço no meio, e no final imprime texto centralizando
        if(message.contains("\n")){
            String[] newText = message.split("\n");
            for(String item:newText) {
                printText(printerConfig.centraliza(item, printerConfig.tambobina));
            }
        }
        else
        {
            printText(printerConfig.centraliza(message, printerConfig.tambobina));
        }
    }

    /**
     * Captures the current tamanhofontequick at queue time; printStr later turns that number into
     * a device font.
     */
    @Override
    public void printText(String texto) {
        modelPrinter model = new modelPrinter();
        model.setType(1);
        model.setValue(texto);
        model.setTam(tamanhofontequick);
        model.setImage(null);
        _modelPrinter.add(model);
    }

    /**
     * Logo, barcode, QR and BR entries use a fixed tam of 22, which matters only when printFinish
     * prints them as plain newlines.
     */
    @Override
    public void printLogo(Bitmap bmp){
        modelPrinter model = new modelPrinter();
        model.setType(2);
        model.setValue("");
        model.setTam(22);
        model.setImage(bmp);
        _modelPrinter.add(model);
    }

    @Override
    public void printBarcode(String cod) {
        modelPrinter model = new modelPrinter();
        model.setType(3);
        model.setValue(cod);
        model.setTam(22);
        model.setImage(null);
        _modelPrinter.add(model);
    }

    @Override
    public void printQrcode(String cod) {
        modelPrinter model = new modelPrinter();
        model.setType(4);
        model.setValue(cod);
        model.setTam(22);
        model.setImage(null);
        _modelPrinter.add(model);
    }

    @Override
    public void printBR() {
        modelPrinter model = new modelPrinter();
        model.setType(5);
        model.setValue("BR");
        model.setTam(22);
        model.setImage(null);
        _modelPrinter.add(model);
    }

    /**
     * The value is read by printStr during printFinish, not at queue time, so the last setAlign
     * before printFinish applies to every text entry.
     */
    @Override
    public void setAlign(int align) {
        _alignType = align;
    }

    public void fontSet(EFontTypeAscii ascii_size, EFontTypeExtCode font_size){
        try {
            printer.fontSet(ascii_size, font_size);
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            erro();
            e.printStackTrace();
        }
    }

    /**
     * printerConfig is created only in printInit, so both getters need printInit to have run
     * first.
     */
    @Override
    public configuracao getConfig(){
        return printerConfig.getConfig();
    }

    @Override
    public parametrosDao getParametrosDao() {
        return printerConfig.prDao;
    }

    /**
     * The device reset happens at the start of every printFinish run.
     */
    public void init() {
        try {
            printer.init();
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            erro();
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw device status code, or 0 after calling erro() when the device call fails.
     */
    public int getStatus(){
        try {
            return printer.getStatus();
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
            return 0;
        }catch (NoClassDefFoundError e) {
            erro();
            e.printStackTrace();
            return 0;
        }
    }

    public void printBitmap(Bitmap bitmap){
        try {
            printer.printBitmap(bitmap);
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            erro();
            e.printStackTrace();
        }
    }

    /**
     * On a caught failure erro() has already run and 0 is returned, so the status check in
     * printFinish does not call erro() a second time.
     */
    public int start(){
        try {
            return printer.start();
        } catch (PrinterDevException e) {
            erro();
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            erro();
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps device status codes to Portuguese messages; codes not listed, such as 5 to 7, yield an
     * empty string.
     */
    public String statusCode2Str(int code){
        String mensagem = "";
        switch (code) {
            case 0:
                mensagem = " Sucesso ";
                break;
            case 1:
                mensagem = " A impressora está ocupada ";
                break;
            case 2:
                mensagem = " Sem papel ";
                break;
            case 3:
                mensagem = " O formato do erro do pacote de dados de impressão ";
                break;
            case 4:
                mensagem = " Mau funcionamento da impressora ";
                break;
            case 8:
                mensagem = "Impressora superaquece ";
                break;
            case 9:
                mensagem = " A tensão da impressora está muito baixa";
                break;
            case 240:
                mensagem = " A impressão está inacabada ";
                break;
            case 252:
                mensagem = " A impressora não instalou a biblioteca de fontes ";
                break;
            case 254:
                mensagem = " O pacote de dados é muito longo ";
                break;
            default:
                mensagem = "";
        }

        return mensagem;
    }

    /**
     * Runs on the handler's thread, so it can be called from the print thread; it shows the
     * connection error text, re-enables the print button with its green background and clears the
     * title.
     */
    private void erro(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                _myLabel.setText(_context.getResources().getString(R.string.erroconexao));
                _btnPrint.setEnabled(true);
                _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
                _myTitulo.setText("");
            }
        });
    }

    /**
     * This provider needs no separate connection step: initPrinter and printConnect report
     * success, and the bold, listing, cut, drawer and ticket-end methods do nothing.
     */
    @Override
    public boolean initPrinter(){
        return true;
    }

    @Override
    public void boldOn(){}

    @Override
    public void boldOff(){}

    @Override
    public boolean printConnect(Object device) {
        return true;
    }

    @Override
    public void getPrinters(){}

    @Override
    public void printCut(){}

    @Override
    public void printDrawer(){}

    @Override
    public void finalTicket(){}
}
