package quaratix.com.cxf;

/**
 * Notice that tabVendas opens when a sale is finished with no register open: the sale was
 * not saved. The user closes it with OK.
 */
public class formavisocaixafechado extends formaviso {

	@Override
	protected int mensagem() {
		return R.string.avisocaixafechado;
	}
}
