// Stand-in for Minecraft's MobEffectInstance: plain, only what the mod calls.
package net.minecraft.world.effect;

/** An active effect: its id, remaining ticks and whether the HUD shows its icon. */
public class MobEffectInstance {
    private final String effect;
    private int duration;
    private final boolean showIcon;

    /**
     * The amplifier is dropped here; vanilla keeps it.
     */
    public MobEffectInstance(String effect, int duration, int amplifier, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.showIcon = showIcon;
    }

    /** showIcon: whether the HUD shows this effect. */
    public boolean m_19575_() { return showIcon; }

    public String getEffect() { return effect; }

    /** Engine: counts one tick down; false once it has run out. */
    public boolean tick() { return --duration > 0; }
}
