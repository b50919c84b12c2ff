/*
 * Checks that a new Aplicacao reports its version as 1.46.
 */
package com.quadelor.impressoras;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AplicacaoTest {

	@Test
	public void versao() {
		assertEquals("1.46", new Aplicacao().getVersao());
	}
}
