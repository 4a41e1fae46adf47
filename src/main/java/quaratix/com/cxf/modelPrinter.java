package quaratix.com.cxf;

import android.graphics.Bitmap;

/**
 * One queued print item. type: 1 text, 2 image, 3 barcode, 4 QR code, 5 blank line; tam is the
 * font size the provider chose for it.
 */
public class modelPrinter {
    private int type;
    private String value;
    private int tam;
    private Bitmap image;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getTam() { return tam; }
    public void setTam(int tam) { this.tam = tam; }
    public Bitmap getImage() { return image; }
    public void setImage(Bitmap image) { this.image = image; }
}
