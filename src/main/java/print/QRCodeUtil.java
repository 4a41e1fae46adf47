/*
 * Both public methods pass the content and target size to one private routine, which has ZXing's
 * MultiFormatWriter build a BitMatrix and copies it into an ARGB_8888 bitmap with each set module
 * black and every other pixel white. Encoding errors reach the caller as WriterException.
 */
package print;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and CODE128 barcodes as bitmaps, for printers that only print images.
 */
public class QRCodeUtil {

    public static Bitmap encodeAsBitmap(String conteudo, int largura, int altura) throws WriterException {
        return desenha(conteudo, BarcodeFormat.QR_CODE, largura, altura);
    }

    public static Bitmap encodeAsBitmapBarcode(String conteudo, int largura, int altura) throws WriterException {
        return desenha(conteudo, BarcodeFormat.CODE_128, largura, altura);
    }

    private static Bitmap desenha(String conteudo, BarcodeFormat formato, int largura, int altura) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets QR content carry accented or other non-ASCII text, and a margin of 1 keeps
        // only a thin quiet zone around the symbol.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matriz = new MultiFormatWriter().encode(conteudo, formato, largura, altura, hints);
        // The bitmap follows the matrix's own size, which can differ from the requested largura
        // and altura.
        int w = matriz.getWidth();
        int h = matriz.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index as setPixels expects with stride w: for w = 100, pixel (3, 2)
                // goes to index 203.
                pixels[y * w + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        return bmp;
    }
}
