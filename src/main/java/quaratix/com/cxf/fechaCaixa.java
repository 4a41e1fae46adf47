/*
 * Summarises one caixa record into text for a remote SQL store. processa reads report rows from
 * caixaDao, sums them by row id, loads the caixa for its dates and operator name, then builds
 * _stringCmd1Nuvem1 as a comma-separated value list, _stringCmd1Nuvem3 as column=value assignments
 * with the same figures, and _stringCmd1Nuvem2 as INSERT statements ending in a commit. The public
 * strings hold results only after processa has run.
 */
package quaratix.com.cxf;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class fechaCaixa {
    String saldoini = "";
    String salfinal = "";
    String sangria = "";
    /**
     * The double fields start at zero and are set inside processa; the String totals start empty
     * and are replaced by two-decimal text when their row id appears.
     */
    double devolu = 0;
    double sangr = 0;
    String suprimentos = "";
    double vendas = 0;
    double cortesi = 0;
    double dinheiro = 0;
    double credito = 0;
    double debito = 0;
    double pix = 0;
    Context _context;
    Date date1, date2;
    String _idCaixa;
    public String _stringCmd1Nuvem1;
    public String _stringCmd1Nuvem2;
    public String _stringCmd1Nuvem3;

    public fechaCaixa(Context pcontext, String pIdCaixa){
        this._context = pcontext;
        this._idCaixa = pIdCaixa;
    }

    // escapes single quotes for use inside an SQL string literal
    private static String sqlText(String value) {
        // Example: O'Neil becomes O''Neil. A null input comes back null, and string concatenation
        // then writes the word null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void processa(){
        parametrosDao pDao = new parametrosDao(_context);
        configuracaoDao cfDao = new configuracaoDao(_context);
        caixaDao cDao = new caixaDao(_context);


        configuracao cfg = cfDao.get(1);
        int _limite = pDao.getInt(35);
        boolean _anterior = false;
        // _idCaixa is parsed with Integer.valueOf, so non-numeric text throws before any string is
        // built. An id at or below the parameter 35 limit sets the flag: with a limit of 10, id
        // "7" gives true and "12" false.
        if(Integer.valueOf(this._idCaixa) <= _limite){
            _anterior = true;
        }

        List<produtos> modelList = cDao.relatorioCaixa(Integer.valueOf(this._idCaixa), _anterior, (pDao.getInt(43) == 1));
        // Rows with ids 1, 2, 3 and 5 add both to vendas and to their own total, id 4 goes only to
        // cortesi, and ids not listed are ignored; rows 1=50.00 and 2=20.00 give vendas 70.00.
        for(produtos item : modelList){
            if(item.get_id() == 101) { //saldo inicial
                saldoini = String.format(Locale.US,"%.2f", item.get_valorUnitario());
            }
            else if(item.get_id() == 4) { //cortesia
                cortesi += item.get_valorUnitario();
            } else if(item.get_id() == 1) { //dinheiro
                vendas += item.get_valorUnitario();
                dinheiro += item.get_valorUnitario();
            }
            else if(item.get_id() == 2) { //credito
                vendas += item.get_valorUnitario();
                credito += item.get_valorUnitario();
            }
            else if(item.get_id() == 3) { //debito
                vendas += item.get_valorUnitario();
                debito += item.get_valorUnitario();
            }
            else if(item.get_id() == 5) { //Pix
                vendas += item.get_valorUnitario();
                pix += item.get_valorUnitario();
            } else if(item.get_id() == 97) { //devolucao
                // Ids 97 and 98 assign rather than add, so if a report repeats one of them the
                // last row wins.
                devolu = item.get_valorUnitario();
            } else if(item.get_id() == 98) { //sangria (movimento caixa)
                sangr = item.get_valorUnitario();
            }
            else if(item.get_id() == 99) { //suprimento
                suprimentos = String.format(Locale.US,"%.2f", item.get_valorUnitario());
            }
            else if(item.get_id() == 100) { //saldo final
                salfinal = String.format(Locale.US,"%.2f", item.get_valorUnitario());
            }
        }
        // Rows 97 and 98 are reported together: devolu 5 and sangr 30 give "35.00". Locale.US
        // keeps a dot as decimal separator, since a comma would split the value inside the SQL
        // list.
        sangria = String.format(Locale.US,"%.2f", sangr + devolu);
        if(salfinal.length() == 0){salfinal = "0";}

        caixa cax = cDao.get(Integer.valueOf(this._idCaixa));

        try
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
            date1 = sdf1.parse(cax.get_dataAbertura());

            // With a closing date both strings carry it; without one, Nuvem1 puts the literal null
            // in that slot and Nuvem3 leaves out the datafechamento assignment.
            if(cax.get_dataFechamento() != null) {
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                date2 = sdf2.parse(cax.get_dataFechamento());

                // Values follow the order of the assignments in _stringCmd1Nuvem3: temp1 to temp4
                // carry dinheiro, credito, debito and pix, and the two zeros match temp5 and
                // temp6. The text ends with a closing parenthesis but opens none.
                _stringCmd1Nuvem1 = "'" + cfg.get_serialID() + "'," + String.valueOf(util.getDateClarionInt(date1)) + "," +
                        String.valueOf(util.getDateClarionInt(date2)) + "," + saldoini + "," +
                        salfinal + "," + sangria + "," + suprimentos + "," +
                        String.format(Locale.US,"%.2f", cortesi) + "," + String.format(Locale.US,"%.2f", vendas) + "," +
                        String.format(Locale.US,"%.2f", dinheiro) + "," + String.format(Locale.US,"%.2f", credito) +
                        "," + String.format(Locale.US,"%.2f", debito) +
                        "," + String.format(Locale.US,"%.2f", pix) +
                        ",0,0," + pDao.getString(36) + "," + Integer.valueOf(this._idCaixa) + ",'" + sqlText(cax.get_nome().trim()) +
                        "'," + pDao.getString(37) + ")";
                _stringCmd1Nuvem3 = "identificacao ='" + cfg.get_serialID() + "',dataabertura=" + String.valueOf(util.getDateClarionInt(date1)) + ",datafechamento=" +
                        String.valueOf(util.getDateClarionInt(date2)) + ",saldoinicial=" + saldoini + ",saldofinal=" +
                        salfinal + ",sangria=" + sangria + ",suprimento=" + suprimentos + ",cortesia=" +
                        String.format(Locale.US,"%.2f", cortesi) + ",vendas=" + String.format(Locale.US,"%.2f", vendas) + ",temp1=" +
                        String.format(Locale.US,"%.2f", dinheiro) + ",temp2=" + String.format(Locale.US,"%.2f", credito) +
                        ",temp3=" + String.format(Locale.US,"%.2f", debito) +
                        ",temp4=" + String.format(Locale.US,"%.2f", pix) +
                        ",temp5=0,temp6=0,idcliente=" + pDao.getString(36) + ",idcaixaterminal=" + Integer.valueOf(this._idCaixa)
                        + ",operador='" + sqlText(cax.get_nome().trim()) + "',idevento=" + pDao.getString(37);
            } else {
                _stringCmd1Nuvem1 = "'" + cfg.get_serialID() + "'," + String.valueOf(util.getDateClarionInt(date1)) + "," +
                        "null" + "," + saldoini + "," +
                        salfinal + "," + sangria + "," + suprimentos + "," +
                        String.format(Locale.US,"%.2f", cortesi) + "," + String.format(Locale.US,"%.2f", vendas) + "," +
                        String.format(Locale.US,"%.2f", dinheiro) + "," + String.format(Locale.US,"%.2f", credito) +
                        "," + String.format(Locale.US,"%.2f", debito) +
                        "," + String.format(Locale.US,"%.2f", pix) +
                        ",0,0," + pDao.getString(36) + "," + Integer.valueOf(this._idCaixa) + ",'" + sqlText(cax.get_nome().trim()) +
                        "'," + pDao.getString(37) + ")";
                _stringCmd1Nuvem3 = "identificacao ='" + cfg.get_serialID() + "',dataabertura=" + String.valueOf(util.getDateClarionInt(date1)) +
                        ",saldoinicial=" + saldoini + ",saldofinal=" +
                        salfinal + ",sangria=" + sangria + ",suprimento=" + suprimentos + ",cortesia=" +
                        String.format(Locale.US,"%.2f", cortesi) + ",vendas=" + String.format(Locale.US,"%.2f", vendas) + ",temp1=" +
                        String.format(Locale.US,"%.2f", dinheiro) + ",temp2=" + String.format(Locale.US,"%.2f", credito) +
                        ",temp3=" + String.format(Locale.US,"%.2f", debito) +
                        ",temp4=" + String.format(Locale.US,"%.2f", pix) +
                        ",temp5=0,temp6=0,idcliente=" + pDao.getString(36) + ",idcaixaterminal=" + Integer.valueOf(this._idCaixa)
                        + ",operador='" + sqlText(cax.get_nome().trim()) + "',idevento=" + pDao.getString(37);
            }

        } catch (Exception e) {
            // A failure such as a date not in dd/MM/yyyy form or a null caixa is only printed;
            // Nuvem1 and Nuvem3 then stay null on a first run, while Nuvem2 is still built.
            e.printStackTrace();

        }

        // Reset before the loop so a later processa call does not append to earlier INSERTs.
        _stringCmd1Nuvem2 = "";

        List<produtos> modelList2 = cDao.relatorioCaixa2(Integer.valueOf(this._idCaixa));
        for (produtos item : modelList2) {
            // Each row becomes one INSERT whose idcaixa is the T-SQL variable @ult_cx, so the
            // batch runs only where @ult_cx is declared and the @TranName transaction has begun.
            _stringCmd1Nuvem2 +=  "INSERT INTO ticketpdv.dbo.caixamovto (tipo,descricao,quantidade,valor,idcaixa) VALUES (0,'" + sqlText(item.get_descricao()) + "'," +
                    String.valueOf(item.get_quantidade()) + "," + String.format(Locale.US,"%.2f", item.get_valorUnitario()) + ",@ult_cx);";
        }
        // The commit is appended even when the report has no rows, leaving Nuvem2 as only the
        // COMMIT statement.
        _stringCmd1Nuvem2 = _stringCmd1Nuvem2 + "COMMIT TRANSACTION @TranName;";
    }
}
