package com.quadelor.impressoraFiscal;

import bemajava.BemaString;
import bemajava.Bematech;
import com.quadelor.UtilString;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class ImpressoraFiscalBematech extends ImpressoraFiscal {

	@Override
	public boolean relatorioGerencialIdentificacaoPafEcf(String numeroLaudo, String cnpj, String razaoSocial,
			String endereco, String telefone, String contato, String nomeComercial, String versao,
			String principalExecutavel, String md5, String demaisArquivos, String md5DemaisArquivos, String numeroSerie,
			String versaoER, String nomeArquivoListaMD5) {

		// Verificação e formato padrão dos campos

		if ((numeroLaudo == null) || (numeroLaudo.isEmpty())) {
			// Null or empty becomes a single space so the padding below always has a string to
			// work on. After trim the field prints as empty.
			numeroLaudo = " ";
		}

		// The name is padded with spaces and cut to 15 characters, then trimmed. Longer input is
		// truncated and shorter input ends up unchanged. The same pattern caps each field below at
		// the width passed to left.
		numeroLaudo = UtilString.left(numeroLaudo + "               ", 15);
		numeroLaudo = numeroLaudo.trim();

		if ((cnpj == null) || (cnpj.isEmpty())) {
			cnpj = " ";
		}

		cnpj = UtilString.left(cnpj + "                  ", 18);
		cnpj = cnpj.trim();

		if ((razaoSocial == null) || (razaoSocial.isEmpty())) {
			razaoSocial = " ";
		}

		razaoSocial = UtilString
				.left(razaoSocial + "                                                                                ",
						80);
		razaoSocial = razaoSocial.trim();

		if ((endereco == null) || (endereco.isEmpty())) {
			endereco = " ";
		}

		endereco = UtilString
				.left(endereco + "                                                                                     ",
						85);
		endereco = endereco.trim();

		if ((telefone == null) || (telefone.isEmpty())) {
			telefone = " ";
		}

		telefone = UtilString.left(telefone + "                                      ", 38);
		telefone = telefone.trim();

		if ((contato == null) || (contato.isEmpty())) {
			contato = " ";
		}

		contato = UtilString.left(contato + "                                      ", 38);
		contato = contato.trim();

		if ((nomeComercial == null) || (nomeComercial.isEmpty())) {
			nomeComercial = " ";
		}

		nomeComercial = UtilString
				.left(nomeComercial + "                                                                                ",
						80);
		nomeComercial = nomeComercial.trim();

		if ((versao == null) || (versao.isEmpty())) {
			versao = " ";
		}

		versao = UtilString.left(versao + "                                        ", 40);
		versao = versao.trim();

		if ((principalExecutavel == null) || (principalExecutavel.isEmpty())) {
			principalExecutavel = " ";
		}

		principalExecutavel = UtilString
				.left(principalExecutavel
						+ "                                                                 ", 65);
		principalExecutavel = principalExecutavel.trim();

		if ((md5 == null) || (md5.isEmpty())) {
			md5 = " ";
		}

		md5 = UtilString.left(md5 + "                                ", 33);
		md5 = md5.trim();

		// numeroSerie is only defaulted, not truncated. It is split later, so each comma-separated
		// serial goes on its own line.
		if ((numeroSerie == null) || (numeroSerie.isEmpty())) {
			numeroSerie = " ";
		}

		String texto1 = "             Identificação do PAF-ECF\n" + "\n" + "Identificação da Empresa Desenvolvedora:\n"
				+ "\n" + "Nº do Laudo: " + numeroLaudo + "\n" + "CNPJ: " + cnpj + "\n" + "Razão Social: "
				+ razaoSocial + "\n" + "Endereço: " + endereco + "\n" + "Telefone: " + telefone + "\n" + "Contato: "
				+ contato + "\n" + "\n";

		// Names and MD5s are matched by position after splitting on a literal comma. If
		// md5DemaisArquivos has fewer entries than demaisArquivos, indexing arrayDemaisMD5 throws.
		// A null list throws before this point.
		String[] arrayDemaisArquivos = demaisArquivos.split(Pattern.quote(","));
		String[] arrayDemaisMD5 = md5DemaisArquivos.split(Pattern.quote(","));

		String texto3 = "";
		String md5principal = "";
		for (int i = 0; i < arrayDemaisArquivos.length; i++) {

			// The MD5 printed as the main executable's comes from the "SMARTRETAIL.JAR" entry, not
			// from the md5 parameter. If that name is absent, the value stays empty.
			if (arrayDemaisArquivos[i].equals("SMARTRETAIL.JAR")) {
				md5principal = arrayDemaisMD5[i];
			}

			texto3 = texto3 + arrayDemaisArquivos[i] + "\n" + "MD5: " + arrayDemaisMD5[i] + "\n";

		}

		// The md5 parameter is printed here as the MD5 of the list file, capped at 33 characters.
		String texto4 = "\nArquivo Texto: " + nomeArquivoListaMD5 + "\n" + "MD5: " + md5 + "\n"
				+ "Versão ER PAF-ECF: " + versaoER + "\n" + "ECFs Autorizados PAF-ECF: \n";

		String[] arrayNumeroSerie = numeroSerie.split(Pattern.quote(","));

		String texto5 = "";
		for (int i = 0; i < arrayNumeroSerie.length; i++) {

			texto5 = texto5 + arrayNumeroSerie[i] + "\n";

		}

		String texto2 = "Identificação do PAF-ECF:\nNome Comercial: " + nomeComercial + "\n" + "Versão do PAF-ECF: "
				+ versao + "\n" + "Principal Arq. Executável: " + principalExecutavel + "\n" + "MD5: " + md5principal
				+ "\n" + "\n" + "Relação de Arquivos e MD5:\n";

		// Sections are sent in report order. texto2 is built after the loop because it needs
		// md5principal.
		abreRelatorioGerencial("Relatório Geral");
		relatorioGerencial(texto1);
		relatorioGerencial(texto2);
		relatorioGerencial(texto3);
		relatorioGerencial(texto4);
		relatorioGerencial(texto5);

		fechaRelatorioGerencial();

		// Always returns true. The results of opening, printing and closing the report are not
		// checked.
		return true;
	}

	@Override
	public String[] relacionaRelatoriosGerenciais() {
		clearErrors();

		BemaString bemaString = new BemaString();
		Integer iRetorno = Bematech.VerificaRelatorioGerencialMFD(bemaString);

		if (!comandoExecutado(iRetorno)) {
			return null;
		}

		String[] relatoriosGerenciais = new String[30];

		// The buffer is read as 30 fixed slots of 22 characters. Slot i's name is characters
		// i*22+4 up to i*22+21. For slot 2 that is characters 48 to 64. A shorter buffer makes
		// substring throw.
		for (int i = 0; i < 30; i++) {

			int beg = i * 22;
			int fim = beg + 21;

			// The name field skips the first 4 characters of each slot.
			String relatorioGerencial = bemaString.buffer.substring(beg + 4, fim);

			relatoriosGerenciais[i] = relatorioGerencial.trim();

			System.out.println(relatoriosGerenciais[i]);

		}

		return relatoriosGerenciais;
	}

	@Override
	public boolean configuraRelatorioGerencial(String nomeRelatorio) {
		clearErrors();

		// If the name already exists, nothing more is done. Otherwise the list is read a second
		// time below.
		if (indexOfRelatorioGerencial(nomeRelatorio) >= 0) {
			return true;
		}

		String[] relatoriosGerenciais = relacionaRelatoriosGerenciais();

		if (relatoriosGerenciais == null) {
			return false;
		}

		for (int i = 0; i < relatoriosGerenciais.length; i++) {

			// Empty slots come from blank names after trim. The first empty slot is named, using
			// its 1-based position (slot index 4 becomes "5").
			if (relatoriosGerenciais[i].isEmpty()) {

				Integer iRetorno = Bematech.NomeiaRelatorioGerencialMFD(String.valueOf(i + 1), nomeRelatorio);

				if (!comandoExecutado(iRetorno)) {
					return false;
				}

				break;

			}

		}

		relatoriosGerenciais = null;

		// This returns false even after a slot was named successfully. Only a name already found
		// earlier in the method returns true.
		return false;
	}

	// Busca o index do relatório a partir do nome

	private int indexOfRelatorioGerencial(String nomeRelatorio) {

		String[] relatoriosGerenciais = relacionaRelatoriosGerenciais();

		if (relatoriosGerenciais == null) {
			return -1;
		}

		for (int i = 0; i < relatoriosGerenciais.length; i++) {

			// The match is exact and case-sensitive against the trimmed slot names. The index
			// returned is 0-based.
			if (nomeRelatorio.equals(relatoriosGerenciais[i])) {
				return i;
			}

		}

		return -1;

	}

	@Override
	public boolean usaRelatorioGerencial(String linha) {
		clearErrors();

		Integer iRetorno = Bematech.UsaRelatorioGerencialMFD(linha);

		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean fechaRelatorioGerencial() {
		clearErrors();

		Integer iRetorno = Bematech.FechaRelatorioGerencial();

		return comandoExecutado(iRetorno);
	}

	@Override
	public String geraEADArquivo(String nomeArquivo, String chavePublica, String chavePrivada,
			boolean inclueEadArquivo) {

		clearErrors();

		if (!impressoraLigada()) {
			return null;
		}

		BemaString bemaString = new BemaString();
		Integer iRetorno = null;

		// The flag passed to generateEAD is 1 when inclueEadArquivo is true and 0 otherwise. On
		// success the buffer content is returned.
		if (inclueEadArquivo) {
			iRetorno = Bematech.generateEAD(nomeArquivo, chavePublica, chavePrivada, bemaString, 1);
		} else {
			iRetorno = Bematech.generateEAD(nomeArquivo, chavePublica, chavePrivada, bemaString, 0);
		}

		if (!comandoExecutado(iRetorno)) {
			return null;
		}

		return bemaString.buffer;
	}

	/**
	 * Verifica o modo de operação atual da impressora fiscal.<br>
	 * <br>
	 * Valores possíveis: <br>
	 * <br>
	 * 0 – Intervenção Técnica <br>
	 * 1 – Venda Normal
	 * 
	 * @return Modo de operação atual da impressora fiscal, ou -1 se o comando
	 *         falhar.
	 */
	@Override
	public int getModoOperacao() {
		clearErrors();

		BemaString modo = new BemaString();
		Integer iRetorno = Bematech.VerificaModoOperacao(modo);

		if (!comandoExecutado(iRetorno)) {
			return -1;
		}

		// Integer.valueOf throws NumberFormatException if the buffer is not a plain integer.
		return Integer.valueOf(modo.buffer);
	}

	@Override
	public boolean isImpressoraEmIntervencaoTecnica() {
		int modo = getModoOperacao();

		// A failed read returns -1, which counts as not being in technical intervention.
		if (modo == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Retorna o valor atual do Grande Total da impressora fiscal.
	 * 
	 * @return Grande Total da impressora fiscal, ou null se o comando falhar.
	 */
	@Override
	public String getGrandeTotal() {
		clearErrors();

		BemaString grandeTotal = new BemaString();

		Integer iRetorno = Bematech.GrandeTotal(grandeTotal);

		if (!comandoExecutado(iRetorno)) {
			return null;
		}

		return grandeTotal.getBuffer();
	}

	@Override
	public boolean validaArquivo(String nomeArquivo, String chavePublica, String chavePrivada) {
		clearErrors();

		Integer iRetorno = Bematech.validateFile(nomeArquivo, chavePublica, chavePrivada);

		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean geraRegistrosSpedMFD(String arquivoOrigem, String arquivoDestino, Date dadoInicial, Date dadoFinal,
			String perfil, String cfop, String strAliqPis, String strAliqCofins) {
		clearErrors();

		// Both dates go out as dd/MM/yyyy, so 5 March 2021 becomes "05/03/2021".
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

		String strDadoInicial = dateFormat.format(dadoInicial);
		String strDadoFinal = dateFormat.format(dadoFinal);

		// The argument between cfop and the PIS rate is always passed as a single space.
		Integer iRetorno = Bematech.GeraRegistrosSpedMFD(arquivoOrigem, arquivoDestino, strDadoInicial, strDadoFinal,
				perfil, cfop, " ", strAliqPis, strAliqCofins);

		return comandoExecutado(iRetorno);
	}

}
