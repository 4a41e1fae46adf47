package quaratix.com.cxf;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a menu from an XML file in res/raw: every element named tag is one row, with the
 * attributes position (the action) and titulo (the text, or a string resource "@string/name" read
 * in the language of parameter 14), in the order of the file. Example:
 * {@code <configuracao position="0" titulo="@string/abrirocaixa" />}.
 */
public class MenuParser {
    private final String _tag;
    private final Context _ctx;
    private final List<Menu> _lista = new ArrayList<Menu>();

    /**
     * The context resolves the "@string/" titles.
     */
    public MenuParser(String tag, Context context) {
        _tag = tag;
        _ctx = context;
    }

    /**
     * Adds the rows of the stream to the list and closes it. A broken file leaves the rows read
     * up to the error.
     */
    public void parse(InputStream in) {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(in, "UTF-8");
            util.setLocale(_ctx); // the callers pass the application context, not the screen
            for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
                if (ev == XmlPullParser.START_TAG && xpp.getName().equals(_tag)) {
                    Menu item = new Menu();
                    item.position = Integer.parseInt(xpp.getAttributeValue(null, "position"));
                    item.titulo = xpp.getAttributeValue(null, "titulo");
                    if (item.titulo.startsWith("@string/"))
                        item.titulo = _ctx.getString(_ctx.getResources().getIdentifier(item.titulo.substring(8), "string", _ctx.getPackageName()));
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
