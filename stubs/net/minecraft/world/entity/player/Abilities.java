// Stand-in for Minecraft's Abilities: plain, only what the mod calls.
package net.minecraft.world.entity.player;

/** What a player may do (set from the game mode). */
public class Abilities {
    /** Engine: takes no damage. */
    public boolean invulnerable;
    /** Engine: flying now. */
    public boolean flying;
    /** Engine: may fly. */
    public boolean mayfly;
    /** instabuild (creative): blocks and items are not used up */
    public boolean f_35937_;
    /** Engine: may place and break blocks. */
    public boolean mayBuild = true;
}
