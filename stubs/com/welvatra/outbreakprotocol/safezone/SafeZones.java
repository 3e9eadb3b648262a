// Stand-in for Outbreak Protocol's SafeZones (reached only by reflection from compat/OutbreakCompat): plain domes that only the tests set.
package com.welvatra.outbreakprotocol.safezone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class SafeZones {
    /** A Perimeter Beacon dome: every position within radius of centre, in level (any level when null). */
    public record Dome(ServerLevel level, BlockPos centre, double radius) {}

    public static final List<Dome> DOMES = new ArrayList<>();

    private SafeZones() {}

    public static boolean inBeaconDome(ServerLevel level, BlockPos pos) {
        for (Dome dome : DOMES) {
            if (dome.level() != null && dome.level() != level) continue;
            double dx = pos.m_123341_() - dome.centre().m_123341_();
            double dy = pos.m_123342_() - dome.centre().m_123342_();
            double dz = pos.m_123343_() - dome.centre().m_123343_();
            if (dx * dx + dy * dy + dz * dz <= dome.radius() * dome.radius()) return true;
        }
        return false;
    }
}
