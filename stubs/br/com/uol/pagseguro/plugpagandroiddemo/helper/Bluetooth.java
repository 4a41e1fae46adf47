/*
 * Stand-in for helper.Bluetooth of PagSeguro's PlugPag demo app
 * (br.com.uol.pagseguro.plugpagandroiddemo.helper), sample code that no Maven Central package
 * serves: finds the pinpad among the devices paired over Bluetooth. The stand-in takes the first
 * paired device; null when Bluetooth is missing, off, not permitted, or nothing is paired.
 */
package br.com.uol.pagseguro.plugpagandroiddemo.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class Bluetooth {

    public static BluetoothDevice getPinpad() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            return null;
        try {
            Set<BluetoothDevice> pareados = adapter.getBondedDevices();
            if (pareados == null || pareados.isEmpty())
                return null;
            return pareados.iterator().next();
        } catch (SecurityException e) {
            return null;
        }
    }
}
