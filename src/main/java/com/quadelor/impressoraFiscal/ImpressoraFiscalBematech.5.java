package com.quadelor.impressoraFiscal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Bematech variant of ImpressoraFiscal that turns the comma-separated MFD reduction record into a
 * keyed map; every field is positional, so its index and width must match the printer's layout
 * exactly.
 */
public class ImpressoraFiscalBematech extends ImpressoraFiscal {

	@Override
	public Map<String, Object> getDadosUltimaReducaoMFDToMap() {
		// Errors are cleared first so that any error recorded during the printer calls below
		// belongs to this call only.
		this.clearErrors();

		Map<String, Object> dadosReducaoZ = new HashMap<String, Object>();

		// The first and last COO come as "first,last"; this call runs before the null check below,
		// so it is issued even when the method then returns null.
		String aux[] = this.getInicioFimCOOsMFD().split(Pattern.quote(","));

		// Integer.valueOf reads base 10 and accepts leading zeros, so a zero-padded value like
		// "000123" becomes 123.
		Integer primeiroCupom = Integer.valueOf(aux[0]);
		Integer ultimoCupom = Integer.valueOf(aux[1]);

		String reducaoMFD = this.getDadosUltimaReducaoMFD();
		if (reducaoMFD == null) {
			return null;
		}

		// The same array variable is reused for the reduction record, so every index from here on
		// refers to that record and not to the COO pair.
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
		// Field 10 packs 30 counters of 4 digits each, so it needs at least 120 characters; slot n
		// starts at 4*(n-1), e.g. slot 3 covers 8 to 12.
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
		// Field 11 uses the same 30-by-4-digit packing as field 10 and also needs at least 120
		// characters.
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
		// The grand total has 18 digits, of which the last two are cents: "000000000001234567"
		// becomes "0000000000012345.67", which is 12345.67.
		Double gt = Double.valueOf(aux[15].substring(0, 16) + "." + aux[15].substring(16, 18));
		// GT range comes as "start,end" with the same 18-digit layout, and only the end value is
		// kept.
		String aux2[] = this.getInicioFimGTsMFD().split(Pattern.quote(","));
		Double gtFim = Double.valueOf(aux2[1].substring(0, 16) + "." + aux2[1].substring(16, 18));
		// Field 16 holds 16 totals of 14 digits each (12 whole plus 2 cents), so it needs 224
		// characters; slot n starts at 14*(n-1), e.g. slot 2 covers 14 to 28.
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

		// Field 35 holds 16 rates of 4 digits each (2 whole plus 2 decimals), read after fields 17
		// to 34; "1800" becomes 18.00 and slot n starts at 4*(n-1).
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

		// Rate slots are numbered from 1 to 16 here, written in hex, so 0x0A is slot 10 and 0x10
		// is slot 16, in the same order as the rates above.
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

		// The ICMS totals sit at fields 17, 18, 19, 23, 25 and 27, with the ISSQN totals between
		// them. Each is a 14-digit value with 2 cents digits, so "00000000150000" becomes 1500.00.
		Double ttIICMS = Double.valueOf(aux[17].substring(0, 12) + "." + aux[17].substring(12, 14));
		Double ttNICMS = Double.valueOf(aux[18].substring(0, 12) + "." + aux[18].substring(12, 14));
		Double ttFICMS = Double.valueOf(aux[19].substring(0, 12) + "." + aux[19].substring(12, 14));
		Double ttDescICMS = Double.valueOf(aux[23].substring(0, 12) + "." + aux[23].substring(12, 14));
		Double ttAcreICMS = Double.valueOf(aux[25].substring(0, 12) + "." + aux[25].substring(12, 14));
		Double ttCancICMS = Double.valueOf(aux[27].substring(0, 12) + "." + aux[27].substring(12, 14));

		// The ISSQN totals are interleaved with the ICMS totals at fields 20, 21, 22, 24, 26 and
		// 28, using the same 14-digit layout.
		Double ttIISSQN = Double.valueOf(aux[20].substring(0, 12) + "." + aux[20].substring(12, 14));
		Double ttNISSQN = Double.valueOf(aux[21].substring(0, 12) + "." + aux[21].substring(12, 14));
		Double ttFISSQN = Double.valueOf(aux[22].substring(0, 12) + "." + aux[22].substring(12, 14));
		Double ttDescISSQN = Double.valueOf(aux[24].substring(0, 12) + "." + aux[24].substring(12, 14));
		Double ttAcreISSQN = Double.valueOf(aux[26].substring(0, 12) + "." + aux[26].substring(12, 14));
		Double ttCancISSQN = Double.valueOf(aux[28].substring(0, 12) + "." + aux[28].substring(12, 14));

		// Field 29 packs 28 totals of 14 digits each, so it needs 392 characters; the last slot
		// covers 378 to 392.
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

		// Fields 30 to 34 are single 14-digit totals read in order; field 35 was already used for
		// the rates above.
		Double ttSangria = Double.valueOf(aux[30].substring(0, 12) + "." + aux[30].substring(12, 14));
		Double ttSuprimento = Double.valueOf(aux[31].substring(0, 12) + "." + aux[31].substring(12, 14));
		Double ttDescNaoFisc = Double.valueOf(aux[32].substring(0, 12) + "." + aux[32].substring(12, 14));
		Double ttAcreNaoFisc = Double.valueOf(aux[33].substring(0, 12) + "." + aux[33].substring(12, 14));
		Double ttCancNaoFisc = Double.valueOf(aux[34].substring(0, 12) + "." + aux[34].substring(12, 14));

		// Field 36 is the movement date in day, month and two-digit year form, so "150324" is read
		// as 15/03/24. SimpleDateFormat maps the two-digit year into a century near the current
		// date.
		SimpleDateFormat formatDateMFD = new SimpleDateFormat("ddMMyy");
		String dtAux = aux[36];
		// The current time is the fallback: if parsing fails, the exception is only printed and
		// dataMov keeps this value, so callers cannot tell a parsed date from the fallback.
		Date dataMov = new Date(System.currentTimeMillis());
		try {
			dataMov = formatDateMFD.parse(dtAux);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Map keys are the contract with callers and are read back by exact name, so renaming or
		// respelling any key silently breaks them.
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
		// Gross sales is a separate printer query made at this point, not a value parsed from the
		// reduction record.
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
		dadosReducaoZ.put("ttDecsISSQN", ttDescISSQN);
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

		// The map is freshly built for each call, so callers may modify it without affecting later
		// calls.
		return dadosReducaoZ;
	}


}
