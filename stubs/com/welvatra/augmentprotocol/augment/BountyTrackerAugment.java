// Stand-in for fok_augment_protocol's BountyTrackerAugment: plain, rows for Kaos Hunter's bounty targets within the tier's range.
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.network.BountyTrackerSyncPacket;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class BountyTrackerAugment {
    /** Kaos Hunter's target list, read softly so the tracker works without that mod. */
    private static final String BOUNTY_TARGETS = "com.welvatra.kaoshunter.api.BountyTargets";

    private BountyTrackerAugment() {}

    /** 16, 32, 64 blocks for tiers I, II, III. */
    public static int range(int tier) {
        return 16 << (Math.max(1, Math.min(3, tier)) - 1);
    }

    public static List<BountyTrackerSyncPacket.Row> rows(ServerPlayer player, int tier) {
        double range = range(tier);
        List<BountyTrackerSyncPacket.Row> rows = new ArrayList<>();
        for (CompoundTag target : targets(player)) {
            double x = target.m_128459_("X"), y = target.m_128459_("Y"), z = target.m_128459_("Z");
            double dx = x - player.m_20185_(), dy = y - player.m_20186_(), dz = z - player.m_20189_();
            if (dx * dx + dy * dy + dz * dz > range * range) continue;
            float max = target.m_128457_("MaxHealth");
            rows.add(new BountyTrackerSyncPacket.Row(target.m_128451_("Id"), target.m_128461_("Name"), target.m_128461_("Kind"),
                    x, y, z, max > 0 ? target.m_128457_("Health") / max : 0F));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<CompoundTag> targets(ServerPlayer player) {
        try {
            Method positionsFor = Class.forName(BOUNTY_TARGETS).getMethod("positionsFor", ServerPlayer.class);
            return (List<CompoundTag>) positionsFor.invoke(null, player);
        } catch (ReflectiveOperationException absent) {
            return List.of();
        }
    }
}
