// Stand-in for Minecraft's TooltipFlag: plain, only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** Engine: the normal (not advanced) tooltip flag. */
    TooltipFlag NORMAL = () -> false;

    /** isAdvanced */
    boolean m_7050_();
}
