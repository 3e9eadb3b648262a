// Stand-in for Minecraft's SoundType: plain, only what the mod calls (block sounds are not played here).
package net.minecraft.world.level.block;

public final class SoundType {
    /** Wood sounds (board, market). */
    public static final SoundType f_56743_ = new SoundType("wood");
    /** Soft wool/paper sounds (poster). */
    public static final SoundType f_56745_ = new SoundType("wool");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
