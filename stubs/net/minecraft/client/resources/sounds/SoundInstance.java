// Stand-in for Minecraft's SoundInstance: plain, only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    /** Engine: the sound event this instance plays. */
    SoundEvent sound();
}
