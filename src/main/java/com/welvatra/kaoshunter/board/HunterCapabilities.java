package com.welvatra.kaoshunter.board;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Attaches one live {@link HunterPlayerData} to every player, fake players included, saved with
 * the player and carried over when the player is cloned (death or returning from the End).
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_hunter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HunterCapabilities {

    /**
     * Forge fills this in only once register below has run. Until then, get returns an empty
     * optional for every player.
     */
    private static final Capability<HunterPlayerData> HUNTER =
            CapabilityManager.get(new CapabilityToken<HunterPlayerData>() {});

    /**
     * The data is saved inside the player's NBT under this name. Renaming it leaves existing saves
     * unread.
     */
    private static final ResourceLocation KEY = new ResourceLocation("fok_kaos_hunter", "hunter");

    private HunterCapabilities() {
    }

    /** Mod-bus listener, added in the mod constructor; not a FORGE-bus subscriber. */
    public static void register(RegisterCapabilitiesEvent event) {
        event.register(HunterPlayerData.class);
    }

    /** The player's live data; services change it in place. */
    public static LazyOptional<HunterPlayerData> get(Player player) {
        return player.getCapability(HUNTER);
    }

    @SubscribeEvent
    public static void onAttach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            // Each player entity gets its own Provider, and so its own HunterPlayerData.
            event.addCapability(KEY, new Provider());
        }
    }

    /**
     * The copy goes through save and load, so only what HunterPlayerData saves survives a clone.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Records, first clears, posters and the starter-beacon grant outlive a death; the
        // contract survives a return from the End (a death has already failed it).
        event.getOriginal().reviveCaps();
        get(event.getOriginal()).ifPresent(old ->
                get(event.getEntity()).ifPresent(data -> data.load(old.save())));
        // The old player's data is invalidated again after the copy, because it was revived only
        // for the copy. Without that revive, get on the original is empty and nothing carries
        // over.
        event.getOriginal().invalidateCaps();
    }

    private static final class Provider implements ICapabilitySerializable<CompoundTag> {
        private final HunterPlayerData data = new HunterPlayerData();
        /**
         * One optional per provider, handed out on every query.
         */
        private final LazyOptional<HunterPlayerData> optional = LazyOptional.of(() -> data);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
            // Answers only for HUNTER. Any other capability, on any side, gets an empty optional.
            return HUNTER.orEmpty(cap, optional);
        }

        @Override
        public CompoundTag serializeNBT() {
            return data.save();
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            data.load(tag);
        }
    }
}
