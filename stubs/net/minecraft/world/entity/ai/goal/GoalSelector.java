// Stand-in for Minecraft's GoalSelector: plain; each tick stops goals that cannot continue, starts usable
// goals by priority when their flags are free (a lower priority number takes a flag), then ticks running goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    /** addGoal(priority, goal); lower numbers win. */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority)); // stable: equal priorities keep insertion order
    }

    /** removeGoal: stops it if running, then drops it. */
    public void m_25363_(Goal goal) {
        for (Entry e : List.copyOf(goals)) {
            if (e.goal == goal) {
                if (e.running) {
                    stop(e);
                }
                goals.remove(e);
            }
        }
    }

    /** Engine: one AI step (called from Mob.aiStep). */
    public void tick() {
        List<Entry> snapshot = List.copyOf(goals);
        for (Entry e : snapshot) {
            if (e.running && !e.goal.m_8045_()) {
                stop(e);
            }
        }
        for (Entry e : snapshot) {
            if (e.running || !goals.contains(e) || !flagsAvailable(e) || !e.goal.m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : e.goal.getFlags()) {
                Entry holder = locks.get(flag);
                if (holder != null) {
                    stop(holder);
                }
                locks.put(flag, e);
            }
            e.running = true;
            e.goal.m_8056_();
        }
        for (Entry e : snapshot) {
            if (e.running) {
                e.goal.m_8037_();
            }
        }
    }

    private boolean flagsAvailable(Entry e) {
        for (Goal.Flag flag : e.goal.getFlags()) {
            Entry holder = locks.get(flag);
            // Any lower number replaces the holder here; Minecraft's also asks the holder's
            // isInterruptable.
            if (holder != null && holder.priority <= e.priority) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        locks.values().removeIf(holder -> holder == e);
        e.goal.m_8041_();
    }
}
