// Stand-in for Minecraft's EntityDataSerializer: plain, only what the mod calls.
package net.minecraft.network.syncher;

/** Names the value type of a synced entry; values are kept as they are (no network here). */
public interface EntityDataSerializer<T> {
}
