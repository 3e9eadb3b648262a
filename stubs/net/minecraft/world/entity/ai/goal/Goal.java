// Stand-in for Minecraft's Goal: plain, only what the mod calls or overrides; run by GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse: may this goal start now. */
    public abstract boolean m_8036_();

    /** canContinueToUse: may this running goal keep running. */
    public boolean m_8045_() {
        return m_8036_();
    }

    /** start */
    public void m_8056_() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** requiresUpdateEveryTick (the stand-in selector ticks every running goal every tick anyway). */
    public boolean m_183429_() {
        return false;
    }

    /** tick */
    public void m_8037_() {
    }

    /** setFlags: the controls this goal holds while running. */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
