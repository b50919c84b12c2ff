package com.quadelor.impressoraFiscal;

import bemajava.BemaInteger;
import bemajava.BemaString;
import bemajava.Bematech;

import com.quadelor.Conversion;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImpressoraFiscalBematech extends ImpressoraFiscal {
	/**
	 * SimpleDateFormat is not thread-safe, and these shared static instances are used by every
	 * object of this class. Calls from several threads need outside synchronization.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyy");
	private static final SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("ddMMyyHHmmss");

	/**
	 * These reusable output buffers are overwritten by every driver call, so a value must be read
	 * before the next command is issued on the same instance.
	 */
	BemaString strArg0 = new BemaString();
	BemaString strArg1 = new BemaString();
	BemaString strArg2 = new BemaString();
	BemaInteger iArg0 = new BemaInteger();
	BemaInteger st1 = new BemaInteger();

	@Override
	public Date getDataHoraImpressora() {
		// Each getter clears earlier errors first, so messages reflect only this command. On
		// failure it returns null.
		clearErrors();
		Integer iRetorno = Bematech.DataHoraImpressora(strArg0, strArg1);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		try {
			// The date part (ddMMyy) and the time part (HHmmss) are returned separately and joined
			// to match simpleDateTimeFormat, e.g. "010224" + "153000".
			return simpleDateTimeFormat.parse(strArg0.buffer + strArg1.buffer);
		} catch (ParseException parseException) {
			// Unlike the other date getters, a parse failure here records a message with the raw
			// text so the caller can show what the printer sent.
			addMensagemRetorno("Não foi possível obter a data/hora da impressora! \nA informação passada foi \"" + strArg0.buffer + strArg1.buffer + "\"");
			return null;
		}
	}

	@Override
	public String getMFAdicional() {
		clearErrors();
		Integer iRetorno = Bematech.DataHoraGravacaoUsuarioSWBasicoMFAdicional(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg2.buffer;
	}

	@Override
	public Date getDataHoraSWBasico() {
		clearErrors();
		Integer iRetorno = Bematech.DataHoraGravacaoUsuarioSWBasicoMFAdicional(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// This field uses a different layout from the one DataHoraImpressora returns, so a local
		// formatter shadows the static one.
		SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			return simpleDateTimeFormat.parse(strArg1.buffer);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public String getProprietarioEcf() {
		clearErrors();
		Integer iRetorno = Bematech.NumeroSubstituicoesProprietario(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public String getTipoEcf() {
		clearErrors();
		Integer iRetorno = Bematech.MarcaModeloTipoImpressoraMFD(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg2.buffer;
	}

	@Override
	public String getModeloEcf() {
		clearErrors();
		Integer iRetorno = Bematech.MarcaModeloTipoImpressoraMFD(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg1.buffer;
	}

	@Override
	public String getMarcaEcf() {
		clearErrors();
		Integer iRetorno = Bematech.MarcaModeloTipoImpressoraMFD(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public String getNumeroEcf() {
		clearErrors();
		Integer iRetorno = Bematech.NumeroCaixa(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}


	@Override
	public Date getDataHoraReducaoZ() {
		clearErrors();
		Integer iRetorno = Bematech.DataHoraReducao(strArg0, strArg1);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String valor0 = strArg0.buffer;
		// An all-zero date or time means no reduction has been recorded yet, so it is reported as
		// null instead of being parsed into a bogus date.
		if ((valor0 == null) || valor0.isEmpty() || valor0.equals("000000")) {
			return null;
		}
		final String valor1 = strArg1.buffer;
		if ((valor1 == null) || valor1.isEmpty() || valor1.equals("000000")) {
			return null;
		}
		try {
			return simpleDateTimeFormat.parse(valor0 + valor1);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public Integer getCCF() {
		clearErrors();
		Integer iRetorno = Bematech.ContadorCupomFiscalMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public Integer getUltimoItemVendido() {
		clearErrors();
		Integer iRetorno = Bematech.UltimoItemVendido(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public Integer getGNF() {
		clearErrors();
		Integer iRetorno = Bematech.NumeroOperacoesNaoFiscais(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public Integer getGRG() {
		clearErrors();
		Integer iRetorno = Bematech.ContadorRelatoriosGerenciaisMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public Integer getCDC() {
		clearErrors();
		Integer iRetorno = Bematech.ContadorComprovantesCreditoMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}
	
	@Override
	public Date getDataHoraUltimoDocumentoMFD() {
		clearErrors();
		Integer iRetorno = Bematech.DataHoraUltimoDocumentoMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String valor = strArg0.buffer;
		// Twelve zeros (date plus time, ddMMyyHHmmss) mean no document has been recorded; null is
		// returned instead of a parse.
		if ((valor == null) || valor.isEmpty() || valor.equals("000000000000")) {
			return null;
		}
		try {
			return simpleDateTimeFormat.parse(valor);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public Date getDataMovimentoUltimaReducaoMFD() {
		clearErrors();
		Integer iRetorno = Bematech.DataMovimentoUltimaReducaoMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String valor0 = strArg0.buffer;
		// Six zeros mean no reduction movement date is recorded; null is returned.
		if ((valor0 == null) || valor0.isEmpty() || valor0.equals("000000")) {
			return null;
		}
		try {
			return simpleDateFormat.parse(valor0);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public Date getDataMovimento() {
		clearErrors();
		Integer iRetorno = Bematech.DataMovimento(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String valor = strArg0.buffer;
		// Six zeros mean there is no movement date; null is returned.
		if ((valor == null) || valor.isEmpty() || valor.equals("000000")) {
			return null;
		}
		try {
			return simpleDateFormat.parse(valor);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public int getFlagsFiscais() {
		clearErrors();
		Integer iRetorno = Bematech.FlagsFiscais(iArg0);
		if (!comandoExecutado(iRetorno)) {
			// -1 signals failure because the return type is a primitive int and cannot be null.
			return -1;
		}
		return iArg0.getNumber();
	}

	@Override
	public int getFlagsFiscais3MFD() {
		clearErrors();
		Integer iRetorno = Bematech.FlagsFiscais3MFD(iArg0);
		if (!comandoExecutado(iRetorno)) {
			// -1 signals failure, as in getFlagsFiscais.
			return -1;
		}
		return iArg0.getNumber();
	}

	@Override
	public Integer getMonitoramentoPapel() {
		clearErrors();
		Integer iRetorno = Bematech.MonitoramentoPapel(iArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return iArg0.getNumber();
	}

	@Override
	public Integer getCOO() {
		clearErrors();
		Integer iRetorno = Bematech.NumeroCupom(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public String getInicioFimCOOsMFD() {
		clearErrors();
		Integer iRetorno = Bematech.InicioFimCOOsMFD(strArg0, strArg1);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String cooInicio = strArg0.buffer;
		final String cooFim = strArg1.buffer;
		// Returns "start,end" as one string; callers split on the comma.
		return cooInicio + "," + cooFim;
	}

	@Override
	public String getInicioFimGTsMFD() {
		clearErrors();
		Integer iRetorno = Bematech.InicioFimGTsMFD(strArg0, strArg1);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String gtInicial = strArg0.buffer;
		final String gtFinal = strArg1.buffer;
		// Returns "initial,final" as one string; callers split on the comma.
		return gtInicial + "," + gtFinal;
	}

	@Override
	public String getNumeroSerie() {
		clearErrors();
		Integer iRetorno = Bematech.NumeroSerieMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public Double getSubTotal() {
		clearErrors();
		Integer iRetorno = Bematech.SubTotal(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// The buffer holds an amount with an implied two-decimal point; the last two digits become
		// cents, e.g. "000000012345" gives 123.45. A buffer shorter than two characters makes
		// substring throw.
		String valor = strArg0.buffer;
		int tamanho = valor.length();
		String casasDezCen = valor.substring(0, tamanho - 2);
		String casasDecimais = valor.substring(tamanho - 2, tamanho);
		String novoValor = casasDezCen + "." + casasDecimais;
		return Double.valueOf(novoValor);
	}

	@Override
	public Double getValorPagoUltimoCupom() {
		clearErrors();
		Integer iRetorno = Bematech.ValorPagoUltimoCupom(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// Same implied two-decimal split as getSubTotal: the last two digits are cents, so "1050"
		// becomes 10.50.
		String valor = strArg0.buffer;
		int tamanho = valor.length();
		String casasDezCen = valor.substring(0, tamanho - 2);
		String casasDecimais = valor.substring(tamanho - 2, tamanho);
		String novoValor = casasDezCen + "." + casasDecimais;
		return Double.valueOf(novoValor);
	}

	@Override
	public Double getVendaBruta() {
		clearErrors();
		Integer iRetorno = Bematech.VendaBruta(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// Same implied two-decimal split as getSubTotal; the value is parsed as a Double, so large
		// totals can lose exact cents.
		String valor = strArg0.buffer;
		int tamanho = valor.length();
		String casasDezCen = valor.substring(0, tamanho - 2);
		String casasDecimais = valor.substring(tamanho - 2, tamanho);
		String novoValor = casasDezCen + "." + casasDecimais;
		return Double.valueOf(novoValor);
	}

	@Override
	public String getVerificaFormasPagamento() {
		clearErrors();
		Integer iRetorno = Bematech.VerificaFormasPagamento(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public String getVerificaTotalizadoresNaoFiscaisMFD() {
		clearErrors();
		Integer iRetorno = Bematech.VerificaTotalizadoresNaoFiscaisMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public boolean getVerificaSensorPoucoPapelMFD() {
		clearErrors();
		// The status is not queried here: the constant 1 is passed as the return code, and the
		// result comes from st1, which nothing in this class writes.
		if (!comandoExecutado(1)) {
			return false;
		}
		Integer sensor = st1.getNumber();
		// Only the exact values 192 and 128 report low paper; any other combination of bits,
		// including 64 alone, returns false. The subtraction on the local has no effect on the
		// result.
		if (sensor == 192) {
			sensor -= 64;
			return true;
		} else if (sensor == 128) {
			sensor -= 64;
			return true;
		}
		return false;
	}

	@Override
	public String getVersaoDll() {
		clearErrors();
		Integer iRetorno = Bematech.VersaoDll(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public String getVersaoFirmware() {
		clearErrors();
		Integer iRetorno = Bematech.VersaoFirmwareMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public boolean iniciaModoTEF() {
		clearErrors();
		Integer iRetorno = Bematech.IniciaModoTEF();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean leituraMemoriaFiscalSerialData(Date dataInicial, Date dataFinal) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDataInicial = dateformat.format(dataInicial);
		String strDataFinal = dateformat.format(dataFinal);
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialData(strDataInicial, strDataFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalSerialData() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalSerialDataPAFECF(Date dataInicial, Date dataFinal, char tipoLeitura, String chavePublica, String chavePrivada) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDataInicial = dateformat.format(dataInicial);
		String strDataFinal = dateformat.format(dataFinal);
		// The single-character reading type is passed to the driver as a one-character string.
		String strTipoLeitura = "" + tipoLeitura;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialDataPAFECF(strDataInicial, strDataFinal, strTipoLeitura, chavePublica, chavePrivada);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalSerialDataPAFECF() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalSerialReducaoPAFECF(int reducaoInicial, int reducaoFinal, char tipoLeitura, String chavePublica, String chavePrivada) {
		clearErrors();
		// Reduction numbers are zero-padded to four digits, e.g. 7 becomes "0007". Values above
		// 9999 produce more digits.
		DecimalFormat numberFormat = new DecimalFormat("0000");
		String strReducaoInicial = numberFormat.format(reducaoInicial);
		String strReducaoFinal = numberFormat.format(reducaoFinal);
		String strTipoLeitura = "" + tipoLeitura;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialReducaoPAFECF(strReducaoInicial, strReducaoFinal, strTipoLeitura, chavePublica, chavePrivada);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalSerialReducaoPAFECF() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalSerialDataMFD(Date dataInicial, Date dataFinal, char tipo) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDateInicial = dateformat.format(dataInicial);
		String strDateFinal = dateformat.format(dataFinal);
		String strTipo = "" + tipo;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialDataMFD(strDateInicial, strDateFinal, strTipo);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalSerialDataMFD() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalData(Date dataInicial, Date dataFinal) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDateInicial = dateformat.format(dataInicial);
		String strDateFinal = dateformat.format(dataFinal);
		Integer iRetorno = Bematech.LeituraMemoriaFiscalData(strDateInicial, strDateFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalData() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalDataMFD(Date dataInicial, Date dataFinal, char tipo) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDateInicial = dateformat.format(dataInicial);
		String strDateFinal = dateformat.format(dataFinal);
		String strTipo = "" + tipo;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalDataMFD(strDateInicial, strDateFinal, strTipo);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalDataMFD() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalReducao(int reducaoInicial, int reducaoFinal) {
		clearErrors();
		DecimalFormat numberFormat = new DecimalFormat("0000");
		String strReducaoInicial = numberFormat.format(reducaoInicial);
		String strReducaoFinal = numberFormat.format(reducaoFinal);
		Integer iRetorno = Bematech.LeituraMemoriaFiscalReducao(strReducaoInicial, strReducaoFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalReducao() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalReducaoMFD(int reducaoInicial, int reducaoFinal, char tipo) {
		clearErrors();
		DecimalFormat numberFormat = new DecimalFormat("0000");
		String strReducaoInicial = numberFormat.format(reducaoInicial);
		String strReducaoFinal = numberFormat.format(reducaoFinal);
		String strTipo = "" + tipo;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalReducaoMFD(strReducaoInicial, strReducaoFinal, strTipo);
		if (comandoExecutado(iRetorno)) {
			return true;
		}
		// second attempt when the first read fails
		iRetorno = Bematech.LeituraMemoriaFiscalReducaoMFD(strReducaoInicial, strReducaoFinal, strTipo);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalReducaoMFD() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalSerialReducao(int reducaoInicial, int reducaoFinal) {
		clearErrors();
		DecimalFormat numberFormat = new DecimalFormat("0000");
		String strReducaoInicial = numberFormat.format(reducaoInicial);
		String strReducaoFinal = numberFormat.format(reducaoFinal);
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialReducao(strReducaoInicial, strReducaoFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean leituraX() {
		clearErrors();
		Integer iRetorno = Bematech.LeituraX();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraX() {
		return true;
	}

	@Override
	public boolean getSintegra(Date dataInicial, Date dataFinal) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDateInicial = dateformat.format(dataInicial);
		String strDateFinal = dateformat.format(dataFinal);
		Integer iRetorno = Bematech.DadosSintegraMFD(strDateInicial, strDateFinal);
		if (comandoExecutado(iRetorno)) {
			return true;
		}
		// falls back to the non-MFD command
		iRetorno = Bematech.DadosSintegra(strDateInicial, strDateFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean recebimentoNaoFiscal(int indiceTotalizador, float valorRecebimento, String formaPagamento) {
		clearErrors();
		// The totalizer index is sent as two digits, e.g. 3 becomes "03".
		DecimalFormat indiceFormat = new DecimalFormat("00");
		String strIndiceTotalizador = indiceFormat.format(indiceTotalizador);
		// The amount is sent with two decimals. DecimalFormat uses the default locale, so the
		// decimal separator may be a comma. The float input can round, e.g. 0.1f prints as "0.10".
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValorRecebimento = valorFormat.format(valorRecebimento);
		Integer iRetorno = Bematech.RecebimentoNaoFiscal(strIndiceTotalizador, strValorRecebimento, formaPagamento);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean reducaoZ(Date data, Date hora) {
		clearErrors();
		// A null date or time is sent as an empty string rather than being formatted.
		String strData = "";
		if (!(data == null)) {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			strData = dateFormat.format(data);
		}
		String strHora = "";
		if (!(hora == null)) {
			DateFormat horaFormat = new SimpleDateFormat("HH:mm:ss");
			strHora = horaFormat.format(hora);
		}
		Integer iRetorno = Bematech.ReducaoZ(strData, strHora);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean relatorioGerencial(String texto) {
		clearErrors();
		Integer iRetorno = Bematech.RelatorioGerencial(texto);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean relatorioGerencialTEF(String texto) {
		clearErrors();
		Integer iRetorno = Bematech.RelatorioGerencialTEF(texto);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean sangria(float valor) {
		clearErrors();
		// Same two-decimal, locale-dependent formatting as recebimentoNaoFiscal.
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValor = valorFormat.format(valor);
		Integer iRetorno = Bematech.Sangria(strValor);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean subTotalizaCupomMFD() {
		clearErrors();
		Integer iRetorno = Bematech.SubTotalizaCupomMFD();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean subTotalizaRecebimentoMFD() {
		clearErrors();
		Integer iRetorno = Bematech.SubTotalizaRecebimentoMFD();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean suprimento(float valor, String formaPagamento) {
		clearErrors();
		// Same two-decimal, locale-dependent formatting as recebimentoNaoFiscal.
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValor = valorFormat.format(valor);
		Integer iRetorno = Bematech.Suprimento(strValor, formaPagamento);
		return comandoExecutado(iRetorno);
	}

}
