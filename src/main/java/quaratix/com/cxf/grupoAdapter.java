/*
 * Builds list rows for group records and picks one of two renderings from the filter value given
 * to the constructor. With filter 0, rows with a positive id get a two-line card showing the name,
 * a color name and a tinted circle with the name's first letter. Other rows get a single-line
 * layout; these are the letter headers (id -1) and the select-all marker (id -3) that
 * grupoDao.listarPor inserts. Any other filter value renders a view whose border drawable encodes
 * the group's color and its ativo level. The adapter keeps the caller's list by reference, so
 * remove and setItens change what getCount and getView report.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class grupoAdapter extends BaseAdapter {

	private Context context;
	private List<grupo> grupos;
	private int _filtro;
	private LinearLayout _llV1;

	/**
	 * This only edits the shared list; a bound list view redraws only after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void remove(int position) {
		grupos.remove(position);
	}
	
	public grupoAdapter(Context context, List<grupo> grupos,int filtro) {
		this.grupos = grupos;
		this.context = context;
		_filtro = filtro;
	}

	public int getCount() {
		return grupos.size();
	}

	public Object getItem(int position) {
		return grupos.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift by one after remove.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		grupo item = this.grupos.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.listarduaslinhasquadro, null);
		
		if (_filtro == 0) {
			// Positive ids are real groups; zero or negative ids are the synthetic header and
			// marker rows.
			if (item.get_id() > 0) {
				view = inflater.inflate(R.layout.listarduaslinhasquadro, null);
				TextView descricao = (TextView) view.findViewById(R.id.nome);
				TextView id = (TextView) view.findViewById(R.id.id);
				TextView coringa = (TextView) view.findViewById(R.id.qt);
				// The id view stays hidden even though its text is filled in below.
				id.setVisibility(View.GONE);
				
				if (item.get_descricao() != null) {
					descricao.setText(item.get_descricao());
					// Only cor values 1 to 6 have a color name; any other value leaves the qt view
					// with its layout text.
					if (item.get_cor()==1) {
						coringa.setText(this.context.getResources().getString(R.string.corverde));
					} else if (item.get_cor()==2) {
						coringa.setText(this.context.getResources().getString(R.string.corlaranja));
					} else if (item.get_cor()==3) {
						coringa.setText(this.context.getResources().getString(R.string.corazul));
					} else if (item.get_cor()==4) {
						coringa.setText(this.context.getResources().getString(R.string.corvioleta));
					} else if (item.get_cor()==5) {
						coringa.setText(this.context.getResources().getString(R.string.corouro));
					} else if (item.get_cor()==6) {
						coringa.setText(this.context.getResources().getString(R.string.corazulturqueza));
					}
					id.setText("Id.:" + Integer.toString(item.get_id()));
				}

				TextView iconText = view.findViewById(R.id.icon_text);
				ImageView iconProfile = view.findViewById(R.id.icon_profile);
				// The name must be non-empty, because substring(0,1) needs one character; for
				// example, "Bebidas" shows "B".
				iconText.setText(descricao.getText().toString().substring(0,1));
				iconProfile.setImageResource(R.drawable.bg_circle);
				// The circle is tinted with the color that util.corGrupo derives from cor, so it
				// matches the color name above.
				iconProfile.setColorFilter(util.corGrupo(item.get_cor()));
			} else {
				view = inflater.inflate(R.layout.listarumalinha, null);
				TextView descricao = (TextView) view.findViewById(R.id.nome);
				descricao.setText(item.get_descricao());
			}
		} else {
			// Passing the parent with attach false applies the parent's layout params without
			// adding the view twice.
			view = inflater.inflate(R.layout.btnvendafiltro, parent, false);
            _llV1 = (LinearLayout) view.findViewById(R.id.LinearLayoutV);
            // This pass sets the level-1 border, or the doubled-letter variant when ativo exceeds
            // 1. Values of cor outside 1 to 6 keep the layout's own background.
            if (item.get_cor()==1) {
				_llV1.setBackground(getDrawable(R.drawable.borderv1));
				if (item.get_ativo()>1) {
					_llV1.setBackground(getDrawable(R.drawable.bordervv1));
				}
			} else if (item.get_cor()==2) {
				_llV1.setBackground(getDrawable(R.drawable.borderl1));
				if (item.get_ativo()>1) {
					_llV1.setBackground(getDrawable(R.drawable.borderll1));
				}
            } else if (item.get_cor()==3) {
				_llV1.setBackground(getDrawable(R.drawable.bordera1));
				if (item.get_ativo()>1) {
					_llV1.setBackground(getDrawable(R.drawable.borderaa1));
				}
            } else if (item.get_cor()==4) {
				_llV1.setBackground(getDrawable(R.drawable.borderm1));
				if (item.get_ativo()>1) {
					_llV1.setBackground(getDrawable(R.drawable.bordermm1));
				}
            } else if (item.get_cor()==5) {
				_llV1.setBackground(getDrawable(R.drawable.borderg1));
				if (item.get_ativo()>1) {
					_llV1.setBackground(getDrawable(R.drawable.bordergg1));
				}
            } else if (item.get_cor()==6) {
				_llV1.setBackground(getDrawable(R.drawable.bordert1));
				if (item.get_ativo()>1) {
					_llV1.setBackground(getDrawable(R.drawable.bordertt1));
				}
            }
			// When ativo is positive, this pass overrides the first one. Net result: ativo 0 gives
			// borderX1, ativo 1 gives borderX2, and ativo 2 or more gives borderXX2. For example,
			// cor 3 with ativo 2 ends on borderaa2.
			if (item.get_ativo()>0) {
				if (item.get_cor()==1) {
					_llV1.setBackground(getDrawable(R.drawable.borderv2));
					if (item.get_ativo()>1) {
						_llV1.setBackground(getDrawable(R.drawable.bordervv2));
					}
				} else if (item.get_cor()==2) {
					_llV1.setBackground(getDrawable(R.drawable.borderl2));
					if (item.get_ativo()>1) {
						_llV1.setBackground(getDrawable(R.drawable.borderll2));
					}
				} else if (item.get_cor()==3) {
					_llV1.setBackground(getDrawable(R.drawable.bordera2));
					if (item.get_ativo()>1) {
						_llV1.setBackground(getDrawable(R.drawable.borderaa2));
					}
				} else if (item.get_cor()==4) {
					_llV1.setBackground(getDrawable(R.drawable.borderm2));
					if (item.get_ativo()>1) {
						_llV1.setBackground(getDrawable(R.drawable.bordermm2));
					}
				} else if (item.get_cor()==5) {
					_llV1.setBackground(getDrawable(R.drawable.borderg2));
					if (item.get_ativo()>1) {
						_llV1.setBackground(getDrawable(R.drawable.bordergg2));
					}
				} else if (item.get_cor()==6) {
					_llV1.setBackground(getDrawable(R.drawable.bordert2));
					if (item.get_ativo()>1) {
						_llV1.setBackground(getDrawable(R.drawable.bordertt2));
					}
				}
			}
			TextView descricao = (TextView) view.findViewById(R.id.nome);
			TextView codigo = (TextView) view.findViewById(R.id.qt);
			TextView preco = (TextView) view.findViewById(R.id.preco);
			descricao.setText(item.get_descricao());
		}

		return view;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<grupo> getItens() {
		return grupos;
	}

	public void setItens(List<grupo> grupos) {
		this.grupos = grupos;
	}

	/**
	 * Resources.getDrawable(int) serves API levels below 23; newer levels use Context.getDrawable.
	 */
	private Drawable getDrawable(int id) {
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
			return getContext().getResources().getDrawable(id);
		}
		return getContext().getDrawable(id);
	}
}
