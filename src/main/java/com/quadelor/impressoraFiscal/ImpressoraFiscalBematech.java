package com.quadelor.impressoraFiscal;

import bemajava.BemaInteger;

public class ImpressoraFiscalBematech extends ImpressoraFiscal {

	/**
	 * Holder for the ST1 status value; one instance is kept per printer object and reused across
	 * calls.
	 */
	BemaInteger st1 = new BemaInteger();

	final static private String PATTERN_DATA_BEMATECH = "ddMMyy";
	final static private String PATTERN_HORA_BEMATECH = "HHmmss";


	/**
	 * Maps the integer return code of a Bematech library call to a readable message; the ids must
	 * stay unique for findError to be unambiguous.
	 */
	enum ErroIRetorno{
		imprOffLine (13, "Impressora OFF LINE"),
		invalidData (4, "Data informada inválida"),
		arquivoTXT(3, "Não foi possível criar arquivo TXT"),
		comm (0, "Erro de comunicação!"),
		ok (1, "Ok"),
		invalidExec (-1, "Erro de execução"),
		invalidParam (-2, "Parâmetro inválido na função"),
		aliqNaoProgramada (-3, "Alíquota não programada"),
		bemaIniNotFound (-4, "O arquivo de inicialização BemaFI32.ini não foi encontrado no diretório de sistema do Windows. " +
				"\nPara Windows 32 bits, o arquivo deve estar dentro do diretório \"Windows\\System32\\\" " +
				"\nPara Windows 64 bits, o arquivo deve estar dentro do diretório \"Windows\\SysWOW64\\\"."),
		comPort (-5, "Erro na porta de comunicação!"),
		impOuCabo (-6, "Impressora desligada ou cabo de comunicação desconectado!"),
		bcoNaoEncont (-7, "Banco não encontrado no arquivo BemaFI32.ini"),
		erroStatusRetorno (-8, "Erro ao criar ou gravar no arquivo STATUS.TXT ou RETORNO.TXT!"),
		erroTimeOut (-9, "Time-out na leitura do cheque."),
		formaPagNaoProgr (-24, "Forma de pagamento não programada"),
		totalzNaoFiscalNaoProg (-25, "Totalizador não fiscal não programado"),
		status600 (-27, "Status da impressora diferente de 6, 0, 0 (ack, st1, st2)!"),
		naoCompatImpr (-30, "Funcao nao compatível com a impressora YANCO"),
		pesoCondicao (-33, "Condicao de alivio (para modelos CS) ou peso negativo (para modelos BP)"),
		pesoInstavel (-34, "Peso instável"),
		pesoExcedido (-35, "Peso excedido"),
		pagtoNaoFinalz (-36, "Forma de pagamento não finalizada"),

		/**
		 * Fallback for unknown codes; its description ends with ": ", so a caller can append the
		 * raw code.
		 */
		errNotFound (-99, "Código de erro não definido: ");

		int id;
		String description;

		private ErroIRetorno(int id, String description) {
			this.id = id;
			this.description = description;
		}

		/**
		 * @param iRetorno - return code of a Bematech library call
		 * @return - the matching error, or errNotFound when the code is unknown
		 */
		public static ErroIRetorno findError(int iRetorno) {
			// A linear scan is enough for this small fixed set; the declaration order does not
			// matter because the ids are distinct.
			for(ErroIRetorno error : ErroIRetorno.values()) {
				if (error.id == iRetorno) {
					return error;
				}
			}
			return errNotFound;
		}		
	}

	/**
	 * Each id is a bit position in the ST1 byte, from 7 down to 0.
	 */
	enum ErrorSt1 {
		fimPapel (7, "Impressora sem Papel!"),
		poucoPapel(6, "Impressora com Pouco Papel!"),
		erroRelógio (5, "Erro no Relógio da Impressora!"),
		impressoraComErro (4, "Impressora com Erro!"),
		primeiroDadoNaoEsc (3, "Primeiro dado do comando não foi ESC!"),
		comandoInexistente (2, "Comando inexistente!"),
		cupomAberto (1, "Cupom fiscal aberto!"),
		numeroParametrosInvalido (0, "Número de parâmetros inválido!"),
		errNotFound (-99, "Código de erro não definido: ");

		int id;
		String description;

		private ErrorSt1(int id, String description) {
			this.id = id;
			this.description = description;
		}

		/**
		 * @param st1 - Bematech status byte ST1
		 * @return - descriptions of the set status bits, one per line
		 */
		public static String getDescriptions(int st1) {			
			// Returns an empty string when no known bit is set.
			String descriptions = "";
			int n = 0;
			
			// Messages come out in declaration order, highest bit first.
			for(ErrorSt1 error : ErrorSt1.values()) {
				// Java masks an int shift count to its low 5 bits, so errNotFound (-99) shifts by
				// 29. For a status value below 256 that bit is always 0, so it is never reported.
				if ((st1 >>> error.id & 1) != 0) { 					
					if (n > 0) {
						descriptions += "\n";
					}
					descriptions +=  error.description;
					n++;
				}
			}			
			return descriptions;			
		}
	}

	/**
	 * Only bits 7, 6 and 0 of ST2 are described; any other set bit is silently ignored.
	 */
	enum ErrorSt2 {
		tipoParamInvalido(7, "Tipo de parâmetro Inválido!"),
		memoriaLotada (6, "Memória fiscal lotada!"),
		comandoNaoExecutado (0, "Comando não Executado!"),
		errNotFound (-99, "Código de erro não definido: ");

		int id;
		String description;

		private ErrorSt2(int id, String description) {
			this.id = id;
			this.description = description;
		}

		/**
		 * @param st1 - Bematech status byte ST2
		 * @return - descriptions of the set status bits, one per line
		 */
		public static String getDescriptions(int st1) {

			String descriptions = "";
			int n = 0;

			for(ErrorSt2 error : ErrorSt2.values()) {

				// The same shift rule applies here: -99 becomes a shift of 29, which is never set
				// in a byte value.
				if ((st1 >>> error.id & 1) != 0) {
					if (n > 0)
						descriptions = descriptions +  "\n";

					descriptions = descriptions + error.description;
					n++;
				}
			}

			return descriptions;
		}
	}	
}
