// Stand-in for Minecraft's AttributeInstance: plain; one entity's value of an attribute (base value, no modifiers).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** setBaseValue */
    public void m_22100_(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    /** Engine: the effective value, clamped to the attribute's range. */
    public double getValue() {
        return attribute.sanitizeValue(baseValue);
    }
}
