#version 300 es
// Lit by the estimated HDR environment: main light (Lambert), ambient spherical harmonics and a
// specular term from the filtered cubemap weighted by the DFG table. NUMBER_OF_MIPMAP_LEVELS is
// defined by the caller.
precision mediump float;
uniform sampler2D u_AlbedoTexture;
uniform sampler2D u_RoughnessMetallicAmbientOcclusionTexture;
uniform samplerCube u_Cubemap;
uniform sampler2D u_DfgTexture;
uniform bool u_LightEstimateIsValid;
uniform mat4 u_ViewInverse;
uniform vec4 u_ViewLightDirection;
uniform vec3 u_LightIntensity;
uniform vec3 u_SphericalHarmonicsCoefficients[9];
in vec3 v_ViewPosition;
in vec3 v_ViewNormal;
in vec2 v_TexCoord;
out vec4 o_FragColor;

vec3 irradiance(vec3 n) {
  vec3 r = u_SphericalHarmonicsCoefficients[0]
      + u_SphericalHarmonicsCoefficients[1] * n.y
      + u_SphericalHarmonicsCoefficients[2] * n.z
      + u_SphericalHarmonicsCoefficients[3] * n.x
      + u_SphericalHarmonicsCoefficients[4] * n.y * n.x
      + u_SphericalHarmonicsCoefficients[5] * n.y * n.z
      + u_SphericalHarmonicsCoefficients[6] * (3.0 * n.z * n.z - 1.0)
      + u_SphericalHarmonicsCoefficients[7] * n.z * n.x
      + u_SphericalHarmonicsCoefficients[8] * (n.x * n.x - n.y * n.y);
  return max(r, vec3(0.0));
}

void main() {
  vec4 albedo = texture(u_AlbedoTexture, v_TexCoord);
  if (!u_LightEstimateIsValid) {
    o_FragColor = albedo;
    return;
  }
  vec3 rma = texture(u_RoughnessMetallicAmbientOcclusionTexture, v_TexCoord).rgb;
  float roughness = rma.r;
  vec3 n = normalize(v_ViewNormal);
  vec3 v = normalize(-v_ViewPosition);
  vec3 l = normalize(u_ViewLightDirection.xyz);
  float nDotV = max(dot(n, v), 0.0);
  vec3 diffuse = albedo.rgb * (irradiance((u_ViewInverse * vec4(n, 0.0)).xyz) + u_LightIntensity * max(dot(n, l), 0.0));
  vec3 reflected = (u_ViewInverse * vec4(reflect(-v, n), 0.0)).xyz;
  vec3 environment = textureLod(u_Cubemap, reflected, roughness * float(NUMBER_OF_MIPMAP_LEVELS - 1)).rgb;
  vec2 dfg = texture(u_DfgTexture, vec2(nDotV, roughness)).rg;
  vec3 specular = environment * (0.04 * dfg.x + dfg.y);
  o_FragColor = vec4(diffuse + specular, albedo.a);
}
