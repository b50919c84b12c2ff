/*
 * Declares what a fiscal printer driver offers. This covers fiscal receipts from opening through
 * items, discounts and payments to closing, non-fiscal receipts and linked vouchers, management
 * reports, cash movements, X and Z readings, fiscal memory and MFD exports, and counter and status
 * queries. In the Bematech driver, commands return a success flag and leave the failure reason or
 * status remarks in getMensagemRetorno, so callers should read it right after the call. A receipt
 * is driven in this order: abreCupom, vendeItem per item, iniciaFechamentoCupom,
 * efetuaFormaPagamento, then terminaFechamentoCupom.
 */
package com.quadelor.impressoraFiscal;

import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * Operações de uma impressora fiscal (ECF); cada fabricante implementa as suas.
 */
public abstract class ImpressoraFiscal {

	/**
	 * Alíquota programada na impressora: tipo ('I' ICMS, 'S' ISS), valor em percentual e índice.
	 */
	public static class Aliquota {
		public char tipo;
		public float valor;
		/**
		 * Position in the printer's rate table counting from 1; getIndiceAliquota returns it as
		 * two digits, so 3 becomes "03".
		 */
		public int indice;

		@Override
		public String toString() {
			return indice + " - " + tipo + " - " + valor;
		}
	}

	/**
	 * Null after a plain success; otherwise holds status remarks joined by line breaks, or the
	 * refusal reason when an argument was rejected before anything was sent.
	 */
	public abstract String getMensagemRetorno();

	public abstract Properties getProperties();

	public abstract Boolean impressoraLigada();

	public abstract Boolean impressoraOnLine();

	/**
	 * A negative valor or numeroCupom and a null or empty formaPagamento are refused before
	 * sending. A zero valor or numeroCupom is allowed and goes out as an empty field, and the
	 * payment name is cut to 16 characters.
	 */
	public abstract boolean abreComprovanteNaoFiscalVinculado(String formaPagamento, float valor,
			int numeroCupom);

	/**
	 * The Bematech driver removes accents and cuts the customer name to 30 characters.
	 */
	public abstract boolean abreCupom(String cnpj_cpf, String nome, String endereco);

	public abstract boolean abreRelatorioGerencial(String nomeRelatorio);

	public abstract boolean abreRecebimentoNaoFiscalMFD(String cnpj_cpf, String nome, String endereco);

	public abstract boolean acionaGuilhotinaMFD(int tipoCorte);

	/**
	 * numeroItem runs from 1 to 999, acrDesc is 'A' or 'D' and tipoAcrDesc is '$' or '%'; any
	 * other value is refused without sending.
	 */
	public abstract boolean acrescimoDescontoItemMFD(int numeroItem, char acrDesc, char tipoAcrDesc,
			float valorAcrDesc);

	public abstract boolean acrescimoDescontoSubtotalMFD(char acrDesc, char tipoAcrDesc,
			float valorAcrDesc);

	public abstract boolean acrescimoItemNaoFiscalMFD(int numeroItem, char acrDesc, char tipoAcrDesc,
			float valorAcrDesc);

	public abstract boolean acrescimoDescontoSubtotalRecebimentoMFD(char acrDesc, char tipoAcrDesc,
			float valorAcrDesc);

	public abstract boolean aumentaDescricaoItem(String descricao);

	public abstract boolean efetuaFormaPagamento(String formaPagamento, float valorFormaPagamento);

	/**
	 * Comes after the last vendeItem and before the payments; a zero valorAcrDesc is sent as
	 * "0.00".
	 */
	public abstract boolean iniciaFechamentoCupom(char acrDesc, char tipoAcrDesc, float valorAcrDesc);

	public abstract boolean usaUnidadeMedida(String unidadeMedida);

	/**
	 * The rate goes as four digits in hundredths (18 → "1800"). For tipoQuant 'I', quant is sent
	 * as a four-digit whole number (3 → "0003"); for 'F' it is seven digits in thousandths (2.5 →
	 * "0002500"). casasDecimais of 2 or 3 sets valorUnit's decimals, and '\0' with a zero discount
	 * is accepted.
	 */
	public abstract boolean vendeItem(String codigo, String descricao, float aliquota,
			char tipoQuant, float quant, int casasDecimais, float valorUnit, char tipoAcrDesc,
			float valorDesc);

	public abstract boolean vendeItem(String codigo, String descricao, String strAliquota,
			char tipoQuant, float quant, int casasDecimais, float valorUnit, char tipoAcrDesc,
			float valorDesc);

	/**
	 * valorUnitario comes before quant here but after it in the String-rate overload; both are
	 * floats, so a swap still compiles. A null codigo or descricao is refused, and so is an
	 * unknown unidadeMedida such as "KGS".
	 */
	public abstract boolean vendeItem(String codigo, String descricao, float aliquota,
			float valorUnitario, float quant, float vlrAcrescimo, float vlrDesconto,
			String unidadeMedida);

	/**
	 * strAliquota is sent unchanged, followed by a unit price with three decimals, quantity in
	 * thousandths, surcharge and discount as "00.00" and department "01".
	 */
	public abstract boolean vendeItem(String codigo, String descricao, String strAliquota,
			float quant, float valorUnitario, float vlrAcrescimo, float vlrDesconto,
			String unidadeMedida);

	public abstract boolean verificaReducaoZAutomatica(Integer flag);

	public abstract String verificaFormasPagamentoMFD();

	public abstract boolean terminaFechamentoCupom(String mensagem);

	public abstract boolean terminaFechamentoCupomPreVenda(String md5, String numeroPreVenda,
			String mensagem);

	public abstract boolean totalizaCupomMFD();

	public abstract boolean totalizaRecebimentoMFD();

	public abstract boolean cancelaAcrescimoDescontoItemMFD(char acrDesc, int numeroItem);

	public abstract boolean cancelaAcrescimoDescontoSubtotalMFD(char acrDesc);

	public abstract boolean cancelaAcrescimoDescontoSubtotalRecebimentoMFD(char acrDesc);

	public abstract boolean cancelaAcrescimoNaoFiscalMFD(int numeroItem, String acrDesc);

	public abstract boolean cancelaCupom();

	public abstract boolean cancelaCupomMFD(String cnpj_cpf, String nome, String endereco);

	public abstract boolean cancelaItem(int numeroItem);

	public abstract boolean cancelaItemNaoFiscalMFD(int numeroItem);

	public abstract boolean cancelaRecebimentoNaoFiscalMFD(String cnpj_cpf, String nome,
			String endereco);

	public abstract boolean efetuaFormaPagamentoDescricaoForma(String formaPagamento,
			float valorFormaPagamento, String descricaoFormaPagto);

	/**
	 * Finds nomeTotalizador in the non-ICMS totalizer list, ignoring case and surrounding spaces,
	 * and sends its 1-based position as two digits. An unknown name returns false without sending
	 * the receipt command.
	 */
	public abstract boolean efetuaRecebimentoNaoFiscalMFD(String nomeTotalizador,
			float valorRecebimento);

	public abstract boolean estornoFormasPagamento(String formaOrigem, String formaDestino,
			float valorEstorno);

	public abstract boolean estornoNaoFiscalVinculadoMFD(String cnpj_cpf, String nome, String endereco);

	public abstract boolean estornoNaoFiscalVinculadoPosteriorMFD(String formaPagamento, float valor,
			int cooCupom, int cooCDC, String cnpj_cpf, String nome, String endereco);

	public abstract boolean fechaComprovanteNaoFiscalVinculado();

	public abstract boolean fechaRecebimentoNaoFiscalMFD(String texto);

	public abstract boolean finalizaModoTEF();

	public abstract String getDadosUltimaReducao();

	public abstract String getDadosUltimaReducaoMFD();

	/**
	 * Built from the last Z reduction record: counters as Integer, money as Double from
	 * hundredths, rate types as char and dataMov as Date. primeiroCupom, ultimoCupom, GTFim and
	 * vendaBruta come from separate queries.
	 */
	public abstract Map<String, Object> getDadosUltimaReducaoMFDToMap();

	public abstract Date getDataHoraImpressora();

	public abstract String getMFAdicional();

	public abstract Date getDataHoraSWBasico();

	public abstract String getProprietarioEcf();

	public abstract String getTipoEcf();

	public abstract String getModeloEcf();

	public abstract String getMarcaEcf();

	public abstract String getNumeroEcf();

	/**
	 * Null when the printer reports an all-zero date and time, meaning no reduction yet.
	 */
	public abstract Date getDataHoraReducaoZ();

	public abstract Integer getCCF();

	public abstract Integer getUltimoItemVendido();

	public abstract Integer getGNF();

	public abstract Integer getGRG();

	public abstract Integer getCDC();

	public abstract Date getDataHoraUltimoDocumentoMFD();

	public abstract Date getDataMovimentoUltimaReducaoMFD();

	public abstract Date getDataMovimento();

	public abstract int getFlagsFiscais();

	public abstract int getFlagsFiscais3MFD();

	public abstract Integer getMonitoramentoPapel();

	public abstract Integer getCOO();

	public abstract String getInicioFimCOOsMFD();

	public abstract String getInicioFimGTsMFD();

	public abstract String getNumeroSerie();

	/**
	 * Converted from hundredths, so a reply of 12345 gives 123.45; null when the query fails.
	 */
	public abstract Double getSubTotal();

	public abstract Double getValorPagoUltimoCupom();

	public abstract Double getVendaBruta();

	public abstract String getVerificaFormasPagamento();

	public abstract String getVerificaTotalizadoresNaoFiscaisMFD();

	public abstract boolean getVerificaSensorPoucoPapelMFD();

	public abstract String getVersaoDll();

	public abstract String getVersaoFirmware();

	public abstract boolean iniciaModoTEF();

	public abstract boolean leituraMemoriaFiscalSerialData(Date dataInicial, Date dataFinal);

	public abstract boolean hasLeituraMemoriaFiscalSerialData();

	public abstract boolean leituraMemoriaFiscalSerialDataPAFECF(Date dataInicial, Date dataFinal,
			char tipoLeitura, String chavePublica, String chavePrivada);

	public abstract boolean hasLeituraMemoriaFiscalSerialDataPAFECF();

	public abstract boolean leituraMemoriaFiscalSerialReducaoPAFECF(int reducaoInicial,
			int reducaoFinal, char tipoLeitura, String chavePublica, String chavePrivada);

	public abstract boolean hasLeituraMemoriaFiscalSerialReducaoPAFECF();

	public abstract boolean leituraMemoriaFiscalSerialDataMFD(Date dataInicial, Date dataFinal,
			char tipo);

	public abstract boolean hasLeituraMemoriaFiscalSerialDataMFD();

	public abstract boolean leituraMemoriaFiscalData(Date dataInicial, Date dataFinal);

	public abstract boolean hasLeituraMemoriaFiscalData();

	public abstract boolean leituraMemoriaFiscalDataMFD(Date dataInicial, Date dataFinal, char tipo);

	public abstract boolean hasLeituraMemoriaFiscalDataMFD();

	public abstract boolean leituraMemoriaFiscalReducao(int reducaoInicial, int reducaoFinal);

	public abstract boolean hasLeituraMemoriaFiscalReducao();

	public abstract boolean leituraMemoriaFiscalReducaoMFD(int reducaoInicial, int reducaoFinal,
			char tipo);

	public abstract boolean hasLeituraMemoriaFiscalReducaoMFD();

	public abstract boolean leituraMemoriaFiscalSerialReducao(int reducaoInicial, int reducaoFinal);

	public abstract boolean leituraX();

	public abstract boolean hasLeituraX();

	public abstract boolean getSintegra(Date dataInicial, Date dataFinal);

	public abstract boolean recebimentoNaoFiscal(int indiceTotalizador, float valorRecebimento,
			String formaPagamento);

	/**
	 * Only the date part of data and the time part of hora are sent; passing null for both sends
	 * empty fields.
	 */
	public abstract boolean reducaoZ(Date data, Date hora);

	public abstract boolean relatorioGerencial(String texto);

	public abstract boolean relatorioGerencialTEF(String texto);

	public abstract boolean sangria(float valor);

	public abstract boolean subTotalizaCupomMFD();

	public abstract boolean subTotalizaRecebimentoMFD();

	public abstract boolean suprimento(float valor, String formaPagamento);

	public abstract boolean usaComprovanteNaoFiscalVinculado(String texto);

	public abstract boolean usaComprovanteNaoFiscalVinculadoTEF(String texto);

	public abstract boolean aberturaDoDia(float valor, String formaPagamento);

	public abstract boolean fechamentoDoDia();

	public abstract String[] getTotalizadorNaoSujeitoIcms();

	/**
	 * Returns true without naming anything when the name already exists, ignoring case and spaces.
	 * Otherwise it names the last blank slot, or the slot after the last one when none is blank;
	 * the naming call counts slots from 0.
	 */
	public abstract boolean configuraTotalizadorNaoSujeitoIcms(String totalizador);

	/**
	 * Also reloads the cached rate table, so the next rate query sees the new rate.
	 */
	public abstract boolean programaAliquota(float valor, int tipo);

	public abstract boolean programaHorarioVerao();

	public abstract boolean getRegistrosTipo60();

	public abstract boolean getRelatorioTipo60Mestre();

	public abstract boolean isCupomAberto();

	public abstract boolean getRetornoImpressora();

	public abstract boolean getRetornoImpressoraMFD();

	public abstract boolean aliquotaExiste(char tipo, float valor);

	/**
	 * Returns the two-digit 1-based index of the rate with this type and value, or null when none
	 * matches. The table is read once and cached until programaAliquota.
	 */
	public abstract String getIndiceAliquota(char tipo, float valor);

	public abstract char isTipoAliq(int indice);

	public abstract boolean isReducaoZPendente();

	/**
	 * True only when the last document falls on the printer's current day and the last reduction's
	 * movement date is earlier.
	 */
	public abstract boolean isReducaoZPossivel();

	public abstract boolean isEcfBloqueado();

	public abstract boolean selecionaBibliotecaGeraChaves(int tipo);

	public abstract String[] getChavePublicaPrivada();

	public abstract boolean hasEspelhoMFD();

	public abstract boolean downloadMFD(String nomeArquivo);

	public abstract boolean downloadMFD(String nomeArquivo, Date dataInicial, Date dataFinal,
			String proprietario);

	public abstract boolean downloadMFD(String nomeArquivo, int cooInicial, int cooFinal,
			String proprietario);

	public abstract boolean formatoDadosMFD(String nomeArquivoOrigem, String nomeArquivoDestino,
			int cooInicial, int cooFinal, String proprietario);

	public abstract boolean formatoDadosMFD(String nomeArquivoOrigem, String nomeArquivoDestino,
			Date dataInicial, Date dataFinal, String proprietario);

	public abstract boolean espelhoMFD(String nomeArquivo, Date dataInicial, Date dataFinal,
			String proprietario, String chavePublica, String chavePrivada);

	public abstract boolean espelhoMFD(String nomeArquivo, int cooInicial, int cooFinal,
			String proprietario, String chavePublica, String chavePrivada);

	public abstract boolean relatorioGerencialDavEmitidos(Date dataInicial, Date dataFinal);

	public abstract boolean arquivoDavEmitidos(String nomeArquivo, Date dataInicial, Date dataFinal,
			String chavePublica, String chavePrivada);

	public abstract boolean arquivoMFD(String nomeArquivo, Date dadoInicial, Date dadoFinal,
			String proprietario, int tipoGeracao, String chavePublica, String chavePrivada,
			int unicoArquivo);

	public abstract boolean arquivoMFD(String nomeArquivo, int cooInicial, int cooFinal,
			String proprietario, int tipoGeracao, String chavePublica, String chavePrivada,
			int unicoArquivo);

	public abstract boolean hasArquivoMFD();

	public abstract boolean configuraRelatorioGerencialIdentificacaoPafEcf();

	/**
	 * Opens the first management report and prints the identification fields. demaisArquivos and
	 * md5DemaisArquivos are comma lists paired by position, and numeroSerie is a comma list
	 * printed one per line; returns false when the report does not open.
	 */
	public abstract boolean relatorioGerencialIdentificacaoPafEcf(String numeroLaudo, String cnpj,
			String razaoSocial, String endereco, String telefone, String contato,
			String nomeComercial, String versao, String principalExecutavel, String md5,
			String demaisArquivos, String md5DemaisArquivos, String numeroSerie, String versaoER,
			String nomeArquivoListaMD5);

	public abstract String[] relacionaRelatoriosGerenciais();

	/**
	 * True without naming when the name exists. Otherwise names the first empty slot, counting
	 * from 1; false when all thirty are taken or the naming fails.
	 */
	public abstract boolean configuraRelatorioGerencial(String nomeRelatorio);

	public abstract boolean usaRelatorioGerencial(String linha);

	public abstract boolean fechaRelatorioGerencial();

	public abstract String geraEADArquivo(String nomeArquivo, String chavePublica,
			String chavePrivada, boolean inclueEadArquivo);

	public abstract int getModoOperacao();

	public abstract boolean isImpressoraEmIntervencaoTecnica();

	public abstract String getGrandeTotal();

	public abstract boolean validaArquivo(String nomeArquivo, String chavePublica, String chavePrivada);

	public abstract boolean geraRegistrosSpedMFD(String arquivoOrigem, String arquivoDestino,
			Date dadoInicial, Date dadoFinal, String perfil, String cfop, String strAliqPis,
			String strAliqCofins);
}
