/*
 * Registers the Mark mob and tracking beacon entity types, and supplies the attribute set the game
 * needs for the Mark as a living entity. register both queues the types and subscribes the
 * attribute handler on the same mod bus. A DeferredRegister can only be attached to one bus, so
 * register must run once.
 */
package com.welvatra.kaoshunter.registry;

import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.TrackingBeaconEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Entities: the Mark mob and the tracking beacon. */
public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fok_kaos_hunter");

    public static final RegistryObject<EntityType<MarkEntity>> MARK = ENTITIES.register("mark",
            () -> EntityType.Builder.<MarkEntity>m_20704_(MarkEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20712_("fok_kaos_hunter:mark"));

    public static final RegistryObject<EntityType<TrackingBeaconEntity>> TRACKING_BEACON =
            ENTITIES.register("tracking_beacon",
                    () -> EntityType.Builder.<TrackingBeaconEntity>m_20704_(
                                    TrackingBeaconEntity::new, MobCategory.MISC)
                            .m_20699_(0.25F, 0.25F)
                            .m_20702_(4)
                            .m_20717_(4)
                            .m_20712_("fok_kaos_hunter:tracking_beacon"));

    private ModEntities() { }

    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
        // Without this listener the Mark type has no attribute set, and creating a Mark in the
        // world would fail.
        modBus.addListener(ModEntities::attributes);
    }

    /**
     * Only MARK is given attributes here, built from MarkEntity.createAttributes();
     * TRACKING_BEACON gets none.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(MARK.get(), MarkEntity.createAttributes().m_22265_());
    }
}
