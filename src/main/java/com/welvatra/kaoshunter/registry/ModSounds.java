/*
 * Registers eleven sound events, each named by a dotted path in the fok_kaos_hunter namespace. A
 * private helper uses the same path for both the registry name and the event's ResourceLocation.
 * The fields' get() only works after register has attached SOUNDS to the mod bus.
 */
package com.welvatra.kaoshunter.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound events, registered under the mod's namespace.
 */
public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fok_kaos_hunter");

    private ModSounds() { }

    /**
     * Overloads the public register; a String argument selects this helper. For example,
     * "contract.payout" gives fok_kaos_hunter:contract.payout as both the registry name and the
     * sound location.
     */
    private static RegistryObject<SoundEvent> register(String path) {
        return SOUNDS.register(path, () -> SoundEvent.m_262824_(
                new ResourceLocation("fok_kaos_hunter", path)));
    }

    /**
     * These initialisers call the helper while the class is being initialised, so they must stay
     * below SOUNDS. Moved above it, SOUNDS would still be null and loading the class would throw.
     */
    public static final RegistryObject<SoundEvent> PAYOUT = register("contract.payout");
    public static final RegistryObject<SoundEvent> VICTORY = register("contract.victory");
    public static final RegistryObject<SoundEvent> CONTRACT_TAKEN = register("contract.taken");
    public static final RegistryObject<SoundEvent> BEACON_LAUNCH = register("beacon.launch");
    public static final RegistryObject<SoundEvent> BEACON_LOCK = register("beacon.lock");
    public static final RegistryObject<SoundEvent> SHIELD_WINDUP = register("mark.shield_windup");
    public static final RegistryObject<SoundEvent> SHIELD_POP = register("mark.shield_pop");
    public static final RegistryObject<SoundEvent> BLINK_TELL = register("mark.blink_tell");
    public static final RegistryObject<SoundEvent> BLINK = register("mark.blink");
    public static final RegistryObject<SoundEvent> SMOKE_TELL = register("mark.smoke_tell");
    public static final RegistryObject<SoundEvent> PAYBACK_START = register("payback.start");

    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
