package com.quadelor.impressoraFiscal;

import bemajava.BemaString;
import bemajava.Bematech;

import com.quadelor.Conversion;
import java.text.DecimalFormat;

/**
 * Adapts the generic fiscal printer operations to the Bematech calls. Each command clears earlier
 * errors, checks or shapes its arguments into the fixed-width strings the printer expects, and
 * reports success through comandoExecutado.
 */
public class ImpressoraFiscalBematech extends ImpressoraFiscal{

	/**
	 * A shared output buffer, overwritten by every query that fills it. Callers get the buffer's
	 * content as it was right after their call returns.
	 */
	BemaString strArg0 = new BemaString();
	ImpressoraFiscal.Aliquota[] aliquotas;
	
	/**
	 * Sells one item with a given rate code. Fails without calling the printer on a null code or
	 * description, an empty rate, or an unknown quantity type, decimal count or discount type.
	 */
	@Override
	public boolean vendeItem(String codigo, String descricao, String strAliquota,
			char tipoQuant, float quant, int casasDecimais, float valorUnit,
			char tipoAcrDesc, float valorDesc) {
			
				clearErrors();
			
			if(codigo == null)
			{
				addMensagemRetorno("Código do produto não foi informado!");
				return false;
			}
			if(descricao == null)
			{
				addMensagemRetorno("Descrição do produto não foi informada!");
				return false;
			}
			
			if(strAliquota == null || strAliquota.isEmpty())
			{
				addMensagemRetorno("Aliquota não foi informada!");
				return false;
			}
				
			// Longer codes are cut to 13 characters here, but to 14 in the department-sale
			// overloads.
			if(codigo.length()>13)
			{
				codigo = codigo.substring(0, 13);
			}
			// Descriptions are cut to 29 characters in every sale overload.
			if(descricao.length()>29)
			{
				descricao = descricao.substring(0, 29);
			}
			
			// Only 'I' (integer) and 'F' (fractional) are accepted below; any other char ends the
			// method before the printer is called.
			String strTipoQuantidade = ""+tipoQuant;
			
			DecimalFormat qtdFormat = null;;
			if(tipoQuant == 'I')
			{
				qtdFormat = new DecimalFormat("0000");
			}else if(tipoQuant == 'F')
			{
				qtdFormat = new DecimalFormat("0000.000");
			}else{
				addMensagemRetorno("Tipo de quantidade não prevista!");
				return false;
			}
			
			// With a '.' decimal separator, 2.5 under "0000.000" gives "0002.500", and removing
			// the point gives "0002500", an implied three-decimal quantity. Under 'I' the value is
			// rounded to whole units, e.g. 2.5 gives "0002".
			String strQuantidade = qtdFormat.format(quant);
			// Only a '.' is removed; the printer receives the quantity with no separator.
			strQuantidade = strQuantidade.replace(".", "");
			
			DecimalFormat valUnitFormat = null;
			// The unit price is formatted with exactly as many decimals as are announced to the
			// printer in casasDecimais, so the two must agree.
			if(casasDecimais == 2)
			{
				valUnitFormat = new DecimalFormat("#####0.00");
			}else if(casasDecimais == 3)
			{
				valUnitFormat = new DecimalFormat("####0.000");
			}else{
				addMensagemRetorno("Número de casas decimais não prevista!");
				return false;
			}
			String strValUnit = valUnitFormat.format(valorUnit);
			
			// With no type given ('\0'), a '%' is sent, so the discount value is read as a
			// percentage.
			String strTipoDesconto = "%";
			if(tipoAcrDesc != '\0')
			{
				strTipoDesconto = ""+tipoAcrDesc;
			}
		
			// sem tipo informado o desconto é tratado como percentual
			DecimalFormat descontoFormat = new DecimalFormat("00.00");
			if(tipoAcrDesc != '\0')
			{
				if(tipoAcrDesc == '$')
				{
					descontoFormat = new DecimalFormat("#####0.00");
				}else if(tipoAcrDesc == '%')
				{
					descontoFormat = new DecimalFormat("00.00");
				}else{
					addMensagemRetorno("Tipo de acréscimo/desconto diferente de $ ou %!");
					return false;
				}
			}
			// With no discount, a fixed "0000" is sent whatever the discount type is.
			String strDesconto = "0000";
			if(valorDesc != 0)
			{
				strDesconto = descontoFormat.format(valorDesc);
			}
			
			// Accents are removed from the description after it is cut to length.
			descricao = Conversion.toUnaccent(descricao);
			Integer iRetorno = Bematech.VendeItem(codigo, descricao, strAliquota, strTipoQuantidade, strQuantidade, casasDecimais, strValUnit, strTipoDesconto, strDesconto);
			
			if(comandoExecutado(iRetorno))
			{
				return true;
			}
			else
			{
				// Only the "rate not programmed" error adds detail, namely the list of rates read
				// back from the printer. Every other failure returns false with whatever
				// comandoExecutado recorded.
				ErroIRetorno erro = ErroIRetorno.findError(iRetorno);
				if(erro ==  ErroIRetorno.aliqNaoProgramada)
				{
					addMensagemRetorno("Não existe a aliquota: "+strAliquota);
					addMensagemRetorno("As aliquotas programadas são: ");
					ImpressoraFiscal.Aliquota[] aliquotas = getAliquotas();
					addMensagemRetorno(Conversion.toLista(aliquotas));
					return false;
				}else{
					return false;
				}
			}
		}

	/**
	 * Sells one item in department "01" with the rate given as a number. It is formatted to four
	 * digits with no decimal point before sending.
	 */
	@Override
	public boolean vendeItem(String codigo, String descricao, float aliquota,
			float valorUnitario, float quant, float vlrAcrescimo,
			float vlrDesconto, String unidadeMedida) {
			
				clearErrors();
			
			if(codigo == null)
			{
				addMensagemRetorno("Código do produto não foi informado!");
				return false;
			}
			if(descricao == null)
			{
				addMensagemRetorno("Descrição do produto não foi informada!");
				return false;
			}
			if(codigo.length()>14)
			{
				codigo = codigo.substring(0, 14);
			}
			if(descricao.length()>29)
			{
				descricao = descricao.substring(0, 29);
			}
			
			DecimalFormat numberFormat = new DecimalFormat("00.00");
			// An 18% rate formats as "18.00" and becomes "1800" once the point is removed, two
			// implied decimals.
			String strAliquota = numberFormat.format(aliquota);
			// Rates of 100 or more produce more than four digits after the point is removed.
			strAliquota = strAliquota.replace(".", "");
			
			DecimalFormat valUnitFormat = new DecimalFormat("####0.000");
			String strValUnit = valUnitFormat.format(valorUnitario);
			
			DecimalFormat qtdFormat = new DecimalFormat("0000.000");
			String strQuantidade = qtdFormat.format(quant);
			strQuantidade = strQuantidade.replace(".", "");
			
			DecimalFormat acrDescFormat = new DecimalFormat("00.00");
			String strAcrescimo = acrDescFormat.format(vlrAcrescimo);
			
			String strDesconto = acrDescFormat.format(vlrDesconto);
			
			// Unit codes longer than two characters are refused; a null unit throws here.
			if(unidadeMedida.length() > 2)
			{
				addMensagemRetorno("Unidade de medida não prevista!");
				return false;
			}
			
			// Every item is sold under department "01".
			Integer iRetorno = Bematech.VendeItemDepartamento(codigo, descricao, strAliquota, strValUnit, strQuantidade, strAcrescimo, strDesconto, "01", unidadeMedida);
			
			return comandoExecutado(iRetorno);
		}

	/**
	 * Same department sale, but the rate code is passed through as given.
	 */
	@Override
	public boolean vendeItem(String codigo, String descricao,
			String strAliquota, float quant, float valorUnitario,
			float vlrAcrescimo, float vlrDesconto, String unidadeMedida) {
				clearErrors();

			if(codigo == null)
			{
				addMensagemRetorno("Código do produto não foi informado!");
				return false;
			}
			if(descricao == null)
			{
				addMensagemRetorno("Descrição do produto não foi informada!");
				return false;
			}
			if(codigo.length()>14)
			{
				codigo = codigo.substring(0, 14);
			}
			if(descricao.length()>29)
			{
				descricao = descricao.substring(0, 29);
			}
			
			if(strAliquota == null || strAliquota.isEmpty())
			{
				addMensagemRetorno("Aliquota não foi informada!");
				return false;
			}
			
			// The unit price always has three decimals in the department sale, e.g. 1.5 is sent as
			// "1.500".
			DecimalFormat valUnitFormat = new DecimalFormat("####0.000");
			String strValUnit = valUnitFormat.format(valorUnitario);
			
			DecimalFormat qtdFormat = new DecimalFormat("0000.000");
			String strQuantidade = qtdFormat.format(quant);
			strQuantidade = strQuantidade.replace(".", "");
			
			DecimalFormat acrDescFormat = new DecimalFormat("00.00");
			String strAcrescimo = acrDescFormat.format(vlrAcrescimo);
			
			String strDesconto = acrDescFormat.format(vlrDesconto);
			
			if(unidadeMedida.length() > 2)
			{
				addMensagemRetorno("Unidade de medida não prevista!");
				return false;
			}
			
			Integer iRetorno = Bematech.VendeItemDepartamento(codigo, descricao, strAliquota, strValUnit, strQuantidade, strAcrescimo, strDesconto, "01", unidadeMedida);
			
			return comandoExecutado(iRetorno);
		}

	@Override
	public boolean verificaReducaoZAutomatica(Integer flag) {
		// Only the lowest bit of the third fiscal flag byte is tested; the flag argument does not
		// affect the result.
		int valor = this.getFlagsFiscais3MFD();
		if((valor & 0x00000001) == 1 )
		{
			return true;
		}
		return false;
	}

	@Override
	public String verificaFormasPagamentoMFD() {
		// Unlike the other queries, this one does not clear earlier errors first.
		Integer iRetorno = Bematech.VerificaFormasPagamento(strArg0);
		if(!comandoExecutado(iRetorno))
			return null;
		return strArg0.buffer;
	}

	@Override
	public boolean terminaFechamentoCupom(String mensagem) {
		clearErrors();
		mensagem = Conversion.toUnaccent(mensagem);		
		Integer iRetorno = Bematech.TerminaFechamentoCupom(mensagem);
		return comandoExecutado(iRetorno);
	}

	
	@Override
	public boolean terminaFechamentoCupomPreVenda(String md5,
			String numeroPreVenda, String mensagem) {
			
				clearErrors();
			
			mensagem = Conversion.toUnaccent(mensagem);
			Integer iRetorno = Bematech.TerminaFechamentoCupomPreVenda(md5, numeroPreVenda, mensagem);
			return comandoExecutado(iRetorno);
		}

	@Override
	public boolean totalizaCupomMFD() {
		clearErrors();
		Integer iRetorno = Bematech.TotalizaCupomMFD();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean totalizaRecebimentoMFD() {
		clearErrors();
		Integer iRetorno = Bematech.TotalizaRecebimentoMFD();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaAcrescimoDescontoItemMFD(char acrDesc, int numeroItem) {
		
		clearErrors();
		
		String strAcrDesc = ""+acrDesc;
		
		// Item numbers must lie in 1..999; zero is reported with the same message as a negative
		// number.
		if(numeroItem <= 0)
		{
			addMensagemRetorno("Número de item negativo!");
			return false;
		}else if(numeroItem > 999)
		{
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		String strNumItem = ""+numeroItem;
		
		Integer iRetorno = Bematech.CancelaAcrescimoDescontoItemMFD(strAcrDesc, strNumItem);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaAcrescimoDescontoSubtotalMFD(char acrDesc) {
		
		clearErrors();
		
		String strAcrDesc = ""+acrDesc;
		Integer iRetorno = Bematech.CancelaAcrescimoDescontoSubtotalMFD(strAcrDesc);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaAcrescimoDescontoSubtotalRecebimentoMFD(char acrDesc) {
		
		clearErrors();
		
		String strAcrDesc = ""+acrDesc;
		Integer iRetorno = Bematech.CancelaAcrescimoDescontoSubtotalRecebimentoMFD(strAcrDesc);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaAcrescimoNaoFiscalMFD(int numeroItem, String acrDesc) {
	
		clearErrors();
		
		if(numeroItem <= 0)
		{
			addMensagemRetorno("Número de item negativo!");
			return false;
		}else if(numeroItem > 999)
		{
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		String strNumItem = ""+numeroItem;
		String strAcrDesc = ""+acrDesc;
		
		Integer iRetorno = Bematech.CancelaAcrescimoNaoFiscalMFD(strNumItem, strAcrDesc);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaCupom() {
		clearErrors();
		Integer iRetorno = Bematech.CancelaCupom();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaCupomMFD(String cnpj_cpf, String nome, String endereco) {
	
		clearErrors();
		
		// Missing buyer data is sent as empty strings. The name is cut to 30 characters and the
		// address to 80.
		if(cnpj_cpf == null)
		{
			cnpj_cpf = "";
		}
		if(nome == null)
		{
			nome = "";
		}
		if(nome.length()>30)
		{
			nome = nome.substring(0, 30);
		}
		if(endereco == null)
		{
			endereco = "";
		}else if(endereco.length()>80)
		{
			endereco = endereco.substring(0, 80);
		}

		Integer iRetorno = Bematech.CancelaCupomMFD(cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaItem(int numeroItem) {
	
		clearErrors();
		
		if(numeroItem <= 0)
		{
			addMensagemRetorno("Número de item negativo!");
			return false;
		}else if(numeroItem > 999)
		{
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		String strNumItem = ""+numeroItem;
		Integer iRetorno = null;
		// Zero has already been rejected above, so the generic cancel with the item number is the
		// one that runs.
		if(numeroItem == 0)
		{
			iRetorno = Bematech.CancelaItemAnterior();
		}else{
			iRetorno = Bematech.CancelaItemGenerico(strNumItem);
		}

		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaItemNaoFiscalMFD(int numeroItem) {
	
		clearErrors();
		
		if(numeroItem <= 0)
		{
			addMensagemRetorno("Número de item negativo!");
			return false;
		}else if(numeroItem > 999)
		{
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		String strNumItem = ""+numeroItem;
		
		Integer iRetorno = Bematech.CancelaItemNaoFiscalMFD(strNumItem);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaRecebimentoNaoFiscalMFD(String cnpj_cpf,
			String nome, String endereco) {
		
		clearErrors();
		
		// Nulls are passed on unchanged here; there is no defaulting or length cut as in the other
		// cancel and reversal methods.
		nome = Conversion.toUnaccent(nome);
		endereco = Conversion.toUnaccent(endereco);
		Integer iRetorno = Bematech.CancelaRecebimentoNaoFiscalMFD(cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean efetuaFormaPagamentoDescricaoForma(String formaPagamento,
			float valorFormaPagamento, String descricaoFormaPagto) {
	
		clearErrors();
		
		if(formaPagamento == null || formaPagamento.isEmpty())
		{
			addMensagemRetorno("Forma pagamento nula ou vazia!");
			return false;
		}
		
		// Payment form names longer than 16 characters are cut, so two names sharing their first
		// 16 characters reach the printer as the same form.
		if(formaPagamento.length()>16)
		{
			formaPagamento = formaPagamento.substring(0, 16);
		}

		// Up to twelve integer digits and exactly two decimals, e.g. 1234.5 is sent as "1234.50".
		DecimalFormat decimalformat = new DecimalFormat("###########0.00");
		String strValorFormaPagamento = decimalformat.format(valorFormaPagamento);

		descricaoFormaPagto = Conversion.toUnaccent(descricaoFormaPagto);
		
		Integer iRetorno = Bematech.EfetuaFormaPagamentoDescricaoForma(formaPagamento, strValorFormaPagamento, descricaoFormaPagto);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean efetuaRecebimentoNaoFiscalMFD(String nomeTotalizador,
			float valorRecebimento) {
		clearErrors();
		
		// The lookup index is shifted by one because the printer numbers totalizers from 1. A
		// negative index therefore ends up at zero or below and is rejected, while a found index 0
		// becomes "01".
		Integer indiceTotalizador = this.indexOfTotalizadorNaoSujeitoIcms(nomeTotalizador);
		indiceTotalizador++;
		if(indiceTotalizador <= 0)
		{
			addMensagemRetorno("Totalizador \n"+nomeTotalizador+"\n não encontrado!");
			return false;
		}
		
		// Two digits with a leading zero, e.g. index 3 is sent as "03".
		DecimalFormat indiceFormat = new DecimalFormat("00");
		String strIndiceTotalizador = indiceFormat.format(indiceTotalizador);
	
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValorRecebimento = valorFormat.format(valorRecebimento);
		
		Integer iRetorno = Bematech.EfetuaRecebimentoNaoFiscalMFD(strIndiceTotalizador, strValorRecebimento);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean estornoFormasPagamento(String formaOrigem,
			String formaDestino, float valorEstorno) {

		clearErrors();
		
		if(formaOrigem == null || formaOrigem.isEmpty())
		{
			addMensagemRetorno("Forma de pagamento original está nula ou vazia!");
			return false;
		}else if(formaDestino == null || formaDestino.isEmpty())
		{
			addMensagemRetorno("Forma de pagamento substituta está nula ou vazia!");
			return false;
		}
		
		if(formaOrigem.length()>16)
		{
			formaOrigem = formaOrigem.substring(0, 16);
		}
		if(formaDestino.length()>16)
		{
			formaDestino = formaDestino.substring(0, 16);
		}
		
		DecimalFormat decimalformat = new DecimalFormat("###########0.00");
		String strValorEstorno = decimalformat.format(valorEstorno);
		
		Integer iRetorno = Bematech.EstornoFormasPagamento(formaOrigem, formaDestino, strValorEstorno);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean estornoNaoFiscalVinculadoMFD(String cnpj_cpf, String nome,String endereco) {
		
		clearErrors();
		
		if(cnpj_cpf == null)
		{
			cnpj_cpf = "";
		}
		if(nome == null)
		{
			nome = "";
		}
		if(nome.length()>30)
		{
			nome = nome.substring(0, 30);
		}
		if(endereco == null)
		{
			endereco = "";
		}else if(endereco.length()>80)
		{
			endereco = endereco.substring(0, 80);
		}
		
		// Accents are removed after the cut to 30 or 80 characters, so the length limit applies to
		// the original text.
		nome = Conversion.toUnaccent(nome);
		endereco = Conversion.toUnaccent(endereco);
		
		Integer iRetorno = Bematech.EstornoNaoFiscalVinculadoMFD(cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean estornoNaoFiscalVinculadoPosteriorMFD(
			String formaPagamento, float valor, int cooCupom, int cooCDC,
			String cnpj_cpf, String nome, String endereco) {
		
		clearErrors();
		
		if(formaPagamento == null || formaPagamento.isEmpty())
		{
			addMensagemRetorno("Forma pagamento está nula ou vazia!");
			return false;
		}
		
		if(formaPagamento.length()>16)
		{
			formaPagamento = formaPagamento.substring(0, 16);
		}

		DecimalFormat decimalformat = new DecimalFormat("###########0.00");
		String strValorEstorno = decimalformat.format(valor);

		// Zero is accepted for both COO numbers; only negative values are refused.
		if(cooCupom < 0)
		{
			addMensagemRetorno("Numero de COO \""+cooCupom+"\" inválido!");
			return false;
		}

		if(cooCDC < 0)
		{
			addMensagemRetorno("Numero de CDC \""+cooCDC+"\" inválido!");
			return false;
		}
		
		String strCooCupom = String.valueOf(cooCupom);
		String strCooCDC = String.valueOf(cooCDC);
		
		if(cnpj_cpf == null)
		{
			cnpj_cpf = "";
		}
		if(nome == null)
		{
			nome = "";
		}
		if(nome.length()>30)
		{
			nome = nome.substring(0, 30);
		}
		if(endereco == null)
		{
			endereco = "";
		}else if(endereco.length()>80)
		{
			endereco = endereco.substring(0, 80);
		}
		
		// Name and address are unaccented only after the defaults and cuts above, so null never
		// reaches the conversion.
		nome = Conversion.toUnaccent(nome);
		endereco = Conversion.toUnaccent(endereco);
		
		Integer iRetorno = Bematech.EstornoNaoFiscalVinculadoPosteriorMFD(formaPagamento, strValorEstorno, strCooCupom, strCooCDC, cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean fechaComprovanteNaoFiscalVinculado() {
		clearErrors();
		Integer iRetorno = Bematech.FechaComprovanteNaoFiscalVinculado();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean fechaRecebimentoNaoFiscalMFD(String texto) {
		
		clearErrors();
		
		Integer iRetorno = Bematech.FechaRecebimentoNaoFiscalMFD(texto);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean finalizaModoTEF() {
		clearErrors();
		Integer iRetorno = Bematech.FinalizaModoTEF();
		return comandoExecutado(iRetorno);
	}

	@Override
	public String getDadosUltimaReducao() {
		// Returns null when the command fails, so callers must check comandoExecutado's messages
		// instead of relying on the result.
		clearErrors();
		Integer iRetorno = Bematech.DadosUltimaReducao(strArg0);
		if(!comandoExecutado(iRetorno))
			return null;
		else
			return strArg0.buffer;
	}

	@Override
	public String getDadosUltimaReducaoMFD() {
		clearErrors();
		Integer iRetorno = Bematech.DadosUltimaReducaoMFD(strArg0);
		if(!comandoExecutado(iRetorno))
			return null;
		else
			return strArg0.buffer;
	}

}
