/*
 * Binds the native mp2032 library through JNA so its printer functions can be called as Java
 * methods, each returning an int status code.
 */
package com.quadelor.impressoraNaoFiscal;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface IBematechNaoFiscal  extends Library {
	/**
	 * Loaded once, when the interface is first initialized, and shared by every caller through
	 * this field.
	 */
	public static IBematechNaoFiscal Instance = Native.loadLibrary("mp2032", IBematechNaoFiscal.class);

	public int ConfiguraModeloImpressora(int modelo);
	
	public int IniciaPorta(String porta);
	
	public int FechaPorta();
	
	public int FormataTX(String texto, int tipoLetra, int italico, int sublinhado, int expandido, int negrito);

	/*
		Imprime o arquivo BMP na impressora.

		Parâmetro(s)
		arquivo	uma string informando o nome do arquivo.
	 */
	public int ImprimeBitmap(String arquivo, int tipo);
	
	/**
	 * The wrapper passes the command string's own length as tamanho.
	 */
	public int ComandoTX(String comando, int tamanho);

	public int BematechTX(String texto);
	
	public int Le_Status();
	
	
	public int ImprimeCodigoQRCODE(int errorCorrectionLevel, int moduleSize, int codeType, int QRCodeVersion, int encodingModes, String codeQr);

}
