package com.quadelor.impressoraNaoFiscal;

import com.quadelor.Conversion;
import com.quadelor.Execucao;
import com.quadelor.UtilString;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class BematechNaoFiscal {
	public enum TipoAlinhamento { ESQUERDA, CENTRALIZADO, DIREITA };
	public enum TipoLetra { COMPRIMIDO, NORMAL, ELITE };
	
	protected IBematechNaoFiscal impressora;

	final char ESC = 27;
	final char SI = 15;
	final char DC2 = 18;
	
	final String cCmdImpZera     = new String(new char[] {ESC,'@'});
	final String cCmdAbreGaveta  = "";
	final String cCmdEspacoLinha = "";
	final String cCmdAvancoPapel_N = new String(new char[]{ESC, 'A'});
	final String cCmdPagCod      = new String(new char[] {ESC,'t','8'});
	final String cCmdImpNegrito  = new String(new char[] {ESC,'E'});
	final String cCmdImpFimNegrito  = new String(new char[] {ESC,'F'});
	final String cCmdImpExpandido = new String(new char[]{ESC, 'W', '\u0001'});
	final String cCmdImpFimExpandido;
	final String cCmdFonteNormal;
	final String cCmdFontePequena;
	final String cCmdImpSublinhado;
	final String cCmdImpFimSublinhado;
	final String cCmdImpItalico;
	final String cCmdImpFimItalico;
	final String cCmdImpCondensado;
	final String cCmdImpFimCondensado;
	final String cCmdAlinhadoEsquerda;
	final String cCmdAlinhadoCentro;
	final String cCmdAlinhadoDireita;
	final String cCmdCortaPapel;
	final String cCmdCodeBarEAN8;
	final String cCmdCodeBarEAN13;
	final String cCmdCodeBarINTER25;
	final String cCmdCodeBarCODE39;
	final String cCmdCodeBarUPCA;
	final String cCmdCodeBarCODABAR;
	final String cCmdCodeBarMSI;
	
	final int NIVEL_M_15 = 1;
	final int MODULO_TAMANHO_5 = 5;
	final int TIPO_NORMAL = 0;
	final int QRCODE_VERSAO_2 = 2;
	final int ALFANUMERICO = 1;
	
	public BematechNaoFiscal() {
		cCmdImpFimExpandido = new String(new char[] { ESC, 'W', '\0' });
		
		cCmdFonteNormal = new String(new char[]{DC2});
		cCmdFontePequena = new String(new char[]{SI});
			
		cCmdImpSublinhado = new String(new char[]{ESC, '-','1'});
		cCmdImpFimSublinhado = new String(new char[]{ESC, '-','0'});
			
		cCmdImpItalico= new String(new char[]{ESC, '4'});
		cCmdImpFimItalico= new String(new char[]{ESC, '5'});
			
		cCmdImpCondensado= new String(new char[]{ESC, 15});
		cCmdImpFimCondensado= new String(new char[]{ESC, 'H'}); // finaliza a condensacao do texto

		cCmdAlinhadoEsquerda = new String(new char[]{ESC, 'a', '\0'});
		cCmdAlinhadoCentro =new String(new char[]{ESC, 'a', '\u0001'});
		cCmdAlinhadoDireita = new String(new char[]{ESC, 'a', '\u0002'});  
		
		cCmdCortaPapel  = new String(new char[]{ESC, 'w'});
		
		cCmdCodeBarEAN8 = "";
		cCmdCodeBarEAN13 = "";
		cCmdCodeBarINTER25 = "";
		cCmdCodeBarCODE39 = "";
		cCmdCodeBarUPCA = "";
		cCmdCodeBarCODABAR = "";
		cCmdCodeBarMSI = "";
	}
	
	private String getAlinhamento(TipoAlinhamento tipoAlinhamento) {
		if ( tipoAlinhamento.compareTo(TipoAlinhamento.ESQUERDA) == 0)
			return this.cCmdAlinhadoEsquerda;
		if ( tipoAlinhamento.compareTo(TipoAlinhamento.CENTRALIZADO) == 0)
			return this.cCmdAlinhadoCentro;
		if ( tipoAlinhamento.compareTo(TipoAlinhamento.DIREITA) == 0)
			return this.cCmdAlinhadoDireita;
		
		return null;
	}

	public IBematechNaoFiscal getImpressora() {
		int iRetorno = 0;

		if (this.impressora == null) {
			final int MP4200TH = 7;
			try {
				this.impressora = IBematechNaoFiscal.Instance;
			}finally {
				if (impressora == null) {
					System.out.println("Não foi possível instanciar o driver(mp2032) para impressora.");
					return null;
				}
			}
			
	
			iRetorno = impressora.ConfiguraModeloImpressora(MP4200TH);
			if (iRetorno == 0) {
				System.err.println("Não foi possível inicializar a impressora MP4200TH.");
				this.impressora = null;
				return null;
			}
			
			iRetorno = impressora.IniciaPorta("USB");
			if (iRetorno == 0) {
				System.err.println("Não foi possível iniciar a porta USB.");
				this.impressora = null;
				return null;
			}
			
			iRetorno = impressora.FechaPorta();
		}
		if (this.impressora == null) {
			System.err.println("Não foi possível acessar a impressora.");
			return null;
		}
		
		return this.impressora;
	}
	
	
	public Integer Le_Status(){
		if(getImpressora() == null)
			return 0;
			
		iniciaPorta();
		int iRetorno = getImpressora().Le_Status();
		fechaPorta();
			
		return iRetorno;
	}

	public void avancaPapel() {
		avancaPapel('8');
	}
	
	public void avancaPapel(int n) {
		this.imprimirComandoTX(this.cCmdAvancoPapel_N + (char) n);
	}
	
	public void cortaPapel() {
		this.imprimirComandoTX(this.cCmdCortaPapel);
	}

	public void iniciaPorta() {
		iniciaPorta(null);
	}
	
	public void iniciaPorta(String porta) {
		if(this.getImpressora() == null)
			return;
		
		int iRetorno = 0;
		
		if (porta == null)
			porta = "USB";
		iRetorno = this.getImpressora().IniciaPorta(porta);
		if (iRetorno == 0) {
			return;
		}
	}
	
	public void fechaPorta() {
		if(this.getImpressora() == null)
			return;
		
		int iRetorno = 0;
		iRetorno = this.getImpressora().FechaPorta();
		
		if (iRetorno == 0) {
			return;
		}
	}
	
	public boolean imprimirTexto(String texto) {
		return imprimirTexto(texto, TipoAlinhamento.ESQUERDA);
	}
	
	public boolean imprimirTexto(String texto, TipoAlinhamento tipoAlinhamento) {
		if(this.getImpressora() == null)
			return false;
		
		int iRetorno = 0;
		
		//2. alinhamento
		if (tipoAlinhamento != null) {
			if (!imprimirComandoTX(this.getAlinhamento(tipoAlinhamento)))
				return false;
		}

		//3. condensado
		if (!imprimirComandoTX(this.cCmdImpCondensado)) 
			return false;

		//4. texto
		iRetorno = getImpressora().BematechTX(texto);
		if (iRetorno != 1) {
			System.out.println("Impressora imprimirTexto erro: " + iRetorno);
			return false;
		}

		//5. alinhamento padrão
		if (tipoAlinhamento != null) {
			if (!imprimirComandoTX(this.getAlinhamento(TipoAlinhamento.ESQUERDA)))
				return false;
		}
			
		return true;
	}
	
	public boolean imprimirTextoFormatado(String texto, int tipoLetra, int italico, int sublinhado, int expandido, int negrito) {
		return imprimirTextoFormatado(texto, tipoLetra, italico, sublinhado, expandido, negrito, TipoAlinhamento.ESQUERDA);
	}
	
	public boolean imprimirTextoFormatado(String texto, int tipoLetra, int italico, int sublinhado, int expandido, int negrito, TipoAlinhamento tipoAlinhamento) {
		if(this.getImpressora() == null)
			return false;
		
		int iRetorno = 0;
		
		//1. alinhamento
		if (tipoAlinhamento != null) {
			if (!imprimirComandoTX(this.getAlinhamento(tipoAlinhamento)))
				return false;
		}
		
		//2. texto formatado
		iRetorno = getImpressora().FormataTX(texto, tipoLetra, italico, sublinhado, expandido, negrito);
		if (iRetorno != 1) {
			System.out.println("Impressora imprimirTextoFormatado erro: " + iRetorno);
			return false;
		}
		
		//3. alinhamento padrão
		if (tipoAlinhamento != null) {
			if (!imprimirComandoTX(this.getAlinhamento(TipoAlinhamento.ESQUERDA)))
				return false;
		}
			
		
		return true;
	}
	
	public boolean imprimirComandoTX(String c) {
		if(this.getImpressora() == null)
			return false;
		
		int iRetorno = 0;
			
		iRetorno = getImpressora().ComandoTX(c, c.length());
		if (iRetorno != 1) {
			System.out.println("Impressora comandoTX erro: " + iRetorno);
			return false;
		}

		return true;
	}
	
	public boolean imprimeCodigoQRCODE(String codeQr) {
		int iRetorno = 0;
		int errorCorrectionLevel = NIVEL_M_15;
		int moduleSize = MODULO_TAMANHO_5;
		int codeType = TIPO_NORMAL;
		int QRCodeVersion = QRCODE_VERSAO_2;
		int encodingModes = ALFANUMERICO;
		
		if (this.getImpressora() == null) 
			return false;
		if (!codeQr.endsWith("\n"))
			codeQr += "\n";
		try {

			if (!this.imprimirComandoTX(this.cCmdImpExpandido)) return false;
			if (!this.imprimirComandoTX(this.cCmdAlinhadoCentro)) return false;
	
			iRetorno = getImpressora().ImprimeCodigoQRCODE(errorCorrectionLevel, moduleSize, codeType, QRCodeVersion, encodingModes, codeQr);
			if (iRetorno != 1) {
				System.out.println("Comando imprimeCodigoQRCODE erro: " + iRetorno);
				return false;
			}
		}finally {
			this.imprimirComandoTX(this.cCmdAlinhadoEsquerda);
			this.imprimirComandoTX(this.cCmdImpFimExpandido);
		}
		
		return true;
	}
	
	public String emiteComprovante(Map<String, Object> dados) {
		StringBuilder sbErros = new StringBuilder();
		
		if (dados.get("Comprovante") == null || ((String) dados.get("Comprovante")).isEmpty())
			sbErros.append("{Comprovante=SUPRIMENTO | SANGRIA | RECEBIMENTO}.\n");
		if (dados.get("Totalizador") == null || ((String) dados.get("Totalizador")).isEmpty())
			sbErros.append("{Totalizador=DINHEIRO | CHEQUE | CARTAO DEBITO | CARTAO CREDITO}.\n");
		if (dados.get("EmpRazSocial") == null || ((String) dados.get("EmpRazSocial")).isEmpty())
			sbErros.append("{EmpRazSocial}.\n");
		if (dados.get("Data") == null )
			sbErros.append("{Data}.\n");
		if (dados.get("Valor") == null )
			sbErros.append("{Valor}.\n");
		if (dados.get("Usuario") == null || ((String)dados.get("Usuario")).isEmpty() )
			sbErros.append("{Usuario=Nome do usuário}.\n");
		if (dados.get("CaixaFilialID") == null)
			sbErros.append("{CaixaFilialID}.\n");
		if (dados.get("FilialID") == null) {
			sbErros.append("{FilialID}.\n");}
		
		if (sbErros.length() > 0) {
			sbErros.insert(0, "Faltou informar os dados abaixo:\n");
			return sbErros.toString();
		}
		
		this.iniciaPorta();
		
		try {
			return imprimeComprovante(dados); 
		} finally {
			this.fechaPorta();
		}
	}
	
	public String imprimeComprovante(Map<String, Object> dados) {
		if (! imprimirTexto(dados.get("EmpRazSocial") + "\n", TipoAlinhamento.CENTRALIZADO)) 
			return "emiteComprovante {erro:EmpRazSocial}";
			if (dados.get("EmpCNPJ") != null && !((String)dados.get("EmpCNPJ")).isEmpty())
				if (! imprimirTexto("CNPJ: " + dados.get("EmpCNPJ") + 
							((dados.get("EmpIE") != null) ? " IE: " + dados.get("EmpIE") : "") + 
								"\n", TipoAlinhamento.CENTRALIZADO)) 
						return "emiteComprovante {erro:EmpCNPJ}";
			if (dados.get("EmpEndereco") != null && !((String)dados.get("EmpEndereco")).isEmpty())
				if (! imprimirTexto(dados.get("EmpEndereco") + "\n", TipoAlinhamento.CENTRALIZADO)) return "emiteComprovante {erro:EmpEndereco}";

		if (!imprimirTexto(UtilString.num2Chars(67, '-') + "\n", TipoAlinhamento.ESQUERDA)) 
			return "emiteComprovante {erro:pontilhado}";
		
		//data
		String strData = UtilString.formataData((Date) dados.get("Data"), "dd/MM/yyyy HH:mm:ss");
		if (!imprimirTexto(strData, TipoAlinhamento.ESQUERDA)) 
			return "emiteComprovante {erro:Data}";
		
		if (dados.get("MovLojaID") != null && ((Integer)dados.get("MovLojaID")) > 0) {
			//ML
			String strMovLojaID = "0000000" + dados.get("MovLojaID"); 
			strMovLojaID = "ML:" + strMovLojaID.substring(strMovLojaID.length()-7 , strMovLojaID.length()) ;  

			//MC
			String strMovCaixaID = "0000000" + dados.get("MovCaixaID"); 
			strMovCaixaID = "MC:" + strMovCaixaID.substring(strMovCaixaID.length()-7 , strMovCaixaID.length()) ;
			
			if (! imprimirTexto(
					UtilString.num2Chars(67-(strData.length() + strMovLojaID.length() + strMovCaixaID.length() +1), ' ') + 
					strMovLojaID + " " + strMovCaixaID +	
								"\n", TipoAlinhamento.ESQUERDA)) 
					return "emiteComprovante {erro:MovLojaID}";
		}else if (dados.get("ProcessoID") != null){
			//PR
			String strID = "0000000" + dados.get("ProcessoID"); 
			strID = "PR:" + strID.substring(strID.length()-7 , strID.length()) ;  

			//RE
			String strRegistroID = "0000000" + dados.get("RegistroID"); 
			strRegistroID = "RE:" + strRegistroID.substring(strRegistroID.length()-7 , strRegistroID.length()) ;
			
			if (! imprimirTexto(
					UtilString.num2Chars(67-(strData.length() + strID.length() + strRegistroID.length() +1), ' ') + 
					strID + " " + strRegistroID +	
								"\n", TipoAlinhamento.ESQUERDA)) 
					return "emiteComprovante {erro:MovLojaID}";
		}else {
			imprimirTexto("\n");
		}
		
		if (!imprimirTexto(UtilString.num2Chars(67, '-') + "\n", TipoAlinhamento.ESQUERDA)) return "emiteComprovante {erro:pontilhado}";
		
		//comprovanteTEF
		String comprovanteTEF = (String) dados.get("comprovanteTEF");
		if (comprovanteTEF != null && !comprovanteTEF.isEmpty()) {
			if (!imprimirTexto(comprovanteTEF+ "\n", TipoAlinhamento.CENTRALIZADO))
				return "emiteComprovante {erro:comprovanteTEF}";
			
			this.cortaPapel();
		
			return null;
		}

		
		//comprovante - nome 
		String comprovante = (String) dados.get("Comprovante");
		if (!imprimirTextoFormatado(comprovante+ "\n", TipoLetra.NORMAL.ordinal()+1, 0, 0, 1, 1, TipoAlinhamento.CENTRALIZADO))
			 return "emiteComprovante {erro:Comprovante}";

		//totalizador - valor 	
		String totalizador = (String) dados.get("Totalizador");
		String strValor = Conversion.formate((Double) dados.get("Valor"), "#,##0.00");
		if (! imprimirTexto (
					UtilString.num2Chars(10, ' ') + totalizador +  UtilString.num2Chars(67-(totalizador.length()+10+strValor.length())-2, ' ') + strValor +
					(comprovante.contains("SANGRIA")?" D" : " C") +
							"\n", TipoAlinhamento.ESQUERDA)) 
				return "emiteComprovante {erro:Totalizador}";
		
		if (!imprimirTexto(UtilString.num2Chars(67, '-') + "\n", TipoAlinhamento.ESQUERDA)) 
			return "emiteComprovante {erro:pontilhado}";

		//usuario - caixa - filial
		String nomeUsuario = UtilString.formataString((String) dados.get("Usuario"), 'L', 50);
		String caixa = "000" + ((Integer) dados.get("CaixaFilialID")) ;
		caixa = "Caixa:" + caixa.substring(caixa.length()-3 , caixa.length()) ;
		String filial = "000" + ((Integer) dados.get("FilialID")) ;
		filial = "LJ:" + filial.substring(filial.length()-3 , filial.length()) ;
		if (! imprimirTexto(nomeUsuario + 
					UtilString.num2Chars(67-(nomeUsuario.length()+caixa.length()+filial.length()+1), ' ') + 
						caixa + " " + 
								filial + 
									"\n", TipoAlinhamento.ESQUERDA)) 
					return "emiteComprovante {erro:Usuario/Caixa/Filial}";
		
		this.cortaPapel();		

		return null;
	}
	
	
	public static boolean isValidLibraries() {
		String titulo = "Inicialização driver da Impressora";
		String systemPath = Execucao.getSystemPath();
		String []files = new String[] {"mp2032.dll"	, "SiUSBXp.dll"};
		
		if ((!systemPath.endsWith("32") && !systemPath.endsWith("64"))){
			String mensagem = "Não foi possível confirmar a versão do SO!";
			Execucao.getExecucao().sendMensagem(BematechNaoFiscal.class, 4, titulo, mensagem);
			return false;
		}
		
		String arquivosFaltam = "";
		int i = 0;
		for (String file : files) {
			File f = new File(systemPath + File.separator +file);
			if (!f.exists()){
				if (i++ > 0){
					arquivosFaltam += "\n";
				}
				arquivosFaltam += file;
			}		
		}
		
		if (!arquivosFaltam.isEmpty()){
			String mensagem = "Foi detectado que faltam os seguintes arquivos no dirtetório \"" + systemPath + "\": \n" +
					arquivosFaltam;
			Execucao.getExecucao().sendMensagem(BematechNaoFiscal.class, 4, titulo, mensagem);
			
			return false;
		}
		
		return true;
	}									

}
