package quaratix.com.cxf;

/**
 * One row of the admin or settings menu read from res/raw by MenuParser. position is the action
 * the row routes to (the screens switch on it), titulo the text the row shows.
 */
public class Menu {
    public int position;
    public String titulo;

    @Override
    public String toString() {
        return titulo;
    }
}
