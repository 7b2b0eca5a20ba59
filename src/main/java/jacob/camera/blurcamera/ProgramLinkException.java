/*
 * Error thrown when a shader program fails to link; it carries the linker log.
 */
package jacob.camera.blurcamera;

public class ProgramLinkException extends Error {
	final ShaderProgram program;
	public ProgramLinkException(ShaderProgram p,String log) {
		super("Failed to link shader program\n"+log);
		this.program=p;
	}
}
