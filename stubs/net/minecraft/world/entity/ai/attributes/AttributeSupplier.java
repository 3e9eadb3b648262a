// Stand-in for Minecraft's AttributeSupplier (+Builder) and the default-attributes registry: plain; base values
// per attribute, kept per EntityType by put (EntityAttributeCreationEvent) and read by LivingEntity via forType.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

public class AttributeSupplier {
    private static final Map<EntityType<?>, AttributeSupplier> BY_TYPE = new HashMap<>();
    /** What a living entity of a type with nothing registered gets. */
    private static final AttributeSupplier LIVING_DEFAULTS = new Builder()
            .m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22265_();

    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    /** Engine: register the attributes of an entity type (EntityAttributeCreationEvent.put). */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        // A second put for a type replaces the first here; Forge's
        // EntityAttributeCreationEvent.put throws on a duplicate.
        BY_TYPE.put(type, supplier);
    }

    /** Engine: the attributes registered for a type, else the plain living defaults. */
    public static AttributeSupplier forType(EntityType<?> type) {
        return BY_TYPE.getOrDefault(type, LIVING_DEFAULTS);
    }

    /** Engine: fresh instances of every attribute, at their base values. */
    public Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> out = new LinkedHashMap<>();
        baseValues.forEach((attribute, base) -> out.put(attribute, new AttributeInstance(attribute, base)));
        return out;
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        /** add(attribute, base) */
        public Builder m_22268_(Attribute attribute, double base) {
            baseValues.put(attribute, base);
            return this;
        }

        /** add(attribute) at its default value */
        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.getDefaultValue());
        }

        /** build */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(baseValues);
        }
    }
}
