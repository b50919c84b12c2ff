package com.quadelor;

import java.text.DecimalFormat;
import java.text.Normalizer;

/**
 * Conversões de valores e textos usadas pelos drivers das impressoras.
 */
public class Conversion {

	/**
	 * Formata o valor com o padrão do DecimalFormat, por exemplo "#,##0.00".
	 */
	public static String formate(Double valor, String pattern) {
		// DecimalFormat takes its symbols from the default locale, so "#,##0.00" gives "1,234.50"
		// in en-US and "1.234,50" in pt-BR. A null valor throws IllegalArgumentException.
		return new DecimalFormat(pattern).format(valor);
	}

	/**
	 * Retira os acentos do texto: "Razão" vira "Razao". Texto nulo continua nulo.
	 */
	public static String toUnaccent(String texto) {
		if (texto == null) {
			return null;
		}
		// NFD splits an accented letter into its base letter plus a combining mark, and \p{M}
		// removes the mark. Letters with no decomposition, such as "ø", stay as they are.
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/**
	 * Null stays null; String.valueOf would give "null" instead.
	 */
	public static String toString(Object objeto) {
		if (objeto == null) {
			return null;
		}
		return objeto.toString();
	}

	/**
	 * Um elemento por linha; uma lista nula dá "".
	 */
	public static String toLista(Object[] objetos) {
		if (objetos == null) {
			return "";
		}
		StringBuilder lista = new StringBuilder();
		for (int i = 0; i < objetos.length; i++) {
			if (i > 0) {
				lista.append("\n");
			}
			lista.append(objetos[i]);
		}
		return lista.toString();
	}

	/**
	 * @return o número do texto, ou null quando o texto não é um número
	 */
	public static Integer toInteger(String texto) {
		try {
			// Trimming lets " 42 " parse. A null text and a value outside the int range both end
			// in the catch and give null.
			return Integer.valueOf(texto.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * @return o número do texto, ou null quando o texto não é um número
	 */
	public static Float toFloat(String texto) {
		try {
			// Float.valueOf also accepts forms such as "1e3" and "NaN".
			return Float.valueOf(texto.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}
}
