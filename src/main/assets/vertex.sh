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
    vec3 n = normalize((uRTSMatrix * vec4(aNormal, 0.0)).xyz);
    vec3 l = normalize(uLightLocation - (uRTSMatrix * vec4(aPosition, 1.0)).xyz);
    vColor = vec4(aColor / 255.0 * (0.4 + 0.6 * max(dot(n, l), 0.0)), 1.0);
}
