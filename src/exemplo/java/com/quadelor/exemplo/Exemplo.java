/*
 * Prints a fiscal receipt on a Bematech fiscal printer and then a slip on a separate non-fiscal
 * driver, showing each step's outcome. The receipt steps must run in this order: open, sell each
 * item, start closing, pay, finish. Each step prints its boolean result together with the
 * printer's last message through mostra.
 */
package com.quadelor.exemplo;

import com.quadelor.impressoraFiscal.ImpressoraFiscalBematech;
import com.quadelor.impressoraNaoFiscal.BematechNaoFiscal;
import com.quadelor.impressoras.Aplicacao;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Exemplo: um cupom fiscal de dois itens pago em dinheiro e um comprovante de sangria.
 */
public class Exemplo {

	/**
	 * Read by mostra, so it must be assigned before the first mostra call.
	 */
	private static ImpressoraFiscalBematech impressoraFiscal;

	private static void mostra(String comando, boolean resultado) {
		System.out.println(comando + ": " + resultado + " " + impressoraFiscal.getMensagemRetorno());
	}

	public static void main(String[] args) {
		System.out.println("Versão: " + new Aplicacao().getVersao());

		impressoraFiscal = new ImpressoraFiscalBematech();
		mostra("abreCupom", impressoraFiscal.abreCupom("12345678909", "José da Silva", "Rua das Flores, 10"));
		// Rate 18, quantity type 'I' with quantity 2, two decimal places, unit price 12.50, and no
		// discount ('\0' with 0).
		mostra("vendeItem", impressoraFiscal.vendeItem("7891000100103", "Café torrado 500g", 18f, 'I', 2, 2, 12.5f, '\0', 0));
		mostra("vendeItem", impressoraFiscal.vendeItem("7891000055120", "Açúcar cristal 1kg", 7f, 'F', 1.5f, 2, 4.2f, '\0', 0));
		mostra("iniciaFechamentoCupom", impressoraFiscal.iniciaFechamentoCupom('D', '$', 0));
		// Pays 40 in cash against a total of 31.30 (2 × 12.50 + 1.5 × 4.20).
		mostra("efetuaFormaPagamento", impressoraFiscal.efetuaFormaPagamento("Dinheiro", 40f));
		mostra("terminaFechamentoCupom", impressoraFiscal.terminaFechamentoCupom("Obrigado, volte sempre!"));

		Map<String, Object> dados = new HashMap<String, Object>();
		dados.put("Comprovante", "SANGRIA");
		dados.put("Totalizador", "DINHEIRO");
		dados.put("EmpRazSocial", "Mercado Exemplo Ltda");
		dados.put("EmpCNPJ", "12.345.678/0001-90");
		dados.put("EmpIE", "123.456.789.110");
		dados.put("Data", new Date());
		dados.put("Valor", 150.0);
		dados.put("Usuario", "Maria");
		dados.put("CaixaFilialID", 2);
		dados.put("FilialID", 1);
		dados.put("MovLojaID", 123);
		dados.put("MovCaixaID", 45);
		System.out.println("emiteComprovante: " + new BematechNaoFiscal().emiteComprovante(dados));
	}
}
