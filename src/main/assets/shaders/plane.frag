#version 300 es
precision mediump float;
uniform sampler2D u_Texture;
in vec3 v_TexCoordAlpha;
out vec4 o_FragColor;
void main() {
  vec4 grid = texture(u_Texture, v_TexCoordAlpha.xy);
  o_FragColor = vec4(grid.rgb, grid.a * v_TexCoordAlpha.z);
}
