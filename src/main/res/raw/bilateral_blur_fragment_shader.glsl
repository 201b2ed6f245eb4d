precision mediump float;

uniform sampler2D inputImageTexture;
uniform float distanceNormalizationFactor;

varying vec2 textureCoordinate;
varying vec2 blurCoordinates[9];

void main() {
    vec4 centre = texture2D(inputImageTexture, blurCoordinates[4]);
    // Spatial weights of the nine taps, centre first
    float spatial[5];
    spatial[0] = 0.18;
    spatial[1] = 0.15;
    spatial[2] = 0.12;
    spatial[3] = 0.09;
    spatial[4] = 0.05;
    vec3 sum = centre.rgb * spatial[0];
    float total = spatial[0];
    for (int i = 0; i < 9; i++) {
        if (i != 4) {
            vec4 sample = texture2D(inputImageTexture, blurCoordinates[i]);
            int d = i < 4 ? 4 - i : i - 4;
            // Taps whose colour is far from the centre weigh less, so edges stay sharp.
            float range = 1.0 - min(distance(centre.rgb, sample.rgb) * distanceNormalizationFactor, 1.0);
            float weight = spatial[d] * range;
            sum += sample.rgb * weight;
            total += weight;
        }
    }
    gl_FragColor = vec4(sum / total, centre.a);
}
