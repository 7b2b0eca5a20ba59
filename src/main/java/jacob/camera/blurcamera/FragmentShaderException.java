/*
 * Error thrown when a fragment shader fails to compile; it carries the compiler log and the
 * program being built.
 */
package jacob.camera.blurcamera;

public class FragmentShaderException extends Error {
	final ShaderProgram program;
	public FragmentShaderException(ShaderProgram p,String log) {
		super("Fragment shader compilation failed\n"+log);
		this.program=p;
	}
}
