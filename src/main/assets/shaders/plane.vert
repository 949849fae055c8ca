#version 300 es
uniform mat4 u_ModelViewProjection;
layout(location = 0) in vec3 a_XZPositionAlpha;
out vec3 v_TexCoordAlpha;
void main() {
  v_TexCoordAlpha = vec3(a_XZPositionAlpha.xy, a_XZPositionAlpha.z);
  gl_Position = u_ModelViewProjection * vec4(a_XZPositionAlpha.x, 0.0, a_XZPositionAlpha.y, 1.0);
}
