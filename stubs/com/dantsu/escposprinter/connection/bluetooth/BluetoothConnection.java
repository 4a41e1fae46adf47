// Stand-in for com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection (DantSu
// ESCPOS-ThermalPrinter-Android, not on Maven Central): an RFCOMM socket to a paired printer,
// opened with the Serial Port Profile uuid.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream saida;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void connect() throws EscPosConnectionException {
        if (socket != null) {
            return;
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            saida = socket.getOutputStream();
        } catch (IOException | SecurityException e) {
            disconnect();
            throw new EscPosConnectionException("Unable to connect to bluetooth device.");
        }
    }

    /**
     * Sends and flushes the bytes at once in this stub, unlike the library, whose write only adds
     * them to a buffer that a later send call passes to the printer.
     */
    public void write(byte[] bytes) throws EscPosConnectionException {
        if (saida == null) {
            throw new EscPosConnectionException("Unable to send data to bluetooth device.");
        }
        try {
            saida.write(bytes);
            saida.flush();
        } catch (IOException e) {
            throw new EscPosConnectionException("Unable to send data to bluetooth device.");
        }
    }

    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        saida = null;
    }
}
