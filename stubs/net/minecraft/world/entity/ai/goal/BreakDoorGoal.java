// Stand-in for Minecraft's BreakDoorGoal: plain; keeps its break time (no doors exist here, so it never starts).
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

public class BreakDoorGoal extends DoorInteractGoal {
    private final int doorBreakTime;

    public BreakDoorGoal(Mob mob, int doorBreakTime, Predicate<Difficulty> validDifficulties) {
        super(mob);
        // validDifficulties is ignored here; Minecraft's BreakDoorGoal checks it.
        this.doorBreakTime = doorBreakTime;
    }

    /** getDoorBreakTime: ticks to break a door. */
    protected int m_25100_() {
        return doorBreakTime;
    }
}
