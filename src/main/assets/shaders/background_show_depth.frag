#version 300 es
// Depth (16-bit millimetres in RG) as grey levels: near is white, 8 m and beyond black.
precision mediump float;
uniform sampler2D u_CameraDepthTexture;
in vec2 v_CameraTexCoord;
out vec4 o_FragColor;
void main() {
  vec2 rg = texture(u_CameraDepthTexture, v_CameraTexCoord).rg * 255.0;
  float depthMm = rg.r + rg.g * 256.0;
  float grey = 1.0 - clamp(depthMm / 8000.0, 0.0, 1.0);
  o_FragColor = vec4(vec3(grey), 1.0);
}
