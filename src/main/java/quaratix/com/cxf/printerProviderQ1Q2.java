/*
 * Queues receipt items (text, logo, barcode, QR code, blank lines) in memory and later replays
 * them to a bound printer service on a pool thread. printInit must run first: it creates the
 * config, the message handler and the callback, binds the service and registers the status
 * receiver, and a lifecycle observer releases both when the activity is destroyed. The print
 * methods only append modelPrinter entries to a shared list, and printFinish walks that list in
 * order, turning each type code into service calls before it starts output. Status broadcasts pass
 * from the receiver to the handler, which can re-read the status or schedule a re-initialisation.
 * A failure during printing restores the screen through erro on the main thread.
 */
package quaratix.com.cxf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import quaratix.com.cxf.Utils.HandlerUtils;
import quaratix.com.cxf.Utils.ThreadPoolManager;

import com.elgin.elginexperience.Services.PrinterService;
import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;

import java.util.ArrayList;

public class printerProviderQ1Q2 implements iPrinterProvider {

    public printerConfig printerConfig;
    private Context _context;
    private AppCompatActivity _activity;
    private Spinner _cbPrint;
    private TextView _myLabel;
    private TextView _myTitulo;
    private Button _btnPrint;
    private int _limitado;
    /**
     * Font size selector from 0 to 3, set by the setFont methods and mapped to a point size by
     * printText; it starts at 1, the normal size.
     */
    private int tamanhofontequick = 1;
    public static final int ALIGN_CENTER = 100;
    private int _alignType = ALIGN_CENTER;
    public void boldOn() {
    }

    public void boldOff() {
    }

    public void getPrinters() {
    }

    private String typAlignOfBarCode = "Centralizado";
    private String typeOfBarCode = "CODE 128";



    /**
     * Null until onServiceConnected runs and set back to null on disconnect; every printing call
     * goes through it.
     */
    private IPosPrinterService mIPosPrinterService;
    /**
     * Created in printInit and passed to every service call; both of its methods are empty, so the
     * service's results are not acted on.
     */
    private IPosPrinterCallback callback = null;

    private final int DEFAULT_LOOP_PRINT = 0;
    /**
     * Last value read by getPrinterStatus; a failed read leaves it unchanged, so the previous
     * status is returned again.
     */
    private int printerStatus = 0;
    private final int PRINTER_NORMAL = 0;


    /**
     * Message codes that the broadcast receiver posts to handler and that iHandlerIntent switches
     * on; each status action maps to one code.
     */
    private final int MSG_TEST = 1;
    private final int MSG_IS_NORMAL = 2;
    private final int MSG_IS_BUSY = 3;
    private final int MSG_PAPER_LESS = 4;
    private final int MSG_PAPER_EXISTS = 5;
    private final int MSG_THP_HIGH_TEMP = 6;
    private final int MSG_THP_TEMP_NORMAL = 7;
    private final int MSG_MOTOR_HIGH_TEMP = 8;
    private final int MSG_MOTOR_HIGH_TEMP_INIT_PRINTER = 9;
    private final int MSG_CURRENT_TASK_PRINT_COMPLETE = 10;

    /**
     * The receiver compares incoming intent actions against these strings, and printInit builds
     * its filter from them.
     */
    private final String PRINTER_NORMAL_ACTION = "com.iposprinter.iposprinterservice.NORMAL_ACTION";
    private final String PRINTER_PAPERLESS_ACTION = "com.iposprinter.iposprinterservice.PAPERLESS_ACTION";
    private final String PRINTER_PAPEREXISTS_ACTION = "com.iposprinter.iposprinterservice.PAPEREXISTS_ACTION";
    private final String PRINTER_THP_HIGHTEMP_ACTION = "com.iposprinter.iposprinterservice.THP_HIGHTEMP_ACTION";
    private final String PRINTER_THP_NORMALTEMP_ACTION = "com.iposprinter.iposprinterservice.THP_NORMALTEMP_ACTION";
    private final String PRINTER_MOTOR_HIGHTEMP_ACTION = "com.iposprinter.iposprinterservice.MOTOR_HIGHTEMP_ACTION";
    private final String PRINTER_BUSY_ACTION = "com.iposprinter.iposprinterservice.BUSY_ACTION";
    private final String PRINTER_CURRENT_TASK_PRINT_COMPLETE_ACTION = "com.iposprinter.iposprinterservice.CURRENT_TASK_PRINT_COMPLETE_ACTION";

    private final String GET_CUST_PRINTAPP_PACKAGENAME_ACTION = "android.print.action.CUST_PRINTAPP_PACKAGENAME";

    private static PrinterService printer;


    /**
     * Reset to DEFAULT_LOOP_PRINT when the paper runs out or the motor overheats.
     */
    private int loopPrintFlag = DEFAULT_LOOP_PRINT;
    private byte loopContent = 0x00;
    private int printDriverTestCount = 0;

    /**
     * Print queue filled by the print methods and replayed by printFinish; entries stay after
     * printing until clearMemory empties the list.
     */
    private ArrayList<modelPrinter> _modelPrinter = new ArrayList<>();

    public void clearMemory(){
        _modelPrinter.clear();
    }

    /**
     * Runs on the handler's thread for each posted code, and only three codes act. Normal re-reads
     * the status, paper-out resets the loop flag, and motor overheat resets it and posts
     * printerInit after 1000 × 60 × 3 = 180000 ms.
     */
    private HandlerUtils.IHandlerIntent iHandlerIntent = new HandlerUtils.IHandlerIntent() {
        @Override
        public void handlerIntent(Message msg) {
            switch (msg.what) {
                case MSG_IS_NORMAL:
                    getPrinterStatus();
                    break;
                case MSG_IS_BUSY:
                    break;
                case MSG_PAPER_LESS:
                    loopPrintFlag = DEFAULT_LOOP_PRINT;
                    break;
                case MSG_PAPER_EXISTS:
                    break;
                case MSG_TEST:
                    break;
                case MSG_THP_HIGH_TEMP:
                    break;
                case MSG_THP_TEMP_NORMAL:
                    break;
                case MSG_MOTOR_HIGH_TEMP:
                    loopPrintFlag = DEFAULT_LOOP_PRINT;
                    // re-initialize the printer after three minutes
                    handler.sendEmptyMessageDelayed(MSG_MOTOR_HIGH_TEMP_INIT_PRINTER, 1000 * 60 * 3);
                    break;
                case MSG_MOTOR_HIGH_TEMP_INIT_PRINTER:
                    printerInit();
                    break;
                case MSG_CURRENT_TASK_PRINT_COMPLETE:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created in printInit before the receiver is registered, so every broadcast finds it set.
     */
    private HandlerUtils.MyHandler handler;

    /*** Service Connection */
    private ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the binder into the service interface; printing calls made before this point
            // see null.
            mIPosPrinterService = IPosPrinterService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIPosPrinterService = null;
        }
    };

    /*** To register a BroadcastReceiver */
    private BroadcastReceiver IPosPrinterStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored. An action matched by none of the branches below posts
            // MSG_TEST, which the handler ignores.
            String action = intent.getAction();
            if(null == action){
                return;
            }
            if (action.equals(PRINTER_NORMAL_ACTION)) {
                // message: Printer is under normal condition
                handler.sendEmptyMessageDelayed(MSG_IS_NORMAL, 0);

            } else if (action.equals(PRINTER_PAPERLESS_ACTION)) {
                // message: Printer has no paper
                handler.sendEmptyMessageDelayed(MSG_PAPER_LESS, 0);
            } else if (action.equals(PRINTER_BUSY_ACTION)) {
                // message: The printer is currently printing
                handler.sendEmptyMessageDelayed(MSG_IS_BUSY, 0);
            } else if (action.equals(PRINTER_PAPEREXISTS_ACTION)) {
                // message: The printer exists paper
                handler.sendEmptyMessageDelayed(MSG_PAPER_EXISTS, 0);
            } else if (action.equals(PRINTER_THP_HIGHTEMP_ACTION)) {
                // message: Printer thermal
                handler.sendEmptyMessageDelayed(MSG_THP_HIGH_TEMP, 0);
            } else if (action.equals(PRINTER_THP_NORMALTEMP_ACTION)) {
                // message: Printer thermal is recovered
                handler.sendEmptyMessageDelayed(MSG_THP_TEMP_NORMAL, 0);
            } else if (action.equals(PRINTER_MOTOR_HIGHTEMP_ACTION)) {
                // message: Printer motor has high temperature
                handler.sendEmptyMessageDelayed(MSG_MOTOR_HIGH_TEMP, 0);
            } else if (action.equals(PRINTER_CURRENT_TASK_PRINT_COMPLETE_ACTION)){
                handler.sendEmptyMessageDelayed(MSG_CURRENT_TASK_PRINT_COMPLETE, 0);
            } else if (action.equals(GET_CUST_PRINTAPP_PACKAGENAME_ACTION)) {
                intent.getPackage();
            }else {
                handler.sendEmptyMessageDelayed(MSG_TEST, 0);
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs this object; erro posts its screen updates
     * here so they run on that thread.
     */
    private Handler handler2 = new Handler();


    @Override
    public void printInit(Context context, TextView myLabel, Spinner cbPrint, Button btn, int limitado, AppCompatActivity activity, TextView titulo) {
        // Supplies centraliza and tambobina to breakLine and backs getConfig and getParametrosDao.
        printerConfig = new printerConfig(context);
        _context = context;

        _myLabel = myLabel;
        _activity = activity;
        _cbPrint = cbPrint;
        _limitado = limitado;
        _btnPrint = btn;
        _myTitulo = titulo;
        // Built before the bind and register calls below, so status messages already have a
        // target.
        handler = new HandlerUtils.MyHandler(iHandlerIntent);
        /*** Callback client side methods */
        callback = new IPosPrinterCallback.Stub() {

            @Override
            public void onRunResult(final boolean isSuccess) throws RemoteException {
            }

            @Override
            public void onReturnString(final String result) throws RemoteException {
            }

        };

        // Bind to the printer service
        Intent intent = new Intent();
        intent.setPackage("com.iposprinter.iposprinterservice");
        intent.setAction("com.iposprinter.iposprinterservice.IPosPrintService");
        // The connection arrives asynchronously, so mIPosPrinterService may still be null when
        // this method returns.
        activity.bindService(intent, connectService, Context.BIND_AUTO_CREATE);

        // Printer status broadcasts
        IntentFilter printerStatusFilter = new IntentFilter();
        printerStatusFilter.addAction(PRINTER_NORMAL_ACTION);
        printerStatusFilter.addAction(PRINTER_PAPERLESS_ACTION);
        printerStatusFilter.addAction(PRINTER_PAPEREXISTS_ACTION);
        printerStatusFilter.addAction(PRINTER_THP_HIGHTEMP_ACTION);
        printerStatusFilter.addAction(PRINTER_THP_NORMALTEMP_ACTION);
        printerStatusFilter.addAction(PRINTER_MOTOR_HIGHTEMP_ACTION);
        printerStatusFilter.addAction(PRINTER_BUSY_ACTION);
        activity.registerReceiver(IPosPrinterStatusListener, printerStatusFilter);

        // Both are released when the screen that made them is destroyed.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Only ON_DESTROY releases; the unregister and unbind calls pair with the register
                // and bind calls above on the same activity.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    activity.unregisterReceiver(IPosPrinterStatusListener);
                    activity.unbindService(connectService);
                }
            }
        });
    }

    /**
     * Runs the remote call on a pool thread so it stays off the caller's thread; the handler
     * reaches it after the motor overheat delay.
     */
    public void printerInit(){
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    mIPosPrinterService.printerInit(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. A RemoteException keeps the last stored value, which starts as
     * 0, equal to PRINTER_NORMAL.
     */
    public int getPrinterStatus(){
        try {
            printerStatus = mIPosPrinterService.getPrinterStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return printerStatus;
    }

    @Override
    public void breakLine(String msg) {
        // Each line is centred to the paper width and followed by a blank-line item. Example:
        // "A\nB" queues text A, BR, text B, BR. String.split drops trailing empty pieces, so "A\n"
        // queues only A and one BR.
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

    /**
     * Runs on a pool thread. It re-initialises the printer, replays the queued items in order,
     * then calls printerPerformPrint to output the job. tempo is not used. A RemoteException,
     * or a NullPointerException while the service is unbound, shows the error through erro.
     */
    @Override
    public void printFinish(final int tempo) {

        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {

                try {
                    // Re-initialising first resets the printer state before the queued items are
                    // replayed.
                    mIPosPrinterService.printerInit(callback);

                    // Type codes are 1 text, 2 logo, 3 barcode, 4 QR code and 5 blank line. When
                    // _limitado is not 1, logos, barcodes and QR codes are replaced by the same
                    // printBlankLines call used for type 5.
                    for (modelPrinter m : _modelPrinter) {
                        if( m.getType() == 1){
                            // Text gets a trailing newline and the size that printText stored from
                            // the font selector.
                            mIPosPrinterService.PrintSpecFormatText( m.getValue()+"\n", "ST", m.getTam() , 1 , callback);
                        }else if( m.getType() == 2){
                            if( _limitado == 1){
                                 mIPosPrinterService.printBitmap(1, 12, m.getImage(), callback);
                            }else{
                                 mIPosPrinterService.printBlankLines(1, 10, callback);
                            }
                        }else if( m.getType() == 3){
                            if( _limitado == 1){
                                // Alignment is set again before every barcode and QR code, so
                                // earlier items do not change their position.
                                mIPosPrinterService.setPrinterPrintAlignment(1, callback);
                                mIPosPrinterService.printBarCode(m.getValue(), 8, 5, 8, 2, callback);
                                mIPosPrinterService.printBlankLines(1, 25, callback);
                            }else{
                                mIPosPrinterService.printBlankLines(1, 10, callback);
                            }
                        }else if( m.getType() == 4){
                            if( _limitado == 1){
                                mIPosPrinterService.setPrinterPrintAlignment(1, callback);
                                mIPosPrinterService.printQRCode(m.getValue()+"\n", 7, 1, callback);
                                mIPosPrinterService.printBlankLines(1, 10, callback);
                            }else{
                                mIPosPrinterService.printBlankLines(1, 10, callback);
                            }
                        }else if( m.getType() == 5) {
                            mIPosPrinterService.printBlankLines(1, 10, callback);

                        }
                    }
                    // Until this call the items are only handed to the service, and this call
                    // starts output.
                    mIPosPrinterService.printerPerformPrint(160, callback);

                    // Removes every pending status message, including a scheduled motor
                    // re-initialisation.
                    handler.removeCallbacksAndMessages(null);
                } catch (RemoteException re) {
                    erro();

                    re.printStackTrace();
                } catch (NullPointerException ne){
                    erro();
                    ne.printStackTrace();

                }

            }

        });
    }

    @Override
    public void printText(String text) {
        // Maps the selector to a size: 0 gives 28, 1 gives 24, 2 gives 32, 3 gives 48, and any
        // other value leaves 0. Example: after setFontLarge the selector is 2, so the item carries
        // 32.
        modelPrinter model = new modelPrinter();
        model.setType(1);
        model.setValue( text );
        int tam = 0;
        if (tamanhofontequick == 0) {
            tam = 28;
        } else if (tamanhofontequick == 1) {
            tam = 24;
        } else if (tamanhofontequick == 2) {
            tam = 32;
        } else if (tamanhofontequick == 3) {
            tam = 48;
        }
        model.setTam(tam);
        model.setImage( null );
        _modelPrinter.add( model );
    }

    @Override
    public void printDrawer() {
    }

    @Override
    public void printLogo(Bitmap bmp) {
        // The value is empty and the size is 0 because printFinish reads only the image for type
        // 2.
        modelPrinter model = new modelPrinter();
        model.setType(2);
        model.setValue( "" );
        model.setTam(0);
        model.setImage( bmp );
        _modelPrinter.add( model );
    }

    @Override
    public void printBarcode(String cod) {
        modelPrinter model = new modelPrinter();
        model.setType(3);
        model.setValue( cod );
        model.setTam(0);
        model.setImage( null );
        _modelPrinter.add( model );
    }

    @Override
    public void printQrcode(String cod) {
        // printFinish appends a newline to this value before sending it.
        modelPrinter model = new modelPrinter();
        model.setType(4);
        model.setValue( cod );
        model.setTam(0);
        model.setImage( null );
        _modelPrinter.add( model );
    }

    @Override
    public void printBR() {
        // The "BR" value is not read, because printFinish acts on type 5 alone.
        modelPrinter model = new modelPrinter();
        model.setType(5);
        model.setValue( "BR" );
        model.setTam(0);
        model.setImage( null );
        _modelPrinter.add( model );
    }

    @Override
    public void printCut() {
    }

    @Override
    public void finalTicket() {
    }


    @Override
    public void setAlign(int align) {
        _alignType = align;
    }

    @Override
    public boolean initPrinter() {
        // Does no work; the service is bound in printInit.
        return true;
    }


    @Override
    public void setFontNormal() {
        tamanhofontequick = 1;
    }

    /**
     * Selector values are not in size order: medium is 0 (28), normal 1 (24), large 2 (32) and big
     * 3 (48).
     */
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
    public boolean printConnect(Object device) {
        return true;
    }

    @Override
    public configuracao getConfig() {
        // Needs printInit to have created printerConfig first.
        return printerConfig.getConfig();
    }

    @Override
    public parametrosDao getParametrosDao() {
        return printerConfig.prDao;
    }

    /**
     * Posts to handler2 because printFinish calls it from a pool thread. It shows the connection
     * error, re-enables the print button with its green background and clears the title.
     */
    private void erro() {

        handler2.post(new Runnable() {
            @Override
            public void run() {
                _myLabel.setText(_context.getResources().getString(R.string.erroconexao));
                _btnPrint.setEnabled(true);
                _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
                _myTitulo.setText("");

            }
        });
    }



}
