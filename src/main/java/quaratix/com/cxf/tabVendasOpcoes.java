/*
 * Lists product groups from grupoDao in a grid. Picking a group marks it as the only active one,
 * redraws the grid and returns the host's tab layout to the first tab. The group with id -3
 * instead reloads the list from the database. Toggling the switch only triggers a reload.
 */
package quaratix.com.cxf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class tabVendasOpcoes extends Fragment {

    private GridView _myList;
    private ArrayList<grupo> _grupos;
    private grupoAdapter _adapter;
    /**
     * onCreateView sets this to 0 before the first load, so every load in this class passes 0 to
     * listarPor.
     */
    private int _tipoFiltro = 1;
    private boolean _somentepreechido;
    public Switch _swSomentePreechido;
    private formvenda _fv;

    /** Used by the system when it recreates the fragment. */
    public tabVendasOpcoes() {
    }

    public tabVendasOpcoes(formvenda fv, boolean somentepreechido) {
        this._somentepreechido = somentepreechido;
        this._fv = fv;
    }

    public ArrayList<grupo> get_grupos() {
        return _grupos;
    }

    public void carregar() {
        grupoDao dao = new grupoDao(getActivity());
        // A reload replaces both the list and the adapter, so any active marks set in memory are
        // lost.
        _grupos = dao.listarPor("", _tipoFiltro, true);
        _adapter = new grupoAdapter(getActivity(), _grupos,1);
        _myList.setAdapter(_adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tabvendas_opcoes, container, false);
        _fv = (formvenda) getActivity();

        _swSomentePreechido = view.findViewById(R.id.swSomentePreechido);
        _myList = view.findViewById(R.id.listGrupos);
        _myList.setFastScrollEnabled(true);
        _tipoFiltro = 0;
        carregar();
        if (_somentepreechido) {
            _swSomentePreechido.setChecked(true);
        }

        _myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                grupo grupoClicado = (grupo) adapterView.getAdapter().getItem(i);
                if (grupoClicado.get_id() == -3) {
                    carregar();
                } else {
                    for (grupo g : _grupos
                    ) {
                        // Exactly one group is left active. get_grupos returns these same objects,
                        // so its callers see the mark.
                        g.set_ativo(0);
                    }
                    grupoClicado.set_ativo(1);
                }
                // Setting the adapter again redraws the marks, and setSelection keeps the tapped
                // position in view.
                _myList.setAdapter(_adapter);
                _myList.setSelection(i);
                _fv.tabLayout.selectTab(_fv.tabLayout.getTabAt(0));
            }
        });

        _swSomentePreechido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                carregar();
            }
        });

        return view;
    }
}
