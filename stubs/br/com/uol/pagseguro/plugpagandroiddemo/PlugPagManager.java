/*
 * Stand-in for PlugPagManager of PagSeguro's PlugPag demo app (br.com.uol.pagseguro.plugpagandroiddemo),
 * sample code of the payment maker that no Maven Central package serves: holds the one PlugPag
 * object (the stand-in in br.com.uol.pagseguro.plugpag) for the whole app.
 */
package br.com.uol.pagseguro.plugpagandroiddemo;

import android.content.Context;

import br.com.uol.pagseguro.plugpag.PlugPag;

public class PlugPagManager {

    private static PlugPagManager instance;
    private final PlugPag plugPag = new PlugPag();

    private PlugPagManager() {
    }

    public static PlugPagManager create(Context context) {
        if (instance == null)
            instance = new PlugPagManager();
        return instance;
    }

    public static PlugPagManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("PlugPagManager.create has not been called");
        return instance;
    }

    public PlugPag getPlugPag() {
        return plugPag;
    }
}
