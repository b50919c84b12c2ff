/*
 * Stand-in (substituto) do binding "bemajava" do driver da impressora fiscal: não há impressora
 * nem driver nesta máquina. O binding real vem com o driver da impressora.
 */
package bemajava;

/**
 * Texto de saída preenchido por uma consulta.
 */
public class BemaString {
	public String buffer = "";

	public String getBuffer() {
		return buffer;
	}
}
