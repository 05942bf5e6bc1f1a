/*
 * Computes volume, pitch and pan for one play of a sound and plays it within the constructor; it
 * keeps nothing, so the object can be dropped at once.
 */
package mideren;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Plays a sound once. dif is (volume, pan) from WorldRender.getDiffernce; the pitch varies by up to
 * pitch_range either way. The Sound belongs to its cache and is not disposed here.
 */
public class CollisionSound {

    public CollisionSound(GameWorld world, Sound sound, Vector2 dif, float level, float pitch_range) {
        if (sound == null || !world.settings.master_sound) {
            return;
        }
        float volume = MathUtils.clamp(level * dif.x * world.volumeMultiplier, 0f, 1f);
        // Example: a pitchModifier of 0.3 and a random offset of 0.1 give a pitch of 1.4; the
        // result is kept within 0.5..2.
        float pitch = MathUtils.clamp(1f + world.pitchModifier + MathUtils.random(-pitch_range, pitch_range), 0.5f, 2f);
        float pan = MathUtils.clamp(dif.y, -1f, 1f);
        if (volume > 0) {
            sound.play(volume, pitch, pan);
        }
    }
}
