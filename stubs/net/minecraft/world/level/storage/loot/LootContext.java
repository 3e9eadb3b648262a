// Stand-in for Minecraft's LootContext: plain, what a condition sees while a table rolls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;

    /** Engine: one context per roll of a table. */
    public LootContext(RandomSource random) {
        this.random = random;
    }

    /** getRandom */
    public RandomSource m_230907_() {
        return random;
    }
}
