// Stand-in for Minecraft's DoorInteractGoal: plain; the stand-in world has no door blocks, so it never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public abstract class DoorInteractGoal extends Goal {
    protected DoorInteractGoal(Mob mob) {
    }

    @Override
    public boolean m_8036_() {
        // Always false here, unlike Minecraft's, which looks for a door on the mob's path.
        return false;
    }
}
