package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.KaosHunterMod;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.spawn.PlacementValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

/**
 * Public extension point: other mods can summon mission marks by reusing the board's own
 * mechanics — tier/roster rolls, placement validation, mission ownership and the
 * end-of-mission mop-up.
 */
public final class MarkSummons {

    /**
     * The number of tile tries before giving up and returning empty.
     */
    private static final int PLACEMENT_ATTEMPTS = 24;

    private MarkSummons() {}

    /**
     * Picks a valid tile around {@code near}, rolls a mark at {@code tier} and summons it,
     * owned by {@code missionId}. Empty when no tile validates or the entity cannot be created.
     */
    public static Optional<MarkEntity> summonMissionMark(ServerPlayer near, MarkTier tier, UUID missionId) {
        ServerLevel level = near.m_284548_();
        Optional<BlockPos> at = PlacementValidator.find(level, near,
                PlacementValidator.WORLD, PLACEMENT_ATTEMPTS);
        if (at.isEmpty()) return Optional.empty();
        // The roster is rolled only after a tile is found, so a failed placement uses no random
        // roll.
        MarkDefinition definition = MarkRoster.random(tier, level.m_213780_());
        return summonMissionMarkAt(level, Vec3.m_82539_(at.get()), definition, missionId);
    }

    /**
     * Summons a specific roster mark at a known position for {@code missionId}. Empty when the
     * entity cannot be created.
     */
    public static Optional<MarkEntity> summonMissionMarkAt(ServerLevel level, Vec3 pos,
            MarkDefinition definition, UUID missionId) {
        // create can return null, for example when the type is disabled; that case is reported as
        // empty.
        MarkEntity mark = ModEntities.MARK.get().m_20615_(level);
        if (mark == null) return Optional.empty();
        mark.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                level.m_213780_().m_188501_() * 360F, 0F);
        mark.applyMark(definition);
        // finalizeSpawn runs after applyMark, so spawn setup sees the roster definition; the EVENT
        // reason flags it as a scripted spawn.
        mark.m_6518_(level, level.m_6436_(mark.m_20183_()),
                MobSpawnType.EVENT, null, null);
        // The mission is set before the mark is added to the level, so missionMarks can find it
        // from its first tick.
        mark.setMission(missionId);
        level.m_7967_(mark);
        KaosHunterMod.LOGGER.debug("Mission mark {} for {} at {}",
                definition.id(), missionId, mark.m_20183_());
        return Optional.of(mark);
    }

    /** Live mission marks still around — payback marks are never swept by missions. */
    public static List<MarkEntity> missionMarks(ServerLevel level, UUID missionId) {
        // Copied into a new list so clearMission can discard marks while it walks the result.
        return new ArrayList<>(level.m_143280_(ModEntities.MARK.get(),
                m -> m.m_6084_() && missionId.equals(m.mission()) && !m.isPaybackMark()));
    }

    /** End-of-mission mop-up: removes every live mark of the mission. Returns the count. */
    public static int clearMission(MinecraftServer server, UUID missionId) {
        int removed = 0;
        // Every dimension is swept, because mission marks may have been summoned in any level.
        for (ServerLevel level : server.m_129785_()) {
            for (MarkEntity mark : missionMarks(level, missionId)) {
                mark.m_146870_();
                removed++;
            }
        }
        return removed;
    }
}
