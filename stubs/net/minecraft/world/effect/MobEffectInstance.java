// Stand-in for Minecraft's MobEffectInstance: plain, only what the mod calls.
package net.minecraft.world.effect;

/** An active effect: its id, remaining ticks, amplifier and whether the HUD shows its icon. */
public class MobEffectInstance {
    private final String effect;
    private int duration;
    private final int amplifier;
    private final boolean showIcon;

    public MobEffectInstance(String effect, int duration, int amplifier, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.showIcon = showIcon;
    }

    /** showIcon: whether the HUD shows this effect. */
    public boolean m_19575_() { return showIcon; }

    public String getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    /** Engine: counts one tick down; false once it has run out. */
    public boolean tick() { return --duration > 0; }
}
