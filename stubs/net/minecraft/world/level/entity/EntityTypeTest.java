// Stand-in for Minecraft's EntityTypeTest: plain, only what the mod calls.
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

public interface EntityTypeTest<B, T extends B> {
    /** tryCast: the entity as T, or null when it is not of this type. */
    @Nullable
    T m_141992_(B entity);

    /** Engine: same as m_141992_. */
    @Nullable
    default T tryCast(B entity) { return m_141992_(entity); }
}
