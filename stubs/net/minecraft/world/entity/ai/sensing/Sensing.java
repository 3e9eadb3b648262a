// Stand-in for Minecraft's Sensing: plain; line of sight via LivingEntity.m_142582_, remembered for the current tick.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;
    private final Map<Entity, Boolean> seen = new HashMap<>();
    private int tick = -1;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** hasLineOfSight(entity), cached per tick. */
    public boolean m_148306_(Entity entity) {
        if (tick != mob.f_19797_) {
            tick = mob.f_19797_;
            seen.clear();
        }
        return seen.computeIfAbsent(entity, mob::m_142582_);
    }
}
