// Stand-in for Minecraft's OpenDoorGoal: plain; no doors exist here, so it never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends DoorInteractGoal {
    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        // closeDoor is ignored here; Minecraft's uses it.
        super(mob);
    }
}
