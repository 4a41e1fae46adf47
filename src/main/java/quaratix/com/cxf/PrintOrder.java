package quaratix.com.cxf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Sends raw bytes to a USB printer through Android's USB host API. The device is the UsbDevice
 * given, or else the first attached device with a bulk OUT endpoint (printers first). The
 * connection is kept between calls, since every command makes a new PrintOrder.
 */
public class PrintOrder {
    private static final String ACTION_USB_PERMISSION = "quaratix.com.cxf.USB_PERMISSION";
    private static UsbDeviceConnection conexao;
    private static UsbInterface interfaceUsb;
    private static UsbEndpoint saida;

    /**
     * Opens the printer. false when there is none (a toast says so), when the user has not allowed
     * it yet (the permission request is shown, so the next try can work) or when it cannot be
     * opened.
     */
    public boolean Conect(Object device, Context context) {
        fechar();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return false;
        }
        UsbDevice dispositivo = device instanceof UsbDevice ? (UsbDevice) device : localizar(manager);
        UsbInterface intf = dispositivo == null ? null : interfaceSaida(dispositivo);
        if (intf == null) {
            // No USB printer attached: the user is told on the main thread (printing runs on a
            // worker thread).
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, R.string.erroconexao, Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
        if (!manager.hasPermission(dispositivo)) {
            manager.requestPermission(dispositivo, PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
            return false;
        }
        UsbDeviceConnection conn = manager.openDevice(dispositivo);
        if (conn == null) {
            return false;
        }
        if (!conn.claimInterface(intf, true)) {
            conn.close();
            return false;
        }
        conexao = conn;
        interfaceUsb = intf;
        saida = endpointSaida(intf);
        return true;
    }

    /**
     * Writes the bytes in pieces of at most 16 KB; opens the printer first if it is not open.
     */
    public boolean PrintByte(Object device, Context context, byte[] dados) {
        if (conexao == null && !Conect(device, context)) {
            return false;
        }
        for (int pos = 0; pos < dados.length; pos += 16384) {
            int tam = Math.min(16384, dados.length - pos);
            byte[] parte = new byte[tam];
            System.arraycopy(dados, pos, parte, 0, tam);
            if (conexao.bulkTransfer(saida, parte, tam, 5000) < 0) {
                fechar();
                return false;
            }
        }
        return true;
    }

    private static void fechar() {
        if (conexao != null) {
            conexao.releaseInterface(interfaceUsb);
            conexao.close();
        }
        conexao = null;
        interfaceUsb = null;
        saida = null;
    }

    private static UsbDevice localizar(UsbManager manager) {
        UsbDevice achado = null;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (interfaceSaida(d) == null) {
                continue;
            }
            for (int i = 0; i < d.getInterfaceCount(); i++) {
                if (d.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    return d;
                }
            }
            if (achado == null) {
                achado = d;
            }
        }
        return achado;
    }

    /**
     * The interface that holds a bulk OUT endpoint, or null.
     */
    private static UsbInterface interfaceSaida(UsbDevice d) {
        for (int i = 0; i < d.getInterfaceCount(); i++) {
            if (endpointSaida(d.getInterface(i)) != null) {
                return d.getInterface(i);
            }
        }
        return null;
    }

    private static UsbEndpoint endpointSaida(UsbInterface intf) {
        for (int e = 0; e < intf.getEndpointCount(); e++) {
            UsbEndpoint ep = intf.getEndpoint(e);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                return ep;
            }
        }
        return null;
    }
}
