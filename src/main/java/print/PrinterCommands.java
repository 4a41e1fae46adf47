package print;

/**
 * Fixed ESC/POS commands. The cuts differ because printers understand different cutter commands;
 * the corte setting (1-11) picks the one that works on the printer in use.
 */
public class PrinterCommands {
    public static final byte[] ESC_ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] SET_LINE_SPACING_24 = {0x1B, 0x33, 24};

    public static final byte[] FONT_NORMAL = {0x1B, 0x21, 0x00};
    public static final byte[] FONT_DOUBLE_HIGH = {0x1B, 0x21, 0x10};
    public static final byte[] FONT_DOUBLE_WIDE = {0x1B, 0x21, 0x20};
    public static final byte[] FONT_DOUBLE_WIDE_HIGH = {0x1B, 0x21, 0x30};

    // GS V 0: full cut
    public static final byte[] CUT_PAPER = {0x1D, 0x56, 0x00};
    // GS V 1: partial cut
    public static final byte[] CUT_PAPER02 = {0x1D, 0x56, 0x01};
    // GS V 48: full cut ("0" form)
    public static final byte[] CUT_PAPER03 = {0x1D, 0x56, 0x30};
    // GS V 49: partial cut ("1" form)
    public static final byte[] CUT_PAPER04 = {0x1D, 0x56, 0x31};
    // GS V 65 n: feed n lines, then full cut
    public static final byte[] CUT_PAPER05 = {0x1D, 0x56, 0x41, 0x03};
    // GS V 66 n: feed n lines, then partial cut
    public static final byte[] CUT_PAPER06 = {0x1D, 0x56, 0x42, 0x03};
    // ESC i: partial cut (one point left uncut)
    public static final byte[] CUT_PAPER07 = {0x1B, 0x69};
    // ESC m: partial cut (three points left uncut)
    public static final byte[] CUT_PAPER08 = {0x1B, 0x6D};
    // ESC d 4 then GS V 0: feed 4 lines, full cut
    public static final byte[] CUT_PAPER09 = {0x1B, 0x64, 0x04, 0x1D, 0x56, 0x00};
    // ESC d 4 then GS V 1: feed 4 lines, partial cut
    public static final byte[] CUT_PAPER10 = {0x1B, 0x64, 0x04, 0x1D, 0x56, 0x01};
    // ESC d 4 then ESC i: feed 4 lines, partial cut
    public static final byte[] CUT_PAPER11 = {0x1B, 0x64, 0x04, 0x1B, 0x69};
}
