// Stand-in for Minecraft's DifficultyInstance: plain, only what the mod calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }

    /** getDifficulty: the level's difficulty this instance was made for. */
    public Difficulty m_19048_() {
        return base;
    }
}
