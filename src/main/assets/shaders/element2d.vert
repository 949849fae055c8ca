#version 300 es
// A screen-space quad (vertices bottom-left, bottom-right, top-left, top-right) turned by
// modelMatrix and moved to movePos.
uniform mat4 modelMatrix;
uniform vec3 movePos;
layout(location = 0) in vec3 a_Position;
out vec2 v_TexCoord;
void main() {
  v_TexCoord = vec2(float(gl_VertexID % 2), 1.0 - float(gl_VertexID / 2));
  gl_Position = vec4((modelMatrix * vec4(a_Position, 1.0)).xyz + movePos, 1.0);
}
