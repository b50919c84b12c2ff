package com.quadelor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilitários de texto de largura fixa para os comprovantes e relatórios.
 */
public class UtilString {

	/**
	 * @return n cópias de c, ou "" quando n não é positivo
	 */
	public static String num2Chars(int n, char c) {
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < n; i++) {
			texto.append(c);
		}
		return texto.toString();
	}

	/**
	 * @return os primeiros n caracteres de s (s inteiro quando é mais curto)
	 */
	public static String left(String s, int n) {
		// A null s throws. A negative n makes substring throw.
		if (s.length() <= n) {
			return s;
		}
		return s.substring(0, n);
	}

	/**
	 * @return os últimos n caracteres de s (s inteiro quando é mais curto)
	 */
	public static String right(String s, int n) {
		if (s.length() <= n) {
			return s;
		}
		// Example: right("000123", 3) gives "123".
		return s.substring(s.length() - n);
	}

	/**
	 * Corta ou completa s com espaços até n caracteres; alinhado à esquerda com 'L', senão à
	 * direita.
	 */
	public static String formataString(String s, char alinhamento, int n) {
		String texto = left(s, n);
		// Example: ("Cafe", 'R', 6) gives "  Cafe", and ("Cafe torrado", 'L', 6) gives "Cafe t".
		// Any character other than 'L' aligns right.
		String espacos = num2Chars(n - texto.length(), ' ');
		if (alinhamento == 'L') {
			return texto + espacos;
		}
		return espacos + texto;
	}

	/**
	 * @return a data formatada com o padrão do SimpleDateFormat, por exemplo "dd/MM/yyyy"
	 */
	public static String formataData(Date data, String pattern) {
		// Creates a new formatter on each call, because SimpleDateFormat instances are not
		// thread-safe to share. Uses the default time zone.
		return new SimpleDateFormat(pattern).format(data);
	}
}
