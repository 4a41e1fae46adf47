// Stand-in for com.dantsu.escposprinter.textparser.PrinterTextParserImg (DantSu
// ESCPOS-ThermalPrinter-Android, not on Maven Central): turns a bitmap into the hexadecimal text of
// its ESC/POS raster image (GS v 0), dark opaque pixels black, for an <img> tag.
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dantsu.escposprinter.EscPosPrinter;

public class PrinterTextParserImg {

    public static String bitmapToHexadecimalString(EscPosPrinter printer, Bitmap bitmap) {
        int largura = bitmap.getWidth();
        int altura = bitmap.getHeight();
        int bytesLinha = (largura + 7) / 8;
        byte[] bytes = new byte[8 + bytesLinha * altura];
        bytes[0] = 0x1D; bytes[1] = 0x76; bytes[2] = 0x30; bytes[3] = 0x00;
        bytes[4] = (byte) (bytesLinha % 256); bytes[5] = (byte) (bytesLinha / 256);
        bytes[6] = (byte) (altura % 256); bytes[7] = (byte) (altura / 256);
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                int cor = bitmap.getPixel(x, y);
                int luz = (Color.red(cor) * 299 + Color.green(cor) * 587 + Color.blue(cor) * 114) / 1000;
                if (Color.alpha(cor) >= 128 && luz < 128) {
                    bytes[8 + y * bytesLinha + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
