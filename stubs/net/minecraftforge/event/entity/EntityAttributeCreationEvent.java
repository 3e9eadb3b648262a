// Stand-in for Forge's EntityAttributeCreationEvent: mod-bus event; the attributes go to AttributeSupplier.put.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    /** Default attributes for a type (LivingEntity reads them through AttributeSupplier.forType). */
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        AttributeSupplier.put(type, supplier);
    }
}
