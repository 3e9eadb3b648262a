// Stand-in for fok_augment_protocol's PlasmaBolts: plain, marks an arrow as a plasma bolt in its persistent data (the glow is art).
package com.welvatra.augmentprotocol.augment;

import net.minecraft.world.entity.projectile.AbstractArrow;

public final class PlasmaBolts {
    private PlasmaBolts() {}

    public static void energise(AbstractArrow arrow, float charge) {
        arrow.getPersistentData().m_128379_("FokPlasmaBolt", true);
        arrow.getPersistentData().m_128350_("FokPlasmaCharge", charge);
    }
}
