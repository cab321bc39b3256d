uniform mat4 uMVPMatrix;
uniform mat4 uRTSMatrix;
uniform float uPointSize;
uniform vec3 uCameraLocation;
uniform vec3 uLightLocation;
attribute vec3 aPosition;
attribute vec3 aNormal;
attribute vec3 aColor;
varying vec4 vColor;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    gl_PointSize = uPointSize;
    vec3 p = (uRTSMatrix * vec4(aPosition, 1.0)).xyz;
    vec3 n = normalize((uRTSMatrix * vec4(aNormal, 0.0)).xyz);
    vec3 l = normalize(uLightLocation - p);
    vec3 h = normalize(l + normalize(uCameraLocation - p));
    float light = 0.35 + 0.55 * max(dot(n, l), 0.0) + 0.2 * pow(max(dot(n, h), 0.0), 16.0);
    vColor = vec4(aColor / 255.0 * light, 1.0);
}
