package quaratix.com.cxf;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a menu from an XML file in res/raw: every element named tag is one row, with the
 * attributes position (the action) and titulo (the text), in the order of the file. Example:
 * {@code <configuracao position="0" titulo="Abrir caixa" />}.
 */
public class MenuParser {
    private final String _tag;
    private final List<Menu> _lista = new ArrayList<Menu>();

    /**
     * The context is taken as the callers pass it; the rows need nothing from it.
     */
    public MenuParser(String tag, Context context) {
        _tag = tag;
    }

    /**
     * Adds the rows of the stream to the list and closes it. A broken file leaves the rows read
     * up to the error.
     */
    public void parse(InputStream in) {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(in, "UTF-8");
            for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
                if (ev == XmlPullParser.START_TAG && xpp.getName().equals(_tag)) {
                    Menu item = new Menu();
                    item.position = Integer.parseInt(xpp.getAttributeValue(null, "position"));
                    item.titulo = xpp.getAttributeValue(null, "titulo");
                    _lista.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Menu> getList() {
        return _lista;
    }
}
