/*
 * Stand-in (substituto) do binding "bemajava" do driver da impressora fiscal (ECF): não há
 * impressora nem driver nesta máquina. O binding real vem com o driver da impressora; este só
 * deixa o código do projeto rodar. Cada chamada é registrada em "chamadas" como Nome(arg1, arg2)
 * e escrita na saída padrão; as saídas (BemaString, BemaInteger) vêm de "respostas", um valor por
 * saída, na ordem; o status (ack, st1, st2, st3) vem dos campos de mesmo nome.
 */
package bemajava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bematech {

	/** Chamadas recebidas, na ordem. */
	public static final List<String> chamadas = new ArrayList<String>();

	/** Respostas das consultas, pelo nome da chamada: um valor por saída ("" / 0 sem resposta). */
	public static final Map<String, String[]> respostas = new HashMap<String, String[]>();

	/** Retorno de uma chamada pelo nome; as demais retornam "retorno". */
	public static final Map<String, Integer> retornos = new HashMap<String, Integer>();

	/** Código que o driver retorna: 1 é sucesso. */
	public static int retorno = 1;

	/** Status lido por RetornoImpressora, RetornoImpressoraMFD e VerificaEstadoImpressoraMFD. */
	public static int ack = 6;
	public static int st1 = 0;
	public static int st2 = 0;
	public static int st3 = 0;

	private static int chama(String nome, Object... argumentos) {
		String[] resposta = respostas.get(nome);
		StringBuilder chamada = new StringBuilder(nome).append('(');
		int saida = 0;
		int entrada = 0;
		for (Object argumento : argumentos) {
			if (argumento instanceof BemaString || argumento instanceof BemaInteger) {
				String valor = (resposta != null && saida < resposta.length) ? resposta[saida] : "";
				saida++;
				if (argumento instanceof BemaString) {
					((BemaString) argumento).buffer = valor;
				} else {
					((BemaInteger) argumento).number = valor.isEmpty() ? 0 : Integer.parseInt(valor);
				}
				continue;
			}
			if (entrada++ > 0) {
				chamada.append(", ");
			}
			chamada.append(argumento);
		}
		chamada.append(')');
		chamadas.add(chamada.toString());
		System.out.println("bemajava: " + chamada);
		Integer retornoChamada = retornos.get(nome);
		return retornoChamada != null ? retornoChamada : retorno;
	}

	private static int status(String nome, BemaInteger ackLido, BemaInteger st1Lido, BemaInteger st2Lido,
			BemaInteger st3Lido) {
		ackLido.number = ack;
		st1Lido.number = st1;
		st2Lido.number = st2;
		if (st3Lido != null) {
			st3Lido.number = st3;
		}
		return chama(nome);
	}

	/** Consulta que responde com um índice, tirado de "respostas" (0 sem resposta). */
	private static int indice(String nome) {
		chama(nome);
		String[] resposta = respostas.get(nome);
		return (resposta == null || resposta.length == 0) ? 0 : Integer.parseInt(resposta[0]);
	}

	public static int RetornoImpressora(BemaInteger ackLido, BemaInteger st1Lido, BemaInteger st2Lido) {
		return status("RetornoImpressora", ackLido, st1Lido, st2Lido, null);
	}

	public static int RetornoImpressoraMFD(BemaInteger ackLido, BemaInteger st1Lido, BemaInteger st2Lido,
			BemaInteger st3Lido) {
		return status("RetornoImpressoraMFD", ackLido, st1Lido, st2Lido, st3Lido);
	}

	public static int VerificaEstadoImpressoraMFD(BemaInteger ackLido, BemaInteger st1Lido, BemaInteger st2Lido,
			BemaInteger st3Lido) {
		return status("VerificaEstadoImpressoraMFD", ackLido, st1Lido, st2Lido, st3Lido);
	}

	public static int NomeiaRelatorioDAVEmitidos() {
		return indice("NomeiaRelatorioDAVEmitidos");
	}

	public static int NomeiaRelatorioIdentificacaoPAFECF() {
		return indice("NomeiaRelatorioIdentificacaoPAFECF");
	}

	public static int AberturaDoDia(String a0, String a1) {
		return chama("AberturaDoDia", a0, a1);
	}

	public static int AbreComprovanteNaoFiscalVinculado(String a0, String a1, String a2) {
		return chama("AbreComprovanteNaoFiscalVinculado", a0, a1, a2);
	}

	public static int AbreCupomMFD(String a0, String a1, String a2) {
		return chama("AbreCupomMFD", a0, a1, a2);
	}

	public static int AbreRecebimentoNaoFiscalMFD(String a0, String a1, String a2) {
		return chama("AbreRecebimentoNaoFiscalMFD", a0, a1, a2);
	}

	public static int AbreRelatorioGerencialMFD(String a0) {
		return chama("AbreRelatorioGerencialMFD", a0);
	}

	public static int AcionaGuilhotinaMFD(int a0) {
		return chama("AcionaGuilhotinaMFD", a0);
	}

	public static int AcrescimoDescontoItemMFD(String a0, String a1, String a2, String a3) {
		return chama("AcrescimoDescontoItemMFD", a0, a1, a2, a3);
	}

	public static int AcrescimoDescontoSubtotalMFD(String a0, String a1, String a2) {
		return chama("AcrescimoDescontoSubtotalMFD", a0, a1, a2);
	}

	public static int AcrescimoDescontoSubtotalRecebimentoMFD(String a0, String a1, String a2) {
		return chama("AcrescimoDescontoSubtotalRecebimentoMFD", a0, a1, a2);
	}

	public static int AcrescimoItemNaoFiscalMFD(String a0, String a1, String a2, String a3) {
		return chama("AcrescimoItemNaoFiscalMFD", a0, a1, a2, a3);
	}

	public static int ArquivoMFD(String a0, String a1, String a2, String a3, String a4, int a5, String a6, String a7, int a8) {
		return chama("ArquivoMFD", a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public static int AumentaDescricaoItem(String a0) {
		return chama("AumentaDescricaoItem", a0);
	}

	public static int CancelaAcrescimoDescontoItemMFD(String a0, String a1) {
		return chama("CancelaAcrescimoDescontoItemMFD", a0, a1);
	}

	public static int CancelaAcrescimoDescontoSubtotalMFD(String a0) {
		return chama("CancelaAcrescimoDescontoSubtotalMFD", a0);
	}

	public static int CancelaAcrescimoDescontoSubtotalRecebimentoMFD(String a0) {
		return chama("CancelaAcrescimoDescontoSubtotalRecebimentoMFD", a0);
	}

	public static int CancelaAcrescimoNaoFiscalMFD(String a0, String a1) {
		return chama("CancelaAcrescimoNaoFiscalMFD", a0, a1);
	}

	public static int CancelaCupom() {
		return chama("CancelaCupom");
	}

	public static int CancelaCupomMFD(String a0, String a1, String a2) {
		return chama("CancelaCupomMFD", a0, a1, a2);
	}

	public static int CancelaItemAnterior() {
		return chama("CancelaItemAnterior");
	}

	public static int CancelaItemGenerico(String a0) {
		return chama("CancelaItemGenerico", a0);
	}

	public static int CancelaItemNaoFiscalMFD(String a0) {
		return chama("CancelaItemNaoFiscalMFD", a0);
	}

	public static int CancelaRecebimentoNaoFiscalMFD(String a0, String a1, String a2) {
		return chama("CancelaRecebimentoNaoFiscalMFD", a0, a1, a2);
	}

	public static int ContadorComprovantesCreditoMFD(BemaString a0) {
		return chama("ContadorComprovantesCreditoMFD", a0);
	}

	public static int ContadorCupomFiscalMFD(BemaString a0) {
		return chama("ContadorCupomFiscalMFD", a0);
	}

	public static int ContadorRelatoriosGerenciaisMFD(BemaString a0) {
		return chama("ContadorRelatoriosGerenciaisMFD", a0);
	}

	public static int DAVEmitidosArquivo(String a0, String a1, String a2, String a3, String a4) {
		return chama("DAVEmitidosArquivo", a0, a1, a2, a3, a4);
	}

	public static int DAVEmitidosRelatorioGerencial(String a0, String a1, String a2) {
		return chama("DAVEmitidosRelatorioGerencial", a0, a1, a2);
	}

	public static int DadosSintegra(String a0, String a1) {
		return chama("DadosSintegra", a0, a1);
	}

	public static int DadosSintegraMFD(String a0, String a1) {
		return chama("DadosSintegraMFD", a0, a1);
	}

	public static int DadosUltimaReducao(BemaString a0) {
		return chama("DadosUltimaReducao", a0);
	}

	public static int DadosUltimaReducaoMFD(BemaString a0) {
		return chama("DadosUltimaReducaoMFD", a0);
	}

	public static int DataHoraGravacaoUsuarioSWBasicoMFAdicional(BemaString a0, BemaString a1, BemaString a2) {
		return chama("DataHoraGravacaoUsuarioSWBasicoMFAdicional", a0, a1, a2);
	}

	public static int DataHoraImpressora(BemaString a0, BemaString a1) {
		return chama("DataHoraImpressora", a0, a1);
	}

	public static int DataHoraReducao(BemaString a0, BemaString a1) {
		return chama("DataHoraReducao", a0, a1);
	}

	public static int DataHoraUltimoDocumentoMFD(BemaString a0) {
		return chama("DataHoraUltimoDocumentoMFD", a0);
	}

	public static int DataMovimento(BemaString a0) {
		return chama("DataMovimento", a0);
	}

	public static int DataMovimentoUltimaReducaoMFD(BemaString a0) {
		return chama("DataMovimentoUltimaReducaoMFD", a0);
	}

	public static int DownloadMFD(String a0, String a1, String a2, String a3, String a4) {
		return chama("DownloadMFD", a0, a1, a2, a3, a4);
	}

	public static int EfetuaFormaPagamento(String a0, String a1) {
		return chama("EfetuaFormaPagamento", a0, a1);
	}

	public static int EfetuaFormaPagamentoDescricaoForma(String a0, String a1, String a2) {
		return chama("EfetuaFormaPagamentoDescricaoForma", a0, a1, a2);
	}

	public static int EfetuaRecebimentoNaoFiscalMFD(String a0, String a1) {
		return chama("EfetuaRecebimentoNaoFiscalMFD", a0, a1);
	}

	public static int EspelhoMFD(String a0, String a1, String a2, String a3, String a4, String a5, String a6) {
		return chama("EspelhoMFD", a0, a1, a2, a3, a4, a5, a6);
	}

	public static int EstornoFormasPagamento(String a0, String a1, String a2) {
		return chama("EstornoFormasPagamento", a0, a1, a2);
	}

	public static int EstornoNaoFiscalVinculadoMFD(String a0, String a1, String a2) {
		return chama("EstornoNaoFiscalVinculadoMFD", a0, a1, a2);
	}

	public static int EstornoNaoFiscalVinculadoPosteriorMFD(String a0, String a1, String a2, String a3, String a4, String a5, String a6) {
		return chama("EstornoNaoFiscalVinculadoPosteriorMFD", a0, a1, a2, a3, a4, a5, a6);
	}

	public static int FechaComprovanteNaoFiscalVinculado() {
		return chama("FechaComprovanteNaoFiscalVinculado");
	}

	public static int FechaRecebimentoNaoFiscalMFD(String a0) {
		return chama("FechaRecebimentoNaoFiscalMFD", a0);
	}

	public static int FechaRelatorioGerencial() {
		return chama("FechaRelatorioGerencial");
	}

	public static int FechamentoDoDia() {
		return chama("FechamentoDoDia");
	}

	public static int FinalizaModoTEF() {
		return chama("FinalizaModoTEF");
	}

	public static int FlagsFiscais(BemaInteger a0) {
		return chama("FlagsFiscais", a0);
	}

	public static int FlagsFiscais3MFD(BemaInteger a0) {
		return chama("FlagsFiscais3MFD", a0);
	}

	public static int FormatoDadosMFD(String a0, String a1, String a2, String a3, String a4, String a5, String a6) {
		return chama("FormatoDadosMFD", a0, a1, a2, a3, a4, a5, a6);
	}

	public static int GeraRegistrosSpedMFD(String a0, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8) {
		return chama("GeraRegistrosSpedMFD", a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public static int GrandeTotal(BemaString a0) {
		return chama("GrandeTotal", a0);
	}

	public static int HabilitaDesabilitaRetornoEstendidoMFD(String a0) {
		return chama("HabilitaDesabilitaRetornoEstendidoMFD", a0);
	}

	public static int IniciaFechamentoCupom(String a0, String a1, String a2) {
		return chama("IniciaFechamentoCupom", a0, a1, a2);
	}

	public static int IniciaModoTEF() {
		return chama("IniciaModoTEF");
	}

	public static int InicioFimCOOsMFD(BemaString a0, BemaString a1) {
		return chama("InicioFimCOOsMFD", a0, a1);
	}

	public static int InicioFimGTsMFD(BemaString a0, BemaString a1) {
		return chama("InicioFimGTsMFD", a0, a1);
	}

	public static int LeituraMemoriaFiscalData(String a0, String a1) {
		return chama("LeituraMemoriaFiscalData", a0, a1);
	}

	public static int LeituraMemoriaFiscalDataMFD(String a0, String a1, String a2) {
		return chama("LeituraMemoriaFiscalDataMFD", a0, a1, a2);
	}

	public static int LeituraMemoriaFiscalReducao(String a0, String a1) {
		return chama("LeituraMemoriaFiscalReducao", a0, a1);
	}

	public static int LeituraMemoriaFiscalReducaoMFD(String a0, String a1, String a2) {
		return chama("LeituraMemoriaFiscalReducaoMFD", a0, a1, a2);
	}

	public static int LeituraMemoriaFiscalSerialData(String a0, String a1) {
		return chama("LeituraMemoriaFiscalSerialData", a0, a1);
	}

	public static int LeituraMemoriaFiscalSerialDataMFD(String a0, String a1, String a2) {
		return chama("LeituraMemoriaFiscalSerialDataMFD", a0, a1, a2);
	}

	public static int LeituraMemoriaFiscalSerialDataPAFECF(String a0, String a1, String a2, String a3, String a4) {
		return chama("LeituraMemoriaFiscalSerialDataPAFECF", a0, a1, a2, a3, a4);
	}

	public static int LeituraMemoriaFiscalSerialReducao(String a0, String a1) {
		return chama("LeituraMemoriaFiscalSerialReducao", a0, a1);
	}

	public static int LeituraMemoriaFiscalSerialReducaoPAFECF(String a0, String a1, String a2, String a3, String a4) {
		return chama("LeituraMemoriaFiscalSerialReducaoPAFECF", a0, a1, a2, a3, a4);
	}

	public static int LeituraX() {
		return chama("LeituraX");
	}

	public static int MarcaModeloTipoImpressoraMFD(BemaString a0, BemaString a1, BemaString a2) {
		return chama("MarcaModeloTipoImpressoraMFD", a0, a1, a2);
	}

	public static int MonitoramentoPapel(BemaInteger a0) {
		return chama("MonitoramentoPapel", a0);
	}

	public static int NomeiaRelatorioGerencialMFD(String a0, String a1) {
		return chama("NomeiaRelatorioGerencialMFD", a0, a1);
	}

	public static int NomeiaTotalizadorNaoSujeitoIcms(int a0, String a1) {
		return chama("NomeiaTotalizadorNaoSujeitoIcms", a0, a1);
	}

	public static int NumeroCaixa(BemaString a0) {
		return chama("NumeroCaixa", a0);
	}

	public static int NumeroCupom(BemaString a0) {
		return chama("NumeroCupom", a0);
	}

	public static int NumeroOperacoesNaoFiscais(BemaString a0) {
		return chama("NumeroOperacoesNaoFiscais", a0);
	}

	public static int NumeroSerieMFD(BemaString a0) {
		return chama("NumeroSerieMFD", a0);
	}

	public static int NumeroSubstituicoesProprietario(BemaString a0) {
		return chama("NumeroSubstituicoesProprietario", a0);
	}

	public static int ProgramaAliquota(String a0, int a1) {
		return chama("ProgramaAliquota", a0, a1);
	}

	public static int ProgramaHorarioVerao() {
		return chama("ProgramaHorarioVerao");
	}

	public static int RecebimentoNaoFiscal(String a0, String a1, String a2) {
		return chama("RecebimentoNaoFiscal", a0, a1, a2);
	}

	public static int ReducaoZ(String a0, String a1) {
		return chama("ReducaoZ", a0, a1);
	}

	public static int RegistrosTipo60() {
		return chama("RegistrosTipo60");
	}

	public static int RelatorioGerencial(String a0) {
		return chama("RelatorioGerencial", a0);
	}

	public static int RelatorioGerencialTEF(String a0) {
		return chama("RelatorioGerencialTEF", a0);
	}

	public static int RelatorioTipo60Mestre() {
		return chama("RelatorioTipo60Mestre");
	}

	public static int RetornoAliquotas(BemaString a0) {
		return chama("RetornoAliquotas", a0);
	}

	public static int Sangria(String a0) {
		return chama("Sangria", a0);
	}

	public static int SubTotal(BemaString a0) {
		return chama("SubTotal", a0);
	}

	public static int SubTotalizaCupomMFD() {
		return chama("SubTotalizaCupomMFD");
	}

	public static int SubTotalizaRecebimentoMFD() {
		return chama("SubTotalizaRecebimentoMFD");
	}

	public static int Suprimento(String a0, String a1) {
		return chama("Suprimento", a0, a1);
	}

	public static int TerminaFechamentoCupom(String a0) {
		return chama("TerminaFechamentoCupom", a0);
	}

	public static int TerminaFechamentoCupomPreVenda(String a0, String a1, String a2) {
		return chama("TerminaFechamentoCupomPreVenda", a0, a1, a2);
	}

	public static int TotalizaCupomMFD() {
		return chama("TotalizaCupomMFD");
	}

	public static int TotalizaRecebimentoMFD() {
		return chama("TotalizaRecebimentoMFD");
	}

	public static int UltimoItemVendido(BemaString a0) {
		return chama("UltimoItemVendido", a0);
	}

	public static int UsaComprovanteNaoFiscalVinculado(String a0) {
		return chama("UsaComprovanteNaoFiscalVinculado", a0);
	}

	public static int UsaComprovanteNaoFiscalVinculadoTEF(String a0) {
		return chama("UsaComprovanteNaoFiscalVinculadoTEF", a0);
	}

	public static int UsaRelatorioGerencialMFD(String a0) {
		return chama("UsaRelatorioGerencialMFD", a0);
	}

	public static int UsaUnidadeMedida(String a0) {
		return chama("UsaUnidadeMedida", a0);
	}

	public static int ValorPagoUltimoCupom(BemaString a0) {
		return chama("ValorPagoUltimoCupom", a0);
	}

	public static int VendaBruta(BemaString a0) {
		return chama("VendaBruta", a0);
	}

	public static int VendeItem(String a0, String a1, String a2, String a3, String a4, int a5, String a6, String a7, String a8) {
		return chama("VendeItem", a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public static int VendeItemDepartamento(String a0, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8) {
		return chama("VendeItemDepartamento", a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public static int VerificaFormasPagamento(BemaString a0) {
		return chama("VerificaFormasPagamento", a0);
	}

	public static int VerificaImpressoraLigada() {
		return chama("VerificaImpressoraLigada");
	}

	public static int VerificaIndiceAliquotasIss(BemaString a0) {
		return chama("VerificaIndiceAliquotasIss", a0);
	}

	public static int VerificaModoOperacao(BemaString a0) {
		return chama("VerificaModoOperacao", a0);
	}

	public static int VerificaRelatorioGerencialMFD(BemaString a0) {
		return chama("VerificaRelatorioGerencialMFD", a0);
	}

	public static int VerificaTotalizadoresNaoFiscaisMFD(BemaString a0) {
		return chama("VerificaTotalizadoresNaoFiscaisMFD", a0);
	}

	public static int VersaoDll(BemaString a0) {
		return chama("VersaoDll", a0);
	}

	public static int VersaoFirmwareMFD(BemaString a0) {
		return chama("VersaoFirmwareMFD", a0);
	}

	public static int generateEAD(String a0, String a1, String a2, BemaString a3, int a4) {
		return chama("generateEAD", a0, a1, a2, a3, a4);
	}

	public static int genkkey(BemaString a0, BemaString a1) {
		return chama("genkkey", a0, a1);
	}

	public static int setLibType(int a0) {
		return chama("setLibType", a0);
	}

	public static int validateFile(String a0, String a1, String a2) {
		return chama("validateFile", a0, a1, a2);
	}
}
