package quaratix.com.cxf;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The Pix "copia e cola" text (BR Code): an EMV merchant-presented payload of ID + two-digit
 * length + value fields, closed by field 63 with the CRC16-CCITT-FALSE of everything before its
 * value. Built with builder()...build(); getPayload() gives the text that goes into the QR code.
 */
public class PixPayload {

    private final String _pixKey;
    private final String _descricaoPagamento;
    private final String _titularConta;
    private final String _cidade;
    private final String _cep;
    private final String _valor;
    private final String _txid;

    private PixPayload(Builder b) {
        _pixKey = b._pixKey;
        _descricaoPagamento = b._descricaoPagamento;
        _titularConta = b._titularConta;
        _cidade = b._cidade;
        _cep = b._cep;
        _valor = b._valor;
        _txid = b._txid;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String _pixKey = "";
        private String _descricaoPagamento = "";
        private String _titularConta = "";
        private String _cidade = "";
        private String _cep = "";
        private String _valor = "";
        private String _txid = "";

        public Builder pixKey(String pixKey) { _pixKey = pixKey; return this; }
        public Builder descricaoPagamento(String descricao) { _descricaoPagamento = descricao; return this; }
        public Builder titularConta(String titular) { _titularConta = titular; return this; }
        public Builder cidade(String cidade) { _cidade = cidade; return this; }
        public Builder cep(String cep) { _cep = cep; return this; }
        /** Amount as text with a dot, e.g. "49.90". */
        public Builder valor(String valor) { _valor = valor; return this; }
        public Builder valor(double valor) { _valor = String.format(Locale.US, "%.2f", valor); return this; }
        public Builder txid(String txid) { _txid = txid; return this; }

        public PixPayload build() {
            return new PixPayload(this);
        }
    }

    /**
     * Fields 00, 26 (GUI, key, description), 52, 53, 54 (left out without an amount), 58, 59
     * (name, at most 25 characters), 60 (city, at most 15), 61 (CEP, left out when empty), 62
     * (txid under 05, "***" when empty, at most 25) and 63 (CRC).
     */
    public String getPayload() {
        String conta = campo("00", "br.gov.bcb.pix") + campo("01", texto(_pixKey));
        String descricao = util.deAccent(texto(_descricaoPagamento));
        if (descricao.length() > 0) {
            conta += campo("02", descricao);
        }
        String txid = texto(_txid).replaceAll("[^A-Za-z0-9]", "");
        if (txid.length() == 0) txid = "***";

        StringBuilder sb = new StringBuilder();
        sb.append(campo("00", "01"));
        sb.append(campo("26", conta));
        sb.append(campo("52", "0000"));
        sb.append(campo("53", "986"));
        if (texto(_valor).length() > 0) {
            sb.append(campo("54", texto(_valor)));
        }
        sb.append(campo("58", "BR"));
        sb.append(campo("59", util.getMaxString(util.deAccent(texto(_titularConta)), 25)));
        sb.append(campo("60", util.getMaxString(util.deAccent(texto(_cidade)), 15)));
        if (util.SomenteNumeros(_cep).length() > 0) {
            sb.append(campo("61", util.SomenteNumeros(_cep)));
        }
        sb.append(campo("62", campo("05", util.getMaxString(txid, 25))));
        sb.append("6304");
        sb.append(crc16(sb.toString()));
        return sb.toString();
    }

    private static String texto(String s) {
        return s == null ? "" : s.trim();
    }

    private static String campo(String id, String valor) {
        return id + util.FormatacomZeros(String.valueOf(valor.length()), 2) + valor;
    }

    /**
     * CRC16-CCITT-FALSE: polynomial 0x1021, start 0xFFFF, no reflection, no final xor; four
     * upper-case hex digits. "123456789" gives "29B1".
     */
    static String crc16(String dados) {
        int crc = 0xFFFF;
        for (byte b : dados.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return String.format(Locale.US, "%04X", crc);
    }
}
