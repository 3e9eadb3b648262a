package com.welvatra.kaoshunter.ghost;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.spawn.PlacementValidator;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Turn a wandering ghost into a live {@code MarkEntity} — or slide it away
 * from the observer when placement is invalid.
 *
 * <h3>Decision flow</h3>
 * <ol>
 *   <li>If no online player is within {@code materialise-range}, the mark has
 *       no definition, or the ghost's chunk isn't loaded, do nothing. The
 *       ghost keeps wandering.</li>
 *   <li>Otherwise, run {@link PlacementValidator} at the surface below the
 *       ghost with {@link #rules()}.</li>
 *   <li>If the rules fail, <b>slide the ghost away from the nearest player</b>
 *       by 32 blocks and let it try again on the next tick.</li>
 *   <li>If the rules pass, spawn a fresh {@code MarkEntity} at that spot,
 *       apply the mark definition and saved HP, and bind the entity to the
 *       card.</li>
 * </ol>
 */
public final class Materialiser {

    /** Minimum placement distance from the observer. */
    private static final double MIN_DISTANCE = 24.0;

    /** How far a ghost slides per failed validation. */
    private static final double SLIDE = 32.0;

    private Materialiser() {}

    /**
     * The maximum distance is materialise range plus one slide, so a ghost that has just slid away
     * from a player can still pass the check. The four flags are passed in PlacementValidator's
     * order.
     */
    public static PlacementValidator.Rules rules() {
        return new PlacementValidator.Rules(
                MIN_DISTANCE,
                HunterConfig.MATERIALISE_RANGE.get().doubleValue() + SLIDE,
                false,
                true,
                false,
                false);
    }

    /**
     * Try to materialise one ghost for the nearest player within
     * materialise-range. Returns true if a real entity now exists.
     */
    public static boolean tryMaterialise(MinecraftServer server, BoardCard card) {
        ServerLevel level = server.m_129783_();
        ServerPlayer watcher = nearestPlayer(level, card.markPos(),
                HunterConfig.MATERIALISE_RANGE.get().doubleValue());
        return tryMaterialise(server, card, watcher);
    }

    /**
     * Try to materialise one ghost for {@code observer}. The entity spawns on
     * the surface below the ghost if placement passes; otherwise the ghost
     * slides away from the observer. Returns false without an observer, a mark
     * definition, or a loaded chunk at the ghost.
     */
    public static boolean tryMaterialise(MinecraftServer server, BoardCard card,
                                         @Nullable ServerPlayer observer) {
        ServerLevel level = server.m_129783_();
        Optional<MarkDefinition> defOpt = MarkRoster.get(card.markId());
        // Checked before reading the height map, so an unloaded chunk never gets loaded just to
        // test placement.
        if (observer == null || defOpt.isEmpty() || !level.m_46805_(card.markPos())) return false;

        BlockPos ghost = card.markPos();
        // Spawns on the top block that stops motion, ignoring leaves, at the ghost's column; the
        // ghost's own y plays no part.
        int gy = level.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ghost.m_123341_(), ghost.m_123343_());
        BlockPos spawnAt = new BlockPos(ghost.m_123341_(), gy, ghost.m_123343_());

        PlacementValidator.Report result = PlacementValidator.check(level, spawnAt, observer, rules());
        if (!result.passed()) {
            // A failed check moves the ghost away from this player, and the attempt repeats on a
            // later tick once the respawn time allows.
            slideAway(card, observer);
            return false;
        }
        return spawn(server, card, level, defOpt.get(), spawnAt);
    }

    /** Move the ghost a {@link #SLIDE}-block step away from {@code near}. */
    static void slideAway(BoardCard card, ServerPlayer near) {
        BlockPos ghost = card.markPos();
        double dx = ghost.m_123341_() - near.m_20185_();
        double dz = ghost.m_123343_() - near.m_20189_();
        // The floor of 1 avoids dividing by zero when the player stands on the ghost. In that case
        // the step falls short of SLIDE, or is zero when they coincide exactly.
        double dist = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        double nx = ghost.m_123341_() + (dx / dist) * SLIDE;
        double nz = ghost.m_123343_() + (dz / dist) * SLIDE;
        card.setMarkPos(BlockPos.m_274561_(nx, ghost.m_123342_(), nz));
    }

    /**
     * Final spawn-and-bind step: builds the mob at {@code at}, restores saved
     * HP from the card, adds it to the level, and records the entity and its
     * position on the card.
     */
    private static boolean spawn(MinecraftServer server, BoardCard card, ServerLevel level,
                                 MarkDefinition def, BlockPos at) {
        MarkEntity mark = ModEntities.MARK.get().m_20615_(level);
        // If the entity type cannot be created, the card stays a ghost and nothing is bound.
        if (mark == null) return false;

        float yaw = level.m_213780_().m_188501_() * 360f;
        mark.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, yaw, 0f);
        mark.applyMark(def);
        // Finalize runs after applyMark, so spawn setup sees the mark's definition.
        mark.m_6518_(level, level.m_6436_(at), MobSpawnType.EVENT, null, null);
        mark.setContract(card.markId());
        // A saved HP of zero or less means nothing was saved, so the entity keeps its fresh
        // health. Otherwise the saved value is capped at max health.
        if (card.hp() > 0f) {
            mark.m_21153_(Math.min(card.hp(), mark.m_21233_()));
        }
        level.m_7967_(mark);

        // The card is bound only after the entity is added to the level, so the next tick's lookup
        // finds it.
        card.setEntity(mark.m_20148_());
        // The ghost position snaps to the surface spot the entity spawned on.
        card.setMarkPos(at);
        return true;
    }

    /**
     * Nearest non-spectator within range, measured on the horizontal plane from the block centre;
     * null if none. Ties go to the later player in the list.
     */
    @Nullable
    public static ServerPlayer nearestPlayer(ServerLevel level, BlockPos pos, double range) {
        ServerPlayer nearest = null;
        double bestSq = range * range;
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            double dx = p.m_20185_() - (pos.m_123341_() + 0.5);
            double dz = p.m_20189_() - (pos.m_123343_() + 0.5);
            double sq = dx * dx + dz * dz;
            if (sq <= bestSq) { bestSq = sq; nearest = p; }
        }
        return nearest;
    }
}
