// Stand-in for Minecraft's HitResult: plain, only what the mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    /** Engine: the point hit. */
    public final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getType */
    public abstract Type m_6662_();

    public enum Type { MISS, BLOCK, ENTITY }
}
