// Stand-in for Minecraft's Abilities: plain, only what the mod calls.
package net.minecraft.world.entity.player;

/** What a player may do (set from the game mode). */
public class Abilities {
    /** Engine: takes no damage. */
    public boolean invulnerable;
    /** instabuild (creative): blocks and items are not used up */
    public boolean f_35937_;
}
