// Stand-in for the measurement SDK's script evaluator (type only).
package app.media;

import app.script.value.Value;
import app.tracking.AddressResolver;

public class SoundPlayer {
    public SoundPlayer(int kind) {
    }

    public Value evaluate(AddressResolver scope, Value value) {
        return null;
    }
}
