/*
 * Checks ImpressoraFiscalBematech through the static fields of bemajava.Bematech. chamadas records
 * each call as text, respostas gives the output strings per call name, retorno is the default
 * return code, retornos overrides it per call name, and ack, st1, st2 and st3 are the status the
 * driver reads. inicia builds a fresh driver before each test and clears its constructor's call;
 * the @After method restores the defaults. Most tests run one group of operations and compare the
 * exact text and order of the calls sent through assertEnviados, which leaves status reads out.
 */
package com.quadelor.impressoraFiscal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bemajava.Bematech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Roda sobre o stand-in do binding bemajava, na pasta de sistema substituta do build.
 */
public class ImpressoraFiscalBematechTest {

	/** Inicia a impressora numa JVM à parte, para os testes que terminam com System.exit. */
	public static void main(String[] args) {
		// Building the driver is all this run does: its constructor's checks end the process
		// through System.exit, and iniciaEmOutroProcesso reads the exit code and output.
		new ImpressoraFiscalBematech();
	}

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	ImpressoraFiscalBematech impressora;

	@Before
	public void inicia() {
		// Resetting before constructing means the constructor's printer check gets return code 1,
		// ack 6 and zero status, whatever earlier code changed.
		reiniciaStandIn();
		impressora = new ImpressoraFiscalBematech();
		// Drops the constructor's VerificaImpressoraLigada() so each test's expected list starts
		// with its own calls.
		Bematech.chamadas.clear();
	}

	@After
	public void reiniciaStandIn() {
		// Also called directly from inicia and from the constructor test. Return code 1 and ack 6
		// with zero status bytes are the values under which commands succeed with no message.
		Bematech.chamadas.clear();
		Bematech.respostas.clear();
		Bematech.retornos.clear();
		Bematech.retorno = 1;
		Bematech.ack = 6;
		Bematech.st1 = 0;
		Bematech.st2 = 0;
		Bematech.st3 = 0;
	}

	/** As chamadas enviadas, sem as leituras de status que seguem cada comando. */
	static List<String> enviados() {
		List<String> enviados = new ArrayList<String>();
		for (String chamada : Bematech.chamadas) {
			// Without this filter, the status reads the driver makes around commands would appear
			// after every command in the expected lists.
			if (!chamada.equals("RetornoImpressoraMFD()") && !chamada.startsWith("HabilitaDesabilitaRetornoEstendidoMFD")) {
				enviados.add(chamada);
			}
		}
		// Clearing here lets a test check more than once, each time seeing only the calls made
		// since the last check.
		Bematech.chamadas.clear();
		return enviados;
	}

	static void assertEnviados(String... chamadas) {
		// Compares text, count and order; with no arguments it asserts that nothing was sent.
		assertEquals(Arrays.asList(chamadas), enviados());
	}

	static void responde(String chamada, String... valores) {
		// Replaces any earlier reply for the same call name, which tests use to change an answer
		// between calls.
		Bematech.respostas.put(chamada, valores);
	}

	static Date data(String texto) throws ParseException {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(texto);
	}

	/**
	 * Runs the action with System.err redirected to a buffer and returns what was written, which
	 * is where Execucao.sendMensagem prints the driver's warnings.
	 */
	static String erros(Runnable acao) {
		PrintStream erro = System.err;
		ByteArrayOutputStream mensagens = new ByteArrayOutputStream();
		System.setErr(new PrintStream(mensagens));
		try {
			acao.run();
		} finally {
			// Restored in finally so a throwing action does not leave later tests writing into the
			// buffer.
			System.setErr(erro);
		}
		return mensagens.toString();
	}

	@Test
	public void iniciaPerguntandoSeAImpressoraEstaLigada() {
		// Resets so the list holds exactly the calls of the constructor below.
		reiniciaStandIn();
		new ImpressoraFiscalBematech();
		assertEquals(Arrays.asList("VerificaImpressoraLigada()"), Bematech.chamadas);
	}

	@Test
	public void trocaOIniDoSistemaPeloDeReferencia() throws Exception {
		// The reference BemaFI.ini is looked for in the working folder, and the active
		// BemaFi32.ini in the folder given by quadelor.systemPath.
		Path referencia = Paths.get("BemaFI.ini");
		Path iniSistema = Paths.get(System.getProperty("quadelor.systemPath"), "BemaFi32.ini");
		// The nanoTime value makes the content differ from any ini already in the folder, so the
		// constructor has to copy it.
		String texto = "[Sistema]\nPorta=USB\nTeste=" + System.nanoTime() + "\n";
		// Written as ISO-8859-1, the charset Execucao uses for these ini files, so the byte
		// comparison below holds.
		Files.write(referencia, texto.getBytes(StandardCharsets.ISO_8859_1));
		try {
			String mensagens = erros(ImpressoraFiscalBematech::new);
			assertTrue(mensagens, mensagens.contains("está diferente da configuração de referência \"BemaFI.ini\""));
			// The constructor overwrote the system ini with the reference text byte for byte.
			assertEquals(texto, new String(Files.readAllBytes(iniSistema), StandardCharsets.ISO_8859_1));

			// Now both files match, so a second construction prints nothing.
			assertEquals("iguais: nada a trocar", "", erros(ImpressoraFiscalBematech::new));
		} finally {
			// Deleted so later constructions in this JVM find no reference file to copy.
			Files.delete(referencia);
		}
	}

	static String iniciaEmOutroProcesso(String systemPath) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// A separate JVM with the same classpath runs this class's main, because System.exit
		// inside the driver would otherwise end the test run. stderr is merged so one stream holds
		// all messages.
		Process processo = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dquadelor.systemPath=" + systemPath, "-Dfile.encoding=UTF-8",
				ImpressoraFiscalBematechTest.class.getName()).redirectErrorStream(true).start();
		// UTF-8 on both ends keeps the accented messages comparable, and the \A delimiter makes
		// next() return the whole output as one token. Reading before waitFor keeps a full pipe
		// from blocking the child.
		String saida = new Scanner(processo.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The exit code comes first, so the result reads like "2 " followed by the output.
		return processo.waitFor() + " " + saida;
	}

	@Test
	public void terminaSemArquivosDoDriverOuSemPastaConhecida() throws Exception {
		// The folder holds only two of the driver's files, so the child must exit with code 2 and
		// list the missing ones, among them BemaFI32.ini and sign_bema.dll.
		File sistema = pasta.newFolder("sistema64");
		new File(sistema, "BemaFI32.dll").createNewFile();
		new File(sistema, "libeay32.dll").createNewFile();
		String resultado = iniciaEmOutroProcesso(sistema.getPath());
		assertTrue(resultado, resultado.startsWith("2 ") && resultado.contains(": \nBemaFI32.ini\nsign_bema.dll"));

		// An empty folder instead ends with code 1 and a message that the operating system version
		// could not be confirmed.
		resultado = iniciaEmOutroProcesso(pasta.newFolder("sistema").getPath());
		assertTrue(resultado, resultado.startsWith("1 ") && resultado.contains("Não foi possível confirmar a versão do SO!"));
	}

	@Test
	public void resultadoEErrosDosComandos() {
		// With return code 1 and default status, every query succeeds and leaves no message.
		assertTrue(impressora.impressoraLigada());
		assertNull(impressora.getMensagemRetorno());
		assertTrue(impressora.impressoraOnLine());
		assertTrue(impressora.getRetornoImpressora());
		assertTrue(impressora.getRetornoImpressoraMFD());
		// impressoraOnLine and getRetornoImpressoraMFD send only status reads, which enviados
		// drops.
		assertEnviados("VerificaImpressoraLigada()", "RetornoImpressora()");

		// Return code -6 becomes the disconnection message; a code the driver does not know, such
		// as -50, gives the undefined-code text with nothing after it.
		Bematech.retorno = -6;
		assertFalse(impressora.impressoraLigada());
		assertEquals("Impressora desligada ou cabo de comunicação desconectado!", impressora.getMensagemRetorno());
		Bematech.retorno = -50;
		assertFalse(impressora.leituraX());
		assertEquals("Código de erro não definido: ", impressora.getMensagemRetorno());
	}

	@Test
	public void statusDaImpressora() {
		// ack 21 adds a status-reception message, but the command still returns true.
		Bematech.ack = 21;
		Bematech.st1 = 0xC0;
		assertTrue("só o ST3 13 faz falhar um comando que retornou 1", impressora.leituraX());
		assertEquals("Recebimento incorreto do valor do Status da impressora!", impressora.getMensagemRetorno());

		Bematech.ack = 6;
		// st1 0xC0 (still set), st2 0x81 and st3 7 give five remark lines joined by line breaks,
		// in st1, st2, st3 order, and the command still succeeds.
		Bematech.st2 = 0x81;
		Bematech.st3 = 7;
		assertTrue(impressora.leituraX());
		assertEquals("Impressora sem Papel!\nImpressora com Pouco Papel!\nTipo de parâmetro Inválido!\n"
				+ "Comando não Executado!\nCupom fiscal aberto", impressora.getMensagemRetorno());

		Bematech.st1 = 0;
		Bematech.st2 = 0;
		// st3 13 is the only status in these checks that turns a successful return into false; it
		// also makes impressoraOnLine false.
		Bematech.st3 = 13;
		assertFalse(impressora.leituraX());
		assertEquals("Impressora off line", impressora.getMensagemRetorno());
		assertFalse(impressora.impressoraOnLine());
	}

	@Test
	public void vendeUmCupomFiscal() {
		// Accents are stripped from names and descriptions, and the customer name is cut to 30
		// characters.
		assertTrue(impressora.abreCupom("123", "João Antônio da Silva Sauro Júnior Neto", "Praça Sé"));
		// Rate 18 goes as "1800" and quantity 2.5 as "0002500". Three decimals make the unit price
		// "4.500", and the $ discount of 1 is "1.00".
		assertTrue(impressora.vendeItem("7891", "Café", 18f, 'F', 2.5f, 3, 4.5f, '$', 1f));
		// A String rate such as "II" is sent unchanged, and the 'I' quantity 3 becomes "0003".
		assertTrue(impressora.vendeItem("7892", "Pão", "II", 'I', 3f, 2, 0.5f, '%', 10f));
		// The unit-of-measure form goes to VendeItemDepartamento with rate "0700", unit price
		// "1.990", quantity "0002000", surcharge "00.00", discount "00.50" and department "01".
		assertTrue(impressora.vendeItem("7893", "Leite", 7f, 1.99f, 2f, 0f, 0.5f, "LT"));
		assertTrue(impressora.vendeItem("7894", "Sal", "FF", 1f, 2f, 0f, 0f, "KG"));
		assertTrue(impressora.usaUnidadeMedida("UN"));
		assertTrue(impressora.aumentaDescricaoItem("Descrição longa"));
		assertTrue(impressora.acrescimoDescontoItemMFD(2, 'D', '%', 5f));
		assertTrue(impressora.cancelaAcrescimoDescontoItemMFD('D', 2));
		assertTrue(impressora.cancelaItem(4));
		assertTrue(impressora.subTotalizaCupomMFD());
		assertTrue(impressora.acrescimoDescontoSubtotalMFD('A', '$', 12.5f));
		assertTrue(impressora.cancelaAcrescimoDescontoSubtotalMFD('A'));
		assertTrue(impressora.totalizaCupomMFD());
		assertTrue(impressora.iniciaFechamentoCupom('D', '$', 0f));
		assertTrue(impressora.efetuaFormaPagamento("Dinheiro", 20f));
		// The payment name keeps its accents but is cut to 16 characters, while the description
		// loses its accents.
		assertTrue(impressora.efetuaFormaPagamentoDescricaoForma("Cartão de Crédito Visa", 5.5f, "Débito"));
		assertTrue(impressora.estornoFormasPagamento("Dinheiro", "Cheque", 1.25f));
		assertTrue(impressora.terminaFechamentoCupom("Obrigado"));
		assertTrue(impressora.terminaFechamentoCupomPreVenda("md5", "0001", "Volte sempre"));
		assertTrue(impressora.cancelaCupom());
		// Null customer fields go out as empty fields.
		assertTrue(impressora.cancelaCupomMFD(null, null, null));
		// A fiscal flags reply of 3 reads as an open receipt.
		responde("FlagsFiscais", "3");
		assertTrue(impressora.isCupomAberto());

		assertEnviados("AbreCupomMFD(123, Joao Antonio da Silva Sauro Ju, Praca Se)",
				"VendeItem(7891, Cafe, 1800, F, 0002500, 3, 4.500, $, 1.00)",
				"VendeItem(7892, Pao, II, I, 0003, 2, 0.50, %, 10.00)",
				"VendeItemDepartamento(7893, Leite, 0700, 1.990, 0002000, 00.00, 00.50, 01, LT)",
				"VendeItemDepartamento(7894, Sal, FF, 2.000, 0001000, 00.00, 00.00, 01, KG)",
				"UsaUnidadeMedida(UN)", "AumentaDescricaoItem(Descricao longa)",
				"AcrescimoDescontoItemMFD(2, D, %, 05.00)", "CancelaAcrescimoDescontoItemMFD(D, 2)",
				"CancelaItemGenerico(4)", "SubTotalizaCupomMFD()", "AcrescimoDescontoSubtotalMFD(A, $, 12.50)",
				"CancelaAcrescimoDescontoSubtotalMFD(A)", "TotalizaCupomMFD()", "IniciaFechamentoCupom(D, $, 0.00)",
				"EfetuaFormaPagamento(Dinheiro, 20.00)",
				"EfetuaFormaPagamentoDescricaoForma(Cartão de Crédit, 5.50, Debito)",
				"EstornoFormasPagamento(Dinheiro, Cheque, 1.25)", "TerminaFechamentoCupom(Obrigado)",
				"TerminaFechamentoCupomPreVenda(md5, 0001, Volte sempre)", "CancelaCupom()", "CancelaCupomMFD(, , )",
				"FlagsFiscais()");

		// Com a vírgula como separador decimal, alíquota e quantidade seguem sem separador
		Locale local = Locale.getDefault();
		// Under pt-BR the rate and quantities carry no separator and stay the same. The unit price
		// of VendeItemDepartamento, however, takes the locale's decimal comma, giving "1,990".
		Locale.setDefault(new Locale("pt", "BR"));
		try {
			assertTrue(impressora.vendeItem("7891", "Cafe", 18f, 'F', 2.5f, 2, 4.5f, '\0', 0f));
			assertTrue(impressora.vendeItem("7893", "Leite", 7f, 1.99f, 2f, 0f, 0.5f, "LT"));
		} finally {
			// Restored in finally so other tests keep the default locale.
			Locale.setDefault(local);
		}
		List<String> enviados = enviados();
		assertTrue(enviados.get(0), enviados.get(0).startsWith("VendeItem(7891, Cafe, 1800, F, 0002500, 2, "));
		assertTrue(enviados.get(1), enviados.get(1).startsWith("VendeItemDepartamento(7893, Leite, 0700, 1,990, 0002000, "));
	}

	/**
	 * A refusal must both return false and leave exactly this message.
	 */
	void recusa(boolean resultado, String mensagem) {
		assertFalse(resultado);
		assertEquals(mensagem, impressora.getMensagemRetorno());
	}

	@Test
	public void argumentosInvalidosNaoSaoEnviados() {
		// Every call here is checked before anything is sent, which the empty assertEnviados at
		// the end proves. Item 0 is refused with the negative-number message.
		recusa(impressora.cancelaItem(0), "Número de item negativo!");
		recusa(impressora.acrescimoDescontoItemMFD(1000, 'D', '$', 1f), "Número de item maior que 999!");
		recusa(impressora.acrescimoDescontoSubtotalMFD('D', '#', 1f), "Tipo de acréscimo/desconto diferente de $ ou %!");
		recusa(impressora.vendeItem("1", "A", 18f, 'X', 1f, 2, 1f, '\0', 0f), "Tipo de quantidade não prevista!");
		recusa(impressora.vendeItem("1", "A", "01", 'I', 1f, 4, 1f, '\0', 0f), "Número de casas decimais não prevista!");
		recusa(impressora.vendeItem("1", "A", "01", 'I', 1f, 2, 1f, '#', 1f), "Tipo de acréscimo/desconto diferente de $ ou %!");
		recusa(impressora.vendeItem(null, "A", 18f, 1f, 1f, 0f, 0f, "UN"), "Código do produto não foi informado!");
		recusa(impressora.vendeItem("1", null, "01", 1f, 1f, 0f, 0f, "UN"), "Descrição do produto não foi informada!");
		recusa(impressora.vendeItem("1", "A", 18f, 1f, 1f, 0f, 0f, "KGS"), "Unidade de medida não prevista!");
		recusa(impressora.efetuaFormaPagamento("Dinheiro", -1f), "Valor da forma de pagamento menor que zero!");
		recusa(impressora.cancelaItemNaoFiscalMFD(-1), "Número de item negativo!");
		recusa(impressora.acrescimoItemNaoFiscalMFD(1, 'A', 'x', 1f), "Tipo de acréscimo/desconto diferente de $ ou %!");
		// A zero value or coupon number is allowed, as comprovantesVinculadosETEF shows; only
		// negatives are refused.
		recusa(impressora.abreComprovanteNaoFiscalVinculado("Cartao", -1f, 0), "Valor negativo inválido!");
		recusa(impressora.abreComprovanteNaoFiscalVinculado("Cartao", 1f, -1), "Número de cupom negativo inválido!");
		recusa(impressora.abreComprovanteNaoFiscalVinculado("", 1f, 1), "Forma de pagamento nula ou vazia!");
		recusa(impressora.estornoNaoFiscalVinculadoPosteriorMFD("Cartao", 1f, -1, 0, null, null, null),
				"Numero de COO \"-1\" inválido!");
		assertEnviados();
	}

	@Test
	public void aliquotas() {
		// Three rates, with index 3 listed as ISS, so index 3 is 'S' and the others are 'I'.
		responde("RetornoAliquotas", "1800,0700,0500");
		responde("VerificaIndiceAliquotasIss", "3");
		assertTrue(impressora.aliquotaExiste('I', 18f));
		// 5.00 exists only as the ISS rate at index 3, so it is not found as ICMS.
		assertFalse(impressora.aliquotaExiste('I', 5f));
		assertEquals("03", impressora.getIndiceAliquota('S', 5f));
		assertEquals('S', impressora.isTipoAliq(3));
		assertEquals('I', impressora.isTipoAliq(2));
		// Index 4 lies beyond the three rates read.
		assertEquals('\0', impressora.isTipoAliq(4));

		// The table is cached after the first read, so this new reply is not seen until
		// programaAliquota reloads it.
		responde("RetornoAliquotas", "1800,0700,0500,1850");
		assertNull("lidas uma vez só", impressora.getIndiceAliquota('I', 18.5f));
		assertTrue(impressora.programaAliquota(18.5f, 0));
		assertEquals("lidas de novo depois de programar", "04", impressora.getIndiceAliquota('I', 18.5f));
		assertEnviados("RetornoAliquotas()", "VerificaIndiceAliquotasIss()", "ProgramaAliquota(1850, 0)",
				"RetornoAliquotas()", "VerificaIndiceAliquotasIss()");

		// Uma alíquota que não é número fica de fora, sem deixar posição vazia no fim
		responde("RetornoAliquotas", "1800,XX,0700");
		assertTrue(impressora.programaAliquota(7f, 0));
		assertFalse(impressora.aliquotaExiste('I', 12f));
		assertEquals("Aliquota desconhecida: XX", impressora.getMensagemRetorno());
		assertNull(impressora.getIndiceAliquota('I', 12f));
		assertEquals('\0', impressora.isTipoAliq(3));
	}

	@Test
	public void vendaEmAliquotaNaoProgramadaListaAsProgramadas() {
		responde("RetornoAliquotas", "1800,0700");
		// VendeItem returns -3 only in this test; the message then names the missing rate and
		// lists the programmed ones through Aliquota.toString.
		Bematech.retornos.put("VendeItem", -3);
		assertFalse(impressora.vendeItem("1", "Cafe", 12f, 'I', 1f, 2, 1f, '\0', 0f));
		assertEquals("Alíquota não programada\nNão existe a aliquota: 12.0\nAs aliquotas programadas são: \n1 - I - 18.0\n2 - I - 7.0",
				impressora.getMensagemRetorno());
	}

	@Test
	public void recebimentosNaoFiscais() {
		// Names are returned untrimmed, trailing spaces and the blank slot included.
		responde("VerificaTotalizadoresNaoFiscaisMFD", "SANGRIA,RECEBIMENTO  ,  ");
		assertArrayEquals(new String[] {"SANGRIA", "RECEBIMENTO  ", "  "}, impressora.getTotalizadorNaoSujeitoIcms());
		// Matches the existing RECEBIMENTO ignoring case and spaces, so it reads the list but
		// names nothing.
		assertTrue(impressora.configuraTotalizadorNaoSujeitoIcms(" recebimento "));
		assertTrue(impressora.abreRecebimentoNaoFiscalMFD(null, "Zé", null));
		// Sent as "02", the 1-based position of the match. Each name lookup reads the list again,
		// as the expected calls show.
		assertTrue(impressora.efetuaRecebimentoNaoFiscalMFD("Recebimento", 10f));
		assertTrue(impressora.acrescimoItemNaoFiscalMFD(1, 'A', '$', 1f));
		assertTrue(impressora.cancelaAcrescimoNaoFiscalMFD(1, "A"));
		assertTrue(impressora.cancelaItemNaoFiscalMFD(1));
		assertTrue(impressora.subTotalizaRecebimentoMFD());
		assertTrue(impressora.acrescimoDescontoSubtotalRecebimentoMFD('D', '%', 2f));
		assertTrue(impressora.cancelaAcrescimoDescontoSubtotalRecebimentoMFD('D'));
		assertTrue(impressora.totalizaRecebimentoMFD());
		assertTrue(impressora.fechaRecebimentoNaoFiscalMFD("fim"));
		assertTrue(impressora.cancelaRecebimentoNaoFiscalMFD("1", "Zé", "Rua"));
		// Takes the index directly and sends it as "03", with no lookup.
		assertTrue(impressora.recebimentoNaoFiscal(3, 2.5f, "Dinheiro"));
		recusa(impressora.efetuaRecebimentoNaoFiscalMFD("CREDIARIO", 1f), "Totalizador \nCREDIARIO\n não encontrado!");
		assertEnviados("VerificaTotalizadoresNaoFiscaisMFD()", "VerificaTotalizadoresNaoFiscaisMFD()",
				"AbreRecebimentoNaoFiscalMFD(, Ze, )", "VerificaTotalizadoresNaoFiscaisMFD()",
				"EfetuaRecebimentoNaoFiscalMFD(02, 10.00)", "AcrescimoItemNaoFiscalMFD(1, A, $, 1.00)",
				"CancelaAcrescimoNaoFiscalMFD(1, A)", "CancelaItemNaoFiscalMFD(1)", "SubTotalizaRecebimentoMFD()",
				"AcrescimoDescontoSubtotalRecebimentoMFD(D, %, 02.00)",
				"CancelaAcrescimoDescontoSubtotalRecebimentoMFD(D)", "TotalizaRecebimentoMFD()",
				"FechaRecebimentoNaoFiscalMFD(fim)", "CancelaRecebimentoNaoFiscalMFD(1, Ze, Rua)",
				"RecebimentoNaoFiscal(03, 2.50, Dinheiro)", "VerificaTotalizadoresNaoFiscaisMFD()");
	}

	@Test
	public void configuraTotalizadorNoUltimoELeDeNovo() {
		// Leitura dos totalizadores que falha: null / false / false, e a mensagem diz por quê
		Bematech.retornos.put("VerificaTotalizadoresNaoFiscaisMFD", 0);
		assertNull(impressora.getTotalizadorNaoSujeitoIcms());
		assertEquals("Erro de comunicação!", impressora.getMensagemRetorno());
		recusa(impressora.efetuaRecebimentoNaoFiscalMFD("SANGRIA", 5f),
				"Erro de comunicação!\nTotalizador \nSANGRIA\n não encontrado!");
		recusa(impressora.configuraTotalizadorNaoSujeitoIcms("AGUA"),
				"Erro de comunicação!\nTotalizadores não encontrados!");
		// Four reads: one for the query, one for efetuaRecebimentoNaoFiscalMFD and two for
		// configuraTotalizadorNaoSujeitoIcms.
		assertEnviados("VerificaTotalizadoresNaoFiscaisMFD()", "VerificaTotalizadoresNaoFiscaisMFD()",
				"VerificaTotalizadoresNaoFiscaisMFD()", "VerificaTotalizadoresNaoFiscaisMFD()");
		Bematech.retornos.remove("VerificaTotalizadoresNaoFiscaisMFD");

		responde("VerificaTotalizadoresNaoFiscaisMFD", "SANGRIA,  ");
		assertEquals(2, impressora.getTotalizadorNaoSujeitoIcms().length);
		// Names the blank slot and sends it as 1, because naming counts slots from 0 while
		// efetuaRecebimentoNaoFiscalMFD counts from 1.
		assertTrue(impressora.configuraTotalizadorNaoSujeitoIcms("CREDIARIO"));
		responde("VerificaTotalizadoresNaoFiscaisMFD", "SANGRIA,CREDIARIO");
		assertEquals("CREDIARIO", impressora.getTotalizadorNaoSujeitoIcms()[1]);
		assertEnviados("VerificaTotalizadoresNaoFiscaisMFD()", "VerificaTotalizadoresNaoFiscaisMFD()",
				"VerificaTotalizadoresNaoFiscaisMFD()", "NomeiaTotalizadorNaoSujeitoIcms(1, CREDIARIO)",
				"VerificaTotalizadoresNaoFiscaisMFD()");

		// O último já tem nome: fica com o último livre, ou, sem nenhum livre, com o seguinte ao último
		responde("VerificaTotalizadoresNaoFiscaisMFD", "SANGRIA,  ,CREDIARIO");
		assertTrue(impressora.configuraTotalizadorNaoSujeitoIcms("AGUA"));
		responde("VerificaTotalizadoresNaoFiscaisMFD", "SANGRIA,AGUA,CREDIARIO");
		assertTrue(impressora.configuraTotalizadorNaoSujeitoIcms("LUZ"));
		// Each configuration reads the list twice before naming, so the naming calls sit at
		// positions 2 and 5. LUZ goes to 3, the slot after the last, since none is blank.
		List<String> enviados = enviados();
		assertEquals(Arrays.asList("NomeiaTotalizadorNaoSujeitoIcms(1, AGUA)", "NomeiaTotalizadorNaoSujeitoIcms(3, LUZ)"),
				Arrays.asList(enviados.get(2), enviados.get(5)));
	}

	@Test
	public void movimentoDeCaixa() {
		assertTrue(impressora.aberturaDoDia(100f, "Dinheiro"));
		assertTrue(impressora.suprimento(50.5f, "Dinheiro"));
		assertTrue(impressora.sangria(12.5f));
		assertTrue(impressora.fechamentoDoDia());
		// Amounts go out with two decimals, so 50.5 becomes "50.50".
		assertEnviados("AberturaDoDia(100.00, Dinheiro)", "Suprimento(50.50, Dinheiro)", "Sangria(12.50)",
				"FechamentoDoDia()");
	}

	@Test
	public void comprovantesVinculadosETEF() {
		assertTrue(impressora.abreComprovanteNaoFiscalVinculado("Cartao", 0f, 0));
		assertTrue(impressora.abreComprovanteNaoFiscalVinculado("Cartao de Credito Visa", 5.5f, 12));
		assertTrue(impressora.usaComprovanteNaoFiscalVinculado("linha"));
		assertTrue(impressora.fechaComprovanteNaoFiscalVinculado());
		assertTrue(impressora.iniciaModoTEF());
		assertTrue(impressora.usaComprovanteNaoFiscalVinculadoTEF("tef"));
		assertTrue(impressora.relatorioGerencialTEF("via"));
		assertTrue(impressora.acionaGuilhotinaMFD(1));
		assertTrue(impressora.finalizaModoTEF());
		assertTrue(impressora.estornoNaoFiscalVinculadoMFD("1", "José", "Rua"));
		assertTrue(impressora.estornoNaoFiscalVinculadoPosteriorMFD("Cartao", 3f, 10, 0, null, null, null));
		// A zero value and coupon number become empty fields. 5.5 becomes "05.50", and the payment
		// name is cut to 16 characters.
		assertEnviados("AbreComprovanteNaoFiscalVinculado(Cartao, , )",
				"AbreComprovanteNaoFiscalVinculado(Cartao de Credit, 05.50, 12)",
				"UsaComprovanteNaoFiscalVinculado(linha)", "FechaComprovanteNaoFiscalVinculado()", "IniciaModoTEF()",
				"UsaComprovanteNaoFiscalVinculadoTEF(tef)", "RelatorioGerencialTEF(via)", "AcionaGuilhotinaMFD(1)",
				"FinalizaModoTEF()", "EstornoNaoFiscalVinculadoMFD(1, Jose, Rua)",
				"EstornoNaoFiscalVinculadoPosteriorMFD(Cartao, 3.00, 10, 0, , , )");
	}

	static String relatorios(String... nomes) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			// Each of the 30 entries is a four-digit number and a name padded to 17 characters,
			// then a comma; unused slots get blank names.
			buffer.append(String.format("%04d%-17s,", i + 1, i < nomes.length ? nomes[i] : ""));
		}
		return buffer.toString();
	}

	@Test
	public void relatoriosGerenciais() throws ParseException {
		responde("VerificaRelatorioGerencialMFD", relatorios("GERAL", "VENDAS"));
		String[] nomes = impressora.relacionaRelatoriosGerenciais();
		assertEquals(30, nomes.length);
		assertEquals("VENDAS", nomes[1]);
		// Names come back trimmed and without their number, so the last slot is empty.
		assertEquals("", nomes[29]);
		assertTrue(impressora.configuraRelatorioGerencial("VENDAS"));
		assertTrue(impressora.configuraRelatorioGerencial("CONFERENCIA"));
		assertTrue(impressora.abreRelatorioGerencial("VENDAS"));
		assertTrue(impressora.usaRelatorioGerencial("linha"));
		assertTrue(impressora.relatorioGerencial("texto"));
		assertTrue(impressora.fechaRelatorioGerencial());
		responde("NomeiaRelatorioDAVEmitidos", "4");
		assertTrue(impressora.relatorioGerencialDavEmitidos(data("01/03/2024 00:00:00"), data("05/03/2024 00:00:00")));
		// VENDAS already exists (one read), while CONFERENCIA reads twice and takes the first
		// empty slot, 3 counting from 1. abreRelatorioGerencial then finds VENDAS at 2, and the
		// DAV report uses the index 4 answered by NomeiaRelatorioDAVEmitidos.
		assertEnviados("VerificaRelatorioGerencialMFD()", "VerificaRelatorioGerencialMFD()",
				"VerificaRelatorioGerencialMFD()", "VerificaRelatorioGerencialMFD()",
				"NomeiaRelatorioGerencialMFD(3, CONFERENCIA)", "VerificaRelatorioGerencialMFD()",
				"AbreRelatorioGerencialMFD(2)", "UsaRelatorioGerencialMFD(linha)", "RelatorioGerencial(texto)",
				"FechaRelatorioGerencial()", "NomeiaRelatorioDAVEmitidos()",
				"DAVEmitidosRelatorioGerencial(4, 01/03/2024, 05/03/2024)");

		responde("VerificaRelatorioGerencialMFD", relatorios("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
				"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "AA", "AB", "AC", "AD"));
		// All thirty slots are named, leaving no room for a new report.
		assertFalse("sem slot livre", impressora.configuraRelatorioGerencial("NOVO"));
		// Return code 0 applies only to the naming call, so a free slot is found but naming fails.
		Bematech.retornos.put("NomeiaRelatorioGerencialMFD", 0);
		responde("VerificaRelatorioGerencialMFD", relatorios("A"));
		assertFalse("nomear falhou", impressora.configuraRelatorioGerencial("NOVO"));
	}

	@Test
	public void relatorioDeIdentificacaoDoPafEcf() {
		responde("NomeiaRelatorioIdentificacaoPAFECF", "5");
		assertTrue(impressora.configuraRelatorioGerencialIdentificacaoPafEcf());
		responde("VerificaRelatorioGerencialMFD", relatorios("Relatório Geral"));
		assertTrue(impressora.relatorioGerencialIdentificacaoPafEcf("LAUDO-1", "12.345", "Software Ltda", "Rua B",
				"555", "Ana", "Caixa", "2.0", "caixa.exe", "abc", "SMARTRETAIL.JAR,lib.jar", "m1,m2", "BE01,BE02",
				"01.06", "lista.txt"));
		List<String> enviados = enviados();
		// Naming comes first, then one list read, then opening slot 1.
		assertEquals(Arrays.asList("NomeiaRelatorioIdentificacaoPAFECF()", "VerificaRelatorioGerencialMFD()",
				"AbreRelatorioGerencialMFD(1)"), enviados.subList(0, 3));
		assertTrue(enviados.get(3).contains("Nº do Laudo: LAUDO-1\nCNPJ: 12.345\nRazão Social: Software Ltda\n"));
		assertTrue(enviados.get(4).contains("Principal Arq. Executável: caixa.exe\nMD5: m1\n"));
		// Each name in demaisArquivos is printed with the MD5 at the same position in
		// md5DemaisArquivos.
		assertEquals("RelatorioGerencial(SMARTRETAIL.JAR\nMD5: m1\nlib.jar\nMD5: m2\n)", enviados.get(5));
		assertTrue(enviados.get(6).contains("Arquivo Texto: lista.txt\nMD5: abc\nVersão ER PAF-ECF: 01.06\n"));
		// Serial numbers are printed one per line.
		assertEquals("RelatorioGerencial(BE01\nBE02\n)", enviados.get(7));
		assertEquals("FechaRelatorioGerencial()", enviados.get(8));

		// When the report fails to open, the method returns false.
		Bematech.retornos.put("AbreRelatorioGerencialMFD", 0);
		assertFalse("o relatório não abriu", impressora.relatorioGerencialIdentificacaoPafEcf("LAUDO-1", "12.345",
				"Software Ltda", "Rua B", "555", "Ana", "Caixa", "2.0", "caixa.exe", "abc", "lib.jar", "m1", "BE01",
				"01.06", "lista.txt"));
	}

	@Test
	public void consultas() throws ParseException {
		// Dates come as six-digit day-month-year strings and times as six-digit
		// hour-minute-second; the last-document reply joins both. An all-zero date and time reads
		// as no reduction.
		responde("DataHoraImpressora", "050324", "140709");
		responde("DataHoraReducao", "000000", "000000");
		responde("DataMovimento", "040324");
		responde("DataMovimentoUltimaReducaoMFD", "030324");
		responde("DataHoraUltimoDocumentoMFD", "050324130000");
		// Of the three outputs, the second is the date and time read by getDataHoraSWBasico and
		// the third is what getMFAdicional returns.
		responde("DataHoraGravacaoUsuarioSWBasicoMFAdicional", "", "01/02/2020 10:00:00", "A");
		responde("NumeroCupom", "000123");
		responde("ContadorCupomFiscalMFD", "000045");
		responde("NumeroOperacoesNaoFiscais", "000007");
		responde("ContadorRelatoriosGerenciaisMFD", "000002");
		responde("ContadorComprovantesCreditoMFD", "0003");
		responde("UltimoItemVendido", "0009");
		responde("NumeroSerieMFD", "BE0123");
		responde("NumeroCaixa", "001");
		// Brand, model and type, returned by getMarcaEcf, getModeloEcf and getTipoEcf in that
		// order.
		responde("MarcaModeloTipoImpressoraMFD", "BEMATECH", "MP-4000 TH FI", "ECF-IF");
		responde("NumeroSubstituicoesProprietario", "01");
		responde("VersaoDll", "7.0");
		responde("VersaoFirmwareMFD", "01.00.02");
		responde("VerificaModoOperacao", "0");
		// The grand total is returned as the raw digit string. Subtotal, last payment and gross
		// sales are hundredths turned into Double: 12345 gives 123.45, 1050 gives 10.5 and 100000
		// gives 1000.0.
		responde("GrandeTotal", "000000000000123456");
		responde("SubTotal", "000000012345");
		responde("ValorPagoUltimoCupom", "1050");
		responde("VendaBruta", "000000100000");
		responde("FlagsFiscais", "33");
		responde("FlagsFiscais3MFD", "1");
		responde("MonitoramentoPapel", "42");
		responde("VerificaFormasPagamento", "Dinheiro");
		responde("VerificaTotalizadoresNaoFiscaisMFD", "SANGRIA");
		responde("InicioFimCOOsMFD", "000100", "000123");
		responde("InicioFimGTsMFD", "1", "2");
		// st1 128 makes getVerificaSensorPoucoPapelMFD true.
		Bematech.st1 = 128;

		assertEquals(data("05/03/2024 14:07:09"), impressora.getDataHoraImpressora());
		assertNull("zeros: sem redução", impressora.getDataHoraReducaoZ());
		assertEquals(data("04/03/2024 00:00:00"), impressora.getDataMovimento());
		assertEquals(data("03/03/2024 00:00:00"), impressora.getDataMovimentoUltimaReducaoMFD());
		assertEquals(data("05/03/2024 13:00:00"), impressora.getDataHoraUltimoDocumentoMFD());
		assertEquals(data("01/02/2020 10:00:00"), impressora.getDataHoraSWBasico());
		assertEquals(Arrays.asList(123, 45, 7, 2, 3, 9), Arrays.asList(impressora.getCOO(), impressora.getCCF(),
				impressora.getGNF(), impressora.getGRG(), impressora.getCDC(), impressora.getUltimoItemVendido()));
		assertEquals(Arrays.asList("BE0123", "001", "BEMATECH", "MP-4000 TH FI", "ECF-IF", "01", "A", "7.0", "01.00.02"),
				Arrays.asList(impressora.getNumeroSerie(), impressora.getNumeroEcf(), impressora.getMarcaEcf(),
						impressora.getModeloEcf(), impressora.getTipoEcf(), impressora.getProprietarioEcf(),
						impressora.getMFAdicional(), impressora.getVersaoDll(), impressora.getVersaoFirmware()));
		assertEquals(0, impressora.getModoOperacao());
		assertTrue(impressora.isImpressoraEmIntervencaoTecnica());
		assertEquals("000000000000123456", impressora.getGrandeTotal());
		assertEquals(Double.valueOf(123.45), impressora.getSubTotal());
		assertEquals(Double.valueOf(10.5), impressora.getValorPagoUltimoCupom());
		assertEquals(Double.valueOf(1000), impressora.getVendaBruta());
		assertEquals(33, impressora.getFlagsFiscais());
		assertEquals(1, impressora.getFlagsFiscais3MFD());
		assertTrue(impressora.verificaReducaoZAutomatica(null));
		assertEquals(Integer.valueOf(42), impressora.getMonitoramentoPapel());
		assertTrue("st1 128: pouco papel", impressora.getVerificaSensorPoucoPapelMFD());
		assertEquals("Dinheiro", impressora.getVerificaFormasPagamento());
		assertEquals("Dinheiro", impressora.verificaFormasPagamentoMFD());
		assertEquals("SANGRIA", impressora.getVerificaTotalizadoresNaoFiscaisMFD());
		// The two outputs come back joined by a comma.
		assertEquals("000100,000123", impressora.getInicioFimCOOsMFD());
		assertEquals("1,2", impressora.getInicioFimGTsMFD());

		Bematech.st1 = 0;
		// With every call failing, Integer, Date and Double queries give null and the int ones
		// give -1.
		Bematech.retorno = 0;
		assertNull(impressora.getCOO());
		assertNull(impressora.getDataHoraImpressora());
		assertNull(impressora.getSubTotal());
		assertEquals(-1, impressora.getFlagsFiscais());
		assertEquals(-1, impressora.getModoOperacao());
	}

	static String digitos(int largura, int valor) {
		// Zero-padded decimal, so digitos(4, 7) gives "0007".
		return String.format("%0" + largura + "d", valor);
	}

	/** Campos de largura fixa, cada um com o seu valor: o primeiro é "inicio", os outros seguem. */
	static String campos(int quantos, int largura, int inicio) {
		// For example, campos(3, 4, 101) gives "010101020103".
		StringBuilder campos = new StringBuilder();
		for (int i = 0; i < quantos; i++) {
			campos.append(digitos(largura, inicio + i));
		}
		return campos.toString();
	}

	@Test
	public void dadosDaUltimaReducaoEmMapa() throws ParseException {
		// Builds the reduction record field by field in the order the driver parses it, with
		// values chosen so each expected value follows from its position.
		List<String> registro = new ArrayList<String>();
		for (int i = 0; i <= 9; i++) {
			registro.add(digitos(4, i + 1));
		}
		// Thirty 4-digit CENF counters 101 to 130, followed by thirty CER counters 201 to 230.
		registro.add(campos(30, 4, 101));
		registro.add(campos(30, 4, 201));
		// CDC, CDCNEmit and CDCCan, followed by the 18-digit grand total in hundredths, 12345.67.
		registro.addAll(Arrays.asList("0013", "0014", "0015", "000000000001234567"));
		// Sixteen 14-digit partial totals in hundredths, so 1601 gives ttParcTrib01 = 16.01.
		registro.add(campos(16, 14, 1601));
		for (int i = 17; i <= 28; i++) {
			// Twelve totals of i * 100 hundredths each, so ttIICMS is 17.0 and ttCancISSQN is
			// 28.0.
			registro.add(digitos(14, i * 100));
		}
		registro.add(campos(28, 14, 2901));
		for (int i = 30; i <= 34; i++) {
			registro.add(digitos(14, i * 100));
		}
		// Sixteen 4-digit rates, so 1801 gives aliqTrib01 = 18.01; only three are programmed, so
		// tipoAliq04 is '\0'.
		registro.add(campos(16, 4, 1801));
		// The movement date, six digits in day-month-year order.
		registro.add("150324");
		responde("DadosUltimaReducaoMFD", String.join(",", registro));
		responde("InicioFimCOOsMFD", "000100", "000123");
		// GTFim comes from the second GT output, not from the record.
		responde("InicioFimGTsMFD", "000000000001000000", "000000000001234599");
		// vendaBruta comes from this query: 5000 hundredths gives 50.0.
		responde("VendaBruta", "5000");
		responde("RetornoAliquotas", "1801,1802,1803");
		responde("VerificaIndiceAliquotasIss", "2");

		java.util.Map<String, Object> dados = impressora.getDadosUltimaReducaoMFDToMap();

		assertEquals(100, dados.get("primeiroCupom"));
		assertEquals(123, dados.get("ultimoCupom"));
		String[] contadores = {"modoReducaoZ", "CRO", "CRZ", "COO", "GNF", "CCF", "GRG", "CFitaEmita", "CNFCan", "CCFCan"};
		for (int i = 0; i < contadores.length; i++) {
			assertEquals(contadores[i], i + 1, dados.get(contadores[i]));
		}
		for (int i = 1; i <= 30; i++) {
			assertEquals("CENF" + i, 100 + i, dados.get(String.format("CENF%02d", i)));
			assertEquals("CER" + i, 200 + i, dados.get(String.format("CER%02d", i)));
		}
		assertEquals(Arrays.asList(13, 14, 15), Arrays.asList(dados.get("CDC"), dados.get("CDCNEmit"), dados.get("CDCCan")));
		assertEquals(12345.67, dados.get("GT"));
		assertEquals(12345.99, dados.get("GTFim"));
		assertEquals(50.0, dados.get("vendaBruta"));
		for (int i = 1; i <= 16; i++) {
			assertEquals("ttParcTrib" + i, (1600 + i) / 100.0, dados.get(String.format("ttParcTrib%02d", i)));
			assertEquals("aliqTrib" + i, (1800 + i) / 100.0, dados.get(String.format("aliqTrib%02d", i)));
		}
		assertEquals(Arrays.asList('I', 'S', 'I', '\0'), Arrays.asList(dados.get("tipoAliq01"), dados.get("tipoAliq02"),
				dados.get("tipoAliq03"), dados.get("tipoAliq04")));
		String[] totais = {"ttIICMS", "ttNICMS", "ttFICMS", "ttIISSQN", "ttNISSQN", "ttFISSQN", "ttDescICMS", "ttDescISSQN",
				"ttAcreICMS", "ttAcreISSQN", "ttCancICMS", "ttCancISSQN"};
		for (int i = 0; i < totais.length; i++) {
			assertEquals(totais[i], (double) (17 + i), dados.get(totais[i]));
		}
		for (int i = 1; i <= 28; i++) {
			assertEquals("ttParcialNIcms" + i, (2900 + i) / 100.0, dados.get(String.format("ttParcialNIcms%02d", i)));
		}
		String[] naoFiscais = {"ttSangria", "ttSuprimento", "ttDescNaoFisc", "ttAcreNaoFisc", "ttCancNaoFisc"};
		for (int i = 0; i < naoFiscais.length; i++) {
			assertEquals(naoFiscais[i], (double) (30 + i), dados.get(naoFiscais[i]));
		}
		assertEquals(data("15/03/2024 00:00:00"), dados.get("dataMov"));
	}

	@Test
	public void leiturasEReducaoZ() throws ParseException {
		responde("DadosUltimaReducao", "R1");
		responde("DadosUltimaReducaoMFD", "R2");
		assertTrue(impressora.leituraX());
		// Only the date of the first argument and the time of the second are sent; null for both
		// sends empty fields.
		assertTrue(impressora.reducaoZ(data("05/03/2024 00:00:00"), data("01/01/2000 23:59:58")));
		assertTrue(impressora.reducaoZ(null, null));
		assertTrue(impressora.programaHorarioVerao());
		assertEquals("R1", impressora.getDadosUltimaReducao());
		assertEquals("R2", impressora.getDadosUltimaReducaoMFD());
		assertEnviados("LeituraX()", "ReducaoZ(05/03/2024, 23:59:58)", "ReducaoZ(, )", "ProgramaHorarioVerao()",
				"DadosUltimaReducao()", "DadosUltimaReducaoMFD()");

		assertFalse(impressora.isReducaoZPendente());
		// st3 66 makes isReducaoZPendente true but leaves isEcfBloqueado false, while 63 makes
		// isEcfBloqueado true.
		Bematech.st3 = 66;
		assertTrue(impressora.isReducaoZPendente());
		assertFalse(impressora.isEcfBloqueado());
		Bematech.st3 = 63;
		assertTrue(impressora.isEcfBloqueado());
	}

	@Test
	public void reducaoZPossivelSoComMovimentoDoDiaDepoisDaUltima() {
		// The last document is on the printer's current day and the last reduction on the day
		// before, so a reduction is possible.
		responde("DataHoraUltimoDocumentoMFD", "050324130000");
		responde("DataMovimentoUltimaReducaoMFD", "040324");
		responde("DataHoraImpressora", "050324", "180000");
		assertTrue(impressora.isReducaoZPossivel());
		// The last reduction falls on the same day as the last document, so one was already done.
		responde("DataMovimentoUltimaReducaoMFD", "050324");
		assertFalse("já houve redução hoje", impressora.isReducaoZPossivel());
		responde("DataMovimentoUltimaReducaoMFD", "000000");
		// The printer's clock is now a day past the last document.
		responde("DataHoraImpressora", "060324", "080000");
		assertFalse("movimento de outro dia", impressora.isReducaoZPossivel());
	}

	@Test
	public void leiturasDaMemoriaFiscal() throws ParseException {
		Date inicio = data("01/03/2024 00:00:00");
		Date fim = data("05/03/2024 00:00:00");
		assertTrue(impressora.leituraMemoriaFiscalData(inicio, fim));
		// Reduction numbers go out as four digits, so 7 becomes "0007".
		assertTrue(impressora.leituraMemoriaFiscalReducao(7, 12));
		assertTrue(impressora.leituraMemoriaFiscalDataMFD(inicio, fim, 'c'));
		assertTrue(impressora.leituraMemoriaFiscalSerialData(inicio, fim));
		assertTrue(impressora.leituraMemoriaFiscalSerialReducao(7, 12));
		assertTrue(impressora.leituraMemoriaFiscalSerialDataMFD(inicio, fim, 's'));
		assertTrue(impressora.leituraMemoriaFiscalSerialDataPAFECF(inicio, fim, 'c', "pub", "priv"));
		assertTrue(impressora.leituraMemoriaFiscalSerialReducaoPAFECF(7, 12, 's', "pub", "priv"));
		// Return code 0 applies only to this call; the expected list shows it sent twice before
		// false comes back.
		Bematech.retornos.put("LeituraMemoriaFiscalReducaoMFD", 0);
		assertFalse(impressora.leituraMemoriaFiscalReducaoMFD(7, 12, 'c'));
		assertEnviados("LeituraMemoriaFiscalData(01/03/2024, 05/03/2024)", "LeituraMemoriaFiscalReducao(0007, 0012)",
				"LeituraMemoriaFiscalDataMFD(01/03/2024, 05/03/2024, c)",
				"LeituraMemoriaFiscalSerialData(01/03/2024, 05/03/2024)", "LeituraMemoriaFiscalSerialReducao(0007, 0012)",
				"LeituraMemoriaFiscalSerialDataMFD(01/03/2024, 05/03/2024, s)",
				"LeituraMemoriaFiscalSerialDataPAFECF(01/03/2024, 05/03/2024, c, pub, priv)",
				"LeituraMemoriaFiscalSerialReducaoPAFECF(0007, 0012, s, pub, priv)",
				"LeituraMemoriaFiscalReducaoMFD(0007, 0012, c)", "LeituraMemoriaFiscalReducaoMFD(0007, 0012, c)");
		assertTrue(impressora.hasLeituraMemoriaFiscalData() && impressora.hasLeituraMemoriaFiscalDataMFD()
				&& impressora.hasLeituraMemoriaFiscalReducao() && impressora.hasLeituraMemoriaFiscalReducaoMFD()
				&& impressora.hasLeituraMemoriaFiscalSerialData() && impressora.hasLeituraMemoriaFiscalSerialDataMFD()
				&& impressora.hasLeituraMemoriaFiscalSerialDataPAFECF()
				&& impressora.hasLeituraMemoriaFiscalSerialReducaoPAFECF() && impressora.hasLeituraX());
	}

	@Test
	public void arquivosDaMFDEPafEcf() throws ParseException {
		Date inicio = data("01/03/2024 00:00:00");
		Date fim = data("05/03/2024 00:00:00");
		responde("genkkey", "PUB", "PRIV");
		responde("generateEAD", "EAD123");
		assertTrue(impressora.downloadMFD("mfd.bin"));
		assertTrue(impressora.downloadMFD("mfd.bin", inicio, fim, "1"));
		// Download type is 0 without a range, 1 for dates and 2 for COO numbers. Dates and COOs go
		// as six digits each, and the owner as its last two digits: 123 as "23" and 1 as "01".
		assertTrue(impressora.downloadMFD("mfd.bin", 42, 50, "123"));
		assertTrue(impressora.formatoDadosMFD("mfd.bin", "mfd.txt", 42, 50, "1"));
		assertTrue(impressora.formatoDadosMFD("mfd.bin", "mfd.txt", inicio, fim, "1"));
		// Dates select mode D and COO numbers mode C.
		assertTrue(impressora.espelhoMFD("esp.txt", inicio, fim, "12", "pub", "priv"));
		assertTrue(impressora.espelhoMFD("esp.txt", 42, 50, "", "pub", "priv"));
		assertTrue(impressora.arquivoMFD("arq.txt", inicio, fim, "1", 2, "pub", "priv", 1));
		assertTrue(impressora.arquivoMFD("arq.txt", 42, 50, "1", 2, "pub", "priv", 0));
		// A printer check is sent before generateEAD, and the boolean goes as 1.
		assertEquals("EAD123", impressora.geraEADArquivo("arq.txt", "pub", "priv", true));
		assertTrue(impressora.validaArquivo("arq.txt", "pub", "priv"));
		// Selects library type 0, then returns the two genkkey outputs with the public key first.
		assertArrayEquals(new String[] {"PUB", "PRIV"}, impressora.getChavePublicaPrivada());
		assertTrue(impressora.arquivoDavEmitidos("dav.txt", inicio, fim, "pub", "priv"));
		// A blank field is sent between the CFOP and the PIS rate.
		assertTrue(impressora.geraRegistrosSpedMFD("mfd.bin", "sped.txt", inicio, fim, "A", "5102", "1.65", "7.60"));
		assertTrue(impressora.getRegistrosTipo60());
		assertTrue(impressora.getRelatorioTipo60Mestre());
		// The MFD Sintegra call fails, yet getSintegra still returns true after the older
		// DadosSintegra call.
		Bematech.retornos.put("DadosSintegraMFD", 0);
		assertTrue(impressora.getSintegra(inicio, fim));
		assertTrue(impressora.hasEspelhoMFD() && impressora.hasArquivoMFD());
		assertEnviados("DownloadMFD(mfd.bin, 0, 000000, 000000, 1)", "DownloadMFD(mfd.bin, 1, 010324, 050324, 01)",
				"DownloadMFD(mfd.bin, 2, 000042, 000050, 23)", "FormatoDadosMFD(mfd.bin, mfd.txt, 0, 2, 000042, 000050, 01)",
				"FormatoDadosMFD(mfd.bin, mfd.txt, 0, 1, 010324, 050324, 01)",
				"EspelhoMFD(esp.txt, 01/03/2024, 05/03/2024, D, 2, pub, priv)",
				"EspelhoMFD(esp.txt, 000042, 000050, C, 0, pub, priv)",
				"ArquivoMFD(arq.txt, 01/03/2024, 05/03/2024, D, 01, 2, pub, priv, 1)",
				"ArquivoMFD(arq.txt, 000042, 000050, C, 01, 2, pub, priv, 0)", "VerificaImpressoraLigada()",
				"generateEAD(arq.txt, pub, priv, 1)", "validateFile(arq.txt, pub, priv)", "setLibType(0)", "genkkey()",
				"DAVEmitidosArquivo(dav.txt, 01/03/2024, 05/03/2024, pub, priv)",
				"GeraRegistrosSpedMFD(mfd.bin, sped.txt, 01/03/2024, 05/03/2024, A, 5102,  , 1.65, 7.60)",
				"RegistrosTipo60()", "RelatorioTipo60Mestre()", "DadosSintegraMFD(01/03/2024, 05/03/2024)",
				"DadosSintegra(01/03/2024, 05/03/2024)");
	}
}
