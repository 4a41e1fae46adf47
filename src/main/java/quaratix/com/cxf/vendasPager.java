package quaratix.com.cxf;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Position 0 is the sales tab and 1 the group tab. Other positions return null, so tabCount must
 * be at most 2.
 */
public class vendasPager extends FragmentStatePagerAdapter {
    private int tabCount;
    public tabVendas _tab1;
    public tabVendasOpcoes _tab2;
    private formvenda _fv;
    private int _limitado;

    //Constructor to the class
    public vendasPager(FragmentManager fm, int tabCount, formvenda fv, int limitado) {
        super(fm);
        this._fv = fv;
        //Initializing tab count
        this.tabCount = tabCount;
        this._limitado = limitado;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                // Each getItem call creates a new fragment, so the fields hold the latest
                // instance.
                _tab1 = new tabVendas(_fv, _limitado);
                return _tab1;
            case 1:
                _tab2 = new tabVendasOpcoes(_fv, false);
                return _tab2;
            default:
                return null;
        }
    }

    // A fragment the system restored comes back here without getItem, so the fields follow it.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object tab = super.instantiateItem(container, position);
        if (position == 0) _tab1 = (tabVendas) tab;
        else if (position == 1) _tab2 = (tabVendasOpcoes) tab;
        return tab;
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
