/*
 * Stand-in for PagSeguro PlugPag's PlugPagAuthenticationListener (br.com.uol.pagseguro.plugpag),
 * which no Maven Central package serves: the outcome of PlugPag.requestAuthentication.
 */
package br.com.uol.pagseguro.plugpag;

public interface PlugPagAuthenticationListener {
    void onSuccess();

    void onError();
}
