// The quad of BlurMesh: pos runs from -1 to 1 on both axes.
attribute vec2 pos;
// Scales the quad on its target: fits the picture in the view; y = -1 turns it over for glReadPixels.
uniform vec2 fit;
// Maps the output's 0..1 coordinates onto the source texture.
uniform mat4 tex;
varying vec2 uv;
// Height in the picture as zoom counts it: -1 at the top, 1 at the bottom.
varying float band;

void main() {
	uv = (tex * vec4(pos * 0.5 + 0.5, 0.0, 1.0)).xy;
	band = -pos.y;
	gl_Position = vec4(pos * fit, 0.0, 1.0);
}
