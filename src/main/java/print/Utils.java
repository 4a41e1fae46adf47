package print;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Turns a bitmap into ESC/POS image bytes. A pixel prints black when it is opaque and dark.
 */
public class Utils {

    /**
     * The whole image as one GS v 0 raster command (normal density).
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int largura = bmp.getWidth();
        int altura = bmp.getHeight();
        int bytesLinha = (largura + 7) / 8;
        byte[] cmd = new byte[8 + bytesLinha * altura];
        cmd[0] = 0x1D; cmd[1] = 0x76; cmd[2] = 0x30; cmd[3] = 0x00;
        cmd[4] = (byte) (bytesLinha % 256); cmd[5] = (byte) (bytesLinha / 256);
        cmd[6] = (byte) (altura % 256); cmd[7] = (byte) (altura / 256);
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                if (preto(bmp.getPixel(x, y))) {
                    cmd[8 + y * bytesLinha + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return cmd;
    }

    /**
     * The colours of the bitmap as [row][column].
     */
    public static int[][] getPixelsSlow(Bitmap bmp) {
        int[][] pixels = new int[bmp.getHeight()][bmp.getWidth()];
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                pixels[y][x] = bmp.getPixel(x, y);
            }
        }
        return pixels;
    }

    /**
     * Bit-image mode: line spacing 24, then one ESC * 33 (24-dot double density) command per band
     * of 24 rows, each ending in a line feed.
     */
    public static byte[][] printImage(int[][] pixels) throws IOException {
        int altura = pixels.length;
        int largura = altura == 0 ? 0 : pixels[0].length;
        byte[][] linhas = new byte[1 + (altura + 23) / 24][];
        linhas[0] = PrinterCommands.SET_LINE_SPACING_24;
        for (int faixa = 0; faixa * 24 < altura; faixa++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{0x1B, 0x2A, 33, (byte) (largura % 256), (byte) (largura / 256)});
            for (int x = 0; x < largura; x++) {
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = faixa * 24 + k * 8 + bit;
                        if (y < altura && preto(pixels[y][x])) {
                            b |= 0x80 >> bit;
                        }
                    }
                    out.write(b);
                }
            }
            out.write(0x0A);
            linhas[faixa + 1] = out.toByteArray();
        }
        return linhas;
    }

    private static boolean preto(int cor) {
        if (Color.alpha(cor) < 128) {
            return false;
        }
        return (Color.red(cor) * 299 + Color.green(cor) * 587 + Color.blue(cor) * 114) / 1000 < 128;
    }
}
