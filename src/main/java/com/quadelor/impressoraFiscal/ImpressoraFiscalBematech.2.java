package com.quadelor.impressoraFiscal;
import bemajava.BemaString;
import java.text.SimpleDateFormat;

public class ImpressoraFiscalBematech extends ImpressoraFiscal {


    /**
     * Maps each numeric status code reported by the fiscal printer (ECF) to a Portuguese message.
     * Codes run from 0 to 218 with no constant for 216; a code that has no constant, including
     * 216, resolves to errNotFound.
     */
    enum ErrorSt3 {
        /**
         * Code 0 is the only success value; every other id describes a refusal or fault.
         */
        comm(0, "Comando OK!"),
        invalidComm(1, "Comando"),
        erroDesconh(2, "Erro desconhecido"),
        numParamInvalid(3, "Número de Parâmetro inválido"),
        tipoParamInvalid(4, "Tipo de parâmetro inválido"),
        todasAliqProg(5, "Todas alíquotas já programado"),
        totalzNaoFiscalProg(6, "Totalizador não fiscal já programado"),
        cfAberto(7, "Cupom fiscal aberto"),
        /**
         * Codes 8 and 96 carry the same text, so the constant name rather than the description
         * tells them apart; cfFechado8 and cfFechado96 must both stay, because lookup is by id.
         */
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
        /**
         * Codes 28, 31 and 82 describe the same condition in different wording. They are separate
         * entries because the printer reports them as separate codes.
         */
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
        /**
         * Codes 103 and 113 share one message, and the numeric suffix on the constant names is
         * what keeps the two names unique.
         */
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
        /**
         * Sentinel returned by findError for an unknown id. Its -99 can never match a code
         * reported by the printer. Its description ends in ": " so a caller can append the
         * unmatched code, for example "Código de erro não definido: 216".
         */
        errNotFound(-99, "Código de erro não definido: ");

        /**
         * The fields are package-private and not final, so code in this package can overwrite an
         * entry's id or text, and that change affects every later lookup.
         */
        int id;
        String description;

        ErrorSt3(int id, String description) {

            this.id = id;
            this.description = description;
        }

        /**
         * Does a linear scan over values() and returns the first constant whose id equals the
         * argument. The scan costs about 220 comparisons at most. Ids must stay unique, or the
         * constant declared later becomes unreachable. The method never returns null, so callers
         * can use the result directly without a null check.
         */
        public static ErrorSt3 findError(int id) {

            // values() allocates a fresh array on each call. Looking up a code that is not in the
            // table walks every entry before falling back to errNotFound.
            for (ErrorSt3 error : ErrorSt3.values()) {

                if (error.id == id)

                {

                    return error;
                }
            }

            // errNotFound's own id is -99, so findError(-99) returns that constant from inside the
            // loop, and this line is never reached for that id.
            return errNotFound;
        }
    }

    /**
     * Gives six-digit dates with a two-digit year, for example 5 March 2024 becomes "050324".
     * SimpleDateFormat is not thread-safe, and this static instance is shared by every printer
     * object. Concurrent format or parse calls must be serialized, or each thread needs its own
     * instance.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyy");
    /**
     * Gives twelve characters, day through second, with a 24-hour clock. For example, 5 March 2024
     * at 14:07:09 becomes "050324140709". The same sharing rule applies as for the date-only
     * formatter above.
     */
    private static final SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("ddMMyyHHmmss");

    /**
     * Holds the text of the most recent reply, so each new operation replaces it.
     */
    String mensagemRetorno;
    /**
     * These are per-instance holders for string results written back by the Bematech Java binding.
     * Each printer object owns its own pair, so they are not shared between instances. Within one
     * instance, though, a call that reuses a holder replaces its previous content, so a caller
     * must read the value before the next such call.
     */
    BemaString strArg0 = new BemaString();
    BemaString strArg1 = new BemaString();

}
