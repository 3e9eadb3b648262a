// Stand-in for fok_augment_protocol's mod bootstrap: plain, registers its items and attaches the player augmentation capability.
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.capability.PlayerAugmentation;
import com.welvatra.augmentprotocol.item.AugmentItem;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class AugmentProtocol {
    private static boolean booted;

    private AugmentProtocol() {}

    /**
     * Plain engine, call once before the server starts (recipes name these items): registers an item per augment and
     * tier (fok_augment_protocol:hunter, hunter_2, hunter_3, ...), and listens on the Forge bus to
     * attach the augmentation capability to every player.
     */
    public static synchronized void bootstrap() {
        if (booted) return;
        booted = true;
        for (AugmentDefinition definition : AugmentRegistry.all()) {
            for (int tier = 1; tier <= definition.maxTier(); tier++) {
                String path = definition.id().m_135815_() + (tier == 1 ? "" : "_" + tier);
                register(path, new AugmentItem(definition.id(), tier, new Item.Properties().m_41487_(1)));
            }
        }
        MinecraftForge.EVENT_BUS.register(AugmentProtocol.class);
    }

    private static void register(String path, Item item) {
        ForgeRegistries.ITEMS.register(AugmentRegistry.id(path), item);
    }

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (!(event.getObject() instanceof Player)) return;
        PlayerAugmentation data = new PlayerAugmentation();
        LazyOptional<PlayerAugmentation> holder = LazyOptional.of(() -> data);
        event.addCapability(new ResourceLocation(AugmentRegistry.NAMESPACE, "augmentation"), new ICapabilityProvider() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                return cap == ModCapabilities.PLAYER_AUGMENTATION ? holder.cast() : LazyOptional.empty();
            }
        });
    }
}
