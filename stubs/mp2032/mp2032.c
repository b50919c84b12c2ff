/*
 * Stand-in (substituto) da biblioteca nativa mp2032 da impressora não fiscal: não há impressora
 * nem driver nesta máquina. Só as funções que o código Java chama; o que seria impresso vai, byte
 * a byte, para o arquivo da variável de ambiente MP2032_SAIDA (acrescentado) ou, sem ela, para a
 * saída padrão. Cada função retorna 1 (sucesso); Le_Status retorna o status fixo STATUS_PRONTA.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define STATUS_PRONTA 24

static int imprime(const char *dados, size_t tamanho)
{
	const char *caminho = getenv("MP2032_SAIDA");
	FILE *saida = (caminho != NULL && *caminho != '\0') ? fopen(caminho, "ab") : stdout;
	if (saida == NULL)
		return 0;
	fwrite(dados, 1, tamanho, saida);
	if (saida == stdout)
		fflush(stdout);
	else
		fclose(saida);
	return 1;
}

int ConfiguraModeloImpressora(int modelo)
{
	return 1;
}

int IniciaPorta(const char *porta)
{
	return 1;
}

int FechaPorta(void)
{
	return 1;
}

int BematechTX(const char *texto)
{
	return imprime(texto, strlen(texto));
}

int FormataTX(const char *texto, int tipoLetra, int italico, int sublinhado, int expandido, int negrito)
{
	return imprime(texto, strlen(texto));
}

/* O comando pode conter bytes NUL: imprime exatamente "tamanho" bytes. */
int ComandoTX(const char *comando, int tamanho)
{
	return imprime(comando, (size_t) tamanho);
}

int ImprimeCodigoQRCODE(int errorCorrectionLevel, int moduleSize, int codeType, int QRCodeVersion,
		int encodingModes, const char *codeQr)
{
	return imprime("[QRCODE]", 8) && imprime(codeQr, strlen(codeQr));
}

int Le_Status(void)
{
	return STATUS_PRONTA;
}
