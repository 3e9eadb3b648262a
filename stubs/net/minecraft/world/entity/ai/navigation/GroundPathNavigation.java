// Stand-in for Minecraft's GroundPathNavigation: plain; the walking navigation of ground mobs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * setCanOpenDoors is ignored here; Minecraft's uses it when pathing through doors.
 */
public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors */
    public void m_26477_(boolean canOpenDoors) {
    }
}
