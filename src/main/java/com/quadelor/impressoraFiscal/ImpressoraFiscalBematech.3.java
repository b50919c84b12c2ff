package com.quadelor.impressoraFiscal;

import bemajava.BemaInteger;
import bemajava.BemaString;
import bemajava.Bematech;

import com.quadelor.Conversion;
import com.quadelor.Debug;
import com.quadelor.Execucao;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class ImpressoraFiscalBematech extends ImpressoraFiscal {
    String mensagemRetorno;
	
	public ImpressoraFiscalBematech() {
		// carrega ini
    	boolean debug = false;
       
    	final String titulo = "Inicialização Impressora Fiscal";
		
		String systemPath = Execucao.getSystemPath();
        String iniPath = null;
		String iniFile = null;
		String [] files = null;
		String[] libraries = null;
		// The 32 and 64 branches currently set the same file and library lists. Any other system
		// path ends the process with exit code 1.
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
			System.exit(1);
		}
		
		// testa se arquivos existem
		String arquivosFaltam = "";
		int i = 0;
		// Collects every missing file, one per line, so a single message can list all of them
		// before exiting with code 2.
		for (String fileName : files) {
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
		if (!arquivosFaltam.isEmpty()) {
			String mensagem = "Foi detectado que faltam os seguintes arquivos no dirtetório \""+iniPath+"\": \n"+arquivosFaltam;
			Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
			System.exit(2);
		}
    			
		// carrega ini na variável
        String iniText = null;
		String library = null;
		String iniLocal = null;
		
		iniText = Execucao.carregaArquivoTexto(iniPath + File.separator + iniFile);
      
		iniLocal = Execucao.carregaArquivoTexto("BemaFI.ini");
      
		// The local BemaFI.ini in the working directory is the reference copy. When it exists, is
		// non-empty and differs character by character, it overwrites the system ini. If that
		// write fails, the process exits with code 3.
		if (iniLocal != null && iniLocal.isEmpty()==false && Arrays.equals(iniText.toCharArray(), iniLocal.toCharArray()) == false) {
			String mensagem = "O arquivo de configuração que está dentro de \""+iniPath + File.separator + iniFile+ "\" está diferente da configuração de referência \"BemaFI.ini\" no diretório executável";
			Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
			
			// salva o ini
			if (Execucao.salvaTexto2Arquivo(iniPath,iniFile,iniLocal) == false) {
				mensagem = "Não foi possível atualizar o arquivo de configuração para que fique igual a configuração de referência. \n"
						+ "Certifique-se que o usuário do SO possue permissões para escrever dentro dos diretórios do sistema Windows/System32 e/ou Windows/SysWow64.";
				Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
				System.exit(3);
			}
		}
		
		
		// carrega librarys
		try {
			// Libraries are loaded in the order given, so library always names the one that
			// failed. That value is used in the error message.
			for (String lib : libraries) {
				library = lib;
				System.loadLibrary(library);
			}
		} catch(UnsatisfiedLinkError e) {
			String mensagem = "Ocorreu erro durante a tentativa de carregamento da biblioteca \""+library+"\".\n" +
			"Certifique-se de que as dlls necessárias estão na pasta \"windows/sysWow64\" do sistema operacional.";
			Execucao.getExecucao().sendMensagem(this, 4,titulo, mensagem);
			
			e.printStackTrace();
    		if (debug) {
				System.out.println(iniText);
    		}
			
			// Runs only on load failure, to gather properties for debugging. Afterwards the
			// process exits with code 4.
			properties = Execucao.carregaPropriedades(iniPath);
					
			TreeSet<Object> OpCodesSet = new TreeSet<Object>(properties.keySet());
					
			for (Object keyObj : OpCodesSet) { 
				if (debug) {
					System.out.println(keyObj + "=" + properties.get(keyObj));
				} 
			}
			
			Debug.showJavaLibraryPath();
			System.exit(4);
		}
		
		// Runs only after every library has loaded, because any earlier failure has already
		// exited.
		Bematech.VerificaImpressoraLigada();

	}

	BemaString strArg2 = new BemaString();
	BemaInteger iArg0 = new BemaInteger();
	
	BemaInteger ack = new BemaInteger();
	BemaInteger st1 = new BemaInteger();
	BemaInteger st2 = new BemaInteger();
	BemaInteger st3 = new BemaInteger();
	
	Aliquota[] aliquotas ;
	String[] totalizadorNaoFiscalMFD;
	
	@Override
	public String getMensagemRetorno() {
		// An empty message is reported as null, so callers only need to check for null.
		if (mensagemRetorno == null || mensagemRetorno.isEmpty()) {
			return null;
		}else {
			return mensagemRetorno;
		}
	}
	
	private void clearErrors() {
		mensagemRetorno = null;
	}
	
	/**
	 * Null or empty messages are ignored. Otherwise messages are joined with newlines, in the
	 * order they were added.
	 */
	private void addMensagemRetorno(String mensagemRetorno) {
		if (mensagemRetorno==null || mensagemRetorno.isEmpty()) {
			return;
		}
		if (this.mensagemRetorno == null || this.mensagemRetorno.isEmpty()) {
			this.mensagemRetorno = mensagemRetorno;
		}else {
			this.mensagemRetorno += "\n"+mensagemRetorno;
		}
	}
	
	/**
	 * Success needs a return of 1 plus a clean status read. Even when the extended check fails, an
	 * offline printer reported in st3 forces false. Otherwise a plain return of 1 still counts as
	 * success.
	 */
	private boolean comandoExecutado(Integer iRetorno) {
		if (comandoExecutadoExt(iRetorno)) {
			return true;
		}
		// valida imprOffLine a partir do status St3
		if (st3.getNumber()!=0) {
			ErrorSt3 errorSt3 = ErrorSt3.findError(st3.getNumber());
			if (errorSt3==ErrorSt3.imprOffLine) {
				return false;
			}
		}
		
		if (iRetorno==1) {
			return true;
		}else {
			return false;
		}
	}

	boolean retornoEstendidoIsSet = false; 
	/**
	 * Returns true only if the command returned 1, the status read returns 1 with ack 6, and st1,
	 * st2 and st3 are all zero. Every failure found is appended to mensagemRetorno, so one call
	 * can collect several messages.
	 */
	private boolean comandoExecutadoExt(Integer iRetorno) {
		if (iRetorno != 1){
			ErroIRetorno erroIRetorno = ErroIRetorno.findError(iRetorno);
			String mensagemRetorno = erroIRetorno.description;
			addMensagemRetorno(mensagemRetorno);			
			System.err.println("ERROS IMPRESSORA >>>\n"+getMensagemRetorno());			
			return false;
		}
		// Extended return mode is switched on only once per instance. If switching fails, the flag
		// stays false and the next call tries again.
		if (retornoEstendidoIsSet==false) {
			iRetorno = Bematech.HabilitaDesabilitaRetornoEstendidoMFD("1");
			if (iRetorno != 1){
				return false;
			}else {
				retornoEstendidoIsSet = true;
			}
		}
		
		iRetorno = Bematech.RetornoImpressoraMFD(ack,st1,st2,st3);
		// A failed status read is passed back through comandoExecutado, which calls this method
		// again with that code. Since the code is not 1, that inner call records the error and
		// stops.
		if (iRetorno != 1) {
			return comandoExecutado(iRetorno);
		}
		
		// Any ack other than 6 is treated as a bad status read, and st1 to st3 are then not
		// examined.
		if (ack.getNumber()!=6) {
			String mensagemRetorno = "Recebimento incorreto do valor do Status da impressora!";
			addMensagemRetorno(mensagemRetorno);
			System.err.println("ERROS ACK >>>\n"+getMensagemRetorno());			
			return false;
		}
		
		// Counts how many of the three status bytes are nonzero. All three are checked so that
		// every message gets recorded before the result is returned.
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
			
		if (i==0) {
			return true;
		}else {
			return false;
		}
			
		
	}

	Properties properties;
	@Override
	public Properties getProperties() {
		return properties;
	}

	
	@Override
	public Boolean impressoraLigada() {
		clearErrors();
		Integer iRetorno = Bematech.VerificaImpressoraLigada();
		return comandoExecutado(iRetorno);
	}

	@Override
	public Boolean impressoraOnLine() {
		clearErrors();
		Integer iRetorno = Bematech.HabilitaDesabilitaRetornoEstendidoMFD("1");
		if (comandoExecutado(iRetorno)==false) {
			return false;
		}
		// Offline is detected only by st3 equal to 13. Any other st3 value, including zero, counts
		// as online once the command has succeeded.
		if (st3.number != 13) {
			return true;
		}else {
			return false;
		}
	}
	

	@Override
	public boolean abreComprovanteNaoFiscalVinculado(String formaPagamento, float valor, int numeroCupom) {
		clearErrors();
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
		// Forms of payment longer than 16 characters are cut to their first 16.
		if (formaPagamento.length() > 16) {
			formaPagamento = formaPagamento.substring(0, 16);
		}
		String strValor = "";
		// A value of zero, and likewise a coupon number of zero, is sent as an empty string, not
		// as a number. For example, 5.5 is sent as "05.50".
		if (valor > 0) {
			DecimalFormat decimalFormat = new DecimalFormat("###########00.00");
			strValor = decimalFormat.format(valor);
		}
		String strNumeroCupom = "";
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
		if (cnpj_cpf == null)
			cnpj_cpf = "";
		if (nome == null) {
			nome = "";
		}
		// Names are cut to 30 characters and addresses to 80 before accents are removed. cnpj_cpf
		// is not truncated.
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
		int indice = indexOfRelatorioGerencial(nomeRelatorio);
		// The report index sent to the printer is 1-based, so the 0-based position is increased by
		// 1.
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
		Integer iRetorno = Bematech.AcionaGuilhotinaMFD(tipoCorte);
		return comandoExecutado(iRetorno);
		
	}

	@Override
	public boolean acrescimoDescontoItemMFD(int numeroItem, char acrDesc, char tipoAcrDesc, float valorAcrDesc) {
		clearErrors();
		// Only item numbers from 1 to 999 are accepted, and 0 is rejected with the same "negative"
		// message.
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
		
		// A '$' value is formatted with two decimals, for example 12.5 becomes "12.50". A '%'
		// value always has two integer digits, for example 5 becomes "05.00".
		if (tipoAcrDesc=='$') {
			descontoFormat = new DecimalFormat("#####0.00");
		} else if (tipoAcrDesc=='%') {	
			descontoFormat = new DecimalFormat("00.00");
			
		}else {
			addMensagemRetorno("Tipo de acréscimo/desconto diferente de $ ou %!");
			return false;
		}
		
		String strValorAcrDesc = descontoFormat.format(valorAcrDesc);
	
		Integer iRetorno = Bematech.AcrescimoDescontoItemMFD(strNumItem, strAcrDesc, strTipoAcrDesc, strValorAcrDesc);
		return comandoExecutado(iRetorno);	
	}
	
	@Override
	public boolean acrescimoDescontoSubtotalMFD(char acrDesc, char tipoAcrDesc, float valorAcrDesc) {
		clearErrors();
		DecimalFormat descontoFormat = null;
		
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
		
		String strAcrDesc = Conversion.toString(Character.valueOf(acrDesc));
		String strTipoAcreDesc = Conversion.toString(Character.valueOf(tipoAcrDesc));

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
		// A return of 1 is accepted without checking the printer status. Other codes go through
		// the full check.
		if (iRetorno == 1) {
			return true;
		}else {
			return comandoExecutado(iRetorno);
		}
	}
	
	@Override
	public boolean aumentaDescricaoItem(String descricao) {
		clearErrors();
		descricao = Conversion.toUnaccent(descricao);
		Integer iRetorno = Bematech.AumentaDescricaoItem(descricao);
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean efetuaFormaPagamento(String formaPagamento, float valorFormaPagamento) {
		clearErrors();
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
		
		DecimalFormat numberFormat = new DecimalFormat("###########0.00");		
		String strValorFormaPagamento = numberFormat.format(valorFormaPagamento);
		
		Integer iRetorno = Bematech.EfetuaFormaPagamento(formaPagamento, strValorFormaPagamento);
		return comandoExecutado(iRetorno);
	}
	
	@Override
	public boolean iniciaFechamentoCupom(char acrDesc, char tipoAcrDesc, float valorAcrDesc) {
		clearErrors();
		
		String strAcrDesc = new StringBuilder().append(acrDesc).toString();
		String strTipoAcrDesc = new StringBuilder().append(tipoAcrDesc).toString();
		DecimalFormat valorAcrDescFormat = new DecimalFormat("#########0.00");
		String strValorAcrDesc = valorAcrDescFormat.format(valorAcrDesc);
		
		Integer iRetorno = Bematech.IniciaFechamentoCupom(strAcrDesc,strTipoAcrDesc,strValorAcrDesc);
		return comandoExecutado(iRetorno);
	}	
	
	@Override
	public boolean usaUnidadeMedida(String unidadeMedida) {
		// Only units of at most 2 characters are sent. This method does not clear earlier messages
		// and does not guard against a null unit.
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
		
		if (codigo.length() > 13) {
			codigo = codigo.substring(0, 13);
		}
		if (descricao.length() > 29) {
			descricao =  descricao.substring(0, 29);
		}
		
		// The tax rate is sent without its decimal point, for example 18 becomes "18.00" and then
		// "1800". This relies on the decimal separator being '.'. Under a locale that uses ',' the
		// separator would remain.
		DecimalFormat numberFormat = new DecimalFormat("00.00");		
		String strAliquota = numberFormat.format(aliquota);
		strAliquota = strAliquota.replace(".", "");
		
		String strTipoQuantidade = new StringBuilder().append(tipoQuant).toString();
		
		DecimalFormat qtdFormat = null;
		// 'I' quantities are four whole digits, for example 3 becomes "0003". 'F' quantities drop
		// the point, for example 1.5 becomes "0001500".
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
		
		DecimalFormat valUnitFormat = null;
		if (casasDecimais == 2) {
			valUnitFormat = new DecimalFormat("#####0.00");
		}else if (casasDecimais == 3) {
			valUnitFormat = new DecimalFormat("####0.000");	
		}else {
			addMensagemRetorno("Número de casas decimais não prevista!");
			return false;
		}
		String strValUnit = valUnitFormat.format(valorUnit);
		// With no discount type ('\0'), "%" is sent and the discount value stays "0000".
		String strTipoDesconto = "%";
		if (tipoAcrDesc != '\0') {
			strTipoDesconto = new StringBuilder().append(tipoAcrDesc).toString();
		}
		
		DecimalFormat descontoFormat = null;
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
		String strDesconto = "0000";
		
		// descontoFormat is set only when tipoAcrDesc is not '\0'. A nonzero valorDesc therefore
		// requires a discount type.
		if (valorDesc != 0) {
			strDesconto = descontoFormat.format(valorDesc);	
		}
				
		descricao = Conversion.toUnaccent(descricao);
				
		Integer iRetorno = Bematech.VendeItem(codigo, descricao, strAliquota, 
				strTipoQuantidade, strQuantidade, 
				casasDecimais, strValUnit, 
				strTipoDesconto,strDesconto);
		
		if (comandoExecutado(iRetorno)) {
			return true;
		}
		// When the tax rate is not programmed, the programmed rates are added to the message to
		// help the caller.
		ErroIRetorno iRetornoError =ErroIRetorno.findError(iRetorno); 
		if (iRetornoError == ErroIRetorno.aliqNaoProgramada) {
			addMensagemRetorno("Não existe a aliquota: "+aliquota);
			addMensagemRetorno("As aliquotas programadas são: ");
			Aliquota [] aliquotas = getAliquotas();
			addMensagemRetorno(Conversion.toLista(aliquotas)); 
			return false;
		}
		return false;
		
	}
}
