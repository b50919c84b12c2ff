package com.quadelor.impressoraNaoFiscal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadelor.impressoraNaoFiscal.BematechNaoFiscal.TipoAlinhamento;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Roda sobre o stand-in da biblioteca mp2032, que grava o que seria impresso no arquivo
 * MP2032_SAIDA.
 */
public class BematechNaoFiscalTest {

	static final String ESC = "\u001b";
	static final String ESQUERDA = ESC + "a\0";
	static final String CENTRO = ESC + "a\u0001";
	static final String CONDENSADO = ESC + "\u000f";
	static final String TRACOS = "-------------------------------------------------------------------\n";

	/** Lê o status numa JVM à parte, para o teste sem o driver. */
	public static void main(String[] args) {
		System.out.println("status " + new BematechNaoFiscal().Le_Status());
	}

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	BematechNaoFiscal impressora = new BematechNaoFiscal();
	Path saida = Paths.get(System.getenv("MP2032_SAIDA"));

	@Before
	public void limpaSaida() throws IOException {
		Files.deleteIfExists(saida);
	}

	String impresso() throws IOException {
		return Files.exists(saida) ? new String(Files.readAllBytes(saida), StandardCharsets.ISO_8859_1) : "";
	}

	/** Uma linha de imprimirTexto: alinhamento, condensado, texto, volta à esquerda. */
	static String texto(String alinhamento, String texto) {
		return alinhamento + CONDENSADO + texto + ESQUERDA;
	}

	@Test
	public void imprimeTextoETextoFormatado() throws IOException {
		impressora.iniciaPorta();
		assertTrue(impressora.imprimirTexto("Titulo\n", TipoAlinhamento.CENTRALIZADO));
		assertTrue(impressora.imprimirTexto("Linha\n"));
		assertTrue(impressora.imprimirTextoFormatado("Negrito\n", 2, 0, 0, 1, 1, TipoAlinhamento.DIREITA));
		assertTrue(impressora.imprimirTextoFormatado("Normal\n", 2, 0, 0, 0, 0));
		impressora.fechaPorta();

		assertEquals(texto(CENTRO, "Titulo\n") + texto(ESQUERDA, "Linha\n")
				+ ESC + "a\u0002" + "Negrito\n" + ESQUERDA + ESQUERDA + "Normal\n" + ESQUERDA, impresso());
	}

	@Test
	public void avancaCortaEComandoCru() throws IOException {
		impressora.avancaPapel();
		impressora.avancaPapel(3);
		impressora.cortaPapel();
		assertTrue(impressora.imprimirComandoTX(ESC + "@\0" + "x"));

		assertEquals(ESC + "A8" + ESC + "A\u0003" + ESC + "w" + ESC + "@\0x", impresso());
	}

	@Test
	public void imprimeQRCodeDepoisDeIniciarAPorta() throws IOException {
		assertTrue("sem iniciaPorta: obtém o driver", impressora.imprimeCodigoQRCODE("http://quadelor/1"));
		impressora.iniciaPorta();
		assertTrue(impressora.imprimeCodigoQRCODE("http://quadelor/1"));

		String qrCode = ESC + "W\u0001" + CENTRO + "[QRCODE]http://quadelor/1\n" + ESQUERDA + ESC + "W\0";
		assertEquals(qrCode + qrCode, impresso());
	}

	Map<String, Object> comprovante(String nome) throws Exception {
		Map<String, Object> dados = new HashMap<String, Object>();
		dados.put("Comprovante", nome);
		dados.put("Totalizador", "DINHEIRO");
		dados.put("EmpRazSocial", "Mercado Modelo");
		dados.put("EmpCNPJ", "12.345.678/0001-90");
		dados.put("EmpIE", "110.042");
		dados.put("EmpEndereco", "Rua A, 1");
		dados.put("Data", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("05/03/2024 14:07:09"));
		dados.put("Valor", 1234.5);
		dados.put("Usuario", "Maria");
		dados.put("CaixaFilialID", 2);
		dados.put("FilialID", 1);
		dados.put("MovLojaID", 123);
		dados.put("MovCaixaID", 45);
		return dados;
	}

	static String cabecalho(String identificacao) {
		return texto(CENTRO, "Mercado Modelo\n") + texto(CENTRO, "CNPJ: 12.345.678/0001-90 IE: 110.042\n")
				+ texto(CENTRO, "Rua A, 1\n") + texto(ESQUERDA, TRACOS) + texto(ESQUERDA, "05/03/2024 14:07:09")
				+ texto(ESQUERDA, "                           " + identificacao + "\n") + texto(ESQUERDA, TRACOS);
	}

	@Test
	public void emiteComprovanteDeSangria() throws Exception {
		assertNull(impressora.emiteComprovante(comprovante("SANGRIA")));

		assertEquals(cabecalho("ML:0000123 MC:0000045")
				+ CENTRO + "SANGRIA\n" + ESQUERDA
				+ texto(ESQUERDA, "          DINHEIRO                                       1,234.50 D\n")
				+ texto(ESQUERDA, TRACOS)
				+ texto(ESQUERDA, "Maria                                              Caixa:002 LJ:001\n")
				+ ESC + "w", impresso());
	}

	@Test
	public void comprovanteSemDadosNaoImprime() throws Exception {
		Map<String, Object> dados = comprovante("SANGRIA");
		dados.put("Totalizador", "");
		dados.remove("Valor");
		dados.remove("FilialID");

		assertEquals("Faltou informar os dados abaixo:\n"
				+ "{Totalizador=DINHEIRO | CHEQUE | CARTAO DEBITO | CARTAO CREDITO}.\n{Valor}.\n{FilialID}.\n",
				impressora.emiteComprovante(dados));
		assertEquals("", impresso());
	}

	@Test
	public void variantesDoComprovante() throws Exception {
		Map<String, Object> suprimento = comprovante("SUPRIMENTO");
		suprimento.remove("MovLojaID");
		suprimento.put("ProcessoID", 7);
		suprimento.put("RegistroID", 8);
		assertNull(impressora.emiteComprovante(suprimento));
		String impressoSuprimento = impresso();
		assertTrue(impressoSuprimento.startsWith(cabecalho("PR:0000007 RE:0000008")));
		assertTrue(impressoSuprimento.contains("1,234.50 C\n"));

		Files.delete(saida);
		Map<String, Object> tef = comprovante("RECEBIMENTO");
		tef.put("comprovanteTEF", "VISA 1234");
		assertNull(impressora.emiteComprovante(tef));
		assertEquals(cabecalho("ML:0000123 MC:0000045") + texto(CENTRO, "VISA 1234\n") + ESC + "w", impresso());
	}

	@Test
	public void leStatus() throws Exception {
		assertEquals(Integer.valueOf(24), impressora.Le_Status());

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process semDriver = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Djna.library.path=" + pasta.getRoot(), BematechNaoFiscalTest.class.getName()).start();
		String saida = new Scanner(semDriver.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertEquals(0, semDriver.waitFor());
		assertTrue(saida, saida.endsWith("status 0" + System.lineSeparator()));
	}

	String validaNaPasta(String systemPath) {
		String anterior = System.getProperty("quadelor.systemPath");
		PrintStream erro = System.err;
		ByteArrayOutputStream mensagens = new ByteArrayOutputStream();
		System.setErr(new PrintStream(mensagens));
		try {
			System.setProperty("quadelor.systemPath", systemPath);
			return BematechNaoFiscal.isValidLibraries() + " " + mensagens;
		} finally {
			System.setErr(erro);
			System.setProperty("quadelor.systemPath", anterior);
		}
	}

	@Test
	public void validaArquivosDoDriver() throws IOException {
		assertEquals("true ", validaNaPasta(System.getProperty("quadelor.systemPath")));

		File incompleta = pasta.newFolder("sistema32");
		new File(incompleta, "mp2032.dll").createNewFile();
		String resultado = validaNaPasta(incompleta.getPath());
		assertTrue(resultado, resultado.startsWith("false ") && resultado.endsWith(": \nSiUSBXp.dll" + System.lineSeparator()));

		resultado = validaNaPasta(pasta.newFolder("sistema").getPath());
		assertTrue(resultado, resultado.startsWith("false ") && resultado.contains("Não foi possível confirmar a versão do SO!"));
	}
}
