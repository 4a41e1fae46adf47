// Stand-in for com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections (DantSu
// ESCPOS-ThermalPrinter-Android, not on Maven Central): one connection per paired device, or null
// when there is no Bluetooth adapter or it is off.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPrintersConnections {

    public BluetoothConnection[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        List<BluetoothConnection> lista = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            lista.add(new BluetoothConnection(device));
        }
        return lista.toArray(new BluetoothConnection[0]);
    }
}
