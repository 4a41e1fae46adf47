/*
 * Feeds product views to an Android list or grid from two lists: the full list passed in, and a
 * displayed list that starts as that same list object and is later replaced by filtered copies.
 * The filter copies each product and keeps those whose group is not inactive, and, when the
 * filled-only flag is set, only those with quantity above zero; publishing swaps the displayed
 * list and refreshes the view. getView builds each row's text and picks a background from the
 * product's colour code, its quantity per sale and whether it has a quantity. getItem maps a
 * displayed copy back to the original product by id.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItensAdapter extends BaseAdapter implements Filterable {
	private final Context mContext;
	private List<produtos> _itens;
	/**
	 * Rows shown and counted by the adapter. It is the same object as _itens until the first
	 * filter result is published, and after that it holds copies, so edits to these items do not
	 * reach _itens.
	 */
	private List<produtos> _itensModificado;

	private Shape _shape;
	private LinearLayout _llV1;

	private List<grupo> _grupos;

	/**
	 * Read only inside performFiltering, so changing it has no visible effect until the filter
	 * runs again.
	 */
	private boolean _somentepreechidos = false;

	@SuppressWarnings("deprecation")
	private Drawable getDrawable(int id) {
		// Below API 23 the Resources path is used, and from API 23 Context.getDrawable is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return mContext.getResources().getDrawable(id);
		} else {
			return mContext.getDrawable(id);
		}
	}

	// Constructor
	public ItensAdapter(Context context, List<produtos> itens, ArrayList<grupo> grupos) {
		this._itensModificado = itens;
		this.mContext = context;
		this._itens = itens;
		this._grupos = grupos;
	}

	public List<produtos> getItens() {
		return _itensModificado;
	}

	public int getCount() {
		return _itensModificado.size();
	}

	// Item selecionado
	public Object getItem(int position) {
		// Retornar o Item selecionado
		produtos itemSelecionado = _itensModificado.get(position);
		// Searches the originals for the displayed item's id so the caller gets the shared object,
		// not a filter copy. For example, if displayed position 0 holds a copy with id 7, the
		// element of _itens with id 7 is returned. Only if no id matches does it fall back to the
		// same position in _itens.
		for (produtos item : _itens) {
			if (item.get_id() == itemSelecionado.get_id())
				return item;
		}

		// Retornar o Item de acordo com a ordenação
		return _itens.get(position);
	}

	// Pegar o Item de acordo com o ID
	public Object getItemID(int id) {
		// Linear scan by product id; returns null when no product has that id.
		for (produtos item : _itens) {
			if (item.get_id() == id)
				return item;
		}
		return null;
	}

	public long getItemId(int position) {
		// The row id is the position in the displayed list, not the product's id.
		return position;
	}

	public void set_somentepreechidos(boolean _somentepreechidos) {
		this._somentepreechidos = _somentepreechidos;
	}

	public List<grupo> get_grupos() {
		return _grupos;
	}

	public void set_grupos(List<grupo> _grupos) {
		this._grupos = _grupos;
	}

	// Hidden only when a group with this id is inactive
	private boolean itemVisible(int id_grupo) {
		// With no group list, every item is visible, and a group id that is absent from the list
		// also counts as visible.
		if (_grupos == null || _grupos.size() <= 0)
			return true;
		for (grupo g : _grupos) {
			// Only an inactive group (ativo 0) hides items; if several groups share an id, any
			// inactive one is enough to hide.
			if (g.get_id() == id_grupo && g.get_ativo() == 0) {
				return false;
			}
		}
		return true;
	}

	// create a new button view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new DAO is created on each call and is used only for the currency prefix.
		parametrosDao pDao = new parametrosDao(mContext);
		final TextView nome, qt, preco;
		produtos produto = _itensModificado.get(position);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The convertView passed in is not reused, so every row is inflated fresh.
		convertView = inflater.inflate(R.layout.btnvenda, parent, false);

		// set value into textview
		_llV1 = (LinearLayout) convertView.findViewById(R.id.LinearLayoutV);
		nome = (TextView) convertView.findViewById(R.id.nome);
		qt = (TextView) convertView.findViewById(R.id.qt);
		preco = (TextView) convertView.findViewById(R.id.preco);

		nome.setTextColor(Color.BLACK);

		// Colour codes 1 to 6 each pick a base border, and a quantity per sale above 1 switches it
		// to the doubled-letter variant. Any other code keeps the layout's own background.
		if (produto.get_cor() == 1) {
			_llV1.setBackground(getDrawable(R.drawable.borderv1));

			if (produto.get_quantidadePorVenda() > 1)
				_llV1.setBackground(getDrawable(R.drawable.bordervv1));
		} else if (produto.get_cor() == 2) {
			_llV1.setBackground(getDrawable(R.drawable.borderl1));

			if (produto.get_quantidadePorVenda() > 1)
				_llV1.setBackground(getDrawable(R.drawable.borderll1));
		} else if (produto.get_cor() == 3) {
			_llV1.setBackground(getDrawable(R.drawable.bordera1));

			if (produto.get_quantidadePorVenda() > 1)
				_llV1.setBackground(getDrawable(R.drawable.borderaa1));
		} else if (produto.get_cor() == 4) {
			_llV1.setBackground(getDrawable(R.drawable.borderm1));

			if (produto.get_quantidadePorVenda() > 1)
				_llV1.setBackground(getDrawable(R.drawable.bordermm1));
		} else if (produto.get_cor() == 5) {
			_llV1.setBackground(getDrawable(R.drawable.borderg1));

			if (produto.get_quantidadePorVenda() > 1)
				_llV1.setBackground(getDrawable(R.drawable.bordergg1));
		} else if (produto.get_cor() == 6) {
			_llV1.setBackground(getDrawable(R.drawable.bordert1));

			if (produto.get_quantidadePorVenda() > 1)
				_llV1.setBackground(getDrawable(R.drawable.bordertt1));
		}

		// A positive quantity overrides the background with the "2" variants. For example, cor 3
		// with quantidadePorVenda 2 and quantidade 1 is set to borderaa1, then bordera2, and
		// finally borderaa2.
		if (produto.get_quantidade() > 0) {
			if (produto.get_cor() == 1) {
				_llV1.setBackground(getDrawable(R.drawable.borderv2));

				if (produto.get_quantidadePorVenda() > 1)
					_llV1.setBackground(getDrawable(R.drawable.bordervv2));
			} else if (produto.get_cor() == 2) {
				_llV1.setBackground(getDrawable(R.drawable.borderl2));

				if (produto.get_quantidadePorVenda() > 1)
					_llV1.setBackground(getDrawable(R.drawable.borderll2));
			} else if (produto.get_cor() == 3) {
				_llV1.setBackground(getDrawable(R.drawable.bordera2));

				if (produto.get_quantidadePorVenda() > 1)
					_llV1.setBackground(getDrawable(R.drawable.borderaa2));
			} else if (produto.get_cor() == 4) {
				_llV1.setBackground(getDrawable(R.drawable.borderm2));

				if (produto.get_quantidadePorVenda() > 1)
					_llV1.setBackground(getDrawable(R.drawable.bordermm2));
			} else if (produto.get_cor() == 5) {
				_llV1.setBackground(getDrawable(R.drawable.borderg2));

				if (produto.get_quantidadePorVenda() > 1)
					_llV1.setBackground(getDrawable(R.drawable.bordergg2));
			} else if (produto.get_cor() == 6) {
				_llV1.setBackground(getDrawable(R.drawable.bordert2));

				if (produto.get_quantidadePorVenda() > 1)
					_llV1.setBackground(getDrawable(R.drawable.bordertt2));
			}
		}

		// set descricao
		nome.setText(util.capitalize(produto.get_descricao()));
		// Currency prefix, then the unit price with two decimals under the default locale, then "
		// Q:n" when more than one unit is sold at a time. For example, 3.5 with 6 per sale gives
		// the prefix followed by "3.50 Q:6".
		preco.setText(pDao.getMoeda() + String.format("%.2f", produto.get_valorUnitario())
				+ (produto.get_quantidadePorVenda() > 1 ? (" Q:" + String.valueOf(produto.get_quantidadePorVenda()))
						: ""));
		// Quantity label from the string resource, followed by the current count.
		qt.setText(mContext.getResources().getString(R.string.quant) + Integer.toString(produto.get_quantidade()));

		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// performFiltering always stores an ArrayList here, so the cast matches.
				_itensModificado = (ArrayList<produtos>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				ArrayList<produtos> filterList = new ArrayList<produtos>();
				
				// The constraint text is never consulted; the result depends only on the flag and
				// on the groups. Each product is copied field by field, so the displayed list
				// shares no objects with _itens.
				for (produtos item : _itens) {
					produtos copia = new produtos();

					copia.set_descricao(item.get_descricao());
					copia.set_ativo(item.get_ativo());
					copia.set_cor(item.get_cor());
					copia.set_id(item.get_id());
					copia.set_id_grupo(item.get_id_grupo());
					copia.set_quantidade(item.get_quantidade());
					copia.set_quantidadePorVenda(item.get_quantidadePorVenda());
					copia.set_naoimprimir(item.get_naoimprimir());
					copia.set_total(item.get_total());
					copia.set_valorUnitario(item.get_valorUnitario());
					
					// Both branches require a visible group, and the flag only adds the quantity >
					// 0 test.
					if (_somentepreechidos) {
						if (item.get_quantidade() > 0 && itemVisible(item.get_id_grupo())) {
							filterList.add(copia);
						}
					} else {
						if (itemVisible(item.get_id_grupo())) {
							filterList.add(copia);
						}
					}
				}

				results.count = filterList.size();
				results.values = filterList;

				return results;
			}
		};
	}
}
