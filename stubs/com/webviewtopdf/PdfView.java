/*
 * Stand-in for com.webviewtopdf.PdfView, which no Maven Central package serves. RelatorioEstoque
 * shares a report as PDF with it: what the WebView draws goes onto one page of the view's size
 * (android.graphics.pdf.PdfDocument), written to dir/name, then the callback gets the file's path,
 * or failure() when the view has no size yet or the PDF can't be made or written.
 */
package com.webviewtopdf;

import android.app.Activity;
import android.graphics.pdf.PdfDocument;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfView {

    public interface Callback {
        void success(String path);

        void failure();
    }

    public static void createWebPrintJob(Activity activity, WebView webView, File directory, String fileName, Callback callback) {
        int width = webView.getWidth();
        int height = webView.getHeight();
        if (width <= 0 || height <= 0) {
            callback.failure();
            return;
        }
        File file = new File(directory, fileName);
        PdfDocument document = new PdfDocument();
        try {
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, 1).create());
            webView.draw(page.getCanvas());
            document.finishPage(page);
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } catch (IOException | RuntimeException e) {
            callback.failure();
            return;
        } finally {
            document.close();
        }
        callback.success(file.getAbsolutePath());
    }
}
