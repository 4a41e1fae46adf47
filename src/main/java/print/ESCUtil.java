package print;

import java.nio.charset.StandardCharsets;

/**
 * ESC/POS commands built from their arguments.
 */
public class ESCUtil {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /**
     * Barcode with GS k, function B. symbology: 0 UPC-A, 1 UPC-E, 2 EAN13, 3 EAN8, 4 CODE39,
     * 5 ITF, 6 CODABAR, 7 CODE93, 8 CODE128 (code set B). height in dots (1-255), width is the
     * module width (2-6), textpos is where the digits go: 0 none, 1 above, 2 below, 3 both.
     */
    public static byte[] getPrintBarCode(String data, int symbology, int height, int width, int textpos) {
        if (symbology == 8) {
            data = "{B" + data;
        }
        byte[] dados = data.getBytes(StandardCharsets.US_ASCII);
        byte[] cmd = new byte[13 + dados.length];
        cmd[0] = GS; cmd[1] = 'h'; cmd[2] = (byte) height;
        cmd[3] = GS; cmd[4] = 'w'; cmd[5] = (byte) width;
        cmd[6] = GS; cmd[7] = 'H'; cmd[8] = (byte) textpos;
        cmd[9] = GS; cmd[10] = 'k'; cmd[11] = (byte) (65 + symbology); cmd[12] = (byte) dados.length;
        System.arraycopy(dados, 0, cmd, 13, dados.length);
        return cmd;
    }

    /**
     * QR code with GS ( k: module size in dots (1-16), error level 0 L, 1 M, 2 Q, 3 H; stores the
     * data in the symbol buffer and prints it.
     */
    public static byte[] getPrintQRCode(String data, int moduleSize, int errLevel) {
        byte[] dados = data.getBytes(StandardCharsets.UTF_8);
        int len = dados.length + 3;
        byte[] cmd = new byte[32 + dados.length];
        byte[] inicio = {
                GS, '(', 'k', 3, 0, '1', 'C', (byte) moduleSize,
                GS, '(', 'k', 3, 0, '1', 'E', (byte) (48 + errLevel)};
        System.arraycopy(inicio, 0, cmd, 0, 16);
        byte[] guarda = {GS, '(', 'k', (byte) (len % 256), (byte) (len / 256), '1', 'P', '0'};
        System.arraycopy(guarda, 0, cmd, 16, 8);
        System.arraycopy(dados, 0, cmd, 24, dados.length);
        byte[] imprime = {GS, '(', 'k', 3, 0, '1', 'Q', '0'};
        System.arraycopy(imprime, 0, cmd, 24 + dados.length, 8);
        return cmd;
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 'E', 1};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 'E', 0};
    }
}
