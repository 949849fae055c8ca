#version 300 es
uniform mat4 u_ModelView;
uniform mat4 u_ModelViewProjection;
layout(location = 0) in vec4 a_Position;
layout(location = 1) in vec2 a_TexCoord;
layout(location = 2) in vec3 a_Normal;
out vec3 v_ViewPosition;
out vec3 v_ViewNormal;
out vec2 v_TexCoord;
void main() {
  v_ViewPosition = (u_ModelView * a_Position).xyz;
  v_ViewNormal = normalize((u_ModelView * vec4(a_Normal, 0.0)).xyz);
  v_TexCoord = vec2(a_TexCoord.x, 1.0 - a_TexCoord.y);
  gl_Position = u_ModelViewProjection * a_Position;
}
