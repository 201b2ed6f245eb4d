package sound;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * Plays the MediaActionSound sounds whose bits are set in the mask (bit 0 shutter, bit 2 start
 * and bit 3 stop recording), while enabled.
 */
public class SoundPlayer {
    public final MediaActionSound sound = new MediaActionSound();
    public final int sounds;
    public boolean enabled = true;

    public SoundPlayer(Context context, int sounds) {
        this.sounds = sounds;
        // Only sounds 0..3 are loaded. play checks the same bits, so a sound that was never loaded
        // is never played.
        for (int i = 0; i < 4; i++) {
            if ((sounds & (1 << i)) != 0) {
                sound.load(i);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return whether the sound was played.
     */
    public boolean play(int soundName) {
        // Returns false while disabled or when the sound's bit is not set in the mask.
        if (!enabled || (sounds & (1 << soundName)) == 0) {
            return false;
        }
        sound.play(soundName);
        return true;
    }
}
