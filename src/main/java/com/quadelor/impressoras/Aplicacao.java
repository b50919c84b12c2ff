/*
 * Holds a fixed version string and returns it through a getter.
 */
package com.quadelor.impressoras;

public class Aplicacao {
    
    private final String strVersao = "1.46";

    public String getVersao() {
        return strVersao;
    }

    

}
