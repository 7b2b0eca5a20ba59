// The horizontal pass over the camera's external texture; as blur_2d.glsl otherwise.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES src;
uniform vec2 dir;
uniform float zoom;
uniform float scale;
varying vec2 uv;
varying float band;

void main() {
	float d = max(abs(band - zoom) - scale, 0.0);
	vec4 sum = vec4(0.0);
	for (int i = -4; i <= 4; i++) {
		sum += texture2D(src, uv + dir * (float(i) * d));
	}
	gl_FragColor = sum / 9.0;
}
