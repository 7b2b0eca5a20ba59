/*
 * Error thrown when a vertex shader fails to compile; it carries the compiler log.
 */
package jacob.camera.blurcamera;

public class VertexShaderException extends Error {
	final ShaderProgram program;
	public VertexShaderException(ShaderProgram p,String log) {
		super("Vertex shader compilation failed\n"+log);
		this.program=p;
	}
}
