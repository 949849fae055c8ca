#version 300 es
// Composites the virtual scene over the camera image. With USE_OCCLUSION 1, virtual fragments
// farther than the real depth there are faded out.
precision mediump float;
uniform sampler2D u_VirtualSceneColorTexture;
#if USE_OCCLUSION
uniform sampler2D u_CameraDepthTexture;
uniform sampler2D u_VirtualSceneDepthTexture;
uniform float u_ZNear;
uniform float u_ZFar;
uniform float u_DepthAspectRatio;
#endif
in vec2 v_CameraTexCoord;
in vec2 v_VirtualSceneTexCoord;
out vec4 o_FragColor;
void main() {
  vec4 color = texture(u_VirtualSceneColorTexture, v_VirtualSceneTexCoord);
#if USE_OCCLUSION
  vec2 rg = texture(u_CameraDepthTexture, v_CameraTexCoord).rg * 255.0;
  float realMm = rg.r + rg.g * 256.0;
  float d = texture(u_VirtualSceneDepthTexture, v_VirtualSceneTexCoord).r * 2.0 - 1.0;
  float virtualMm = 1000.0 * 2.0 * u_ZNear * u_ZFar / (u_ZFar + u_ZNear - d * (u_ZFar - u_ZNear));
  if (realMm > 0.0) color *= clamp(1.0 - (virtualMm - realMm) / 150.0, 0.0, 1.0);
#endif
  o_FragColor = color;
}
