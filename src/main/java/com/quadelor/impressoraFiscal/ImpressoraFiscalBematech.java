/*
 * Connects the generic fiscal printer operations to the static calls of the Bematech Java binding.
 * The constructor checks the Windows system directory for the native files, brings its ini into
 * line with a local reference copy and loads the native libraries; on any failure it shows a
 * message and ends the JVM with exit code 1, 2, 3 or 4. Each public command clears
 * mensagemRetorno, validates and formats its arguments into the fixed-width strings the library
 * takes, calls one Bematech method and passes the integer result to comandoExecutado, which reads
 * the ack/st1/st2/st3 status and appends readable messages. Queries read their answer from the
 * shared BemaString and BemaInteger holders right after the call. The rate list and the non-fiscal
 * totalizer names are cached in fields and reset when programming changes them.
 */
package com.quadelor.impressoraFiscal;

import bemajava.BemaInteger;
import bemajava.BemaString;
import bemajava.Bematech;

import com.quadelor.Conversion;
import com.quadelor.DataPeriodo;
import com.quadelor.Debug;
import com.quadelor.Execucao;
import com.quadelor.UtilString;
import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Adapts the generic fiscal printer operations to the Bematech calls. Each command clears earlier
 * errors, checks or shapes its arguments into the fixed-width strings the printer expects, and
 * reports success through comandoExecutado.
 * <p>
 * Bematech variant of ImpressoraFiscal that turns the comma-separated MFD reduction record into a
 * keyed map; every field is positional, so its index and width must match the printer's layout
 * exactly.
 */
public class ImpressoraFiscalBematech extends ImpressoraFiscal {

	/**
	 * Status byte ST1, written by every RetornoImpressoraMFD or VerificaEstadoImpressoraMFD call
	 * on this instance. It keeps the last value read, so getVerificaSensorPoucoPapelMFD and the
	 * error decoding both read whatever the most recent status request left in it.
	 */
	BemaInteger st1 = new BemaInteger();

	/**
	 * Six-digit date layout of the printer, day then month then two-digit year; it is used alone
	 * for dates and joined with the time layout for date-time strings.
	 */
	final static private String PATTERN_DATA_BEMATECH = "ddMMyy";
	/**
	 * Six-digit time layout, hours, minutes and seconds, appended after the date layout so a
	 * combined printer timestamp is twelve digits with no separators.
	 */
	final static private String PATTERN_HORA_BEMATECH = "HHmmss";


	/**
	 * Maps the integer returned by each library call to a message. Code 1 is success;
	 * comandoExecutadoExt looks up every other code and adds its description to mensagemRetorno.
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
		 * Returned by findError when no other constant has the given code.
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
			// Linear scan in declaration order that returns the first constant with a matching id.
			// The ids in this enum are all different, so the order does not change the result.
			for(ErroIRetorno error : ErroIRetorno.values()) {
				if (error.id == iRetorno) {
					return error;
				}
			}
			return errNotFound;
		}		
	}

	/**
	 * Each id is a bit position inside the ST1 status byte, not a code; getDescriptions tests
	 * every position and lists the ones that are set.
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
		/**
		 * Its id of -99 also takes part in the bit test; Java masks a shift distance to its low
		 * five bits, so -99 becomes 29, and this constant is listed only if bit 29 of the value is
		 * set.
		 */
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
			// Returns an empty string when no tested bit is set, which comandoExecutadoExt never
			// hits because it calls this only for a non-zero st1.
			String descriptions = "";
			int n = 0;
			
			for(ErrorSt1 error : ErrorSt1.values()) {
				// The shift binds tighter than the mask, so this reads (st1 >>> id) & 1. Example:
				// st1 = 192 has bits 7 and 6 set, so the result is the paper-out text, a newline,
				// then the low-paper text, in the order the constants are declared.
				if ((st1 >>> error.id & 1) != 0) { 					
					// A newline is added only before the second and later entries, so the text
					// never starts or ends with a line break.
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
	 * Same bit-position scheme as ErrorSt1, for the ST2 byte, covering bits 7, 6 and 0.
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
		 * @param st2 - Bematech status byte ST2
		 * @return - descriptions of the set status bits, one per line
		 */
		public static String getDescriptions(int st2) {

			String descriptions = "";
			int n = 0;

			for(ErrorSt2 error : ErrorSt2.values()) {

				// Example: st2 = 65 has bits 6 and 0 set, giving the full-fiscal-memory text and
				// the command-not-executed text on two lines.
				if ((st2 >>> error.id & 1) != 0) {
					if (n > 0)
						descriptions = descriptions +  "\n";

					descriptions = descriptions + error.description;
					n++;
				}
			}

			return descriptions;
		}
	}	


    /**
     * Unlike ST1 and ST2, ST3 carries one numeric code rather than a bitmask, so findError matches
     * the whole value; a code with no constant here, such as 216, falls back to errNotFound.
     */
    enum ErrorSt3 {
        comm(0, "Comando OK!"),
        invalidComm(1, "Comando"),
        erroDesconh(2, "Erro desconhecido"),
        numParamInvalid(3, "Número de Parâmetro inválido"),
        tipoParamInvalid(4, "Tipo de parâmetro inválido"),
        todasAliqProg(5, "Todas alíquotas já programado"),
        totalzNaoFiscalProg(6, "Totalizador não fiscal já programado"),
        cfAberto(7, "Cupom fiscal aberto"),
        cfFechado8(8, "Cupom fiscal fechado"),
        ecfOcupado(9, "ECF ocupado"),
        erroImpr(10, "Impressora com erro"),
        imprSemPapel(11, "Impressora sem papel"),
        imprCabecaLevant(12, "Impressora com cabeça levantada"),
        imprOffLine(13, "Impressora off line"),
        aliqNProg(14, "Alíquota não programada"),
        terminStrFaltando(15, "Terminador de string faltando"),
        acrDescMaiorTtCf(16, "Acréscimo ou desconto maior que o total do cumpom fiscal"),
        cfSemItemVend(17, "Cupom fiscal sem item vendido"),
        commNEfet(18, "Comando não efetivado"),
        semEspacoFpto(19, "Sem espaço para novas formas de pagamento"),
        fpgtoNProg(20, "Forma de pagamento não programada"),
        indiceMaiorFpgto(21, "Indice maior que n[umero de forma de pagamento"),
        fpgtoEncer(22, "Forma de pagamento encerrada"),
        cupomNTotalz(23, "Cupom não totalizado"),
        commMaior7fh(24, "Comando maior que 7Fh (127d"),
        cumpomAbertoSemItem(25, "Cupom fiscal aberto e sem item"),
        cancelNaoImediat(26, "Cancelamento não imediatamente após"),
        cancelJaEfet(27, "Cancelamnento já efetuado"),
        comprCDAberto28(28, "Comprovante de Crédito ou Débito já aberto"),
        meioPgtoTef(29, "Meio de pagamento não permite TEF"),
        semComprNFiscalAberto(30, "Sem comprovante não fiscal aberto"),
        comprCredDebAberto(31, "COMPROVANTE DE CRÉDITO OU DÉBITO JÁ ABERTO"),
        ReimprNPermit(32, "REIMPRESSÃO NÃO PERMITIDA"),
        comprNFiscalAberto(33, "COMPROVANTE NÃO FISCAL JÁ ABERTO"),
        totalzNFiscalNProg(34, "Totalizador não fiscal não programado"),
        cupomNaoFiscalSemItemVend(35, "Cupom não fiscal sem item vendido"),
        acrDecMaiorTtCnf(36, "Acréscimo e desconto maior que total CNF"),
        meioPgtoNIndicad(37, "Meio de pagamento não indicado"),
        meioPgtoDifTtReceb(38, "Meio de pagamento diferente do total do recebimento"),
        naoPermitMaisSangria(39, "Não permitido mais de uma sangria ou suprimento"),
        relatGerencJaProg(40, "Relatório gerencial já programado"),
        relatGerencNProg(41, "Relatório gerencial não programado"),
        relatGerencNPermit(42, "Relatório gerencial não permitido"),
        mfdNInicialz(43, "MFD não inicializada"),
        mfdAusente(44, "MFD ausente"),
        mfdSemNumSerie(45, "MFD sem número de série"),
        mfdJaInicialz(46, "MFD já inicializada"),
        mfdLotada(47, "MFD lotada"),
        cumpomNFiscalAberto(48, "Cupom não fiscal aberto"),
        memoFiscalDesconec(49, "Memória fiscal desconectada"),
        memoFiscalSemNumSerieMfd(50, "Memória fiscal sem número de série da MFD"),
        memoFiscalLotada(51, "Memória fiscal lotada"),
        DataIniInvalid(52, "Data inicial inválida"),
        DataFinInvalid(53, "Data final inválida"),
        contReduZIniInvalid(54, "Contador de Redução Z incial inválido"),
        contReduZFinInvalid(55, "Contador de Redução Z final inválido"),
        erroAlocacao(56, "Erro de alocação"),
        dadosRtcIncorret(57, "Dados do RTC incorretos"),
        dtAntUltDocEmit(58, "Data anterior ao último documento emitido"),
        foraIntervTecnic(59, "Fora de intervenção técnica"),
        emIntervTecnic(60, "Em intervenção técnica"),
        erroMemoTrab(61, "Erro na memória de trabalho"),
        jaHouveMovDia(62, "Já houve movimento no dia"),
        bloqPorRz(63, "Bloqueio por RZ"),
        fpgtoAberta(64, "Forma de pagamento aberta"),
        aguardPrimPropriet(65, "Aguardando primeiro proprietário"),
        aguardRz(66, "Aguardando RZ"),
        ecfOuLojaZero(67, "ECF ou loja igual a zero"),
        cupomAddNPermit(68, "Cupom adicional não permitido"),
        descMaiorTtVendIcms(69, "Desconto maior que total vendido em ICMS"),
        recvNFiscalNuloNPermit(70, "Recebimento não fiscal nulo não permitido"),
        AcrDescMaiorTtNFiscal(71, "Acréscimo ou desconto maior que total não fiscal"),
        memoFiscalLotdNovoCartucho(72, "Memória fiscal lotada para novo cartucho"),
        erroGravaMf(73, "Erro de gravação na MF"),
        erroGravaMfd(74, "Erro de gravação na MFD"),
        dadosRtcAnteriorDocArmaz(75, "Dados do RTC anteriores ao último doc armazenado"),
        memoFiscalSemEspacMfd(76, "Memória fiscal sem espaço para gravar leituras da MFD"),
        memoFiscalSemEspacSb(77, "Memória fiscal sem espaço para gravar versão do SB"),
        descDefaulNPermit(78, "Descrição igual a default não permitido"),
        extrapNumRepetPermit(79, "Extrapolado número de repetições permitidas"),
        segundaViaComprCDNPermit(80, "Segunda via do comprovante de crédito ou débito não permitido"),
        parcForaSeq(81, "Parcelamento fora da sequência"),
        comprCDAberto82(82, "Comprovante de crédito ou débito aberto"),
        textoSeqEscInvalid(83, "Texto com sequência de ESC inválida"),
        textoSeqEscIncomp(84, "Texto com sequência de ESC incompleta"),
        vendVlrNulo(85, "Venda com valor nulo"),
        estornoVlrNulo(86, "Estorno de valor nulo"),
        fpgtoDifTtSang(87, "Forma de pagamento diferente do total da sangria"),
        reducaoNPermitIntervTec(88, "Redução não permitida em intervenção técnica"),
        aguardRZParaEntrIntervTec(89, "Aguardando RZ para entrada em intervençao técnica"),
        fpgtoVlrNulo(90, "Forma de pagamento com valor nulo não permitido"),
        AcrDescMaiorVlrItem(91, "Acréscimo e desconto maior que valor do item"),
        AutentNPermit(92, "Autenticação não permitida"),
        timoutNaValid(93, "Timeout na validação"),
        commNaoExecImprBPassagem(94, "Comando não executado em impressora bilhete de passagem"),
        commNaoExecImprCf(95, "Comando não executado em impressora de cupom fiscal"),
        cfFechado96(96, "Cupom fiscal fechado"),
        paramNAscEmAsc(97, "Parâmetro não ASCII em campo ASCII"),
        paramNAscNumAscNUm(98, "Parâmetro não ASCII numérico em campo ASCII numérico"),
        tpTransInvalid(99, "Tipo de transporte inválido"),
        dtHrInvalid(100, "Data e hora inválida"),
        semRelatGerencComprCDAberto(101, "Sem relatório gerencial ou comprovante de crédito ou débito aberto"),
        numTotalizNFiscalInvalid(102, "Número do totalizador não fiscal inválido"),
        paramAcrDescInvalid103(103, "Parâmetro de acréscimo ou desconto inválido"),
        acrDescSangSuprNPermit(104, "Acréscimo ou desconto em sangria ou suprimento não permitido"),
        numRelatGerencInvalid(105, "Número do relatório gerencial inválido"),
        fgtoOrigNProg(106, "Forma de pagamento origem não programada"),
        fgtoDestNProg(107, "Forma de pagamento destino não programada"),
        estornoMaiorFpgto(108, "Estorno maior que forma pagamento"),
        caracCodGTNPermit(109, "Caracter numérico na codificação GT não permitido"),
        erroInicialzMF(110, "Erro na inicialização da MF"),
        nomeTotalizBrancoNPermit(111, "Nome do totalizador em branco não permitido"),
        dtHrAnterUltDocArmaz(112, "Data e hora anteriores ao último doc armazenado"),
        paramAcrDescInvalid113(113, "Parâmetro de acréscimo ou desconto inválido"),
        itemAntTrezentosUlt(114, "Ítem anterior aos trezentos últimos"),
        itemNExistJaCancel(115, "Ítem não existe ou já cancelado"),
        codComEspacoNPermit(116, "Código com espaços não permitido"),
        descrSemCaracAlfabNPermit(117, "Descrição sem caracter alfabético não permitido"),
        acrMaiorVlrItem(118, "Acréscimo maior que valor do item"),
        descMaiorVlrItem(119, "Desconto maior que valor do item"),
        descISSNPermit(120, "Desconto em ISS não permitido"),
        acrItemJaEfet(121, "Acréscimo em item já efetuado"),
        descItemJaEfet(122, "Desconto em ítem já efetuado"),
        erroMemoFiscalChmCred(123, "Erro na memória fiscal chamar credenciado"),
        aguarGravMemoFiscal(124, "Aguardando gravação na memória fiscal"),
        caractRepetidoCodifGT(125, "Caracter repetido na codificação do GT"),
        versaoJaGravaMemoFiscal(126, "Versão já gravada na memória fiscal"),
        estouroCapacChq(127, "Estouro de capacidade no cheque"),
        timeoutLeitChq(128, "Timeout na leitura do cheque"),
        mesInvalid(129, "Mês inválido"),
        coordInvalid(130, "Coordenada inválida"),
        sobrepTxt(131, "Sobreposição de texto"),
        sobrepTxtVlr(132, "Sobreposição de texto no valor"),
        sobrepTxtExt(133, "Sobreposição de texto no extenso"),
        sobrepTxtFavorec(134, "Sobreposição de texto no favorecido"),
        sobrepTxtLocal(135, "Sobreposição de texto na localidade"),
        sobrepTxtOpcion(136, "Sobreposição de texto no opcional"),
        sobrepTxtDia(137, "Sobreposição de texto no dia"),
        sobrepTxtMes(138, "Sobreposição de texto no mês"),
        sobrepTxtAno(139, "Sobreposição de texto no ano"),
        usandoMfdOutroEcf(140, "Usando MFD de outro ECF"),
        primeiroDadoDifEsc(141, "Primeiro dado diferente de ESC ou 1C"),
        alterSemIntervTec(142, "Não permitido alterar sem intervenção técnica"),
        dadoUltRZCorromp(143, "Dados da última RZ corrompidos"),
        commNPermitModoIniciliz(144, "Comando não permitido no modo inicialização"),
        aguarAcertRelogio(145, "Aguardando acerto de relógio"),
        mfdJaInicialzOutraMf(146, "MFD já inicializada para outra MF"),
        aguarAcertRelogioDesblTeclado(147, "Aguardando acerto do relógio ou desbloqueio pelo teclado"),
        vlrFpgtoMaiorMaxPermit(148, "Valor forma de pagamento maior que máximo permitido"),
        razaoSocialBranco(149, "Razão social em branco"),
        nomeFantBranco(150, "Nome de fantasia em branco"),
        endBranco(151, "Endereço em branco"),
        estornoCdcNPermit(152, "Estorno de CDC não permitido"),
        dadosProprIguaisAtual(153, "Dados do proprietário iguais ao atual"),
        estornoFpgtoNPermit(154, "Estorno de forma de pagamento não permitido"),
        descFpgtoIgualJaProg(155, "Descrição forma de pagamento igual já programada"),
        acertoHrVsSoImedAposRz(156, "Acerto de horário de versão só imediatamente após RZ"),
        itNPermitMfReservaRz(157, "IT não permitida MF reservada para RZ"),
        senhaCnpjInvalid(158, "Senha CNPJ inválida"),
        timeoutInicialzNovaMf(159, "Timeout na inicialização da nova MF"),
        naoEncontrDadosMfd(160, "Não encontrado dados na MFD"),
        sangSuprDevemUnicosCnf(161, "Sangria ou suprimento devem ser únicos no CNF"),
        indicFpgtoNuloNPermit(162, "Índice da forma de pagamento nulo não permitido"),
        ufDestInvalid(163, "UF destino inválida"),
        transpIncompUFdest(164, "Tipo de transporte incompatível com UF destino"),
        descrItemBPassagemDifTarifa(165, "Descrição do primeiro item do bilhete de passagem diferente de tarifa"),
        aguarImprChqAut(166, "Aguardando impressão de cheque ou autenticação"),
        progCnpjIeEspBrancoNPermit(167, "Não permitido programação CNPJ IE com espaços em branco"),
        proUfEspBrancoNPermit(168, "Não permitido programaçãp UF com espaços em branco"),
        esgotadoNumFitaImpres(169, "Número de impressão da fita detalhe nesta intervenção técnica esgotado"),
        cfJaSubtotalz(170, "CF já subtotalizado"),
        cupomNaoSubtotalz(171, "Cupom não subtotalizado"),
        acrSubtotalJaEfet(172, "Acréscimo em subtotal já efetuado"),
        descSubtotalJaEfet(173, "Desconto em subtotal já efetuado"),
        acrNuloNPemit(174, "Acréscimo nulo não permitido"),
        descNuloNPermit(175, "Desconto nulo não permitido"),
        cancelAcrDescSubtotalNPermit(176, "Cancelamento de acréscimo ou desconto em subtotal não permitido"),
        dtInvalid(177, "Data inválida"),
        vlrChqNuloNPermit(178, "Valor do cheque nulo não permitido"),
        vlrChqInvalid(179, "Valor do cheque inválido"),
        chqSemLocalNPermit(180, "Cheque sem localidade não permitido"),
        cancelAcrItemNPermit(181, "Cancelamento acréscimo em item não permitido"),
        cancelDescItemNPermit(182, "Cancelamento desconto em item não permitido"),
        numMaxItemAting(183, "Número máximo de item atingido"),
        numItemNuloNPermit(184, "Número de item nulo não permitido"),
        maisDuasAliqDifBPassagemNPermit(185, "Mais que duas alíquotas diferentes no bilhete de passagem não permitido"),
        acrDescItemNPermit(186, "Acréscimo ou desconto em item não permitido"),
        cancelAcrDescEmItemNPermit(187, "Cancelamento de acréscimo ou desconto em item não permitido"),
        clicheJaImpres(188, "Cliche já impresso"),
        txtOpcionExcedeuMax(189, "Texto opcional do cheque excedeu o máximo permitido"),
        imprAutoVsNPermitNesteEquip(190, "Impressão automática no verso não permitido neste equipamento"),
        timeoutInsercaoChq(191, "Timeout na inserção do cheque"),
        ouverflowCapacTxtComprCD(192, "Overflow na capacidade de texto do comprovante de crédito ou débito"),
        progEspEntreCupomMenorMinPermit(193, "Programação de espaços entre cupons menor que o mínimo permitido"),
        equipSemLeitorChq(194, "Equipamento não possui leitor de cheque"),
        progAliqVlrNuloNPermit(195, "Programação de alíquota com valor nulo não permitido"),
        paramBauteRateInvalid(196, "Parâmetro Baud Rate inválido"),
        configPermitSomentePortaFisco(197, "Configuração permitida somente pela porta dos fisco"),
        vlrTtItemExecedDig(198, "Valor total do item excede 11 dígitos"),
        progMoedaEspBrancoNPermit(199, "Programação da moeda com espaços em branco não permitido"),
        cdecimaisNProg(200, "Casas decimais devem ser programadas com 2 ou 3"),
        nPermitCadUserDifMesmaMfd(201, "Não permite cadastrar usuários diferentes na mesma MFD"),
        idConsumNPermitSangSupr(202, "Identificação do consumidor não permitida para sangria ou suprimento"),
        cdecimaisQtdMaiorPermit(203, "Casas decimais em quantidade maior do que a permitida"),
        cdecimaisUnitMaiorPermit(204, "Casas decimais do unitário maior do que o permitida"),
        posicReservIcms(205, "Posição reservada para ICMS"),
        posicReservIss(206, "Posição reservada para ISS"),
        todasAliqMesmaVincNPermit(207, "Todas as alíquotas com a mesma vinculação não permitido"),
        dtEmbarqAntDtEmis(208, "Data de embarque anterior a data de emissão"),
        aliqIssSemInscrMunic(209, "Alíquota de ISS não permitida sem Incrição Municipal"),
        retornPcteClicheForaSeq(210, "Retorno pacote cliche fora da sequência"),
        espArmazEsgotCliche(211, "Espaço para armazenamento do cliche esgotado"),
        clicheGrafNDispConfirm(212, "Cliche gráfico não disponível para confirmação"),
        crcClicheGrafDifInformad(213, "CRC do cliche gráfico diferente do informado"),
        intervInvalid(214, "Intervalo inválido"),
        userJaProgr(215, "Usuário já programado"),
        detectAbertEquip(217, "Detectada abertura do equipamento"),
        cancelAcrDecrNPermit(218, "Cancelamento de acréscimo/desconto não permitido"),
        errNotFound(-99, "Código de erro não definido: ");

        int id;
        String description;

        ErrorSt3(int id, String description) {

            this.id = id;
            this.description = description;
        }

        /**
         * Linear scan returning the first constant whose id equals the code, in declaration order;
         * comm (0) is only reached by callers that look up zero, and comandoExecutado never does.
         */
        public static ErrorSt3 findError(int id) {

            for (ErrorSt3 error : ErrorSt3.values()) {

                if (error.id == id)

                {

                    return error;
                }
            }

            return errNotFound;
        }
    }

    /**
     * Shared by every instance; parses the six-digit movement dates returned by the printer.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN_DATA_BEMATECH);
    /**
     * Parses a twelve-character date-time: the six date digits followed by the six time digits, as
     * returned separately by DataHoraImpressora and DataHoraReducao and together by
     * DataHoraUltimoDocumentoMFD.
     */
    private static final SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat(PATTERN_DATA_BEMATECH + PATTERN_HORA_BEMATECH);

    /**
     * Messages gathered since the last clearErrors, joined by newlines; it can hold both
     * validation messages and decoded printer status for the same command.
     */
    String mensagemRetorno;
    /**
     * These are per-instance holders for string results written back by the Bematech Java binding.
     * Each printer object owns its own pair, so they are not shared between instances. Within one
     * instance, though, a call that reuses a holder replaces its previous content, so a caller
     * must read the value before the next such call.
     * <p>
     * A shared output buffer, overwritten by every query that fills it. Callers get the buffer's
     * content as it was right after their call returns.
     */
    BemaString strArg0 = new BemaString();
    BemaString strArg1 = new BemaString();

	
	/**
	 * Prepares the native environment before any command is sent. The order matters: files are
	 * checked before the ini is compared, the ini is synchronised before libraries load, and the
	 * printer is queried only after all libraries are loaded.
	 */
	public ImpressoraFiscalBematech() {
		// carrega ini
    	boolean debug = false;
       
    	// Title shown with every message sent from the constructor.
    	final String titulo = "Inicialização Impressora Fiscal";
		
		// The system directory returned here is both where the native files must live and where
		// the ini is rewritten; only a path ending in 32 or 64 is accepted.
		String systemPath = Execucao.getSystemPath();
        String iniPath = null;
		String iniFile = null;
		String [] files = null;
		String[] libraries = null;
		// Both accepted suffixes set the same directory, ini name, file list and library list, so
		// the two branches differ only in which path suffix they accept.
		if (systemPath.endsWith("32")) {
			iniPath = systemPath;
			iniFile = "BemaFi32.ini";
			files = new String[] {"BemaFI32.dll","BemaFI32.ini","libeay32.dll","sign_bema.dll"};
			libraries = new String[] {"libeay32","sign_bema","BemaFI32"};							
		}else if (systemPath.endsWith("64")) {
			iniPath = systemPath;
			iniFile = "BemaFi32.ini";
			files = new String[] {"BemaFI32.dll","BemaFI32.ini","libeay32.dll","sign_bema.dll"};
			libraries = new String[] {"libeay32","sign_bema","BemaFI32"};			
		} else {
			String mensagem = "Não foi possível confirmar a versão do SO!";			
			Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
			// Exit code 1: the system directory does not end in 32 or 64, so the later steps,
			// which need files and libraries, never run with null arrays.
			System.exit(1);
		}
		
		// testa se arquivos existem
		String arquivosFaltam = "";
		// Counts missing files so that a newline separates names after the first one.
		int i = 0;
		for (String fileName : files) {
			// Each required file is looked up directly in the system directory, with no search of
			// other paths.
			File file = new File(iniPath + File.separator+ fileName);
			if (file.exists()) {
				// ok 
			}else {
				if (i>0) {
					arquivosFaltam += "\n";
				}
				arquivosFaltam += fileName;
				i++;
			}
		} 
		// Exit code 2 when any required file is missing; the message lists every missing name, not
		// just the first.
		if (!arquivosFaltam.isEmpty()) {
			String mensagem = "Foi detectado que faltam os seguintes arquivos no dirtetório \""+iniPath+"\": \n"+arquivosFaltam;
			Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
			System.exit(2);
		}
    			
		// carrega ini na variável
        String iniText = null;
		String library = null;
		String iniLocal = null;
		
		// The ini currently installed in the system directory.
		iniText = Execucao.carregaArquivoTexto(iniPath + File.separator + iniFile);
      
		// The reference ini from the working directory; when it is absent or empty the installed
		// copy is used as it is.
		iniLocal = Execucao.carregaArquivoTexto("BemaFI.ini");
      
		// Comparing the char arrays gives the same result as String.equals here; the installed ini
		// is overwritten only when a non-empty reference exists and differs from it.
		if (iniLocal != null && iniLocal.isEmpty()==false && Arrays.equals(iniText.toCharArray(), iniLocal.toCharArray()) == false) {
			String mensagem = "O arquivo de configuração que está dentro de \""+iniPath + File.separator + iniFile+ "\" está diferente da configuração de referência \"BemaFI.ini\" no diretório executável";
			Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
			
			// salva o ini
			if (Execucao.salvaTexto2Arquivo(iniPath,iniFile,iniLocal) == false) {
				// Exit code 3 when the reference copy cannot be written over the installed ini,
				// since the library would otherwise run with a configuration that differs from the
				// reference.
				mensagem = "Não foi possível atualizar o arquivo de configuração para que fique igual a configuração de referência. \n"
						+ "Certifique-se que o usuário do SO possue permissões para escrever dentro dos diretórios do sistema Windows/System32 e/ou Windows/SysWow64.";
				Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
				System.exit(3);
			}
		}
		
		
		// carrega librarys
		try {
			// Libraries load in array order, libeay32 then sign_bema then BemaFI32; library holds
			// the current name so the error message can say which load failed.
			for (String lib : libraries) {
				library = lib;
				System.loadLibrary(library);
			}
		} catch(UnsatisfiedLinkError e) {
			// An UnsatisfiedLinkError from any library lands here; the remaining libraries in the
			// list are not attempted.
			String mensagem = "Ocorreu erro durante a tentativa de carregamento da biblioteca \""+library+"\".\n" +
			"Certifique-se de que as dlls necessárias estão na pasta \"windows/sysWow64\" do sistema operacional.";
			Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
			
			e.printStackTrace();
    		if (debug) {
				System.out.println(iniText);
    		}
			
			// The ini properties are loaded only on this failure path, before the program exits,
			// for the diagnostic dump below.
			properties = Execucao.carregaPropriedades(iniPath);
					
			// A TreeSet sorts the keys so the dump comes out in key order; with debug fixed to
			// false nothing is printed.
			TreeSet<Object> chaves = new TreeSet<Object>(properties.keySet());
					
			for (Object keyObj : chaves) { 
				if (debug) {
					System.out.println(keyObj + "=" + properties.get(keyObj));
				} 
			}
			
			Debug.showJavaLibraryPath();
			// Exit code 4 after the library path is shown, ending the JVM because no printer
			// command can work without the native code.
			System.exit(4);
		}
		
		// A first call into the loaded library; its return value is ignored, so construction
		// succeeds even when the printer is off.
		Bematech.VerificaImpressoraLigada();

	}

	/**
	 * Third string output, needed by calls that return three values at once, such as brand, model
	 * and type, or the software-basic recording data.
	 */
	BemaString strArg2 = new BemaString();
	/**
	 * Integer output holder for FlagsFiscais, FlagsFiscais3MFD and MonitoramentoPapel; like the
	 * string holders, it is overwritten by each such call.
	 */
	BemaInteger iArg0 = new BemaInteger();
	
	/**
	 * Acknowledge byte from a status request; comandoExecutadoExt treats any value other than 6 as
	 * a failed status read.
	 */
	BemaInteger ack = new BemaInteger();
	BemaInteger st2 = new BemaInteger();
	/**
	 * ST3 code from the last status request. comandoExecutado reads it even when the current
	 * command failed before a new status read, so it can still hold the value from an earlier
	 * command.
	 */
	BemaInteger st3 = new BemaInteger();
	
	/**
	 * Cached rate table built by getAliquotas; programaAliquota sets it back to null after a
	 * successful change so the next lookup asks the printer again.
	 */
	Aliquota[] aliquotas ;
	/**
	 * Cached list of non-fiscal totalizer names, filled by getTotalizadorNaoSujeitoIcms and reset
	 * by configuraTotalizadorNaoSujeitoIcms after it renames a slot.
	 */
	String[] totalizadorNaoFiscalMFD;
	
	@Override
	public String getMensagemRetorno() {
		// An empty message is reported as null, so callers only need a null check to know whether
		// anything was recorded.
		if (mensagemRetorno == null || mensagemRetorno.isEmpty()) {
			return null;
		}else {
			return mensagemRetorno;
		}
	}
	
	/**
	 * Every public command starts with this, so messages describe only the current command;
	 * helpers that also call it, such as indexOfTotalizadorNaoSujeitoIcms, drop messages recorded
	 * earlier in the same command.
	 */
	private void clearErrors() {
		mensagemRetorno = null;
	}
	
	private void addMensagemRetorno(String mensagemRetorno) {
		// Null or empty text is ignored so that empty descriptions never add blank lines.
		if (mensagemRetorno==null || mensagemRetorno.isEmpty()) {
			return;
		}
		// The first message is stored as is and later ones are appended after a newline.
		if (this.mensagemRetorno == null || this.mensagemRetorno.isEmpty()) {
			this.mensagemRetorno = mensagemRetorno;
		}else {
			this.mensagemRetorno += "\n"+mensagemRetorno;
		}
	}
	
	/**
	 * Decides whether a library call counts as done. When the full status check passes, the answer
	 * is true. Otherwise an ST3 offline code forces false, and if neither applies the raw return
	 * code decides. Example: return 1 with st1 = 64 records the low-paper text, but st3 = 0, so
	 * the command still returns true.
	 */
	private boolean comandoExecutado(Integer iRetorno) {
		if (comandoExecutadoExt(iRetorno)) {
			return true;
		}
		// valida imprOffLine a partir do status St3
		if (st3.getNumber()!=0) {
			// The lookup runs only for a non-zero code, since zero means no ST3 error.
			ErrorSt3 errorSt3 = ErrorSt3.findError(st3.getNumber());
			if (errorSt3==ErrorSt3.imprOffLine) {
				return false;
			}
		}
		
		// Reached after the full check failed; a library return of 1 still counts as success, so
		// status warnings stay in mensagemRetorno without failing the command.
		if (iRetorno==1) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Extended status reporting is switched on once per instance, by the first command that
	 * returns 1, and is not switched on again afterwards.
	 */
	boolean retornoEstendidoIsSet = false; 
	/**
	 * Full check: the library code must be 1, extended status must be on, the status read must
	 * succeed, ack must be 6 and st1, st2 and st3 must all be zero. Every failing group adds its
	 * own message, so one call can report several problems.
	 */
	private boolean comandoExecutadoExt(Integer iRetorno) {
		// A non-1 code is decoded through ErroIRetorno and echoed to standard error; no status is
		// read in this case. Example: -6 records the printer-off or cable message.
		if (iRetorno != 1){
			ErroIRetorno erroIRetorno = ErroIRetorno.findError(iRetorno);
			String mensagemRetorno = erroIRetorno.description;
			addMensagemRetorno(mensagemRetorno);			
			System.err.println("ERROS IMPRESSORA >>>\n"+getMensagemRetorno());			
			return false;
		}
		// If enabling extended status fails, the method returns false without adding a message,
		// and the flag stays false so the next command tries again.
		if (retornoEstendidoIsSet==false) {
			iRetorno = Bematech.HabilitaDesabilitaRetornoEstendidoMFD("1");
			if (iRetorno != 1){
				return false;
			}else {
				retornoEstendidoIsSet = true;
			}
		}
		
		// Fills ack, st1, st2 and st3. If the read itself fails, comandoExecutado is called with
		// that code; because the code is not 1 the nested check returns at once, so this recursion
		// goes only one level deep.
		iRetorno = Bematech.RetornoImpressoraMFD(ack,st1,st2,st3);
		if (iRetorno != 1) {
			return comandoExecutado(iRetorno);
		}
		
		// 6 is the expected acknowledge value, as also named in the status600 message; anything
		// else means the status bytes cannot be trusted and they are not decoded.
		if (ack.getNumber()!=6) {
			String mensagemRetorno = "Recebimento incorreto do valor do Status da impressora!";
			addMensagemRetorno(mensagemRetorno);
			System.err.println("ERROS ACK >>>\n"+getMensagemRetorno());			
			return false;
		}
		
		// Counts the status groups that reported errors; each adds its own decoded text.
		int i = 0;
		if (st1.getNumber()!=0) {
			String mensagemRetorno = ErrorSt1.getDescriptions(st1.getNumber());
			addMensagemRetorno(mensagemRetorno);
			System.err.println("ERROS ST1 >>>\n"+mensagemRetorno);			
			i++;
		}
		if (st2.getNumber()!=0) {
			String mensagemRetorno = ErrorSt2.getDescriptions(st2.getNumber());
			addMensagemRetorno(mensagemRetorno);
			System.err.println("ERROS ST2 >>>\n"+mensagemRetorno);			
			i++;
		}
		if (st3.getNumber()!=0) {
			ErrorSt3 errorSt3 = ErrorSt3.findError(st3.getNumber());
			addMensagemRetorno(errorSt3.description);
			System.err.println("ERROS ST3 >>>\n"+errorSt3.description);			
			i++;
		}
			
		// Success only when none of st1, st2 or st3 reported anything.
		if (i==0) {
			return true;
		}else {
			return false;
		}
			
		
	}

	/**
	 * Ini properties; in the code shown it is assigned only on the library-load failure path of
	 * the constructor.
	 */
	Properties properties;
	@Override
	public Properties getProperties() {
		return properties;
	}

	
	@Override
	public Boolean impressoraLigada() {
		clearErrors();
		// Asks the library whether the printer answers; the status checks in comandoExecutado
		// apply as for any command.
		Integer iRetorno = Bematech.VerificaImpressoraLigada();
		return comandoExecutado(iRetorno);
	}

	@Override
	public Boolean impressoraOnLine() {
		clearErrors();
		// Enabling extended status serves as the probe; a failed command already means not online,
		// and the status read it triggers refreshes st3 for the test below.
		Integer iRetorno = Bematech.HabilitaDesabilitaRetornoEstendidoMFD("1");
		if (comandoExecutado(iRetorno)==false) {
			return false;
		}
		// Offline is detected only by st3 equal to imprOffLine (13). Any other st3 value, including
		// zero, counts as online once the command has succeeded.
		if (st3.number != ErrorSt3.imprOffLine.id) {
			return true;
		}else {
			return false;
		}
	}
	

	@Override
	public boolean abreComprovanteNaoFiscalVinculado(String formaPagamento, float valor, int numeroCupom) {
		clearErrors();
		// Validation stops at the first problem and records only that message.
		if (valor < 0) {
			addMensagemRetorno("Valor negativo inválido!");
			return false;
		}
		if (numeroCupom < 0) {
			addMensagemRetorno("Número de cupom negativo inválido!");
			return false;
		}

		if (formaPagamento == null || formaPagamento.isEmpty()) {
			addMensagemRetorno("Forma de pagamento nula ou vazia!");
			return false;
		}
		// Payment names longer than 16 characters are cut to 16 before sending.
		if (formaPagamento.length() > 16) {
			formaPagamento = formaPagamento.substring(0, 16);
		}
		String strValor = "";
		// A zero value is sent as an empty string. The pattern forces at least two integer digits
		// and two decimals, so 5 becomes "05.00" and 1234.5 becomes "1234.50", with the locale's
		// decimal separator.
		if (valor > 0) {
			DecimalFormat decimalFormat = new DecimalFormat("###########00.00");
			strValor = decimalFormat.format(valor);
		}
		String strNumeroCupom = "";
		// A coupon number of zero is sent as an empty string, otherwise as plain decimal digits.
		if (numeroCupom > 0) {
			strNumeroCupom = String.valueOf(numeroCupom);
		}
		Integer iRetorno = Bematech.AbreComprovanteNaoFiscalVinculado(formaPagamento,
				strValor, strNumeroCupom);
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean abreCupom(String cnpj_cpf, String nome, String endereco) {
		clearErrors();
		// A missing document number is sent as empty and is not truncated, unlike name and
		// address.
		if (cnpj_cpf == null)
			cnpj_cpf = "";
		if (nome == null) {
			nome = "";
		}
		// Names are cut to 30 characters and addresses to 80 before accents are removed.
		if (nome.length() > 30) {
			nome = nome.substring(0, 30);
		}
		if (endereco == null) {
			endereco = "";
		}else if (endereco.length() > 80) {	
			endereco = endereco.substring(0, 80);
		}
		
		// retira acentos
		nome = Conversion.toUnaccent(nome);
		endereco = Conversion.toUnaccent(endereco);
		

		Integer iRetorno = Bematech.AbreCupomMFD(cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}
	
	
	@Override
	public boolean abreRelatorioGerencial(String nomeRelatorio) {
		clearErrors();
		// Report names map to 1-based slots; the lookup gives a 0-based position, or -1 when the
		// name is unknown, which becomes "0".
		int indice = indexOfRelatorioGerencial(nomeRelatorio);
		Integer iRetorno = Bematech.AbreRelatorioGerencialMFD(String.valueOf(indice+1));
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean abreRecebimentoNaoFiscalMFD(String cnpj_cpf, String nome, String endereco) {
		clearErrors();
		if (cnpj_cpf == null)
			cnpj_cpf = "";
		if (nome == null) {
			nome = "";
		}
		if (nome.length() > 30) {
			nome = nome.substring(0, 30);
		}
		if (endereco == null) {
			endereco = "";
		}else if (endereco.length() > 80) {	
			endereco = endereco.substring(0, 80);
		}
		
		// retira acentos
		nome = Conversion.toUnaccent(nome);
		endereco = Conversion.toUnaccent(endereco);
		
		Integer iRetorno = Bematech.AbreRecebimentoNaoFiscalMFD(cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean acionaGuilhotinaMFD(int tipoCorte) {
		clearErrors();
		// The cut type is passed to the library unchanged.
		Integer iRetorno = Bematech.AcionaGuilhotinaMFD(tipoCorte);
		return comandoExecutado(iRetorno);
		
	}

	@Override
	public boolean acrescimoDescontoItemMFD(int numeroItem, char acrDesc, char tipoAcrDesc, float valorAcrDesc) {
		clearErrors();
		// Item numbers must be 1 to 999; zero is rejected with the same message as negatives.
		if (numeroItem<=0) {
			addMensagemRetorno("Número de item negativo!");
			return false;
		} else if (numeroItem>999) {
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		// monta variáveis
		String strNumItem = ""+numeroItem;
		String strAcrDesc = ""+acrDesc;
		String strTipoAcrDesc  = ""+tipoAcrDesc;
		DecimalFormat descontoFormat = null;
		
		// A money value uses up to six integer digits and two decimals, so 1.5 becomes "1.50"; a
		// percentage is forced to two integer digits, so 5 becomes "05.00".
		if (tipoAcrDesc=='$') {
			descontoFormat = new DecimalFormat("#####0.00");
		} else if (tipoAcrDesc=='%') {	
			descontoFormat = new DecimalFormat("00.00");
			
		}else {
			addMensagemRetorno("Tipo de acréscimo/desconto diferente de $ ou %!");
			return false;
		}
		
		// The acrDesc character itself is not checked and is sent as typed.
		String strValorAcrDesc = descontoFormat.format(valorAcrDesc);
	
		Integer iRetorno = Bematech.AcrescimoDescontoItemMFD(strNumItem, strAcrDesc, strTipoAcrDesc, strValorAcrDesc);
		return comandoExecutado(iRetorno);	
	}
	
	@Override
	public boolean acrescimoDescontoSubtotalMFD(char acrDesc, char tipoAcrDesc, float valorAcrDesc) {
		clearErrors();
		DecimalFormat descontoFormat = null;
		
		// Same two formats as the item variant; there is no item number here because the
		// adjustment applies to the whole subtotal.
		if (tipoAcrDesc=='$') {
			descontoFormat = new DecimalFormat("#####0.00");
		} else if (tipoAcrDesc=='%') {	
			descontoFormat = new DecimalFormat("00.00");
			
		}else {
			addMensagemRetorno("Tipo de acréscimo/desconto diferente de $ ou %!");
			return false;
		}
		
		String strAcrDesc = new StringBuilder().append(acrDesc).toString();		
		String strTipoAcrDesc = new StringBuilder().append(tipoAcrDesc).toString();
		String strValorAcrDesc = descontoFormat.format(valorAcrDesc);
						
		Integer iRetorno = Bematech.AcrescimoDescontoSubtotalMFD(strAcrDesc, strTipoAcrDesc, strValorAcrDesc);
		return comandoExecutado(iRetorno);
	}
		
	@Override
	public boolean acrescimoItemNaoFiscalMFD(int numeroItem, char acrDesc, char tipoAcrDesc, float valorAcrDesc) {
		clearErrors();
		if (numeroItem<=0) {
			addMensagemRetorno("Número de item negativo!");
			return false;
		} else if (numeroItem>999) {
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		// Both characters are turned into one-character strings through Conversion.toString.
		String strAcrDesc = Conversion.toString(Character.valueOf(acrDesc));
		String strTipoAcreDesc = Conversion.toString(Character.valueOf(tipoAcrDesc));

		DecimalFormat descontoFormat = null;
		
		// Same money and percentage formats as the fiscal item variant; any other type character
		// rejects the call before anything is sent.
		if (tipoAcrDesc=='$') {
			descontoFormat = new DecimalFormat("#####0.00");
		} else if (tipoAcrDesc=='%') {	
			descontoFormat = new DecimalFormat("00.00");
			
		}else {
			addMensagemRetorno("Tipo de acréscimo/desconto diferente de $ ou %!");
			return false;
		}
		String strValorAcrDesc = descontoFormat.format(valorAcrDesc);
		
		String strNumItem = new StringBuilder().append(numeroItem).toString();
		
		Integer iRetorno = Bematech.AcrescimoItemNaoFiscalMFD(strNumItem,strAcrDesc,strTipoAcreDesc,strValorAcrDesc);
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean acrescimoDescontoSubtotalRecebimentoMFD(char acrDesc, char tipoAcrDesc, float valorAcrDesc) {
		clearErrors();
		
		
		String strAcrDesc = new StringBuilder().append(acrDesc).toString();
		String strTipoAcreDesc = new StringBuilder().append(tipoAcrDesc).toString();
		
		DecimalFormat descontoFormat = null;		
		if (tipoAcrDesc=='$') {
			descontoFormat = new DecimalFormat("#####0.00");
		} else if (tipoAcrDesc=='%') {	
			descontoFormat = new DecimalFormat("00.00");
			
		}else {
			addMensagemRetorno("Tipo de acréscimo/desconto diferente de $ ou %!");
			return false;
		}
		String strValorAcrDesc = descontoFormat.format(valorAcrDesc);
		
		Integer iRetorno = Bematech.AcrescimoDescontoSubtotalRecebimentoMFD(strAcrDesc,strTipoAcreDesc,strValorAcrDesc);
		// A return of 1 answers true straight away, so unlike most commands here no status read is
		// done and status warnings are not collected for this command.
		if (iRetorno == 1) {
			return true;
		}else {
			return comandoExecutado(iRetorno);
		}
	}
	
	@Override
	public boolean aumentaDescricaoItem(String descricao) {
		clearErrors();
		// Accents are removed so the text fits the character set the printer accepts.
		descricao = Conversion.toUnaccent(descricao);
		Integer iRetorno = Bematech.AumentaDescricaoItem(descricao);
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean efetuaFormaPagamento(String formaPagamento, float valorFormaPagamento) {
		clearErrors();
		// Negative values are rejected; zero is allowed and sent as "0.00".
		if (valorFormaPagamento <0) {
			addMensagemRetorno("Valor da forma de pagamento menor que zero!");
			return false;
		}
		if (formaPagamento == null) {
			addMensagemRetorno("Forma de pagamento indefinida!");
			return false;
		}
		if (formaPagamento.length() > 16) {
			formaPagamento = formaPagamento.substring(0, 16);
		}		
		
		// No grouping characters in the pattern, so 1234.5 becomes "1234.50" with only the decimal
		// separator.
		DecimalFormat numberFormat = new DecimalFormat("###########0.00");		
		String strValorFormaPagamento = numberFormat.format(valorFormaPagamento);
		
		Integer iRetorno = Bematech.EfetuaFormaPagamento(formaPagamento, strValorFormaPagamento);
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean iniciaFechamentoCupom(char acrDesc, char tipoAcrDesc, float valorAcrDesc) {
		clearErrors();
		
		// Neither character is validated; the amount is sent with at least one integer digit and
		// two decimals, such as "10.00".
		String strAcrDesc = new StringBuilder().append(acrDesc).toString();
		String strTipoAcrDesc = new StringBuilder().append(tipoAcrDesc).toString();
		DecimalFormat valorAcrDescFormat = new DecimalFormat("#########0.00");
		String strValorAcrDesc = valorAcrDescFormat.format(valorAcrDesc);
		
		Integer iRetorno = Bematech.IniciaFechamentoCupom(strAcrDesc,strTipoAcrDesc,strValorAcrDesc);
		return comandoExecutado(iRetorno);
	}	
	
	@Override
	public boolean usaUnidadeMedida(String unidadeMedida) {
		clearErrors();
		// Only units of at most 2 characters are sent. This method does not guard against a null
		// unit.
		if (unidadeMedida.length() > 2) {
			addMensagemRetorno("Unidade de medida não prevista!");
			return false;
		}
		Integer iRetorno = Bematech.UsaUnidadeMedida(unidadeMedida);
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean vendeItem(String codigo, String descricao, float aliquota, char tipoQuant, float quant, int casasDecimais, float valorUnit, char tipoAcrDesc, float valorDesc) {
		clearErrors();
		// formatações para os tamanhos e casas decimais adequadas
		if (codigo == null) {
			addMensagemRetorno("Código do produto não foi informado!");
			return false;
		}
		if (descricao == null) {
			addMensagemRetorno("Descrição do produto não foi informada!");
			return false;
		}
		
		// The code is cut to 13 characters and the description to 29.
		if (codigo.length() > 13) {
			codigo = codigo.substring(0, 13);
		}
		if (descricao.length() > 29) {
			descricao =  descricao.substring(0, 29);
		}
		
		// The tax rate is sent without its decimal separator, for example 18 becomes "18.00" (or
		// "18,00" under a locale that uses ',') and then "1800".
		DecimalFormat numberFormat = new DecimalFormat("00.00");		
		String strAliquota = numberFormat.format(aliquota);
		strAliquota = strAliquota.replace(".", "");
		strAliquota = strAliquota.replace(",", "");
		
		String strTipoQuantidade = new StringBuilder().append(tipoQuant).toString();
		
		DecimalFormat qtdFormat = null;
		// Whole quantities use four digits, so 3 becomes "0003"; fractional quantities keep three
		// decimals and lose the separator, so 1.5 becomes "0001.500" and then "0001500".
		if (tipoQuant=='I') {
			qtdFormat = new DecimalFormat("0000");
		} else if (tipoQuant=='F') {	
			qtdFormat = new DecimalFormat("0000.000");
		}else {
			addMensagemRetorno("Tipo de quantidade não prevista!");
			return false;
		}
		String strQuantidade = qtdFormat.format(quant);
		strQuantidade = strQuantidade.replace(".", "");
		strQuantidade = strQuantidade.replace(",", "");
		
		DecimalFormat valUnitFormat = null;
		// The unit price carries as many decimals as casasDecimais says, which is also sent as a
		// number, so 2.5 with 3 becomes "2.500"; only 2 and 3 are accepted.
		if (casasDecimais == 2) {
			valUnitFormat = new DecimalFormat("#####0.00");
		}else if (casasDecimais == 3) {
			valUnitFormat = new DecimalFormat("####0.000");	
		}else {
			addMensagemRetorno("Número de casas decimais não prevista!");
			return false;
		}
		String strValUnit = valUnitFormat.format(valorUnit);
		// With no discount type ('\0'), "%" is sent.
		String strTipoDesconto = "%";
		if (tipoAcrDesc != '\0') {
			strTipoDesconto = new StringBuilder().append(tipoAcrDesc).toString();
		}
		
		// sem tipo informado o desconto é tratado como percentual
		DecimalFormat descontoFormat = new DecimalFormat("00.00");
		// With no type the percentage format set just above stays in use; a given type must be '$'
		// or '%'.
		if (tipoAcrDesc != '\0') {
			if (tipoAcrDesc=='$') {
				descontoFormat = new DecimalFormat("#####0.00");
			} else if (tipoAcrDesc=='%') {	
				descontoFormat = new DecimalFormat("00.00");
				
			}else {
				addMensagemRetorno("Tipo de acréscimo/desconto diferente de $ ou %!");
				return false;
			}
		}
		// A zero discount is always sent as "0000" whatever the type; a non-zero one uses the
		// chosen format, for example 10 as a percentage becomes "10.00".
		String strDesconto = "0000";
		
		if (valorDesc != 0) {
			strDesconto = descontoFormat.format(valorDesc);	
		}
				
		// Accents are removed after the 29-character cut, so the sent text is never longer than
		// the truncated one.
		descricao = Conversion.toUnaccent(descricao);
				
		Integer iRetorno = Bematech.VendeItem(codigo, descricao, strAliquota, 
				strTipoQuantidade, strQuantidade, 
				casasDecimais, strValUnit, 
				strTipoDesconto,strDesconto);
		
		// Success needs no further work; on failure only the unprogrammed-rate code adds the list
		// of rates the printer has.
		if (comandoExecutado(iRetorno)) {
			return true;
		}
		ErroIRetorno iRetornoError =ErroIRetorno.findError(iRetorno); 
		if (iRetornoError == ErroIRetorno.aliqNaoProgramada) {
			addMensagemRetorno("Não existe a aliquota: "+aliquota);
			addMensagemRetorno("As aliquotas programadas são: ");
			// getAliquotas may query the printer; its messages are appended, not cleared, so they
			// stay with this sale's messages.
			Aliquota [] aliquotas = getAliquotas();
			addMensagemRetorno(Conversion.toLista(aliquotas)); 
			return false;
		}
		return false;
		
	}
	
	@Override
	public boolean vendeItem(String codigo, String descricao, String strAliquota,
			char tipoQuant, float quant, int casasDecimais, float valorUnit,
			char tipoAcrDesc, float valorDesc) {
			
				// Same as the float-rate variant except that the rate text is sent as given, with
				// no formatting or separator removal.
				clearErrors();
			
			if(codigo == null)
			{
				addMensagemRetorno("Código do produto não foi informado!");
				return false;
			}
			if(descricao == null)
			{
				addMensagemRetorno("Descrição do produto não foi informada!");
				return false;
			}
			
			// An empty rate string is rejected here, since nothing converts it into a printer
			// value.
			if(strAliquota == null || strAliquota.isEmpty())
			{
				addMensagemRetorno("Aliquota não foi informada!");
				return false;
			}
				
			// The code is cut to 13 characters and the description to 29, as in the other sale
			// command.
			if(codigo.length()>13)
			{
				codigo = codigo.substring(0, 13);
			}
			if(descricao.length()>29)
			{
				descricao = descricao.substring(0, 29);
			}
			
			String strTipoQuantidade = ""+tipoQuant;
			
			DecimalFormat qtdFormat = null;
			// Only 'I' (four whole digits) and 'F' (three decimals) are accepted for the quantity
			// type.
			if(tipoQuant == 'I')
			{
				qtdFormat = new DecimalFormat("0000");
			}else if(tipoQuant == 'F')
			{
				qtdFormat = new DecimalFormat("0000.000");
			}else{
				addMensagemRetorno("Tipo de quantidade não prevista!");
				return false;
			}
			
			String strQuantidade = qtdFormat.format(quant);
			// The separator, '.' or ',', is removed, so the printer receives the quantity without one.
			strQuantidade = strQuantidade.replace(".", "");
			strQuantidade = strQuantidade.replace(",", "");
			
			DecimalFormat valUnitFormat = null;
			if(casasDecimais == 2)
			{
				valUnitFormat = new DecimalFormat("#####0.00");
			}else if(casasDecimais == 3)
			{
				valUnitFormat = new DecimalFormat("####0.000");
			}else{
				addMensagemRetorno("Número de casas decimais não prevista!");
				return false;
			}
			String strValUnit = valUnitFormat.format(valorUnit);
			
			// With no type given, "%" is sent and the percentage format is used.
			String strTipoDesconto = "%";
			if(tipoAcrDesc != '\0')
			{
				strTipoDesconto = ""+tipoAcrDesc;
			}
		
			// sem tipo informado o desconto é tratado como percentual
			DecimalFormat descontoFormat = new DecimalFormat("00.00");
			if(tipoAcrDesc != '\0')
			{
				if(tipoAcrDesc == '$')
				{
					descontoFormat = new DecimalFormat("#####0.00");
				}else if(tipoAcrDesc == '%')
				{
					descontoFormat = new DecimalFormat("00.00");
				}else{
					addMensagemRetorno("Tipo de acréscimo/desconto diferente de $ ou %!");
					return false;
				}
			}
			// A zero discount is sent as "0000" without formatting.
			String strDesconto = "0000";
			if(valorDesc != 0)
			{
				strDesconto = descontoFormat.format(valorDesc);
			}
			
			descricao = Conversion.toUnaccent(descricao);
			Integer iRetorno = Bematech.VendeItem(codigo, descricao, strAliquota, strTipoQuantidade, strQuantidade, casasDecimais, strValUnit, strTipoDesconto, strDesconto);
			
			if(comandoExecutado(iRetorno))
			{
				return true;
			}
			else
			{
				// Only the unprogrammed-rate code gets the extra list of known rates; all other
				// failures return false with the messages already recorded.
				ErroIRetorno erro = ErroIRetorno.findError(iRetorno);
				if(erro ==  ErroIRetorno.aliqNaoProgramada)
				{
					addMensagemRetorno("Não existe a aliquota: "+strAliquota);
					addMensagemRetorno("As aliquotas programadas são: ");
					ImpressoraFiscal.Aliquota[] aliquotas = getAliquotas();
					addMensagemRetorno(Conversion.toLista(aliquotas));
					return false;
				}else{
					return false;
				}
			}
		}

	@Override
	public boolean vendeItem(String codigo, String descricao, float aliquota,
			float valorUnitario, float quant, float vlrAcrescimo,
			float vlrDesconto, String unidadeMedida) {
			
				// Sale by department: the code may be 14 characters here, and the quantity, unit
				// price and adjustments all use fixed formats with no type arguments.
				clearErrors();
			
			if(codigo == null)
			{
				addMensagemRetorno("Código do produto não foi informado!");
				return false;
			}
			if(descricao == null)
			{
				addMensagemRetorno("Descrição do produto não foi informada!");
				return false;
			}
			if(codigo.length()>14)
			{
				codigo = codigo.substring(0, 14);
			}
			if(descricao.length()>29)
			{
				descricao = descricao.substring(0, 29);
			}
			
			// The rate keeps two decimals and loses its separator, so 18 becomes "1800".
			DecimalFormat numberFormat = new DecimalFormat("00.00");
			String strAliquota = numberFormat.format(aliquota);
			strAliquota = strAliquota.replace(".", "");
			strAliquota = strAliquota.replace(",", "");
			
			// The unit price always carries three decimals, so 2.5 becomes "2.500".
			DecimalFormat valUnitFormat = new DecimalFormat("####0.000");
			String strValUnit = valUnitFormat.format(valorUnitario);
			
			// The quantity always uses the fractional layout, so 2 becomes "0002.000" and then
			// "0002000".
			DecimalFormat qtdFormat = new DecimalFormat("0000.000");
			String strQuantidade = qtdFormat.format(quant);
			strQuantidade = strQuantidade.replace(".", "");
			strQuantidade = strQuantidade.replace(",", "");
			
			// Increase and discount are both forced to two integer digits and two decimals, so 0
			// becomes "00.00".
			DecimalFormat acrDescFormat = new DecimalFormat("00.00");
			String strAcrescimo = acrDescFormat.format(vlrAcrescimo);
			
			String strDesconto = acrDescFormat.format(vlrDesconto);
			
			// Units longer than two characters reject the sale only after all formatting, still
			// before anything is sent.
			if(unidadeMedida.length() > 2)
			{
				addMensagemRetorno("Unidade de medida não prevista!");
				return false;
			}
			
			// The department is always "01".
			Integer iRetorno = Bematech.VendeItemDepartamento(codigo, descricao, strAliquota, strValUnit, strQuantidade, strAcrescimo, strDesconto, "01", unidadeMedida);
			
			return comandoExecutado(iRetorno);
		}

	@Override
	public boolean vendeItem(String codigo, String descricao,
			String strAliquota, float quant, float valorUnitario,
			float vlrAcrescimo, float vlrDesconto, String unidadeMedida) {
				// Same as the float-rate department sale except that the rate text is passed
				// through after a check for null or empty.
				clearErrors();

			if(codigo == null)
			{
				addMensagemRetorno("Código do produto não foi informado!");
				return false;
			}
			if(descricao == null)
			{
				addMensagemRetorno("Descrição do produto não foi informada!");
				return false;
			}
			if(codigo.length()>14)
			{
				codigo = codigo.substring(0, 14);
			}
			if(descricao.length()>29)
			{
				descricao = descricao.substring(0, 29);
			}
			
			if(strAliquota == null || strAliquota.isEmpty())
			{
				addMensagemRetorno("Aliquota não foi informada!");
				return false;
			}
			
			// Unit price with three decimals and quantity without a separator, as in the other
			// department sale.
			DecimalFormat valUnitFormat = new DecimalFormat("####0.000");
			String strValUnit = valUnitFormat.format(valorUnitario);
			
			DecimalFormat qtdFormat = new DecimalFormat("0000.000");
			String strQuantidade = qtdFormat.format(quant);
			strQuantidade = strQuantidade.replace(".", "");
			strQuantidade = strQuantidade.replace(",", "");
			
			DecimalFormat acrDescFormat = new DecimalFormat("00.00");
			String strAcrescimo = acrDescFormat.format(vlrAcrescimo);
			
			String strDesconto = acrDescFormat.format(vlrDesconto);
			
			if(unidadeMedida.length() > 2)
			{
				addMensagemRetorno("Unidade de medida não prevista!");
				return false;
			}
			
			Integer iRetorno = Bematech.VendeItemDepartamento(codigo, descricao, strAliquota, strValUnit, strQuantidade, strAcrescimo, strDesconto, "01", unidadeMedida);
			
			return comandoExecutado(iRetorno);
		}

	@Override
	public boolean verificaReducaoZAutomatica(Integer flag) {
		// Automatic reduction is reported through bit 0 of the third flags word; the flag
		// parameter is not used.
		int valor = this.getFlagsFiscais3MFD();
		if((valor & 0x00000001) == 1 )
		{
			return true;
		}
		return false;
	}

	@Override
	public String verificaFormasPagamentoMFD() {
		// This query does not clear earlier messages, so a failure here is appended to whatever
		// the previous command left.
		Integer iRetorno = Bematech.VerificaFormasPagamento(strArg0);
		if(!comandoExecutado(iRetorno))
			return null;
		return strArg0.buffer;
	}

	@Override
	public boolean terminaFechamentoCupom(String mensagem) {
		clearErrors();
		// Accents are removed from the closing message before it is printed.
		mensagem = Conversion.toUnaccent(mensagem);		
		Integer iRetorno = Bematech.TerminaFechamentoCupom(mensagem);
		return comandoExecutado(iRetorno);
	}

	
	@Override
	public boolean terminaFechamentoCupomPreVenda(String md5,
			String numeroPreVenda, String mensagem) {
			
				clearErrors();
			
			// The MD5 and pre-sale number are passed unchanged; only the message is unaccented.
			mensagem = Conversion.toUnaccent(mensagem);
			Integer iRetorno = Bematech.TerminaFechamentoCupomPreVenda(md5, numeroPreVenda, mensagem);
			return comandoExecutado(iRetorno);
		}

	@Override
	public boolean totalizaCupomMFD() {
		clearErrors();
		// Totalizes the open coupon; no arguments need formatting.
		Integer iRetorno = Bematech.TotalizaCupomMFD();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean totalizaRecebimentoMFD() {
		clearErrors();
		// Totalizes the open non-fiscal receipt.
		Integer iRetorno = Bematech.TotalizaRecebimentoMFD();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaAcrescimoDescontoItemMFD(char acrDesc, int numeroItem) {
		
		clearErrors();
		
		String strAcrDesc = ""+acrDesc;
		
		// Same 1 to 999 item range as the other item commands.
		if(numeroItem <= 0)
		{
			addMensagemRetorno("Número de item negativo!");
			return false;
		}else if(numeroItem > 999)
		{
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		String strNumItem = ""+numeroItem;
		
		Integer iRetorno = Bematech.CancelaAcrescimoDescontoItemMFD(strAcrDesc, strNumItem);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaAcrescimoDescontoSubtotalMFD(char acrDesc) {
		
		clearErrors();
		
		// The character is sent as a one-character string.
		String strAcrDesc = ""+acrDesc;
		Integer iRetorno = Bematech.CancelaAcrescimoDescontoSubtotalMFD(strAcrDesc);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaAcrescimoDescontoSubtotalRecebimentoMFD(char acrDesc) {
		
		clearErrors();
		
		// Same conversion as the coupon variant, applied to a non-fiscal receipt.
		String strAcrDesc = ""+acrDesc;
		Integer iRetorno = Bematech.CancelaAcrescimoDescontoSubtotalRecebimentoMFD(strAcrDesc);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaAcrescimoNaoFiscalMFD(int numeroItem, String acrDesc) {
	
		clearErrors();
		
		// Item range 1 to 999; the acrDesc string is concatenated with "", so a null value would
		// be sent as the text "null".
		if(numeroItem <= 0)
		{
			addMensagemRetorno("Número de item negativo!");
			return false;
		}else if(numeroItem > 999)
		{
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		String strNumItem = ""+numeroItem;
		String strAcrDesc = ""+acrDesc;
		
		Integer iRetorno = Bematech.CancelaAcrescimoNaoFiscalMFD(strNumItem, strAcrDesc);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaCupom() {
		clearErrors();
		// Cancels through the plain command, without customer data.
		Integer iRetorno = Bematech.CancelaCupom();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaCupomMFD(String cnpj_cpf, String nome, String endereco) {
	
		clearErrors();
		
		// Null fields become empty and name and address are cut to 30 and 80 characters; unlike
		// abreCupom, accents are kept.
		if(cnpj_cpf == null)
		{
			cnpj_cpf = "";
		}
		if(nome == null)
		{
			nome = "";
		}
		if(nome.length()>30)
		{
			nome = nome.substring(0, 30);
		}
		if(endereco == null)
		{
			endereco = "";
		}else if(endereco.length()>80)
		{
			endereco = endereco.substring(0, 80);
		}

		Integer iRetorno = Bematech.CancelaCupomMFD(cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaItem(int numeroItem) {
	
		clearErrors();
		
		// Item numbers below 1 are rejected here, before the choice of cancel command.
		if(numeroItem <= 0)
		{
			addMensagemRetorno("Número de item negativo!");
			return false;
		}else if(numeroItem > 999)
		{
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		String strNumItem = ""+numeroItem;
		Integer iRetorno = null;
		if(numeroItem == 0)
		{
			iRetorno = Bematech.CancelaItemAnterior();
		}else{
			iRetorno = Bematech.CancelaItemGenerico(strNumItem);
		}

		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaItemNaoFiscalMFD(int numeroItem) {
	
		clearErrors();
		
		// Item range 1 to 999 for non-fiscal items as well.
		if(numeroItem <= 0)
		{
			addMensagemRetorno("Número de item negativo!");
			return false;
		}else if(numeroItem > 999)
		{
			addMensagemRetorno("Número de item maior que 999!");
			return false;
		}
		
		String strNumItem = ""+numeroItem;
		
		Integer iRetorno = Bematech.CancelaItemNaoFiscalMFD(strNumItem);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean cancelaRecebimentoNaoFiscalMFD(String cnpj_cpf,
			String nome, String endereco) {
		
		clearErrors();
		
		// No null or length handling here; the fields go straight through accent removal.
		nome = Conversion.toUnaccent(nome);
		endereco = Conversion.toUnaccent(endereco);
		Integer iRetorno = Bematech.CancelaRecebimentoNaoFiscalMFD(cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean efetuaFormaPagamentoDescricaoForma(String formaPagamento,
			float valorFormaPagamento, String descricaoFormaPagto) {
	
		clearErrors();
		
		// A null or empty payment name is rejected; longer names are cut to 16 characters.
		if(formaPagamento == null || formaPagamento.isEmpty())
		{
			addMensagemRetorno("Forma pagamento nula ou vazia!");
			return false;
		}
		
		if(formaPagamento.length()>16)
		{
			formaPagamento = formaPagamento.substring(0, 16);
		}

		DecimalFormat decimalformat = new DecimalFormat("###########0.00");
		String strValorFormaPagamento = decimalformat.format(valorFormaPagamento);

		// Only the free description is unaccented; the payment name is sent as given.
		descricaoFormaPagto = Conversion.toUnaccent(descricaoFormaPagto);
		
		Integer iRetorno = Bematech.EfetuaFormaPagamentoDescricaoForma(formaPagamento, strValorFormaPagamento, descricaoFormaPagto);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean efetuaRecebimentoNaoFiscalMFD(String nomeTotalizador,
			float valorRecebimento) {
		clearErrors();
		
		// The helper returns a 0-based position or -1, so adding one gives the 1-based printer
		// index and turns not-found into 0. Example: a name in the third slot gives 2, then 3,
		// sent as "03". The helper also clears earlier messages.
		Integer indiceTotalizador = this.indexOfTotalizadorNaoSujeitoIcms(nomeTotalizador);
		indiceTotalizador++;
		if(indiceTotalizador <= 0)
		{
			addMensagemRetorno("Totalizador \n"+nomeTotalizador+"\n não encontrado!");
			return false;
		}
		
		// Index padded to two digits, so 3 becomes "03".
		DecimalFormat indiceFormat = new DecimalFormat("00");
		String strIndiceTotalizador = indiceFormat.format(indiceTotalizador);
	
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValorRecebimento = valorFormat.format(valorRecebimento);
		
		Integer iRetorno = Bematech.EfetuaRecebimentoNaoFiscalMFD(strIndiceTotalizador, strValorRecebimento);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean estornoFormasPagamento(String formaOrigem,
			String formaDestino, float valorEstorno) {

		clearErrors();
		
		// Both payment names must be present; each is cut to 16 characters.
		if(formaOrigem == null || formaOrigem.isEmpty())
		{
			addMensagemRetorno("Forma de pagamento original está nula ou vazia!");
			return false;
		}else if(formaDestino == null || formaDestino.isEmpty())
		{
			addMensagemRetorno("Forma de pagamento substituta está nula ou vazia!");
			return false;
		}
		
		if(formaOrigem.length()>16)
		{
			formaOrigem = formaOrigem.substring(0, 16);
		}
		if(formaDestino.length()>16)
		{
			formaDestino = formaDestino.substring(0, 16);
		}
		
		// Amount sent with two decimals and no grouping.
		DecimalFormat decimalformat = new DecimalFormat("###########0.00");
		String strValorEstorno = decimalformat.format(valorEstorno);
		
		Integer iRetorno = Bematech.EstornoFormasPagamento(formaOrigem, formaDestino, strValorEstorno);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean estornoNaoFiscalVinculadoMFD(String cnpj_cpf, String nome,String endereco) {
		
		clearErrors();
		
		// Null fields become empty; name and address are cut to 30 and 80 characters and then
		// unaccented.
		if(cnpj_cpf == null)
		{
			cnpj_cpf = "";
		}
		if(nome == null)
		{
			nome = "";
		}
		if(nome.length()>30)
		{
			nome = nome.substring(0, 30);
		}
		if(endereco == null)
		{
			endereco = "";
		}else if(endereco.length()>80)
		{
			endereco = endereco.substring(0, 80);
		}
		
		nome = Conversion.toUnaccent(nome);
		endereco = Conversion.toUnaccent(endereco);
		
		Integer iRetorno = Bematech.EstornoNaoFiscalVinculadoMFD(cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean estornoNaoFiscalVinculadoPosteriorMFD(
			String formaPagamento, float valor, int cooCupom, int cooCDC,
			String cnpj_cpf, String nome, String endereco) {
		
		clearErrors();
		
		// The amount is formatted before the coupon numbers are checked, so the order of messages
		// depends only on which check fails first.
		if(formaPagamento == null || formaPagamento.isEmpty())
		{
			addMensagemRetorno("Forma pagamento está nula ou vazia!");
			return false;
		}
		
		if(formaPagamento.length()>16)
		{
			formaPagamento = formaPagamento.substring(0, 16);
		}

		DecimalFormat decimalformat = new DecimalFormat("###########0.00");
		String strValorEstorno = decimalformat.format(valor);

		// Zero is accepted for both numbers; only negatives are rejected.
		if(cooCupom < 0)
		{
			addMensagemRetorno("Numero de COO \""+cooCupom+"\" inválido!");
			return false;
		}

		if(cooCDC < 0)
		{
			addMensagemRetorno("Numero de CDC \""+cooCDC+"\" inválido!");
			return false;
		}
		
		String strCooCupom = String.valueOf(cooCupom);
		String strCooCDC = String.valueOf(cooCDC);
		
		// Same customer-data rules as the other cancellation commands: empty for null, 30 and 80
		// characters, no accents.
		if(cnpj_cpf == null)
		{
			cnpj_cpf = "";
		}
		if(nome == null)
		{
			nome = "";
		}
		if(nome.length()>30)
		{
			nome = nome.substring(0, 30);
		}
		if(endereco == null)
		{
			endereco = "";
		}else if(endereco.length()>80)
		{
			endereco = endereco.substring(0, 80);
		}
		
		nome = Conversion.toUnaccent(nome);
		endereco = Conversion.toUnaccent(endereco);
		
		Integer iRetorno = Bematech.EstornoNaoFiscalVinculadoPosteriorMFD(formaPagamento, strValorEstorno, strCooCupom, strCooCDC, cnpj_cpf, nome, endereco);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean fechaComprovanteNaoFiscalVinculado() {
		clearErrors();
		// Closes the linked non-fiscal voucher.
		Integer iRetorno = Bematech.FechaComprovanteNaoFiscalVinculado();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean fechaRecebimentoNaoFiscalMFD(String texto) {
		
		clearErrors();
		
		// The closing text is sent as given, without accent removal.
		Integer iRetorno = Bematech.FechaRecebimentoNaoFiscalMFD(texto);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean finalizaModoTEF() {
		clearErrors();
		// Ends TEF mode.
		Integer iRetorno = Bematech.FinalizaModoTEF();
		return comandoExecutado(iRetorno);
	}

	@Override
	public String getDadosUltimaReducao() {
		clearErrors();
		// The raw last-reduction record is returned as the library wrote it into the shared
		// holder.
		Integer iRetorno = Bematech.DadosUltimaReducao(strArg0);
		if(!comandoExecutado(iRetorno))
			return null;
		else
			return strArg0.buffer;
	}

	@Override
	public String getDadosUltimaReducaoMFD() {
		clearErrors();
		// MFD form of the last-reduction record; getDadosUltimaReducaoMFDToMap splits this
		// comma-separated text.
		Integer iRetorno = Bematech.DadosUltimaReducaoMFD(strArg0);
		if(!comandoExecutado(iRetorno))
			return null;
		else
			return strArg0.buffer;
	}


	@Override
	public Map<String, Object> getDadosUltimaReducaoMFDToMap() {
		// Builds a map from the last MFD reduction by splitting its comma-separated record and
		// cutting fixed-width fields; each field's index and width must match the record exactly,
		// or parsing throws.
		this.clearErrors();

		Map<String, Object> dadosReducaoZ = new HashMap<String, Object>();

		// First and last COO come from a separate query, joined as "first,last".
		String aux[] = this.getInicioFimCOOsMFD().split(Pattern.quote(","));

		Integer primeiroCupom = Integer.valueOf(aux[0]);
		Integer ultimoCupom = Integer.valueOf(aux[1]);

		// This query clears errors again, so messages from the COO query are lost here.
		String reducaoMFD = this.getDadosUltimaReducaoMFD();
		if (reducaoMFD == null) {
			return null;
		}

		aux = reducaoMFD.split(Pattern.quote(","));

		Integer modoReducaoZ = Integer.valueOf(aux[0]);
		Integer cro = Integer.valueOf(aux[1]);
		Integer crz = Integer.valueOf(aux[2]);
		Integer coo = Integer.valueOf(aux[3]);
		Integer gnf = Integer.valueOf(aux[4]);
		Integer ccf = Integer.valueOf(aux[5]);
		Integer grg = Integer.valueOf(aux[6]);
		Integer cFitaEmita = Integer.valueOf(aux[7]);
		Integer cnfCan = Integer.valueOf(aux[8]);
		Integer ccfCan = Integer.valueOf(aux[9]);
		// Field 10 packs 30 counters of four digits each, 120 characters in all; counter n
		// occupies characters 4(n-1) to 4n-1, so CENF02 is characters 4 to 7.
		Integer cenf01 = Integer.valueOf(aux[10].substring(0, 4));
		Integer cenf02 = Integer.valueOf(aux[10].substring(4, 8));
		Integer cenf03 = Integer.valueOf(aux[10].substring(8, 12));
		Integer cenf04 = Integer.valueOf(aux[10].substring(12, 16));
		Integer cenf05 = Integer.valueOf(aux[10].substring(16, 20));
		Integer cenf06 = Integer.valueOf(aux[10].substring(20, 24));
		Integer cenf07 = Integer.valueOf(aux[10].substring(24, 28));
		Integer cenf08 = Integer.valueOf(aux[10].substring(28, 32));
		Integer cenf09 = Integer.valueOf(aux[10].substring(32, 36));
		Integer cenf10 = Integer.valueOf(aux[10].substring(36, 40));
		Integer cenf11 = Integer.valueOf(aux[10].substring(40, 44));
		Integer cenf12 = Integer.valueOf(aux[10].substring(44, 48));
		Integer cenf13 = Integer.valueOf(aux[10].substring(48, 52));
		Integer cenf14 = Integer.valueOf(aux[10].substring(52, 56));
		Integer cenf15 = Integer.valueOf(aux[10].substring(56, 60));
		Integer cenf16 = Integer.valueOf(aux[10].substring(60, 64));
		Integer cenf17 = Integer.valueOf(aux[10].substring(64, 68));
		Integer cenf18 = Integer.valueOf(aux[10].substring(68, 72));
		Integer cenf19 = Integer.valueOf(aux[10].substring(72, 76));
		Integer cenf20 = Integer.valueOf(aux[10].substring(76, 80));
		Integer cenf21 = Integer.valueOf(aux[10].substring(80, 84));
		Integer cenf22 = Integer.valueOf(aux[10].substring(84, 88));
		Integer cenf23 = Integer.valueOf(aux[10].substring(88, 92));
		Integer cenf24 = Integer.valueOf(aux[10].substring(92, 96));
		Integer cenf25 = Integer.valueOf(aux[10].substring(96, 100));
		Integer cenf26 = Integer.valueOf(aux[10].substring(100, 104));
		Integer cenf27 = Integer.valueOf(aux[10].substring(104, 108));
		Integer cenf28 = Integer.valueOf(aux[10].substring(108, 112));
		Integer cenf29 = Integer.valueOf(aux[10].substring(112, 116));
		Integer cenf30 = Integer.valueOf(aux[10].substring(116, 120));
		// Field 11 uses the same layout as field 10: 30 four-digit counters.
		Integer cer01 = Integer.valueOf(aux[11].substring(0, 4));
		Integer cer02 = Integer.valueOf(aux[11].substring(4, 8));
		Integer cer03 = Integer.valueOf(aux[11].substring(8, 12));
		Integer cer04 = Integer.valueOf(aux[11].substring(12, 16));
		Integer cer05 = Integer.valueOf(aux[11].substring(16, 20));
		Integer cer06 = Integer.valueOf(aux[11].substring(20, 24));
		Integer cer07 = Integer.valueOf(aux[11].substring(24, 28));
		Integer cer08 = Integer.valueOf(aux[11].substring(28, 32));
		Integer cer09 = Integer.valueOf(aux[11].substring(32, 36));
		Integer cer10 = Integer.valueOf(aux[11].substring(36, 40));
		Integer cer11 = Integer.valueOf(aux[11].substring(40, 44));
		Integer cer12 = Integer.valueOf(aux[11].substring(44, 48));
		Integer cer13 = Integer.valueOf(aux[11].substring(48, 52));
		Integer cer14 = Integer.valueOf(aux[11].substring(52, 56));
		Integer cer15 = Integer.valueOf(aux[11].substring(56, 60));
		Integer cer16 = Integer.valueOf(aux[11].substring(60, 64));
		Integer cer17 = Integer.valueOf(aux[11].substring(64, 68));
		Integer cer18 = Integer.valueOf(aux[11].substring(68, 72));
		Integer cer19 = Integer.valueOf(aux[11].substring(72, 76));
		Integer cer20 = Integer.valueOf(aux[11].substring(76, 80));
		Integer cer21 = Integer.valueOf(aux[11].substring(80, 84));
		Integer cer22 = Integer.valueOf(aux[11].substring(84, 88));
		Integer cer23 = Integer.valueOf(aux[11].substring(88, 92));
		Integer cer24 = Integer.valueOf(aux[11].substring(92, 96));
		Integer cer25 = Integer.valueOf(aux[11].substring(96, 100));
		Integer cer26 = Integer.valueOf(aux[11].substring(100, 104));
		Integer cer27 = Integer.valueOf(aux[11].substring(104, 108));
		Integer cer28 = Integer.valueOf(aux[11].substring(108, 112));
		Integer cer29 = Integer.valueOf(aux[11].substring(112, 116));
		Integer cer30 = Integer.valueOf(aux[11].substring(116, 120));
		Integer cdc = Integer.valueOf(aux[12]);
		Integer cdcNEmit = Integer.valueOf(aux[13]);
		Integer cdcCan = Integer.valueOf(aux[14]);
		// GT is 18 digits with the last two as decimals: "000000000000012345" becomes
		// "0000000000000123.45", which parses as 123.45.
		Double gt = Double.valueOf(aux[15].substring(0, 16) + "." + aux[15].substring(16, 18));
		// The final GT comes from a separate query, using the second value of "initial,final" with
		// the same 18-digit layout.
		String aux2[] = this.getInicioFimGTsMFD().split(Pattern.quote(","));
		Double gtFim = Double.valueOf(aux2[1].substring(0, 16) + "." + aux2[1].substring(16, 18));
		// Field 16 holds 16 totals of 14 digits, twelve integer and two decimal, so total n starts
		// at character 14(n-1); ttParcTrib02 uses characters 14 to 27.
		Double ttParcTrib01 = Double.valueOf(aux[16].substring(0, 12) + "." + aux[16].substring(12, 14));
		Double ttParcTrib02 = Double.valueOf(aux[16].substring(14, 26) + "." + aux[16].substring(26, 28));
		Double ttParcTrib03 = Double.valueOf(aux[16].substring(28, 40) + "." + aux[16].substring(40, 42));
		Double ttParcTrib04 = Double.valueOf(aux[16].substring(42, 54) + "." + aux[16].substring(54, 56));
		Double ttParcTrib05 = Double.valueOf(aux[16].substring(56, 68) + "." + aux[16].substring(68, 70));
		Double ttParcTrib06 = Double.valueOf(aux[16].substring(70, 82) + "." + aux[16].substring(82, 84));
		Double ttParcTrib07 = Double.valueOf(aux[16].substring(84, 96) + "." + aux[16].substring(96, 98));
		Double ttParcTrib08 = Double.valueOf(aux[16].substring(98, 110) + "." + aux[16].substring(110, 112));
		Double ttParcTrib09 = Double.valueOf(aux[16].substring(112, 124) + "." + aux[16].substring(124, 126));
		Double ttParcTrib10 = Double.valueOf(aux[16].substring(126, 138) + "." + aux[16].substring(138, 140));
		Double ttParcTrib11 = Double.valueOf(aux[16].substring(140, 152) + "." + aux[16].substring(152, 154));
		Double ttParcTrib12 = Double.valueOf(aux[16].substring(154, 166) + "." + aux[16].substring(166, 168));
		Double ttParcTrib13 = Double.valueOf(aux[16].substring(168, 180) + "." + aux[16].substring(180, 182));
		Double ttParcTrib14 = Double.valueOf(aux[16].substring(182, 194) + "." + aux[16].substring(194, 196));
		Double ttParcTrib15 = Double.valueOf(aux[16].substring(196, 208) + "." + aux[16].substring(208, 210));
		Double ttParcTrib16 = Double.valueOf(aux[16].substring(210, 222) + "." + aux[16].substring(222, 224));

		// Field 35 holds 16 rates of four digits, two integer and two decimal, so "1800" in the
		// first slot becomes 18.00.
		Double aliqTrib01 = Double.valueOf(aux[35].substring(0, 2) + "." + aux[35].substring(2, 4));
		Double aliqTrib02 = Double.valueOf(aux[35].substring(4, 6) + "." + aux[35].substring(6, 8));
		Double aliqTrib03 = Double.valueOf(aux[35].substring(8, 10) + "." + aux[35].substring(10, 12));
		Double aliqTrib04 = Double.valueOf(aux[35].substring(12, 14) + "." + aux[35].substring(14, 16));
		Double aliqTrib05 = Double.valueOf(aux[35].substring(16, 18) + "." + aux[35].substring(18, 20));
		Double aliqTrib06 = Double.valueOf(aux[35].substring(20, 22) + "." + aux[35].substring(22, 24));
		Double aliqTrib07 = Double.valueOf(aux[35].substring(24, 26) + "." + aux[35].substring(26, 28));
		Double aliqTrib08 = Double.valueOf(aux[35].substring(28, 30) + "." + aux[35].substring(30, 32));
		Double aliqTrib09 = Double.valueOf(aux[35].substring(32, 34) + "." + aux[35].substring(34, 36));
		Double aliqTrib10 = Double.valueOf(aux[35].substring(36, 38) + "." + aux[35].substring(38, 40));
		Double aliqTrib11 = Double.valueOf(aux[35].substring(40, 42) + "." + aux[35].substring(42, 44));
		Double aliqTrib12 = Double.valueOf(aux[35].substring(44, 46) + "." + aux[35].substring(46, 48));
		Double aliqTrib13 = Double.valueOf(aux[35].substring(48, 50) + "." + aux[35].substring(50, 52));
		Double aliqTrib14 = Double.valueOf(aux[35].substring(52, 54) + "." + aux[35].substring(54, 56));
		Double aliqTrib15 = Double.valueOf(aux[35].substring(56, 58) + "." + aux[35].substring(58, 60));
		Double aliqTrib16 = Double.valueOf(aux[35].substring(60, 62) + "." + aux[35].substring(62, 64));

		// The type of each of the 16 rates comes from isTipoAliq: 'I', 'S' or '\0' when the index
		// is unknown. Each call clears messages, and only the first may query the printer because
		// the rate table is cached.
		Character tipoAliq01 = this.isTipoAliq(0x01);
		Character tipoAliq02 = this.isTipoAliq(0x02);
		Character tipoAliq03 = this.isTipoAliq(0x03);
		Character tipoAliq04 = this.isTipoAliq(0x04);
		Character tipoAliq05 = this.isTipoAliq(0x05);
		Character tipoAliq06 = this.isTipoAliq(0x06);
		Character tipoAliq07 = this.isTipoAliq(0x07);
		Character tipoAliq08 = this.isTipoAliq(0x08);
		Character tipoAliq09 = this.isTipoAliq(0x09);
		Character tipoAliq10 = this.isTipoAliq(0x0A);
		Character tipoAliq11 = this.isTipoAliq(0x0B);
		Character tipoAliq12 = this.isTipoAliq(0x0C);
		Character tipoAliq13 = this.isTipoAliq(0x0D);
		Character tipoAliq14 = this.isTipoAliq(0x0E);
		Character tipoAliq15 = this.isTipoAliq(0x0F);
		Character tipoAliq16 = this.isTipoAliq(0x10);

		// The single ICMS totals sit in fields 17 to 19, 23, 25 and 27; each is a 14-digit value
		// with two decimals.
		Double ttIICMS = Double.valueOf(aux[17].substring(0, 12) + "." + aux[17].substring(12, 14));
		Double ttNICMS = Double.valueOf(aux[18].substring(0, 12) + "." + aux[18].substring(12, 14));
		Double ttFICMS = Double.valueOf(aux[19].substring(0, 12) + "." + aux[19].substring(12, 14));
		Double ttDescICMS = Double.valueOf(aux[23].substring(0, 12) + "." + aux[23].substring(12, 14));
		Double ttAcreICMS = Double.valueOf(aux[25].substring(0, 12) + "." + aux[25].substring(12, 14));
		Double ttCancICMS = Double.valueOf(aux[27].substring(0, 12) + "." + aux[27].substring(12, 14));

		// The ISSQN totals use the same 14-digit layout in fields 20 to 22, 24, 26 and 28.
		Double ttIISSQN = Double.valueOf(aux[20].substring(0, 12) + "." + aux[20].substring(12, 14));
		Double ttNISSQN = Double.valueOf(aux[21].substring(0, 12) + "." + aux[21].substring(12, 14));
		Double ttFISSQN = Double.valueOf(aux[22].substring(0, 12) + "." + aux[22].substring(12, 14));
		Double ttDescISSQN = Double.valueOf(aux[24].substring(0, 12) + "." + aux[24].substring(12, 14));
		Double ttAcreISSQN = Double.valueOf(aux[26].substring(0, 12) + "." + aux[26].substring(12, 14));
		Double ttCancISSQN = Double.valueOf(aux[28].substring(0, 12) + "." + aux[28].substring(12, 14));

		// Field 29 holds 28 non-ICMS partial totals of 14 digits, 392 characters, with total n
		// starting at character 14(n-1).
		Double ttParcialNIcms01 = Double.valueOf(aux[29].substring(0, 12) + "." + aux[29].substring(12, 14));
		Double ttParcialNIcms02 = Double.valueOf(aux[29].substring(14, 26) + "." + aux[29].substring(26, 28));
		Double ttParcialNIcms03 = Double.valueOf(aux[29].substring(28, 40) + "." + aux[29].substring(40, 42));
		Double ttParcialNIcms04 = Double.valueOf(aux[29].substring(42, 54) + "." + aux[29].substring(54, 56));
		Double ttParcialNIcms05 = Double.valueOf(aux[29].substring(56, 68) + "." + aux[29].substring(68, 70));
		Double ttParcialNIcms06 = Double.valueOf(aux[29].substring(70, 82) + "." + aux[29].substring(82, 84));
		Double ttParcialNIcms07 = Double.valueOf(aux[29].substring(84, 96) + "." + aux[29].substring(96, 98));
		Double ttParcialNIcms08 = Double.valueOf(aux[29].substring(98, 110) + "." + aux[29].substring(110, 112));
		Double ttParcialNIcms09 = Double.valueOf(aux[29].substring(112, 124) + "." + aux[29].substring(124, 126));
		Double ttParcialNIcms10 = Double.valueOf(aux[29].substring(126, 138) + "." + aux[29].substring(138, 140));
		Double ttParcialNIcms11 = Double.valueOf(aux[29].substring(140, 152) + "." + aux[29].substring(152, 154));
		Double ttParcialNIcms12 = Double.valueOf(aux[29].substring(154, 166) + "." + aux[29].substring(166, 168));
		Double ttParcialNIcms13 = Double.valueOf(aux[29].substring(168, 180) + "." + aux[29].substring(180, 182));
		Double ttParcialNIcms14 = Double.valueOf(aux[29].substring(182, 194) + "." + aux[29].substring(194, 196));
		Double ttParcialNIcms15 = Double.valueOf(aux[29].substring(196, 208) + "." + aux[29].substring(208, 210));
		Double ttParcialNIcms16 = Double.valueOf(aux[29].substring(210, 222) + "." + aux[29].substring(222, 224));
		Double ttParcialNIcms17 = Double.valueOf(aux[29].substring(224, 236) + "." + aux[29].substring(236, 238));
		Double ttParcialNIcms18 = Double.valueOf(aux[29].substring(238, 250) + "." + aux[29].substring(250, 252));
		Double ttParcialNIcms19 = Double.valueOf(aux[29].substring(252, 264) + "." + aux[29].substring(264, 266));
		Double ttParcialNIcms20 = Double.valueOf(aux[29].substring(266, 278) + "." + aux[29].substring(278, 280));
		Double ttParcialNIcms21 = Double.valueOf(aux[29].substring(280, 292) + "." + aux[29].substring(292, 294));
		Double ttParcialNIcms22 = Double.valueOf(aux[29].substring(294, 306) + "." + aux[29].substring(306, 308));
		Double ttParcialNIcms23 = Double.valueOf(aux[29].substring(308, 320) + "." + aux[29].substring(320, 322));
		Double ttParcialNIcms24 = Double.valueOf(aux[29].substring(322, 334) + "." + aux[29].substring(334, 336));
		Double ttParcialNIcms25 = Double.valueOf(aux[29].substring(336, 348) + "." + aux[29].substring(348, 350));
		Double ttParcialNIcms26 = Double.valueOf(aux[29].substring(350, 362) + "." + aux[29].substring(362, 364));
		Double ttParcialNIcms27 = Double.valueOf(aux[29].substring(364, 376) + "." + aux[29].substring(376, 378));
		Double ttParcialNIcms28 = Double.valueOf(aux[29].substring(378, 390) + "." + aux[29].substring(390, 392));

		// Fields 30 to 34 hold the single non-fiscal totals in the same 14-digit layout.
		Double ttSangria = Double.valueOf(aux[30].substring(0, 12) + "." + aux[30].substring(12, 14));
		Double ttSuprimento = Double.valueOf(aux[31].substring(0, 12) + "." + aux[31].substring(12, 14));
		Double ttDescNaoFisc = Double.valueOf(aux[32].substring(0, 12) + "." + aux[32].substring(12, 14));
		Double ttAcreNaoFisc = Double.valueOf(aux[33].substring(0, 12) + "." + aux[33].substring(12, 14));
		Double ttCancNaoFisc = Double.valueOf(aux[34].substring(0, 12) + "." + aux[34].substring(12, 14));

		SimpleDateFormat formatDateMFD = new SimpleDateFormat(PATTERN_DATA_BEMATECH);
		// Field 36 is the movement date in the six-digit day-month-year layout.
		String dtAux = aux[36];
		// Starts as the current time, which is kept if the date text cannot be parsed; the error
		// is only printed.
		Date dataMov = new Date(System.currentTimeMillis());
		try {
			dataMov = formatDateMFD.parse(dtAux);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		dadosReducaoZ.put("primeiroCupom", primeiroCupom);
		dadosReducaoZ.put("ultimoCupom", ultimoCupom);
		dadosReducaoZ.put("modoReducaoZ", modoReducaoZ);
		dadosReducaoZ.put("CRO", cro);
		dadosReducaoZ.put("CRZ", crz);
		dadosReducaoZ.put("COO", coo);
		dadosReducaoZ.put("GNF", gnf);
		dadosReducaoZ.put("CCF", ccf);
		dadosReducaoZ.put("GRG", grg);
		dadosReducaoZ.put("CFitaEmita", cFitaEmita);
		dadosReducaoZ.put("CNFCan", cnfCan);
		dadosReducaoZ.put("CCFCan", ccfCan);
		dadosReducaoZ.put("CENF01", cenf01);
		dadosReducaoZ.put("CENF02", cenf02);
		dadosReducaoZ.put("CENF03", cenf03);
		dadosReducaoZ.put("CENF04", cenf04);
		dadosReducaoZ.put("CENF05", cenf05);
		dadosReducaoZ.put("CENF06", cenf06);
		dadosReducaoZ.put("CENF07", cenf07);
		dadosReducaoZ.put("CENF08", cenf08);
		dadosReducaoZ.put("CENF09", cenf09);
		dadosReducaoZ.put("CENF10", cenf10);
		dadosReducaoZ.put("CENF11", cenf11);
		dadosReducaoZ.put("CENF12", cenf12);
		dadosReducaoZ.put("CENF13", cenf13);
		dadosReducaoZ.put("CENF14", cenf14);
		dadosReducaoZ.put("CENF15", cenf15);
		dadosReducaoZ.put("CENF16", cenf16);
		dadosReducaoZ.put("CENF17", cenf17);
		dadosReducaoZ.put("CENF18", cenf18);
		dadosReducaoZ.put("CENF19", cenf19);
		dadosReducaoZ.put("CENF20", cenf20);
		dadosReducaoZ.put("CENF21", cenf21);
		dadosReducaoZ.put("CENF22", cenf22);
		dadosReducaoZ.put("CENF23", cenf23);
		dadosReducaoZ.put("CENF24", cenf24);
		dadosReducaoZ.put("CENF25", cenf25);
		dadosReducaoZ.put("CENF26", cenf26);
		dadosReducaoZ.put("CENF27", cenf27);
		dadosReducaoZ.put("CENF28", cenf28);
		dadosReducaoZ.put("CENF29", cenf29);
		dadosReducaoZ.put("CENF30", cenf30);
		dadosReducaoZ.put("CER01", cer01);
		dadosReducaoZ.put("CER02", cer02);
		dadosReducaoZ.put("CER03", cer03);
		dadosReducaoZ.put("CER04", cer04);
		dadosReducaoZ.put("CER05", cer05);
		dadosReducaoZ.put("CER06", cer06);
		dadosReducaoZ.put("CER07", cer07);
		dadosReducaoZ.put("CER08", cer08);
		dadosReducaoZ.put("CER09", cer09);
		dadosReducaoZ.put("CER10", cer10);
		dadosReducaoZ.put("CER11", cer11);
		dadosReducaoZ.put("CER12", cer12);
		dadosReducaoZ.put("CER13", cer13);
		dadosReducaoZ.put("CER14", cer14);
		dadosReducaoZ.put("CER15", cer15);
		dadosReducaoZ.put("CER16", cer16);
		dadosReducaoZ.put("CER17", cer17);
		dadosReducaoZ.put("CER18", cer18);
		dadosReducaoZ.put("CER19", cer19);
		dadosReducaoZ.put("CER20", cer20);
		dadosReducaoZ.put("CER21", cer21);
		dadosReducaoZ.put("CER22", cer22);
		dadosReducaoZ.put("CER23", cer23);
		dadosReducaoZ.put("CER24", cer24);
		dadosReducaoZ.put("CER25", cer25);
		dadosReducaoZ.put("CER26", cer26);
		dadosReducaoZ.put("CER27", cer27);
		dadosReducaoZ.put("CER28", cer28);
		dadosReducaoZ.put("CER29", cer29);
		dadosReducaoZ.put("CER30", cer30);
		dadosReducaoZ.put("CDC", cdc);
		dadosReducaoZ.put("CDCNEmit", cdcNEmit);
		dadosReducaoZ.put("CDCCan", cdcCan);
		dadosReducaoZ.put("GT", gt);
		dadosReducaoZ.put("GTFim", gtFim);
		// The gross sale is fetched with a further printer command at this point, and is null when
		// that command fails.
		dadosReducaoZ.put("vendaBruta", this.getVendaBruta());
		dadosReducaoZ.put("ttParcTrib01", ttParcTrib01);
		dadosReducaoZ.put("ttParcTrib02", ttParcTrib02);
		dadosReducaoZ.put("ttParcTrib03", ttParcTrib03);
		dadosReducaoZ.put("ttParcTrib04", ttParcTrib04);
		dadosReducaoZ.put("ttParcTrib05", ttParcTrib05);
		dadosReducaoZ.put("ttParcTrib06", ttParcTrib06);
		dadosReducaoZ.put("ttParcTrib07", ttParcTrib07);
		dadosReducaoZ.put("ttParcTrib08", ttParcTrib08);
		dadosReducaoZ.put("ttParcTrib09", ttParcTrib09);
		dadosReducaoZ.put("ttParcTrib10", ttParcTrib10);
		dadosReducaoZ.put("ttParcTrib11", ttParcTrib11);
		dadosReducaoZ.put("ttParcTrib12", ttParcTrib12);
		dadosReducaoZ.put("ttParcTrib13", ttParcTrib13);
		dadosReducaoZ.put("ttParcTrib14", ttParcTrib14);
		dadosReducaoZ.put("ttParcTrib15", ttParcTrib15);
		dadosReducaoZ.put("ttParcTrib16", ttParcTrib16);
		dadosReducaoZ.put("aliqTrib01", aliqTrib01);
		dadosReducaoZ.put("aliqTrib02", aliqTrib02);
		dadosReducaoZ.put("aliqTrib03", aliqTrib03);
		dadosReducaoZ.put("aliqTrib04", aliqTrib04);
		dadosReducaoZ.put("aliqTrib05", aliqTrib05);
		dadosReducaoZ.put("aliqTrib06", aliqTrib06);
		dadosReducaoZ.put("aliqTrib07", aliqTrib07);
		dadosReducaoZ.put("aliqTrib08", aliqTrib08);
		dadosReducaoZ.put("aliqTrib09", aliqTrib09);
		dadosReducaoZ.put("aliqTrib10", aliqTrib10);
		dadosReducaoZ.put("aliqTrib11", aliqTrib11);
		dadosReducaoZ.put("aliqTrib12", aliqTrib12);
		dadosReducaoZ.put("aliqTrib13", aliqTrib13);
		dadosReducaoZ.put("aliqTrib14", aliqTrib14);
		dadosReducaoZ.put("aliqTrib15", aliqTrib15);
		dadosReducaoZ.put("aliqTrib16", aliqTrib16);
		dadosReducaoZ.put("tipoAliq01", tipoAliq01);
		dadosReducaoZ.put("tipoAliq02", tipoAliq02);
		dadosReducaoZ.put("tipoAliq03", tipoAliq03);
		dadosReducaoZ.put("tipoAliq04", tipoAliq04);
		dadosReducaoZ.put("tipoAliq05", tipoAliq05);
		dadosReducaoZ.put("tipoAliq06", tipoAliq06);
		dadosReducaoZ.put("tipoAliq07", tipoAliq07);
		dadosReducaoZ.put("tipoAliq08", tipoAliq08);
		dadosReducaoZ.put("tipoAliq09", tipoAliq09);
		dadosReducaoZ.put("tipoAliq10", tipoAliq10);
		dadosReducaoZ.put("tipoAliq11", tipoAliq11);
		dadosReducaoZ.put("tipoAliq12", tipoAliq12);
		dadosReducaoZ.put("tipoAliq13", tipoAliq13);
		dadosReducaoZ.put("tipoAliq14", tipoAliq14);
		dadosReducaoZ.put("tipoAliq15", tipoAliq15);
		dadosReducaoZ.put("tipoAliq16", tipoAliq16);
		dadosReducaoZ.put("ttIICMS", ttIICMS);
		dadosReducaoZ.put("ttNICMS", ttNICMS);
		dadosReducaoZ.put("ttFICMS", ttFICMS);
		dadosReducaoZ.put("ttDescICMS", ttDescICMS);
		dadosReducaoZ.put("ttAcreICMS", ttAcreICMS);
		dadosReducaoZ.put("ttCancICMS", ttCancICMS);
		dadosReducaoZ.put("ttIISSQN", ttIISSQN);
		dadosReducaoZ.put("ttNISSQN", ttNISSQN);
		dadosReducaoZ.put("ttFISSQN", ttFISSQN);
		dadosReducaoZ.put("ttDescISSQN", ttDescISSQN);
		dadosReducaoZ.put("ttAcreISSQN", ttAcreISSQN);
		dadosReducaoZ.put("ttCancISSQN", ttCancISSQN);
		dadosReducaoZ.put("ttParcialNIcms01", ttParcialNIcms01);
		dadosReducaoZ.put("ttParcialNIcms02", ttParcialNIcms02);
		dadosReducaoZ.put("ttParcialNIcms03", ttParcialNIcms03);
		dadosReducaoZ.put("ttParcialNIcms04", ttParcialNIcms04);
		dadosReducaoZ.put("ttParcialNIcms05", ttParcialNIcms05);
		dadosReducaoZ.put("ttParcialNIcms06", ttParcialNIcms06);
		dadosReducaoZ.put("ttParcialNIcms07", ttParcialNIcms07);
		dadosReducaoZ.put("ttParcialNIcms08", ttParcialNIcms08);
		dadosReducaoZ.put("ttParcialNIcms09", ttParcialNIcms09);
		dadosReducaoZ.put("ttParcialNIcms10", ttParcialNIcms10);
		dadosReducaoZ.put("ttParcialNIcms11", ttParcialNIcms11);
		dadosReducaoZ.put("ttParcialNIcms12", ttParcialNIcms12);
		dadosReducaoZ.put("ttParcialNIcms13", ttParcialNIcms13);
		dadosReducaoZ.put("ttParcialNIcms14", ttParcialNIcms14);
		dadosReducaoZ.put("ttParcialNIcms15", ttParcialNIcms15);
		dadosReducaoZ.put("ttParcialNIcms16", ttParcialNIcms16);
		dadosReducaoZ.put("ttParcialNIcms17", ttParcialNIcms17);
		dadosReducaoZ.put("ttParcialNIcms18", ttParcialNIcms18);
		dadosReducaoZ.put("ttParcialNIcms19", ttParcialNIcms19);
		dadosReducaoZ.put("ttParcialNIcms20", ttParcialNIcms20);
		dadosReducaoZ.put("ttParcialNIcms21", ttParcialNIcms21);
		dadosReducaoZ.put("ttParcialNIcms22", ttParcialNIcms22);
		dadosReducaoZ.put("ttParcialNIcms23", ttParcialNIcms23);
		dadosReducaoZ.put("ttParcialNIcms24", ttParcialNIcms24);
		dadosReducaoZ.put("ttParcialNIcms25", ttParcialNIcms25);
		dadosReducaoZ.put("ttParcialNIcms26", ttParcialNIcms26);
		dadosReducaoZ.put("ttParcialNIcms27", ttParcialNIcms27);
		dadosReducaoZ.put("ttParcialNIcms28", ttParcialNIcms28);
		dadosReducaoZ.put("ttSangria", ttSangria);
		dadosReducaoZ.put("ttSuprimento", ttSuprimento);
		dadosReducaoZ.put("ttDescNaoFisc", ttDescNaoFisc);
		dadosReducaoZ.put("ttAcreNaoFisc", ttAcreNaoFisc);
		dadosReducaoZ.put("ttCancNaoFisc", ttCancNaoFisc);
		dadosReducaoZ.put("dataMov", dataMov);

		return dadosReducaoZ;
	}


	@Override
	public Date getDataHoraImpressora() {
		clearErrors();
		// Date and time arrive in two holders and are joined into the twelve-digit layout parsed
		// by the shared formatter.
		Integer iRetorno = Bematech.DataHoraImpressora(strArg0, strArg1);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		try {
			return simpleDateTimeFormat.parse(strArg0.buffer + strArg1.buffer);
		} catch (ParseException parseException) {
			// The message quotes the raw text, so a maintainer can see what the printer returned
			// when parsing failed.
			addMensagemRetorno("Não foi possível obter a data/hora da impressora! \nA informação passada foi \"" + strArg0.buffer + strArg1.buffer + "\"");
			return null;
		}
	}

	@Override
	public String getMFAdicional() {
		clearErrors();
		// The same command fills three holders; this method returns only the third.
		Integer iRetorno = Bematech.DataHoraGravacaoUsuarioSWBasicoMFAdicional(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg2.buffer;
	}

	@Override
	public Date getDataHoraSWBasico() {
		clearErrors();
		Integer iRetorno = Bematech.DataHoraGravacaoUsuarioSWBasicoMFAdicional(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// The second holder is parsed with a slashed, four-digit-year layout, unlike the compact
		// layout used elsewhere; this local formatter hides the static one with the same name.
		SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			return simpleDateTimeFormat.parse(strArg1.buffer);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public String getProprietarioEcf() {
		clearErrors();
		// Returned as text, not converted to a number.
		Integer iRetorno = Bematech.NumeroSubstituicoesProprietario(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public String getTipoEcf() {
		clearErrors();
		// Brand goes into the first holder, model into the second and type into the third; this
		// method returns the type.
		Integer iRetorno = Bematech.MarcaModeloTipoImpressoraMFD(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg2.buffer;
	}

	@Override
	public String getModeloEcf() {
		clearErrors();
		// Same command as getTipoEcf, repeated on each call; the model is the second holder.
		Integer iRetorno = Bematech.MarcaModeloTipoImpressoraMFD(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg1.buffer;
	}

	@Override
	public String getMarcaEcf() {
		clearErrors();
		// Same command again; the brand is the first holder.
		Integer iRetorno = Bematech.MarcaModeloTipoImpressoraMFD(strArg0, strArg1, strArg2);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public String getNumeroEcf() {
		clearErrors();
		// The register number is returned as text.
		Integer iRetorno = Bematech.NumeroCaixa(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}


	@Override
	public Date getDataHoraReducaoZ() {
		clearErrors();
		Integer iRetorno = Bematech.DataHoraReducao(strArg0, strArg1);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String valor0 = strArg0.buffer;
		if ((valor0 == null) || valor0.isEmpty() || valor0.equals("000000")) {
			return null;
		}
		final String valor1 = strArg1.buffer;
		if ((valor1 == null) || valor1.isEmpty() || valor1.equals("000000")) {
			return null;
		}
		try {
			return simpleDateTimeFormat.parse(valor0 + valor1);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public Integer getCCF() {
		clearErrors();
		// The counter text is converted with Conversion.toInteger; the same pattern follows for
		// the other counters below.
		Integer iRetorno = Bematech.ContadorCupomFiscalMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public Integer getUltimoItemVendido() {
		clearErrors();
		// Number of the last item sold, read as an integer.
		Integer iRetorno = Bematech.UltimoItemVendido(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public Integer getGNF() {
		clearErrors();
		// General non-fiscal operations counter.
		Integer iRetorno = Bematech.NumeroOperacoesNaoFiscais(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public Integer getGRG() {
		clearErrors();
		// Management reports counter.
		Integer iRetorno = Bematech.ContadorRelatoriosGerenciaisMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public Integer getCDC() {
		clearErrors();
		// Credit or debit vouchers counter.
		Integer iRetorno = Bematech.ContadorComprovantesCreditoMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}
	
	@Override
	public Date getDataHoraUltimoDocumentoMFD() {
		clearErrors();
		Integer iRetorno = Bematech.DataHoraUltimoDocumentoMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// A single twelve-digit date-time; all zeros means no value and gives null.
		final String valor = strArg0.buffer;
		if ((valor == null) || valor.isEmpty() || valor.equals("000000000000")) {
			return null;
		}
		try {
			return simpleDateTimeFormat.parse(valor);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public Date getDataMovimentoUltimaReducaoMFD() {
		clearErrors();
		Integer iRetorno = Bematech.DataMovimentoUltimaReducaoMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// The six-digit movement date of the last reduction; all zeros or empty gives null.
		final String valor0 = strArg0.buffer;
		if ((valor0 == null) || valor0.isEmpty() || valor0.equals("000000")) {
			return null;
		}
		try {
			return simpleDateFormat.parse(valor0);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public Date getDataMovimento() {
		clearErrors();
		Integer iRetorno = Bematech.DataMovimento(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// Current movement date; zero and empty are treated as absent.
		final String valor = strArg0.buffer;
		if ((valor == null) || valor.isEmpty() || valor.equals("000000")) {
			return null;
		}
		try {
			return simpleDateFormat.parse(valor);
		} catch (ParseException parseException) {
			return null;
		}
	}

	@Override
	public int getFlagsFiscais() {
		clearErrors();
		// Returns -1 when the command fails, otherwise the raw flags word; isCupomAberto reads its
		// bit 0.
		Integer iRetorno = Bematech.FlagsFiscais(iArg0);
		if (!comandoExecutado(iRetorno)) {
			return -1;
		}
		return iArg0.getNumber();
	}

	@Override
	public int getFlagsFiscais3MFD() {
		clearErrors();
		// Same -1 convention; verificaReducaoZAutomatica reads bit 0 of this word.
		Integer iRetorno = Bematech.FlagsFiscais3MFD(iArg0);
		if (!comandoExecutado(iRetorno)) {
			return -1;
		}
		return iArg0.getNumber();
	}

	@Override
	public Integer getMonitoramentoPapel() {
		clearErrors();
		// Returns null on failure, otherwise the integer written by the library.
		Integer iRetorno = Bematech.MonitoramentoPapel(iArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return iArg0.getNumber();
	}

	@Override
	public Integer getCOO() {
		clearErrors();
		// Current COO converted to an integer.
		Integer iRetorno = Bematech.NumeroCupom(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return Conversion.toInteger(strArg0.buffer);
	}

	@Override
	public String getInicioFimCOOsMFD() {
		clearErrors();
		// Both values are joined with a comma because getDadosUltimaReducaoMFDToMap splits this
		// result on commas.
		Integer iRetorno = Bematech.InicioFimCOOsMFD(strArg0, strArg1);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String cooInicio = strArg0.buffer;
		final String cooFim = strArg1.buffer;
		return cooInicio + "," + cooFim;
	}

	@Override
	public String getInicioFimGTsMFD() {
		clearErrors();
		// Initial and final GT joined with a comma; the map builder reads the second value.
		Integer iRetorno = Bematech.InicioFimGTsMFD(strArg0, strArg1);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		final String gtInicial = strArg0.buffer;
		final String gtFinal = strArg1.buffer;
		return gtInicial + "," + gtFinal;
	}

	@Override
	public String getNumeroSerie() {
		clearErrors();
		// Serial number as returned, with no trimming.
		Integer iRetorno = Bematech.NumeroSerieMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public Double getSubTotal() {
		clearErrors();
		Integer iRetorno = Bematech.SubTotal(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// The value has no separator and ends in two decimal digits: "0000012345" becomes
		// "00000123.45", parsed as 123.45.
		String valor = strArg0.buffer;
		int tamanho = valor.length();
		String casasDezCen = valor.substring(0, tamanho - 2);
		String casasDecimais = valor.substring(tamanho - 2, tamanho);
		String novoValor = casasDezCen + "." + casasDecimais;
		return Double.valueOf(novoValor);
	}

	@Override
	public Double getValorPagoUltimoCupom() {
		clearErrors();
		Integer iRetorno = Bematech.ValorPagoUltimoCupom(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// Same two-decimal split as getSubTotal.
		String valor = strArg0.buffer;
		int tamanho = valor.length();
		String casasDezCen = valor.substring(0, tamanho - 2);
		String casasDecimais = valor.substring(tamanho - 2, tamanho);
		String novoValor = casasDezCen + "." + casasDecimais;
		return Double.valueOf(novoValor);
	}

	@Override
	public Double getVendaBruta() {
		clearErrors();
		Integer iRetorno = Bematech.VendaBruta(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		// Same two-decimal split; getDadosUltimaReducaoMFDToMap stores this result as vendaBruta.
		String valor = strArg0.buffer;
		int tamanho = valor.length();
		String casasDezCen = valor.substring(0, tamanho - 2);
		String casasDecimais = valor.substring(tamanho - 2, tamanho);
		String novoValor = casasDezCen + "." + casasDecimais;
		return Double.valueOf(novoValor);
	}

	@Override
	public String getVerificaFormasPagamento() {
		clearErrors();
		// Same command as verificaFormasPagamentoMFD, but this variant clears earlier messages
		// first.
		Integer iRetorno = Bematech.VerificaFormasPagamento(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public String getVerificaTotalizadoresNaoFiscaisMFD() {
		clearErrors();
		// Totalizer names separated by commas, split by the totalizer lookup and configuration
		// methods.
		Integer iRetorno = Bematech.VerificaTotalizadoresNaoFiscaisMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public boolean getVerificaSensorPoucoPapelMFD() {
		clearErrors();
		// The constant 1 is passed as the return code, so comandoExecutado's status read
		// (RetornoImpressoraMFD) writes st1, and the result comes from st1.
		if (!comandoExecutado(1)) {
			return false;
		}
		Integer sensor = st1.getNumber();
		// Only the exact values 192 and 128 report low paper; any other combination of bits,
		// including 64 alone, returns false.
		if (sensor == 192) {
			return true;
		} else if (sensor == 128) {
			return true;
		}
		return false;
	}

	@Override
	public String getVersaoDll() {
		clearErrors();
		// Version text of the native library, returned as written.
		Integer iRetorno = Bematech.VersaoDll(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public String getVersaoFirmware() {
		clearErrors();
		// Firmware version text.
		Integer iRetorno = Bematech.VersaoFirmwareMFD(strArg0);
		if (!comandoExecutado(iRetorno)) {
			return null;
		}
		return strArg0.buffer;
	}

	@Override
	public boolean iniciaModoTEF() {
		clearErrors();
		// Starts TEF mode; finalizaModoTEF ends it.
		Integer iRetorno = Bematech.IniciaModoTEF();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean leituraMemoriaFiscalSerialData(Date dataInicial, Date dataFinal) {
		clearErrors();
		// Dates go out as day/month/four-digit year, unlike the six-digit layout used by the MFD
		// download methods.
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDataInicial = dateformat.format(dataInicial);
		String strDataFinal = dateformat.format(dataFinal);
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialData(strDataInicial, strDataFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalSerialData() {
		// Advertises support for the matching command to callers of the generic printer class;
		// each has-method here returns true.
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalSerialDataPAFECF(Date dataInicial, Date dataFinal, char tipoLeitura, String chavePublica, String chavePrivada) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDataInicial = dateformat.format(dataInicial);
		String strDataFinal = dateformat.format(dataFinal);
		// The read type character goes as a one-character string; the keys are passed through
		// unchanged.
		String strTipoLeitura = "" + tipoLeitura;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialDataPAFECF(strDataInicial, strDataFinal, strTipoLeitura, chavePublica, chavePrivada);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalSerialDataPAFECF() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalSerialReducaoPAFECF(int reducaoInicial, int reducaoFinal, char tipoLeitura, String chavePublica, String chavePrivada) {
		clearErrors();
		// Reduction numbers padded to four digits, so 12 becomes "0012".
		DecimalFormat numberFormat = new DecimalFormat("0000");
		String strReducaoInicial = numberFormat.format(reducaoInicial);
		String strReducaoFinal = numberFormat.format(reducaoFinal);
		String strTipoLeitura = "" + tipoLeitura;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialReducaoPAFECF(strReducaoInicial, strReducaoFinal, strTipoLeitura, chavePublica, chavePrivada);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalSerialReducaoPAFECF() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalSerialDataMFD(Date dataInicial, Date dataFinal, char tipo) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDateInicial = dateformat.format(dataInicial);
		String strDateFinal = dateformat.format(dataFinal);
		// Same date format as the other memory reads, plus a one-character type.
		String strTipo = "" + tipo;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialDataMFD(strDateInicial, strDateFinal, strTipo);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalSerialDataMFD() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalData(Date dataInicial, Date dataFinal) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDateInicial = dateformat.format(dataInicial);
		String strDateFinal = dateformat.format(dataFinal);
		// Plain printed read by date range.
		Integer iRetorno = Bematech.LeituraMemoriaFiscalData(strDateInicial, strDateFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalData() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalDataMFD(Date dataInicial, Date dataFinal, char tipo) {
		clearErrors();
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDateInicial = dateformat.format(dataInicial);
		String strDateFinal = dateformat.format(dataFinal);
		String strTipo = "" + tipo;
		// MFD read by date range with a type character.
		Integer iRetorno = Bematech.LeituraMemoriaFiscalDataMFD(strDateInicial, strDateFinal, strTipo);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalDataMFD() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalReducao(int reducaoInicial, int reducaoFinal) {
		clearErrors();
		// Plain printed read by reduction range, four-digit numbers.
		DecimalFormat numberFormat = new DecimalFormat("0000");
		String strReducaoInicial = numberFormat.format(reducaoInicial);
		String strReducaoFinal = numberFormat.format(reducaoFinal);
		Integer iRetorno = Bematech.LeituraMemoriaFiscalReducao(strReducaoInicial, strReducaoFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalReducao() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalReducaoMFD(int reducaoInicial, int reducaoFinal, char tipo) {
		clearErrors();
		DecimalFormat numberFormat = new DecimalFormat("0000");
		String strReducaoInicial = numberFormat.format(reducaoInicial);
		String strReducaoFinal = numberFormat.format(reducaoFinal);
		String strTipo = "" + tipo;
		Integer iRetorno = Bematech.LeituraMemoriaFiscalReducaoMFD(strReducaoInicial, strReducaoFinal, strTipo);
		// Messages from the first attempt are not cleared before the second, so after two failures
		// the caller sees both sets.
		if (comandoExecutado(iRetorno)) {
			return true;
		}
		// second attempt when the first read fails
		iRetorno = Bematech.LeituraMemoriaFiscalReducaoMFD(strReducaoInicial, strReducaoFinal, strTipo);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraMemoriaFiscalReducaoMFD() {
		return true;
	}

	@Override
	public boolean leituraMemoriaFiscalSerialReducao(int reducaoInicial, int reducaoFinal) {
		clearErrors();
		DecimalFormat numberFormat = new DecimalFormat("0000");
		String strReducaoInicial = numberFormat.format(reducaoInicial);
		String strReducaoFinal = numberFormat.format(reducaoFinal);
		// Serial read by reduction range, four-digit numbers.
		Integer iRetorno = Bematech.LeituraMemoriaFiscalSerialReducao(strReducaoInicial, strReducaoFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean leituraX() {
		clearErrors();
		// X reading needs no arguments.
		Integer iRetorno = Bematech.LeituraX();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean hasLeituraX() {
		return true;
	}

	@Override
	public boolean getSintegra(Date dataInicial, Date dataFinal) {
		clearErrors();
		// Both commands take the same slashed dates; messages from the MFD attempt stay when the
		// fallback runs.
		DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
		String strDateInicial = dateformat.format(dataInicial);
		String strDateFinal = dateformat.format(dataFinal);
		Integer iRetorno = Bematech.DadosSintegraMFD(strDateInicial, strDateFinal);
		if (comandoExecutado(iRetorno)) {
			return true;
		}
		// falls back to the non-MFD command
		iRetorno = Bematech.DadosSintegra(strDateInicial, strDateFinal);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean recebimentoNaoFiscal(int indiceTotalizador, float valorRecebimento, String formaPagamento) {
		clearErrors();
		// The index is used as given, padded to two digits, so 3 becomes "03"; unlike
		// efetuaRecebimentoNaoFiscalMFD there is no lookup by name.
		DecimalFormat indiceFormat = new DecimalFormat("00");
		String strIndiceTotalizador = indiceFormat.format(indiceTotalizador);
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValorRecebimento = valorFormat.format(valorRecebimento);
		Integer iRetorno = Bematech.RecebimentoNaoFiscal(strIndiceTotalizador, strValorRecebimento, formaPagamento);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean reducaoZ(Date data, Date hora) {
		clearErrors();
		// A null date or time is sent as an empty string instead of being formatted.
		String strData = "";
		if (!(data == null)) {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			strData = dateFormat.format(data);
		}
		String strHora = "";
		if (!(hora == null)) {
			DateFormat horaFormat = new SimpleDateFormat("HH:mm:ss");
			strHora = horaFormat.format(hora);
		}
		Integer iRetorno = Bematech.ReducaoZ(strData, strHora);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean relatorioGerencial(String texto) {
		clearErrors();
		// Text is passed unchanged, without accent removal.
		Integer iRetorno = Bematech.RelatorioGerencial(texto);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean relatorioGerencialTEF(String texto) {
		clearErrors();
		// TEF variant of the report text command.
		Integer iRetorno = Bematech.RelatorioGerencialTEF(texto);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean sangria(float valor) {
		clearErrors();
		// Amount with two decimals and no grouping.
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValor = valorFormat.format(valor);
		Integer iRetorno = Bematech.Sangria(strValor);
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean subTotalizaCupomMFD() {
		clearErrors();
		// Subtotals the open coupon.
		Integer iRetorno = Bematech.SubTotalizaCupomMFD();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean subTotalizaRecebimentoMFD() {
		clearErrors();
		// Subtotals the open non-fiscal receipt.
		Integer iRetorno = Bematech.SubTotalizaRecebimentoMFD();
		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean suprimento(float valor, String formaPagamento) {
		clearErrors();
		// Amount with two decimals; the payment name is passed without truncation.
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValor = valorFormat.format(valor);
		Integer iRetorno = Bematech.Suprimento(strValor, formaPagamento);
		return comandoExecutado(iRetorno);
	}


    @Override
    public boolean usaComprovanteNaoFiscalVinculado(String texto) {
        clearErrors();
        
        // Text for the open linked voucher, passed unchanged.
        Integer iRetorno = Bematech.UsaComprovanteNaoFiscalVinculado(texto);

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean usaComprovanteNaoFiscalVinculadoTEF(String texto) {
        clearErrors();
        
        // TEF variant of the linked voucher text.
        Integer iRetorno = Bematech.UsaComprovanteNaoFiscalVinculadoTEF(texto);

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean aberturaDoDia(float valor, String formaPagamento) {
        clearErrors();

        // Opening amount with two decimals, then the opening-of-day command.
        DecimalFormat valorFormat = new DecimalFormat("###########0.00");
        String strValor = valorFormat.format(valor);

        Integer iRetorno = Bematech.AberturaDoDia(strValor, formaPagamento);

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean fechamentoDoDia() {
        clearErrors();

        // Closing-of-day command, with no arguments.
        Integer iRetorno = Bematech.FechamentoDoDia();

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public String[] getTotalizadorNaoSujeitoIcms() {
        clearErrors();
        
        // Once filled, the cached array is returned without asking the printer again, until
        // configuraTotalizadorNaoSujeitoIcms resets it.
        if(totalizadorNaoFiscalMFD!=null){
            return totalizadorNaoFiscalMFD;
        }
        // MFD: o comando retorna os totalizadores separados por vírgula
        String dados = getVerificaTotalizadoresNaoFiscaisMFD();
        if(dados==null){
            return null;
        }

        //institui totalizadorNaoFiscalMFD atraves de uma [] contendo todos os nomes dos totalizadores
        totalizadorNaoFiscalMFD = dados.split(Pattern.quote(","));
        
        return totalizadorNaoFiscalMFD;
    }

    @Override
    public boolean configuraTotalizadorNaoSujeitoIcms(String totalizador) {
        clearErrors();
        // Trimmed before the lookup so surrounding spaces never create a second totalizer with the
        // same name.
        totalizador = totalizador.trim();
        
        //Checa se jah existe um totalizador com o nome passado como parametro
        if(indexOfTotalizadorNaoSujeitoIcms(totalizador)>=0){
            return true;
        }
        
        // MFD: o comando retorna os totalizadores separados por vírgula
        String dados = getVerificaTotalizadoresNaoFiscaisMFD();
        if(dados==null){
            addMensagemRetorno("Totalizadores não encontrados!");
            return false;
        }

        //institui totalizadorNaoFiscalMFD atraves de uma [] contendo todos os nomes dos totalizadores
        totalizadorNaoFiscalMFD = dados.split(Pattern.quote(","));

        //checa qual o tamanho do array com os totalizadores
        int indice = totalizadorNaoFiscalMFD.length;

        //recua até o último índice livre (nome em branco), para não sobrescrever um totalizador
        while(indice>0 && !totalizadorNaoFiscalMFD[indice-1].trim().isEmpty()){
            // Example: names A, B, "", "" stop at once with indice 4, so slot 3 is named; names A,
            // "", B stop at indice 2, naming slot 1; with no empty name the loop reaches 0 and the
            // array length is used.
            indice--;
        }

        //nomeia o totalizador no último índice livre do array (indice-1); sem nenhum livre, no índice após o último
        Integer iRetorno = Bematech.NomeiaTotalizadorNaoSujeitoIcms(indice>0 ? indice-1 : totalizadorNaoFiscalMFD.length, totalizador);

        //seta o buffer de totais não fiscais como null, para forçar o reconhecimento dos demais totalizadores (pois houve alteração em um)
        totalizadorNaoFiscalMFD = null;
        
        // The cache is reset before the result is checked, so even after a failure the next read
        // asks the printer again.
        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    private int indexOfTotalizadorNaoSujeitoIcms(String nomeTotalizador) {
        // Clears messages left by the caller, and queries the printer each time instead of using
        // the cached array.
        clearErrors();
        nomeTotalizador = nomeTotalizador.trim();
        
        String dados = getVerificaTotalizadoresNaoFiscaisMFD();
        if(dados==null){
            return -1;
        }

        String[] totalizadorNaoFiscalMFD = dados.split(Pattern.quote(","));

        //roda o array de totalizadores conhecidos verificando se algum tem o nome passado
        for (int i = 0; i < totalizadorNaoFiscalMFD.length; i++) {
            //compara se o nome pasado como parametro existe no array 
            nomeTotalizador = nomeTotalizador.toUpperCase();
            // Both sides are upper-cased and the stored entry trimmed, so the match ignores case
            // and padding; the result is the 0-based position or -1.
            totalizadorNaoFiscalMFD[i] = totalizadorNaoFiscalMFD[i].toUpperCase();
            if (nomeTotalizador.equals(totalizadorNaoFiscalMFD[i].trim())) {
                //retorna o indice do array para saber qual o totalizador
                return i;
            }
        }        
        return -1;
    }
    
    @Override
    public boolean programaAliquota(float valor, int tipo) {
        clearErrors();

        // The rate keeps two integer and two decimal digits; after the separator is removed, 18
        // becomes "1800" and 7.5 becomes "0750".
        DecimalFormat numberFormat = new DecimalFormat("00.00");
        numberFormat.getDecimalFormatSymbols().setDecimalSeparator('.');
        String strValor = numberFormat.format(valor);
        
        // Remover ponto e virgula para gravar um valor válido na biblioteca
        strValor=strValor.replace(".", "");
        strValor=strValor.replace(",", "");

        Integer iRetorno = Bematech.ProgramaAliquota(strValor, tipo);

        if (!comandoExecutado(iRetorno))
            return false;
        // Only a successful change resets the rate cache, so the next getAliquotas reads the new
        // table.
        aliquotas=null;
        return true;
    }

    @Override
    public boolean programaHorarioVerao() {
        clearErrors();

        // Switches daylight saving time handling.
        Integer iRetorno = Bematech.ProgramaHorarioVerao();

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean getRegistrosTipo60() {
        clearErrors();

        // Type 60 records command, no arguments.
        Integer iRetorno = Bematech.RegistrosTipo60();

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean getRelatorioTipo60Mestre() {
        clearErrors();
        
        // Type 60 master report command.
        Integer iRetorno = Bematech.RelatorioTipo60Mestre();

        if(!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }
    
    @Override
    public boolean isCupomAberto() {
        clearErrors();
        // Bit 0 of the flags word marks an open coupon.
        int valor = getFlagsFiscais();

        if ((valor & 0x1) == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean getRetornoImpressora() {
        clearErrors();

        // The non-MFD status read fills only ack, st1 and st2; comandoExecutado then does its own
        // extended read, so those holders end up with the later values.
        Integer iRetorno = Bematech.RetornoImpressora(ack, st1, st2);

        if (!comandoExecutado(iRetorno))
            return false;
        
        // TODO: ler os dados retornados pela impressora

        return true;
    }
    
    @Override
    public boolean getRetornoImpressoraMFD() {
        clearErrors();

        // The status read here is followed by the one inside comandoExecutado, which overwrites
        // ack and the three status holders.
        Integer iRetorno = Bematech.RetornoImpressoraMFD(ack, st1, st2, st3);

        if (!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }

    // retorna o conteúdo do buffer aliquotas. Todos os outros métodos devem usar esse método para acessar o
    // conteúdo do buffer
    private ImpressoraFiscal.Aliquota[] getAliquotas() {
        
        // A cached table is returned without a printer call and without clearing messages.
        if(aliquotas!=null){
            return aliquotas;
    	}
        
        Integer iRetorno = Bematech.RetornoAliquotas(strArg0);
        
        if(!comandoExecutado(iRetorno))
            return null;

        String strAliquotas = strArg0.getBuffer();

        if (strAliquotas == null || strAliquotas.isEmpty())
            return null;

        // Each rate is four digits with two implied decimals, so "1800" becomes 18.0 after
        // division by 100; indices are 1-based in the order of the rates that parsed.
        String[] arrAliquotas = strAliquotas.split(",");

        if (arrAliquotas == null)
            return null;
        
        aliquotas = new ImpressoraFiscal.Aliquota[arrAliquotas.length];
        Float valor;
        int i = 0;

        for (String strAliquota : arrAliquotas) {
            valor = Conversion.toFloat(strAliquota);
            
            if(valor == null){
                addMensagemRetorno("Aliquota desconhecida: " + strAliquota);
                // An unreadable rate is skipped, so every later rate gets an index one lower than
                // its position in the printer's list.
                continue;
            }
            
            aliquotas[i] = new ImpressoraFiscal.Aliquota();
            aliquotas[i].tipo = 'I';
            aliquotas[i].valor = valor / 100;
            aliquotas[i].indice = i+1;
            ++i;
        }
        // sem as posições das alíquotas desconhecidas, que ficariam null no fim do array
        aliquotas = Arrays.copyOf(aliquotas, i);

        // os índices retornados como ISS marcam as alíquotas de serviço
        iRetorno = Bematech.VerificaIndiceAliquotasIss(strArg1);

        if(!comandoExecutado(iRetorno))
            return aliquotas;

        // With an empty ISS list every rate stays 'I'.
        if(strArg1.buffer.isEmpty())
            return aliquotas;

        String indiceAux=strArg1.buffer;

        String[] indice=indiceAux.split(",");

        for(i=0;i<indice.length;i++){
        // The ISS list holds 1-based rate indices, matching the indice stored for each rate.
        int posi=Conversion.toInteger(indice[i]);
        if(posi<=aliquotas.length)
              aliquotas[posi-1].tipo = 'S';
        }

        return aliquotas;
    }

    @Override
    public boolean aliquotaExiste(char tipo, float valor) {
        clearErrors();

        // Uses the cached table, so repeated checks do not query the printer.
        ImpressoraFiscal.Aliquota[] aliquotas = getAliquotas();

        if (aliquotas == null)
            return false;

        for (int i = 0; i < aliquotas.length; i++) {
            // The value is compared exactly, so it must equal the result of the division by 100,
            // for example 18 for "1800".
            if (tipo == aliquotas[i].tipo && valor == aliquotas[i].valor)
                return true;
        }

        return false;
    }

    @Override
    public String getIndiceAliquota(char tipo, float valor) {
        clearErrors();
        ImpressoraFiscal.Aliquota[] aliquotas = getAliquotas();
        if (aliquotas == null)
            return null;

        for (int i = 0; i < aliquotas.length; i++) {
            if (tipo == aliquotas[i].tipo && valor == aliquotas[i].valor) {
                // The matching index is returned as two digits, so 3 becomes "03".
                DecimalFormat numberFormat = new DecimalFormat("00");
                return numberFormat.format(aliquotas[i].indice);
            }
        }
        

        return null;
    }

    @Override
    public char isTipoAliq(int indice) {
        clearErrors();
        ImpressoraFiscal.Aliquota[] aliquotas = getAliquotas();
        if(aliquotas==null)
            return '\0';

        for (int i = 0; i < aliquotas.length; i++) {
            // Matches on the 1-based index; returns '\0' when the table is missing or the index is
            // unknown.
            if (indice==aliquotas[i].indice) {
                return aliquotas[i].tipo;
            }
        }

        return '\0';
    }
    
    @Override
    public boolean isReducaoZPendente() {
        clearErrors();
        Integer iRetorno = Bematech.VerificaEstadoImpressoraMFD(ack,st1,st2,st3);

        // With a non-1 return every path of comandoExecutado gives false, so this returns false
        // after the error message is recorded.
        if (iRetorno != 1) {
            return comandoExecutado(iRetorno);
        }

        // An st3 of aguardRz (66, "Aguardando RZ") means a pending Z reduction.
        if (st3.getNumber() == ErrorSt3.aguardRz.id) {
            return true;
        }

        return false;
    }
    
    @Override
    public boolean isReducaoZPossivel() {
        clearErrors();
        
        // Each date getter clears messages, so only the last failure's text survives.
        Date dataMovimento = getDataHoraUltimoDocumentoMFD();
        if(dataMovimento==null)
            return false;
        
        // Both the last document time and the printer time are cut to the day before comparing.
        dataMovimento = DataPeriodo.getDataRoundedDia(dataMovimento);
        
        // A missing last-reduction date is allowed and counts as no earlier reduction.
        Date dataMovimentoUltimaReducaoMFD = getDataMovimentoUltimaReducaoMFD();
        
        Date dataImpressora = getDataHoraImpressora();
        if(dataImpressora==null){
            return false;
        }

        dataImpressora = DataPeriodo.getDataRoundedDia(dataImpressora);        

        // a RZ só é possível se o último movimento for posterior à última RZ e for do dia atual do ECF
        if((dataMovimentoUltimaReducaoMFD==null || dataMovimento.after(dataMovimentoUltimaReducaoMFD)) && dataImpressora.equals(dataMovimento))
            return true;
        else
            return false;
    }
    
    @Override
    public boolean isEcfBloqueado() {
        clearErrors();
        Integer iRetorno = Bematech.VerificaEstadoImpressoraMFD(ack,st1,st2,st3);

        // Same shape as isReducaoZPendente: a failed state read returns false after recording the
        // message.
        if(iRetorno != 1)
            return comandoExecutado(iRetorno);

        // An st3 of bloqPorRz (63, "Bloqueio por RZ") means a blocked ECF.
        if (st3.getNumber()==ErrorSt3.bloqPorRz.id) {
            return true;
        }

        return false;
    }
    
    @Override
    public boolean selecionaBibliotecaGeraChaves(int tipo) {
        clearErrors();
        // The library type is passed through unchanged.
        Integer iRetorno = Bematech.setLibType(tipo);
        
        if (!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }
    
    @Override
    public String[] getChavePublicaPrivada() {
        clearErrors();
        // Library type 0 is selected first; its result is not checked, and its messages stay for
        // the key generation below.
        selecionaBibliotecaGeraChaves(0);
        
        // New holders keep the generated keys from overwriting the shared ones; the result is
        // {public, private}.
        BemaString chavePublica = new BemaString();
        BemaString chavePrivada = new BemaString();
        
        Integer iRetorno = Bematech.genkkey(chavePublica, chavePrivada);
        
        if(!comandoExecutado(iRetorno))
            return null;
        
        return new String[] {chavePublica.buffer, chavePrivada.buffer};
    }
    
    @Override
    public boolean hasEspelhoMFD() {
        return true;
    }
    
    @Override
    public boolean downloadMFD(String nomeArquivo) {
        clearErrors();
        
        // The whole memory is requested with type "0" and zero ranges; the other overloads send
        // "1" with dates and "2" with COO numbers.
        Integer iRetorno = Bematech.DownloadMFD(nomeArquivo, "0", "000000", "000000", "1");

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean downloadMFD(String nomeArquivo, Date dataInicial, Date dataFinal, String proprietario) {
        clearErrors();
        
        // Dates here use the six-digit layout, not the slashed one.
        DateFormat dateFormat = new SimpleDateFormat(PATTERN_DATA_BEMATECH);
        String strDadoInicial = dateFormat.format(dataInicial);
        String strDadoFinal = dateFormat.format(dataFinal);
        
        // Keeps the last two characters of "00" plus the owner, so "1" becomes "01" and "12" stays
        // "12".
        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        Integer iRetorno = Bematech.DownloadMFD(nomeArquivo, "1", strDadoInicial, strDadoFinal, strProprietario);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean downloadMFD(String nomeArquivo, int cooInicial, int cooFinal, String proprietario) {
        clearErrors();
        
        // COO numbers padded to six digits, so 42 becomes "000042".
        DecimalFormat numberFormat = new DecimalFormat("000000");
        String strDadoInicial = numberFormat.format(cooInicial);
        String strDadoFinal = numberFormat.format(cooFinal);
        
        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        Integer iRetorno = Bematech.DownloadMFD(nomeArquivo, "2", strDadoInicial, strDadoFinal, strProprietario);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean formatoDadosMFD(String nomeArquivoOrigem, String nomeArquivoDestino, int cooInicial, int cooFinal, String proprietario) {
        clearErrors();
        
        // Same six-digit COO range and two-character owner as the COO download, with "0" and "2"
        // passed as the first two options.
        DecimalFormat numberFormat = new DecimalFormat("000000");
        String strDadoInicial = numberFormat.format(cooInicial);
        String strDadoFinal = numberFormat.format(cooFinal);
        
        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        Integer iRetorno = Bematech.FormatoDadosMFD(nomeArquivoOrigem, nomeArquivoDestino, "0", "2", strDadoInicial, strDadoFinal, strProprietario);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean formatoDadosMFD(String nomeArquivoOrigem, String nomeArquivoDestino, Date dataInicial, Date dataFinal, String proprietario) {
        clearErrors();
        
        // Same six-digit date layout as the date download, with "0" and "1" as the first two
        // options.
        DateFormat dateFormatInicial = new SimpleDateFormat(PATTERN_DATA_BEMATECH);
        String strDadoInicial = dateFormatInicial.format(dataInicial);
 
        DateFormat dateFormatFinal = new SimpleDateFormat(PATTERN_DATA_BEMATECH);
        String strDadoFinal = dateFormatFinal.format(dataFinal);
        
        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        Integer iRetorno = Bematech.FormatoDadosMFD(nomeArquivoOrigem, nomeArquivoDestino, "0", "1", strDadoInicial, strDadoFinal, strProprietario);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean espelhoMFD(String nomeArquivo, Date dataInicial, Date dataFinal, String proprietario, String chavePublica, String chavePrivada) {
        clearErrors();
        
        // Dates in slashed four-digit-year form with range type "D"; the owner is reduced to one
        // character, so "3" stays "3" and an empty owner becomes "0".
        DateFormat dateFormatInicial = new SimpleDateFormat("dd/MM/yyyy");
        String strDadoInicial = dateFormatInicial.format(dataInicial);
 
        DateFormat dateFormatFinal = new SimpleDateFormat("dd/MM/yyyy");
        String strDadoFinal = dateFormatFinal.format(dataFinal);
        
        String strProprietario = UtilString.right("0"+proprietario, 1);
        
        Integer iRetorno = Bematech.EspelhoMFD(nomeArquivo, strDadoInicial, strDadoFinal, "D", strProprietario, chavePublica, chavePrivada);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean espelhoMFD(String nomeArquivo, int cooInicial, int cooFinal, String proprietario, String chavePublica, String chavePrivada) {
        clearErrors();
        
        // COO range padded to six digits with range type "C" and a one-character owner.
        DecimalFormat numberFormat = new DecimalFormat("000000");
        String strDadoInicial = numberFormat.format(cooInicial);
        String strDadoFinal = numberFormat.format(cooFinal);
        
        String strProprietario = UtilString.right("0"+proprietario, 1);
        
        Integer iRetorno = Bematech.EspelhoMFD(nomeArquivo, strDadoInicial, strDadoFinal, "C", strProprietario, chavePublica, chavePrivada);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean relatorioGerencialDavEmitidos(Date dataInicial, Date dataFinal) {
        clearErrors();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDateInicial = dateFormat.format(dataInicial);
        String strDateFinal = dateFormat.format(dataFinal);
        
        // The library supplies the report index to use; -1 ends the call with false and no
        // message.
        int indice=Bematech.NomeiaRelatorioDAVEmitidos();
      
        if(indice==-1){
            return false;
        }

        Integer iRetorno = Bematech.DAVEmitidosRelatorioGerencial(String.valueOf(indice), strDateInicial, strDateFinal);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean arquivoDavEmitidos(String nomeArquivo, Date dataInicial, Date dataFinal, String chavePublica, String chavePrivada) {
        clearErrors();
        
        // Slashed dates, with the keys passed through for signing.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDateInicial = dateFormat.format(dataInicial);
        String strDateFinal = dateFormat.format(dataFinal);
        
        Integer iRetorno = Bematech.DAVEmitidosArquivo(nomeArquivo, strDateInicial, strDateFinal, chavePublica, chavePrivada);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean arquivoMFD(String nomeArquivo, Date dadoInicial, Date dadoFinal, String proprietario, int tipoGeracao, String chavePublica, String chavePrivada, int unicoArquivo) {
        clearErrors();
        
        // Date range type "D" and a two-character owner; generation type and single-file flag are
        // passed unchanged.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDadoInicial = dateFormat.format(dadoInicial);
        String strDadoFinal = dateFormat.format(dadoFinal);

        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        Integer iRetorno = Bematech.ArquivoMFD(nomeArquivo, strDadoInicial, strDadoFinal, "D", strProprietario, tipoGeracao, chavePublica, chavePrivada, unicoArquivo);

        if(!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }
    
    @Override
    public boolean arquivoMFD(String nomeArquivo, int cooInicial, int cooFinal, String proprietario, int tipoGeracao, String chavePublica, String chavePrivada, int unicoArquivo) {
        clearErrors();
        
        // COO range type "C" with six-digit numbers.
        DecimalFormat numberFormat = new DecimalFormat("000000");
        String strDadoInicial = numberFormat.format(cooInicial);
        String strDadoFinal = numberFormat.format(cooFinal);
        
        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        Integer iRetorno = Bematech.ArquivoMFD(nomeArquivo, strDadoInicial, strDadoFinal, "C", strProprietario, tipoGeracao, chavePublica, chavePrivada, unicoArquivo);

        if(!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }

    @Override
    public boolean hasArquivoMFD() {
        return true;
    }
    
    @Override
    public boolean configuraRelatorioGerencialIdentificacaoPafEcf(){
        clearErrors();
        // The library names the report and returns its slot; only 1 to 30 counts as success.
        int indice = Bematech.NomeiaRelatorioIdentificacaoPAFECF();
        
        if(indice >= 1 && indice <=30)  //maximo = 30 relatorios gerenciais
            return true;    
        else
            return false;
    }
           

	@Override
	public boolean relatorioGerencialIdentificacaoPafEcf(String numeroLaudo, String cnpj, String razaoSocial,
			String endereco, String telefone, String contato, String nomeComercial, String versao,
			String principalExecutavel, String md5, String demaisArquivos, String md5DemaisArquivos, String numeroSerie,
			String versaoER, String nomeArquivoListaMD5) {

		// Verificação e formato padrão dos campos

		if ((numeroLaudo == null) || (numeroLaudo.isEmpty())) {
			// Each field is padded with spaces, cut to its width and trimmed again, so the net
			// effect is truncation to that width; a null or empty field ends up empty.
			numeroLaudo = " ";
		}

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

		// The serial list is only defaulted, not cut, because it is split on commas below.
		if ((numeroSerie == null) || (numeroSerie.isEmpty())) {
			numeroSerie = " ";
		}

		String texto1 = "             Identificação do PAF-ECF\n" + "\n" + "Identificação da Empresa Desenvolvedora:\n"
				+ "\n" + "Nº do Laudo: " + numeroLaudo + "\n" + "CNPJ: " + cnpj + "\n" + "Razão Social: "
				+ razaoSocial + "\n" + "Endereço: " + endereco + "\n" + "Telefone: " + telefone + "\n" + "Contato: "
				+ contato + "\n" + "\n";

		// Files and MD5s are paired by position, so both lists must have the same count and order.
		String[] arrayDemaisArquivos = demaisArquivos.split(Pattern.quote(","));
		String[] arrayDemaisMD5 = md5DemaisArquivos.split(Pattern.quote(","));

		String texto3 = "";
		String md5principal = "";
		for (int i = 0; i < arrayDemaisArquivos.length; i++) {

			// The MD5 next to the entry with this exact name is printed as the main executable's
			// MD5.
			if (arrayDemaisArquivos[i].equals("SMARTRETAIL.JAR")) {
				md5principal = arrayDemaisMD5[i];
			}

			texto3 = texto3 + arrayDemaisArquivos[i] + "\n" + "MD5: " + arrayDemaisMD5[i] + "\n";

		}

		// Lists the MD5 list file and its hash, the requirements version and a heading for the
		// authorized serials.
		String texto4 = "\nArquivo Texto: " + nomeArquivoListaMD5 + "\n" + "MD5: " + md5 + "\n"
				+ "Versão ER PAF-ECF: " + versaoER + "\n" + "ECFs Autorizados PAF-ECF: \n";

		// One line per serial number, split on commas.
		String[] arrayNumeroSerie = numeroSerie.split(Pattern.quote(","));

		String texto5 = "";
		for (int i = 0; i < arrayNumeroSerie.length; i++) {

			texto5 = texto5 + arrayNumeroSerie[i] + "\n";

		}

		// Built after the loop because it needs the MD5 found there; the parts are printed in
		// order 1, 2, 3, 4, 5.
		String texto2 = "Identificação do PAF-ECF:\nNome Comercial: " + nomeComercial + "\n" + "Versão do PAF-ECF: "
				+ versao + "\n" + "Principal Arq. Executável: " + principalExecutavel + "\n" + "MD5: " + md5principal
				+ "\n" + "\n" + "Relação de Arquivos e MD5:\n";

		// The non-short-circuit &= sends every part and the closing command even after a failure;
		// each sub-command clears messages, so only the last one's remain.
		boolean impresso = abreRelatorioGerencial("Relatório Geral");
		impresso &= relatorioGerencial(texto1);
		impresso &= relatorioGerencial(texto2);
		impresso &= relatorioGerencial(texto3);
		impresso &= relatorioGerencial(texto4);
		impresso &= relatorioGerencial(texto5);

		impresso &= fechaRelatorioGerencial();

		// True only when opening, every part and closing the report succeeded.
		return impresso;
	}

	@Override
	public String[] relacionaRelatoriosGerenciais() {
		clearErrors();

		BemaString bemaString = new BemaString();
		// A holder local to this call keeps the report list from overwriting the shared holders.
		Integer iRetorno = Bematech.VerificaRelatorioGerencialMFD(bemaString);

		if (!comandoExecutado(iRetorno)) {
			return null;
		}

		// The buffer holds 30 records of 22 characters; each name is characters 4 to 20 of its
		// record, so record 2 gives characters 48 to 64, trimmed. Every name is also printed to
		// standard output.
		String[] relatoriosGerenciais = new String[30];

		for (int i = 0; i < 30; i++) {

			int beg = i * 22;
			int fim = beg + 21;

			String relatorioGerencial = bemaString.buffer.substring(beg + 4, fim);

			relatoriosGerenciais[i] = relatorioGerencial.trim();

			System.out.println(relatoriosGerenciais[i]);

		}

		return relatoriosGerenciais;
	}

	@Override
	public boolean configuraRelatorioGerencial(String nomeRelatorio) {
		clearErrors();

		// An existing name counts as configured and nothing is renamed.
		if (indexOfRelatorioGerencial(nomeRelatorio) >= 0) {
			return true;
		}

		String[] relatoriosGerenciais = relacionaRelatoriosGerenciais();

		if (relatoriosGerenciais == null) {
			return false;
		}

		for (int i = 0; i < relatoriosGerenciais.length; i++) {

			// The first empty slot is named, using its 1-based number; with no empty slot the
			// result is false with no message.
			if (relatoriosGerenciais[i].isEmpty()) {

				Integer iRetorno = Bematech.NomeiaRelatorioGerencialMFD(String.valueOf(i + 1), nomeRelatorio);

				if (!comandoExecutado(iRetorno)) {
					return false;
				}

				return true;

			}

		}

		return false;
	}

	// Busca o index do relatório a partir do nome

	private int indexOfRelatorioGerencial(String nomeRelatorio) {

		// Queries the printer each time; names are compared exactly and case-sensitively against
		// the trimmed list, and the result is 0-based or -1.
		String[] relatoriosGerenciais = relacionaRelatoriosGerenciais();

		if (relatoriosGerenciais == null) {
			return -1;
		}

		for (int i = 0; i < relatoriosGerenciais.length; i++) {

			if (nomeRelatorio.equals(relatoriosGerenciais[i])) {
				return i;
			}

		}

		return -1;

	}

	@Override
	public boolean usaRelatorioGerencial(String linha) {
		clearErrors();

		// Line for the open management report.
		Integer iRetorno = Bematech.UsaRelatorioGerencialMFD(linha);

		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean fechaRelatorioGerencial() {
		clearErrors();

		// Closes the open management report.
		Integer iRetorno = Bematech.FechaRelatorioGerencial();

		return comandoExecutado(iRetorno);
	}

	@Override
	public String geraEADArquivo(String nomeArquivo, String chavePublica, String chavePrivada,
			boolean inclueEadArquivo) {

		clearErrors();

		// Stops before signing when the printer does not answer; that check's messages are kept
		// for the caller.
		if (!impressoraLigada()) {
			return null;
		}

		BemaString bemaString = new BemaString();
		Integer iRetorno = null;

		// The flag becomes 1 or 0, telling the library whether to include the EAD in the file; the
		// signature text comes back in a local holder.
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
		// The mode text is parsed with Integer.valueOf, which throws if the buffer is not a
		// number.
		Integer iRetorno = Bematech.VerificaModoOperacao(modo);

		if (!comandoExecutado(iRetorno)) {
			return -1;
		}

		return Integer.valueOf(modo.buffer);
	}

	@Override
	public boolean isImpressoraEmIntervencaoTecnica() {
		// A failed read gives -1, so it is reported as not in technical intervention.
		int modo = getModoOperacao();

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

		// Local holder, so the grand total does not overwrite the shared buffers.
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

		// The file check uses the given keys; the result goes through the normal status checks.
		Integer iRetorno = Bematech.validateFile(nomeArquivo, chavePublica, chavePrivada);

		return comandoExecutado(iRetorno);
	}

	@Override
	public boolean geraRegistrosSpedMFD(String arquivoOrigem, String arquivoDestino, Date dadoInicial, Date dadoFinal,
			String perfil, String cfop, String strAliqPis, String strAliqCofins) {
		clearErrors();

		// Slashed dates; profile, CFOP and both rates pass through, with a single space sent
		// between CFOP and the PIS rate.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

		String strDadoInicial = dateFormat.format(dadoInicial);
		String strDadoFinal = dateFormat.format(dadoFinal);

		Integer iRetorno = Bematech.GeraRegistrosSpedMFD(arquivoOrigem, arquivoDestino, strDadoInicial, strDadoFinal,
				perfil, cfop, " ", strAliqPis, strAliqCofins);

		return comandoExecutado(iRetorno);
	}

}
