package com.quadelor.impressoraFiscal;

import bemajava.BemaInteger;
import bemajava.BemaString;
import bemajava.Bematech;

import com.quadelor.Conversion;
import com.quadelor.DataPeriodo;
import com.quadelor.UtilString;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class ImpressoraFiscalBematech extends ImpressoraFiscal {
 
    BemaString strArg0 = new BemaString();
    BemaString strArg1 = new BemaString();
    BemaInteger ack = new BemaInteger(); 
    BemaInteger st1 = new BemaInteger(); 
    BemaInteger st2 = new BemaInteger();
    BemaInteger st3 = new BemaInteger();
    Aliquota[] aliquotas;
    String[] totalizadorNaoFiscalMFD;

    @Override
    public boolean usaComprovanteNaoFiscalVinculado(String texto) {
        clearErrors();
        
        Integer iRetorno = Bematech.UsaComprovanteNaoFiscalVinculado(texto);

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean usaComprovanteNaoFiscalVinculadoTEF(String texto) {
        clearErrors();
        
        Integer iRetorno = Bematech.UsaComprovanteNaoFiscalVinculadoTEF(texto);

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean aberturaDoDia(float valor, String formaPagamento) {
        clearErrors();

        // Formats the value with two decimals, so 12.5 becomes "12.50". The decimal separator
        // follows the default locale.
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

        Integer iRetorno = Bematech.FechamentoDoDia();

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public String[] getTotalizadorNaoSujeitoIcms() {
        clearErrors();
        
        // Returns the cached names when present. configuraTotalizadorNaoSujeitoIcms sets the cache
        // to null after naming a totalizador, which forces a fresh read here.
        if(totalizadorNaoFiscalMFD!=null){
            return totalizadorNaoFiscalMFD;
        }
        // MFD: o comando retorna os totalizadores separados por vírgula
        String dados = getVerificaTotalizadoresNaoFiscaisMFD();

        //institui totalizadorNaoFiscalMFD atraves de uma [] contendo todos os nomes dos totalizadores
        totalizadorNaoFiscalMFD = dados.split(Pattern.quote(","));
        
        if(totalizadorNaoFiscalMFD==null){
            return null;
        }
        
        return totalizadorNaoFiscalMFD;
    }

    @Override
    public boolean configuraTotalizadorNaoSujeitoIcms(String totalizador) {
        clearErrors();
        totalizador = totalizador.trim();
        
        //Checa se jah existe um totalizador com o nome passado como parametro
        if(indexOfTotalizadorNaoSujeitoIcms(totalizador)>=0){
            return true;
        }
        
        // MFD: o comando retorna os totalizadores separados por vírgula
        String dados = getVerificaTotalizadoresNaoFiscaisMFD();

        //institui totalizadorNaoFiscalMFD atraves de uma [] contendo todos os nomes dos totalizadores
        totalizadorNaoFiscalMFD = dados.split(Pattern.quote(","));
        
        if(totalizadorNaoFiscalMFD==null){
            addMensagemRetorno("Totalizadores não encontrados!");
            return false;
        }

        //checa qual o tamanho do array com os totalizadores
        int indice = totalizadorNaoFiscalMFD.length;

        //nomeia o totalizador no último índice do array (tamanho-1)
        Integer iRetorno = Bematech.NomeiaTotalizadorNaoSujeitoIcms(indice-1, totalizador);

        //seta o buffer de totais não fiscais como null, para forçar o reconhecimento dos demais totalizadores (pois houve alteração em um)
        totalizadorNaoFiscalMFD = null;
        
        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    /**
     * Returns the 0-based position of the name, ignoring case and surrounding spaces, or -1 if it
     * is absent. This method always reads from the printer and never uses the cached field.
     */
    private int indexOfTotalizadorNaoSujeitoIcms(String nomeTotalizador) {
        clearErrors();
        nomeTotalizador = nomeTotalizador.trim();
        
        String dados = getVerificaTotalizadoresNaoFiscaisMFD();

        // This local array hides the field, so upper-casing its entries below does not change the
        // cached names.
        String[] totalizadorNaoFiscalMFD = dados.split(Pattern.quote(","));
        
        if(totalizadorNaoFiscalMFD==null){
            return -1;
        }

        //roda o array de totalizadores conhecidos verificando se algum tem o nome passado
        for (int i = 0; i < totalizadorNaoFiscalMFD.length; i++) {
            //compara se o nome pasado como parametro existe no array 
            nomeTotalizador = nomeTotalizador.toUpperCase();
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

        DecimalFormat numberFormat = new DecimalFormat("00.00");
        numberFormat.getDecimalFormatSymbols().setDecimalSeparator('.');
        // Formats 18.5 as "18.50", or as "18,50" in locales that use a comma.
        String strValor = numberFormat.format(valor);
        
        // Remover ponto e virgula para gravar um valor válido na biblioteca
        strValor=strValor.replace(".", "");
        strValor=strValor.replace(",", "");

        Integer iRetorno = Bematech.ProgramaAliquota(strValor, tipo);

        if (!comandoExecutado(iRetorno))
            return false;
        // Clears the aliquota cache so the next getAliquotas call reads the newly programmed rate
        // from the printer. This only happens after the command succeeds.
        aliquotas=null;
        return true;
    }

    @Override
    public boolean programaHorarioVerao() {
        clearErrors();

        Integer iRetorno = Bematech.ProgramaHorarioVerao();

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }

    @Override
    public boolean getRegistrosTipo60() {
        clearErrors();

        Integer iRetorno = Bematech.RegistrosTipo60();

        if (!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean getRelatorioTipo60Mestre() {
        clearErrors();
        
        Integer iRetorno = Bematech.RelatorioTipo60Mestre();

        if(!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }
    
    @Override
    public boolean isCupomAberto() {
        clearErrors();
        int valor = getFlagsFiscais();

        // Only bit 0 of the fiscal flags is tested. For example, a flags value of 3 means a
        // receipt is open.
        if ((valor & (int) 0x1) == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean getRetornoImpressora() {
        clearErrors();

        Integer iRetorno = Bematech.RetornoImpressora(ack, st1, st2);

        if (!comandoExecutado(iRetorno))
            return false;
        
        // TODO: ler os dados retornados pela impressora

        return true;
    }
    
    @Override
    public boolean getRetornoImpressoraMFD() {
        clearErrors();

        Integer iRetorno = Bematech.RetornoImpressoraMFD(ack, st1, st2, st3);

        if (!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }

    // retorna o conteúdo do buffer aliquotas. Todos os outros métodos devem usar esse método para acessar o
    // conteúdo do buffer
    private ImpressoraFiscal.Aliquota[] getAliquotas() {
        clearErrors();
        
        if(aliquotas!=null){
            return aliquotas;
    	}
        
        Integer iRetorno = Bematech.RetornoAliquotas(strArg0);
        
        if(!comandoExecutado(iRetorno))
            return null;

        String strAliquotas = strArg0.getBuffer();

        if (strAliquotas == null || strAliquotas.isEmpty())
            return null;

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
                continue;
            }
            
            aliquotas[i] = new ImpressoraFiscal.Aliquota();
            aliquotas[i].tipo = 'I';
            // The printer sends percentages without a decimal separator, so the value is divided
            // by 100. For example, "1800" becomes 18.0.
            aliquotas[i].valor = valor / 100;
            // Indices are 1-based and count only the entries that parsed. isTipoAliq and
            // getIndiceAliquota depend on this numbering.
            aliquotas[i].indice = i+1;
            ++i;
        }

        // os índices retornados como ISS marcam as alíquotas de serviço
        iRetorno = Bematech.VerificaIndiceAliquotasIss(strArg1);

        if(!comandoExecutado(iRetorno))
            return aliquotas;

        if(strArg1.buffer.isEmpty())
            return aliquotas;

        String indiceAux=strArg1.buffer;

        String[] indice=indiceAux.split(",");

        for(i=0;i<indice.length;i++){
        // The ISS indices are 1-based, so posi-1 gives the array position.
        int posi=Conversion.toInteger(indice[i]);
              aliquotas[posi-1].tipo = 'S';
        }

        return aliquotas;
    }

    @Override
    public boolean aliquotaExiste(char tipo, float valor) {
        clearErrors();

        ImpressoraFiscal.Aliquota[] aliquotas = getAliquotas();

        if (aliquotas == null)
            return false;

        for (int i = 0; i < aliquotas.length; i++) {
            // Float values are compared exactly, so the value must match the stored rate after
            // division, such as 18.0f.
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
                Integer indice = aliquotas[i].indice;
                DecimalFormat numberFormat = new DecimalFormat("00");
                // Formats the index as two digits, so 3 becomes "03".
                String strDado = numberFormat.format(indice);
                return strDado;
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
            if (indice==aliquotas[i].indice) {
                char tipo = aliquotas[i].tipo;
                return tipo;
            }
        }

        // The character '\0' means no aliquota has the given index, or the aliquotas could not be
        // read.
        return '\0';
    }
    
    @Override
    public boolean isReducaoZPendente() {
        clearErrors();
        Integer iRetorno = Bematech.VerificaEstadoImpressoraMFD(ack,st1,st2,st3);

        // If the status command did not return 1, the result of comandoExecutado is returned as
        // is, and st3 is not read.
        if (iRetorno != 1) {
            return comandoExecutado(iRetorno);
        }

        // The code treats an st3 value of 66 as a pending Z reduction.
        if (st3.getNumber() == 66) {
            return true;
        }

        return false;
    }
    
    @Override
    public boolean isReducaoZPossivel() {
        clearErrors();
        
        // Dates are rounded to the day before comparing, so the time of day does not matter.
        Date dataMovimento = getDataHoraUltimoDocumentoMFD();
        if(dataMovimento==null)
            return false;
        
        dataMovimento = DataPeriodo.getDataRoundedDia(dataMovimento);
        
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

        if(iRetorno != 1)
            return comandoExecutado(iRetorno);

        // The code treats an st3 value of 63 as a blocked ECF.
        if (st3.getNumber()==63) {
            return true;
        }

        return false;
    }
    
    @Override
    public boolean selecionaBibliotecaGeraChaves(int tipo) {
        clearErrors();
        Integer iRetorno = Bematech.setLibType(tipo);
        
        if (!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }
    
    @Override
    public String[] getChavePublicaPrivada() {
        clearErrors();
        // Selects library type 0 before generating keys. The result of this call is not checked.
        selecionaBibliotecaGeraChaves(0);
        
        BemaString chavePublica = new BemaString();
        BemaString chavePrivada = new BemaString();
        
        Integer iRetorno = Bematech.genkkey(chavePublica, chavePrivada);
        
        if(!comandoExecutado(iRetorno))
            return null;
        
        // Returns the public key first and the private key second.
        return new String[] {chavePublica.buffer, chavePrivada.buffer};
    }
    
    @Override
    public boolean hasEspelhoMFD() {
        return true;
    }
    
    @Override
    public boolean downloadMFD(String nomeArquivo) {
        clearErrors();
        
        // Mode "0" ignores the range values, so zero placeholders are passed. The date overload
        // uses mode "1" and the COO overload uses mode "2".
        Integer iRetorno = Bematech.DownloadMFD(nomeArquivo, "0", "000000", "000000", "1");

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean downloadMFD(String nomeArquivo, Date dataInicial, Date dataFinal, String proprietario) {
        clearErrors();
        
        DateFormat dateFormat = new SimpleDateFormat("ddMMyy");
        // ddMMyy gives six digits. For example, March 5, 2024 becomes "050324".
        String strDadoInicial = dateFormat.format(dataInicial);
        String strDadoFinal = dateFormat.format(dataFinal);
        
        // Keeps the last two characters. For example, "1" becomes "01" and "123" becomes "23".
        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        Integer iRetorno = Bematech.DownloadMFD(nomeArquivo, "1", strDadoInicial, strDadoFinal, strProprietario);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean downloadMFD(String nomeArquivo, int cooInicial, int cooFinal, String proprietario) {
        clearErrors();
        
        // COO numbers are padded to six digits, so 42 becomes "000042". Values above 999999
        // produce more than six digits.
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
        
        DecimalFormat numberFormat = new DecimalFormat("000000");
        String strDadoInicial = numberFormat.format(cooInicial);
        String strDadoFinal = numberFormat.format(cooFinal);
        
        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        // The "2" here selects a COO range, matching the date overload, which passes "1".
        Integer iRetorno = Bematech.FormatoDadosMFD(nomeArquivoOrigem, nomeArquivoDestino, "0", "2", strDadoInicial, strDadoFinal, strProprietario);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean formatoDadosMFD(String nomeArquivoOrigem, String nomeArquivoDestino, Date dataInicial, Date dataFinal, String proprietario) {
        clearErrors();
        
        DateFormat dateFormatInicial = new SimpleDateFormat("ddMMyy");
        String strDadoInicial = dateFormatInicial.format(dataInicial);
 
        DateFormat dateFormatFinal = new SimpleDateFormat("ddMMyy");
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
        
        DateFormat dateFormatInicial = new SimpleDateFormat("dd/MM/yyyy");
        String strDadoInicial = dateFormatInicial.format(dataInicial);
 
        DateFormat dateFormatFinal = new SimpleDateFormat("dd/MM/yyyy");
        String strDadoFinal = dateFormatFinal.format(dataFinal);
        
        // The mirror takes a single character, so "12" becomes "2" and an empty value becomes "0".
        String strProprietario = UtilString.right("0"+proprietario, 1);
        
        // "D" marks a date range. The COO overload passes "C".
        Integer iRetorno = Bematech.EspelhoMFD(nomeArquivo, strDadoInicial, strDadoFinal, "D", strProprietario, chavePublica, chavePrivada);

        if(!comandoExecutado(iRetorno))
            return false;

        return true;
    }
    
    @Override
    public boolean espelhoMFD(String nomeArquivo, int cooInicial, int cooFinal, String proprietario, String chavePublica, String chavePrivada) {
        clearErrors();
        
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
        
        // An index of -1 makes the method return false without recording any error message.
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
        
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDadoInicial = dateFormat.format(dadoInicial);
        String strDadoFinal = dateFormat.format(dadoFinal);

        String strProprietario = UtilString.right("00"+proprietario, 2);
        
        // "D" and "C" select a date or COO range, the same as in espelhoMFD. Here the owner is
        // padded to two characters.
        Integer iRetorno = Bematech.ArquivoMFD(nomeArquivo, strDadoInicial, strDadoFinal, "D", strProprietario, tipoGeracao, chavePublica, chavePrivada, unicoArquivo);

        if(!comandoExecutado(iRetorno))
            return false;
        
        return true;
    }
    
    @Override
    public boolean arquivoMFD(String nomeArquivo, int cooInicial, int cooFinal, String proprietario, int tipoGeracao, String chavePublica, String chavePrivada, int unicoArquivo) {
        clearErrors();
        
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
        int indice = Bematech.NomeiaRelatorioIdentificacaoPAFECF();
        
        // Accepts only indices from 1 to 30. Any other value, including an error code, returns
        // false.
        if(indice >= 1 && indice <=30)  //maximo = 30 relatorios gerenciais
            return true;    
        else
            return false;
    }
           
}
