/*
 * Holds one product record as plain fields whose getters and setters store values as given, with
 * no checks and no derived values.
 */
package quaratix.com.cxf;

import java.io.Serializable;

/**
 * Uses default Java serialization with no explicit serialVersionUID, so the runtime derives one
 * from the class shape; adding, removing or retyping a field makes instances serialized under the
 * old shape unreadable.
 */
public class produtos implements Serializable
{
	/**
	 * The list adapter shows an id above 0 as a full product row and any other id as a one-line
	 * entry.
	 */
	private int _id;
	private int _quantidade;
	private double _valorUnitario;
	/**
	 * Stored on its own; nothing here recomputes it from quantity and unit price, so callers must
	 * keep it in step.
	 */
	private double _total;
	private String _descricao;
	private int _quantidadePorVenda;
	private int _id_grupo;
	private int _naoimprimir;
	private int _cor;
	private String _descricao_grupo;
	private double _estoque;
	/**
	 * The adapter shows the stock figure only when this equals 1.
	 */
	private int _controlaestoque;
	private int _ativo;
	/**
	 * Kept as raw strings; no date format is enforced.
	 */
	private String _datacadastro, _dataatualizacao;

	public int get_ativo()
	{
		return _ativo;
	}

	public void set_ativo(int _ativo)
	{
		this._ativo = _ativo;
	}

	public int get_id()
	{
		return _id;
	}

	public void set_id(int value)
	{
		_id = value;
	}

	public int get_quantidade()
	{
		return _quantidade;
	}

	public void set_quantidade(int value)
	{
		_quantidade = value;
	}

	public double get_valorUnitario()
	{
		return _valorUnitario;
	}

	public void set_valorUnitario(double value)
	{
		_valorUnitario = value;
	}

	public double get_total()
	{
		return _total;
	}

	public void set_total(double value)
	{
		_total = value;
	}

	public String get_descricao()
	{
		return _descricao;
	}

	public void set_descricao(String value)
	{
		_descricao = value;
	}

	public int get_quantidadePorVenda()
	{
		return _quantidadePorVenda;
	}

	public void set_quantidadePorVenda(int value)
	{
		_quantidadePorVenda = value;
	}

	public int get_id_grupo()
	{
		return _id_grupo;
	}

	public void set_id_grupo(int value)
	{
		_id_grupo = value;
	}

	public int get_cor()
	{
		return _cor;
	}

	public void set_cor(int value)
	{
		_cor = value;
	}

	public int get_naoimprimir()
	{
		return _naoimprimir;
	}

	public void set_naoimprimir(int value)
	{
		this._naoimprimir = value;
	}

	public String get_descricao_grupo()
	{
		return _descricao_grupo;
	}

	public void set_descricao_grupo(String _descricao)
	{
		this._descricao_grupo = _descricao;
	}

	public double get_estoque()
	{
		return _estoque;
	}

	public void set_estoque(double value)
	{
		_estoque = value;
	}

	public int get_controlaestoque()
	{
		return _controlaestoque;
	}

	public void set_controlaestoque(int value)
	{
		_controlaestoque = value;
	}

	public String get_datacadastro() {
		return _datacadastro;
	}

	public void set_datacadastro(String _datacadastro) {
		this._datacadastro = _datacadastro;
	}

	public String get_dataatualizacao() {
		return _dataatualizacao;
	}

	public void set_dataatualizacao(String _dataatualizacao) {
		this._dataatualizacao = _dataatualizacao;
	}
}
