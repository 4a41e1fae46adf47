/*
 * Supplies produtos entries to an adapter view and builds a new row for each position. Items with
 * an id above 0 get a two-line row with name, price, id or stock and a tinted initial, and any
 * other item gets a single description line. The constructor's list is kept by reference, so
 * changes made through remove or by the caller appear on the next redraw.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class produtosAdapter extends BaseAdapter
{
	private Context context;
	private int _preto;
	private List<produtos> itens;
	/**
	 * Removes from the shared list without notifying observers, so callers must call
	 * notifyDataSetChanged; ids shift because getItemId returns the position.
	 */
	public void remove(int position) {
		itens.remove(position);
	}
	// Usamos em construtor para poder instanciar a classe produtosAdapter
	// e passar a lista de itens que desejamos que essa lista seja exibida
	public produtosAdapter(Context context, List<produtos> itens, int preto) {
		this.itens = itens;
		this.context = context;
		_preto=preto;
	}
	@Override
	public int getCount() {
		return itens.size();
	}
	@Override
	public Object getItem(int position) {
		return itens.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	// Esse método personaliza quem irá exibir cada item da lista
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view is never reused; both branches inflate a new layout on each call.
		View v = view;
		// Recuperar os dados de acordo com a posicao a exibir
		produtos item = itens.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (item.get_id() > 0) {
			v = inflater.inflate(R.layout.listarduaslinhasquadro, null);
			TextView nome = (TextView) v.findViewById(R.id.nome);
			TextView id2 = (TextView) v.findViewById(R.id.id);
			TextView qt = (TextView) v.findViewById(R.id.qt);

			// Name and price are set only for a non-null description; a price of 3.5 shows as the
			// label followed by "3.5".
			if (item.get_descricao()!=null)
			{
				nome.setText(item.get_descricao());
				qt.setText(context.getResources().getString(R.string.precounitario)+String.valueOf(item.get_valorUnitario()));
			}

			// With stock control on, stock 12.0 and id 5 give the label followed by "12.0 - 5";
			// otherwise the row shows just "5".
			if (item.get_controlaestoque()==1) {
				id2.setText(context.getResources().getString(R.string.estoqueatual)+String.valueOf(item.get_estoque())+" - "+Integer.toString(item.get_id()));
				id2.setVisibility(View.VISIBLE);
			}
			else
				id2.setText(""+Integer.toString(item.get_id()));

			TextView icon_text = (TextView) v.findViewById(R.id.icon_text);
			ImageView icon_profile = (ImageView) v.findViewById(R.id.icon_profile);


			// The icon shows the first character of the displayed name, e.g. "Cafe" gives "C"; an
			// empty name leaves the layout's own text.
			if (nome.length() > 0)
				icon_text.setText(nome.getText().toString().substring(0, 1));
			icon_profile.setImageResource(R.drawable.bg_circle);
			icon_profile.setColorFilter(util.corGrupo(item.get_cor()));
		}else
		{
			v = inflater.inflate(R.layout.listarumalinha, null);
			TextView nome = (TextView) v.findViewById(R.id.nome);
			nome.setText(item.get_descricao());
		}

		return v;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public List<produtos> getItens() {
		return itens;
	}
	public void setItens(List<produtos> itens) {
		this.itens = itens;
	}
}
