/*
 * These static fields read 0 until something first writes them.
 */
package jacob.camera.config;

/**
 * The display size, shared between screens. MainActivity refreshes it on every resume.
 */
public class ScreenConfig {
	public static int screenWidth, screenHeight;
}
