// Stand-in for Minecraft's SoundInstance: plain, only what the mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
