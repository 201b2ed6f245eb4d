attribute vec4 position;
attribute vec4 inputTextureCoordinate;

uniform float texelWidthOffset;
uniform float texelHeightOffset;

varying vec2 textureCoordinate;
varying vec2 blurCoordinates[9];

void main() {
    gl_Position = position;
    textureCoordinate = inputTextureCoordinate.xy;
    vec2 step = vec2(texelWidthOffset, texelHeightOffset);
    for (int i = 0; i < 9; i++) {
        blurCoordinates[i] = inputTextureCoordinate.xy + step * float(i - 4);
    }
}
