// One blur pass over a 2D texture (the picture, or the first pass' Framebuffer).
precision mediump float;
uniform sampler2D src;
// The spread of the taps along this pass: x for the horizontal pass, y for the vertical one.
uniform vec2 dir;
// The sharp band: its centre and half-width.
uniform float zoom;
uniform float scale;
varying vec2 uv;
varying float band;

void main() {
	// Sharp inside the band, blurrier the farther from it.
	float d = max(abs(band - zoom) - scale, 0.0);
	vec4 sum = vec4(0.0);
	for (int i = -4; i <= 4; i++) {
		sum += texture2D(src, uv + dir * (float(i) * d));
	}
	gl_FragColor = sum / 9.0;
}
