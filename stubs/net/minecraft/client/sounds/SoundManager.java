// Stand-in for Minecraft's SoundManager: plain, only what the mod calls. Plays nothing; remembers what was asked.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Engine: every sound played, in order. */
    public final List<SoundInstance> played = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
    }
}
