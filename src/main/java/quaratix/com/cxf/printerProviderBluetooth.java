/*
 * Sends receipt output to a paired Bluetooth printer over an RFCOMM socket and reports failures
 * through the label, title and print button it is given. printInit stores those widgets and builds
 * the config, getPrinters fills the spinner with paired device names, and initPrinter finds the
 * saved device by name, connects, and starts a background reader thread. The print methods then
 * write text or byte commands to the socket's output stream, picking commands from the config's
 * marca, mode and corte values and the _limitado flag. printFinish waits, then closes the
 * connection, so a new initPrinter is needed before printing again.
 */
package quaratix.com.cxf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import print.BluetoothPrinter;
import print.ESCUtil;
import print.PrinterCommands;
import print.Utils;

public class printerProviderBluetooth implements iPrinterProvider {

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates this
     * provider; every widget update here goes through it, so the print calls can run on another
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled by findBT("") with paired device names and handed to the spinner adapter in
     * getPrinters.
     */
    private List<String> _impressoras = new ArrayList<String>();
    private Context _context;
    private TextView _myLabel;

    /**
     * Holds the saved printer name and the marca, mode, corte and tambobina values that choose
     * what bytes are sent; it is created only in printInit, so printInit must run before any other
     * method.
     */
    public printerConfig printerConfig;


    private AppCompatActivity _activity;
    private Spinner _cbPrint;
    /**
     * Only when this equals 1 do logos print as images and barcodes or QR codes print at all; with
     * any other value the logo becomes a single newline.
     */
    private int _limitado;
    private boolean _abriu = false;
    private Button _btnPrint;
    private TextView _myTitulo;

    /**
     * Only stores references and creates the config; no Bluetooth work happens until initPrinter
     * or getPrinters.
     */
    @Override
    public void printInit(Context context, TextView myLabel, Spinner cbPrint, Button btnPrint, int limitado, AppCompatActivity activity, TextView mytitulo)
    {

        this.printerConfig = new printerConfig(context);
        this._context = context;
        this._myLabel = myLabel;

        this._activity = activity;
        this._cbPrint = cbPrint;
        this._limitado = limitado;
        this._btnPrint = btnPrint;
        this._myTitulo = mytitulo;

    }

    @Override
    public boolean initPrinter() {

        // With no saved printer name this returns false without touching Bluetooth, after showing
        // the not-found message and re-enabling the green print button.
        if (this.printerConfig.getConfig().get_impressora().length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    _myLabel.setText(_activity.getResources().getString(R.string.impressorabluetoohnaolocalizada));
                    _btnPrint.setEnabled(true);
                    _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
                    _myTitulo.setText("");
                }
            });
            return false;
        }


        try {
            // findBT with a non-empty name selects the paired device of exactly that name into
            // mmDevice; openBT then connects, and its result is what the caller gets.
            findBT(this.printerConfig.getConfig().get_impressora());
            return openBT();


        }catch (IOException e)
        {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public void getPrinters()
    {

        // An empty name makes findBT collect every paired device name instead of choosing one.
        findBT("");

        handler.post(new Runnable() {
            @Override
            public void run() {
                _cbPrint.setAdapter(new stringIconAdapter(_context, _impressoras, 3));

                // Selects the entry equal to the saved name; for example names [A, B, C] with B
                // saved select position 1, and with no match the spinner keeps its default
                // selection.
                int posicao = 0;
                for (String impressora : _impressoras)
                {
                    if (impressora.equals(getConfig().get_impressora()))
                    {
                        _cbPrint.setSelection(posicao);
                        break;
                    }

                    posicao++;
                }


            }
        });

    }

    @Override
    public configuracao getConfig()
    {
        return this.printerConfig.getConfig();
    }

    @Override
    public parametrosDao getParametrosDao()
    {
        return this.printerConfig.prDao;
    }

    @Override
    public boolean printConnect(final Object device) {
        // Returns true without using the device; the connection is made in initPrinter.
        return true;
    }

    @Override
    public void printDrawer() {

    }

    @Override
    public void printBR() {
        try {
            // Like every write method here, this needs the stream opened by a successful
            // initPrinter.
            mmOutputStream.write("\n".getBytes());
        }catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void printFinish(int milisec) {


        try {
            // Gives the printer the given number of milliseconds, then spins while the input
            // stream still reports unread bytes, and only then closes the connection and stops the
            // reader.
            Thread.sleep(milisec);

            while (mmInputStream.available() != 0) {

            }

            closeBT();
        }catch (java.io.IOException e)
        {
            e.printStackTrace();
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }


    }


    @Override
    public void breakLine(String texto)
    {
        // Each piece is centred to the tambobina width and followed by a newline. For example
        // "Loja\nRua" prints two centred lines; String.split drops trailing empty pieces, so
        // "A\n\n" prints only "A".
        if (texto.contains("\n"))
        {
            String[] linhasLoja = texto.split("\n");
            for (String linha : linhasLoja)
            {
                printText(printerConfig.centraliza(linha, printerConfig.tambobina));
                printBR();
            }
        }
        else
        {
            printText(printerConfig.centraliza(texto, printerConfig.tambobina));
            printBR();
        }
    }

    @Override
    public void printText(String texto)
    {
        try {

            // The text first goes through BluetoothPrinter.encodeNonAscii, and the result is
            // turned into bytes with the platform default charset.
            writeStream(BluetoothPrinter.encodeNonAscii(texto).getBytes());

        }catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void printLogo(Bitmap bitmap)
    {
        try {
            if (this.printerConfig.marca == 0)
            {


                // Logos are centred before the image bytes so the picture sits in the middle of
                // the paper.
                writeStream(PrinterCommands.ESC_ALIGN_CENTER);

                if (_limitado == 1)
                {
                    // mode 0 sends the whole bitmap as the single block from Utils.decodeBitmap;
                    // any other mode sends the chunks Utils.printImage builds from the bitmap's
                    // pixels, one write per chunk.
                    if (printerConfig.mode == 0)
                    {
                        writeStream(Utils.decodeBitmap(bitmap));
                    }
                    else
                    {
                        for (byte[] b : Utils.printImage(Utils.getPixelsSlow(bitmap)))
                            writeStream(b);
                    }

                    writeStream(new byte[]{});
                    // Line spacing is set again after the image so the following text lines use
                    // the 24 spacing.
                    writeStream(PrinterCommands.SET_LINE_SPACING_24);
                }
                else
                    writeStream("\n".getBytes());

            }
            else if (this.printerConfig.marca == 1)
            {
                // marca 1 gets only a newline; a marca other than 0 or 1 writes nothing at all.
                writeStream("\n".getBytes());
            }

        }catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void printBarcode(String barcode)
    {
        try {
            // Barcodes are emitted only when _limitado is 1; for marca 0 ESCUtil builds the whole
            // command from the text and the fixed arguments 8, 80, 2 and 0.
            if (this._limitado == 1) {
                if (this.printerConfig.marca == 0) {
                    writeStream(ESCUtil.getPrintBarCode(barcode, 8, 80, 2, 0));
                } else if (this.printerConfig.marca == 1) {
                    writeStream(new byte[]{});

                    barcode = "0" + barcode;

                    byte[] size = new byte[]{};

                    byte[] barcode2 = barcode.getBytes();

                    byte[] buffer = new byte[barcode2.length + 8 / 2];

                    System.arraycopy(size, 0, buffer, 0, 4);
                    System.arraycopy(barcode2, 0, buffer, 4, barcode2.length);

                    writeStream(buffer);
                }
            }
        }catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }



    @Override
    public void printQrcode(String qrcode)
    {
        try {
            // Same gating as printBarcode; only marca 0 emits a QR command, and marca 1 or any
            // other value writes nothing.
            if (this._limitado == 1) {
                if (this.printerConfig.marca == 0) {
                    writeStream(ESCUtil.getPrintQRCode(qrcode, 8, 1));
                } else if (this.printerConfig.marca == 1) {

                }

            }
        }catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void printCut()
    {
        try {

            // corte picks one of eleven cut commands for values 1 to 11; 0 or any other value
            // sends no cut.
            if (this.printerConfig.corte == 1) {
                writeStream(PrinterCommands.CUT_PAPER);
            }
            else if (this.printerConfig.corte == 2) {
                writeStream(PrinterCommands.CUT_PAPER02);
            }
            else if (this.printerConfig.corte == 3) {
                writeStream(PrinterCommands.CUT_PAPER03);
            }
            else if (this.printerConfig.corte == 4) {
                writeStream(PrinterCommands.CUT_PAPER04);
            }
            else if (this.printerConfig.corte == 5) {
                writeStream(PrinterCommands.CUT_PAPER05);
            }
            else if (this.printerConfig.corte == 6) {
                writeStream(PrinterCommands.CUT_PAPER06);
            }
            else if (this.printerConfig.corte == 7) {
                writeStream(PrinterCommands.CUT_PAPER07);
            }
            else if (this.printerConfig.corte == 8) {
                writeStream(PrinterCommands.CUT_PAPER08);
            }
            else if (this.printerConfig.corte == 9) {
                writeStream(PrinterCommands.CUT_PAPER09);
            }
            else if (this.printerConfig.corte == 10) {
                writeStream(PrinterCommands.CUT_PAPER10);
            }
            else if (this.printerConfig.corte == 11) {
                writeStream(PrinterCommands.CUT_PAPER11);
            }

        }catch (final Exception ex)
        {
            // Unlike the other write methods, a failure here, including a NullPointerException
            // when no stream is open, is shown in the status label and the print button is
            // re-enabled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    _myLabel.setText(ex.getMessage());
                    _btnPrint.setEnabled(true);
                    _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
                    _myTitulo.setText("");

                }
            });
            ex.printStackTrace();
        }
    }

    /**
     * Lets IOException reach the caller, unlike comando, which prints it and carries on.
     */
    private void writeStream(final byte[] bytes) throws  IOException
    {

        this.mmOutputStream.write(bytes);

    }

    /**
     * Values setAlign accepts; any other value falls through to the left-alignment bytes.
     */
    public final static int ALIGN_CENTER = 100;
    public final static int ALIGN_RIGHT = 101;
    public final static int ALIGN_LEFT = 102;

    private static final byte[] NEW_LINE = { 0x0A };
    public final static byte[] ESC_ALIGN_CENTER = {};
    public final static byte[] ESC_ALIGN_RIGHT = {};
    public final static byte[] ESC_ALIGN_LEFT = {};

    @Override
    public void setAlign(int align)
    {

        byte[] fin = {};

        switch (align) {
            case ALIGN_CENTER:
                fin = ESC_ALIGN_CENTER;
                // For marca 1 the centre case writes its own array instead of ESC_ALIGN_CENTER.
                if (this.printerConfig.marca == 1)
                    fin = new byte[] {};
                break;
            case ALIGN_RIGHT:
                fin = ESC_ALIGN_RIGHT;
                break;
            case ALIGN_LEFT:
                fin = ESC_ALIGN_LEFT;
                break;
            default:
                fin = ESC_ALIGN_LEFT;
        }

        try {

            writeStream(fin);
        }catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setFontNormal()
    {

        // For marca 0 each size change first writes the centre command, so changing the font also
        // re-centres the following text.
        if (this.printerConfig.marca == 0) {
            comando(PrinterCommands.ESC_ALIGN_CENTER);
            comando(PrinterCommands.FONT_NORMAL);
        }
        else {
            comando(new byte[]{});
            comando(new byte[]{});
            comando(new byte[]{});
        }



    }

    @Override
    public void setFontMedium()
    {

        if (this.printerConfig.marca == 0) {
            comando(PrinterCommands.ESC_ALIGN_CENTER);
            comando(PrinterCommands.FONT_DOUBLE_HIGH);
        }
        else {
            comando(new byte[]{});
            comando(new byte[]{});
            comando(new byte[]{});
        }
    }

    @Override
    public void setFontLarge()
    {

        if (this.printerConfig.marca == 0) {
            comando(PrinterCommands.ESC_ALIGN_CENTER);
            comando(PrinterCommands.FONT_DOUBLE_WIDE);
        }
        else {
            comando(new byte[]{});
            comando(new byte[]{});
            comando(new byte[]{});
        }
    }

    @Override
    public void setFontBig()
    {

        if (this.printerConfig.marca == 0) {
            comando(PrinterCommands.ESC_ALIGN_CENTER);
            comando(PrinterCommands.FONT_DOUBLE_WIDE_HIGH);
        }
        else {
            comando(new byte[]{});
            comando(new byte[]{});
            comando(new byte[]{});
        }
    }

    @Override
    public void clearMemory()
    {

    }

    @Override
    public void finalTicket()
    {

    }

    @Override
    public void boldOn()
    {
        // Sent through comando, so a write failure is printed and the next command is still
        // attempted.
        comando(ESCUtil.boldOn());
    }

    @Override
    public void boldOff()
    {
        comando(ESCUtil.boldOff());
    }

    private void comando(final byte[] cmd)
    {
        try {
            mmOutputStream.write(cmd);

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Connection state shared by findBT, conn, clearMemory2 and closeBT; mmDevice stays set after
     * closing, so clearMemory2 can reconnect to the same device.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mmSocket;
    private BluetoothDevice mmDevice;

    private OutputStream mmOutputStream;

    private InputStream mmInputStream;
    private Thread workerThread;

    /**
     * Used only by the reader thread: bytes gather here until a newline arrives, and
     * readBufferPosition then returns to 0.
     */
    private byte[] readBuffer;
    private int readBufferPosition;
    volatile boolean stopWorker;

    void findBT(String impressora) {


        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _myLabel.setText(_context.getResources().getString(R.string.adaptadorbluetoothnaolocalizado));
                        _btnPrint.setEnabled(true);
                        _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
                        _myTitulo.setText("");
                    }
                });

            }

            // When Bluetooth is off the activity is asked to show the system enable request, but
            // the method goes on at once with the current paired set.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                _activity.startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // An empty name collects every paired device name; otherwise the first device
                    // whose name equals it is kept and the loop stops.
                    if (impressora.length() == 0)
                        this._impressoras.add(device.getName().toString());
                    else if (device.getName().equals(impressora)) {
                        mmDevice = device;

                        break;
                    }
                }
            }

        }catch (Exception e)
        {
            // Every exception is only printed, so on failure mmDevice keeps its earlier value,
            // which is null on first use.
            e.printStackTrace();

        }

    }


    /**
     * Any exception from connecting or starting the reader, including a missing mmDevice, is
     * turned into the error message, a re-enabled button and a false result rather than thrown.
     */
    boolean openBT() throws IOException {
        try {

            conn();

            beginListenForData();

            _abriu = true;
            return true;
        } catch (Exception e) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    _myLabel.setText(_context.getResources().getString(R.string.errobluetooth));
                    _btnPrint.setEnabled(true);
                    _btnPrint.setBackgroundResource(R.drawable.rounded_corner_green);
                    _myTitulo.setText("");
                }
            });
            e.printStackTrace();
            return false;
        }
    }

    private void conn() throws IOException {

        UUID uuid = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

            // The first service UUID the device reports is the one used to create the RFCOMM
            // socket.
            uuid = mmDevice.getUuids()[0].getUuid();
        }


        mmSocket = mmDevice
                .createRfcommSocketToServiceRecord(uuid);
        try {
            mmSocket.connect();
        } catch (IOException e) {
            // The socket is closed before the exception is rethrown, so the stream fields are set
            // only after a successful connect.
            mmSocket.close();
            throw e;
        }
        mmOutputStream = mmSocket.getOutputStream();
        mmInputStream = mmSocket.getInputStream();
    }

    /**
     * Closes and clears the streams and socket, waits 2300 ms, then reconnects to the same
     * mmDevice; the reader thread is not restarted and any failure is only printed.
     */
    void clearMemory2()  throws IOException{

        try {

            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
            mmSocket = null;
            mmOutputStream = null;
            mmInputStream = null;
            Thread.sleep(2300);
            conn();



        }catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }

    void closeBT() throws IOException {
        try {
            // Set first so the reader loop ends on its next check, before the streams it polls are
            // closed.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();


        } catch (Exception e) {
            e.printStackTrace();

        }

        // Cleared even when closing failed, so any later write needs a new initPrinter.
        mmSocket = null;
        mmOutputStream = null;
        mmInputStream = null;


    }

    boolean stopprinter = false;

    /**
     * Polls available() on a new thread, reads whatever has arrived and splits it at newline
     * bytes; the loop ends on interrupt, on stopWorker, or on the first IOException. For example
     * "OK\n" stores O and K at positions 0 and 1, then the newline copies those 2 bytes out and
     * resets the position to 0.
     */
    void beginListenForData() {
        try {
            final byte delimiter = 10; //This is the ASCII code for a newline character

            // Reset before the thread starts, so each connection begins with an empty line buffer
            // and a running loop.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            // closeBT nulls the field while this thread may be reading: it keeps its own stream,
            // which then throws IOException once closed.
            final InputStream entrada = mmInputStream;
            workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = entrada.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                entrada.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        }catch (Exception e)
        {
            e.printStackTrace();

        }
    }



}
