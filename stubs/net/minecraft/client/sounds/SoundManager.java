// Stand-in for Minecraft's SoundManager: plain, only what the mod calls. Plays nothing.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** play */
    public void m_120367_(SoundInstance sound) {
    }
}
