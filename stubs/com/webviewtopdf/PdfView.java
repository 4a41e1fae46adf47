/*
 * Stand-in for com.webviewtopdf.PdfView, which no Maven Central package serves. RelatorioEstoque
 * shares a report as PDF with it: what the WebView draws goes onto one page of the view's size, or
 * of an A4 sheet when the view has no size yet, written to dir/name as a one-page PDF 1.4 (the page
 * as a compressed RGB image; written here by hand, since android.graphics.pdf.PdfDocument needs a
 * native library the JVM host lacks), then the callback gets the file's path, or failure() when the
 * file can't be written.
 */
package com.webviewtopdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

public class PdfView {
    /** ISO A4 in PostScript points (1/72 inch), the sheet of the library's print job. */
    private static final int A4_LARGURA = 595, A4_ALTURA = 842;

    public interface Callback {
        void success(String path);

        void failure();
    }

    public static void createWebPrintJob(Activity activity, WebView webView, File directory, String fileName, Callback callback) {
        int width = webView.getWidth();
        int height = webView.getHeight();
        if (width <= 0 || height <= 0) {
            width = A4_LARGURA;
            height = A4_ALTURA;
        }
        File file = new File(directory, fileName);
        try {
            Bitmap pagina = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pagina.eraseColor(Color.WHITE);
            webView.draw(new Canvas(pagina));
            try (FileOutputStream out = new FileOutputStream(file)) {
                escrevePdf(pagina, out);
            }
        } catch (IOException | RuntimeException e) {
            callback.failure();
            return;
        }
        callback.success(file.getAbsolutePath());
    }

    /** One page of the bitmap's size in points, showing the bitmap. */
    private static void escrevePdf(Bitmap pagina, OutputStream saida) throws IOException {
        int w = pagina.getWidth(), h = pagina.getHeight();
        int[] px = new int[w * h];
        pagina.getPixels(px, 0, w, 0, 0, w, h);
        ByteArrayOutputStream rgb = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(rgb)) {
            for (int c : px) {
                z.write(c >> 16);
                z.write(c >> 8);
                z.write(c);
            }
        }
        String desenho = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> objetos = new ArrayList<>();
        texto(pdf, "%PDF-1.4\n");
        objetos.add(pdf.size());
        texto(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        objetos.add(pdf.size());
        texto(pdf, "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n");
        objetos.add(pdf.size());
        texto(pdf, "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "]"
                + " /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>\nendobj\n");
        objetos.add(pdf.size());
        texto(pdf, "4 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rgb.size() + " >>\nstream\n");
        rgb.writeTo(pdf);
        texto(pdf, "\nendstream\nendobj\n");
        objetos.add(pdf.size());
        texto(pdf, "5 0 obj\n<< /Length " + desenho.length() + " >>\nstream\n" + desenho + "\nendstream\nendobj\n");
        int xref = pdf.size();
        texto(pdf, "xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
        for (int p : objetos) texto(pdf, String.format(Locale.ROOT, "%010d 00000 n \n", p));
        texto(pdf, "trailer\n<< /Size " + (objetos.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(saida);
    }

    private static void texto(ByteArrayOutputStream pdf, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        pdf.write(b, 0, b.length);
    }
}
