// Stand-in for Minecraft's SoundEvents: plain, only the constants the mod names; each registers itself under minecraft:<id>.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoundEvents {
    /** Crossbow loading finished. */
    public static final SoundEvent f_11841_ = register("item.crossbow.loading_end");
    /** Crossbow loading started. */
    public static final SoundEvent f_11843_ = register("item.crossbow.loading_start");
    /** Crossbow shot. */
    public static final SoundEvent f_11847_ = register("item.crossbow.shoot");
    /** Poster hung (placing a hanging thing). */
    public static final SoundEvent f_12176_ = register("entity.painting.place");
    /** Dash (sweeping swing). */
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    /** Bow/arrow shot. */
    public static final SoundEvent f_12382_ = register("entity.arrow.shoot");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent sound = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, sound);
        return sound;
    }
}
