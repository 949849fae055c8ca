#version 300 es
precision mediump float;
uniform sampler2D inTexture2D;
in vec2 v_TexCoord;
out vec4 o_FragColor;
void main() {
  o_FragColor = texture(inTexture2D, v_TexCoord);
}
