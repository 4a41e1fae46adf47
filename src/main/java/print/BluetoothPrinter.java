package print;

import java.text.Normalizer;

/**
 * Text helpers for thermal printers, whose code pages have no accented letters.
 */
public class BluetoothPrinter {

    /**
     * Strips the accents ("Ação" gives "Acao", "Nº" gives "No") and turns any other non-ASCII
     * character into "?", so the text prints the same on every printer.
     */
    public static String encodeNonAscii(String texto) {
        String semAcento = Normalizer.normalize(texto, Normalizer.Form.NFKD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return semAcento.replaceAll("[^\\x00-\\x7F]", "?");
    }
}
