/*
 * Stand-in for TaskHandler of PagSeguro's PlugPag demo app (br.com.uol.pagseguro.plugpagandroiddemo),
 * sample code that no Maven Central package serves: what the pinpad tasks report to the screen.
 */
package br.com.uol.pagseguro.plugpagandroiddemo;

public interface TaskHandler {
    void onTaskStart();

    void onProgressPublished(String message, Object object);

    void onTaskFinished(Object object);
}
