package com.quadelor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Ambiente de execução dos drivers: mensagens, pasta de sistema e arquivos.
 */
public class Execucao {

	/**
	 * A single instance, created when the class loads.
	 */
	private static final Execucao execucao = new Execucao();

	/**
	 * Os arquivos .ini dos drivers não são UTF-8: ISO-8859-1 lê e grava cada byte como está.
	 */
	private static final Charset CHARSET_ARQUIVO = StandardCharsets.ISO_8859_1;

	public static Execucao getExecucao() {
		return execucao;
	}

	/**
	 * Escreve em System.err a classe de origem, o título e a mensagem.
	 */
	public void sendMensagem(Object origem, int tipo, String titulo, String mensagem) {
		// Static callers pass their Class; any other object is reported by its runtime class. A
		// null origem throws.
		Class<?> classe = (origem instanceof Class) ? (Class<?>) origem : origem.getClass();
		System.err.println(classe.getName() + " - " + titulo + ":\n" + mensagem);
	}

	/**
	 * Pasta onde estão as DLLs dos drivers das impressoras: a propriedade quadelor.systemPath
	 * quando informada; no Windows, SysWOW64 no de 64 bits e System32 no de 32 bits; senão "".
	 */
	public static String getSystemPath() {
		// The property takes precedence over detection, so a run can point at another folder.
		String systemPath = System.getProperty("quadelor.systemPath");
		if (systemPath != null) {
			return systemPath;
		}
		if (System.getProperty("os.name").startsWith("Windows")) {
			String systemRoot = System.getenv("SystemRoot");
			// ProgramFiles(x86) is set on 64-bit Windows, where 32-bit DLLs are kept in SysWOW64.
			if (System.getenv("ProgramFiles(x86)") != null) {
				return systemRoot + File.separator + "SysWOW64";
			}
			return systemRoot + File.separator + "System32";
		}
		// Outside Windows there is no system folder, so callers get "".
		return "";
	}

	/**
	 * @return o texto do arquivo, ou null quando não pode ser lido
	 */
	public static String carregaArquivoTexto(String path) {
		try {
			// Reads the whole file into memory. A missing or unreadable file gives null, not an
			// exception.
			return new String(Files.readAllBytes(Paths.get(path)), CHARSET_ARQUIVO);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return true quando o texto foi gravado no arquivo
	 */
	public static boolean salvaTexto2Arquivo(String dir, String file, String text) {
		// Replaces any existing file. Characters outside ISO-8859-1 are written as '?'. A null
		// text throws outside the catch.
		try (OutputStream saida = new FileOutputStream(new File(dir, file))) {
			saida.write(text.getBytes(CHARSET_ARQUIVO));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @return as propriedades do arquivo, vazias quando ele não pode ser lido
	 */
	public static Properties carregaPropriedades(String path) {
		Properties properties = new Properties();
		// Properties.load also reads ISO-8859-1. A missing file and an empty file both give empty
		// properties.
		try (InputStream entrada = new FileInputStream(path)) {
			properties.load(entrada);
		} catch (IOException e) {
			// sem propriedades
		}
		return properties;
	}
}
