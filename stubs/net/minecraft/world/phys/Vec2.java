// Stand-in for Minecraft's Vec2: plain, only what the mod calls.
package net.minecraft.world.phys;

public class Vec2 {
    /** Engine: first component (pitch in a command rotation). */
    public final float x;
    /** y component (yaw in a command rotation) */
    public final float f_82471_;

    public Vec2(float x, float y) {
        this.x = x;
        this.f_82471_ = y;
    }
}
