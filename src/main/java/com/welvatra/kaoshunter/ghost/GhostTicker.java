package com.welvatra.kaoshunter.ghost;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.payback.PaybackService;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.border.WorldBorder;

/**
 * Per-tick world simulation — ghost wandering and payback movement.
 *
 * <p>A mark that is not materialised persists only as a {@link BoardCard#markPos()}.
 * Each tick the ghost drifts toward a random waypoint at the configured speed;
 * once its respawn time has passed and an online player is within materialise
 * range, the entity appears (see {@link Materialiser}).
 *
 * <p>Two passes run here: ACTIVE cards (wander or materialise) and PURSUIT /
 * PAYBACK cards (handed to {@link PaybackService}). Wandering uses the game
 * time elapsed since the card's last tick, so the speed does not depend on how
 * often the ticker runs.
 *
 * <p>Ghosts move in a straight line between waypoints.
 */
public final class GhostTicker {

    /** Close enough to a waypoint to start heading for the next one. */
    private static final double WAYPOINT_REACHED = 8.0;

    /**
     * Waypoints are picked between these two distances from the ghost, in blocks, before the
     * world-border clamp.
     */
    private static final int WAYPOINT_MIN = 64;
    private static final int WAYPOINT_MAX = 192;

    /**
     * Cap on the catch-up window, so a long server pause isn't replayed as
     * wandering in a single tick. Ten minutes of game time is the most we'll
     * let pile up.
     */
    private static final long MAX_CATCH_UP_TICKS = 12_000L;

    private GhostTicker() {}

    /**
     * Run both passes over the board.
     *
     * @return true if a ghost materialised or a payback tick changed state — caller should save
     */
    public static boolean tick(MinecraftServer server, BoardSavedData board) {
        // Ghosts live in this level only; every position on a card is read as an overworld
        // coordinate.
        ServerLevel level = server.m_129783_();
        long now = level.m_46467_();
        boolean changed = false;

        // ── Pass 1: ACTIVE cards (wander + materialise) ─────────────────────
        for (BoardCard card : board.cards()) {
            // PAYBACK cards are handled here and skipped for wandering; pursuits() may list them
            // again for the second pass.
            if (card.status() == CardStatus.PAYBACK) {
                changed |= PaybackService.tick(server, card, now);
                board.m_77762_();
                continue;
            }
            // Cards that are not ACTIVE, or have no ghost position yet, are left untouched, and
            // their last-tick time is not advanced.
            if (card.status() != CardStatus.ACTIVE || card.markPos() == null) continue;

            // The entity has despawned or been removed: clear the reference.
            if (card.entity() != null && level.m_8791_(card.entity()) == null) {
                card.setEntity(null);
            }

            // A card with a live entity neither wanders nor materialises; the entity itself moves
            // instead.
            long unused = 0L;
            if (card.entity() == null) {
                unused = wander(card, level, now);
                // Only try to materialise once the respawn delay is over.
                if (now >= card.respawnAt()) {
                    changed |= Materialiser.tryMaterialise(server, card);
                }
            }
            // The last-tick time is stamped even while an entity exists, so the first wander after
            // the entity goes measures from now rather than from before it spawned. The ticks the
            // wander's whole-block move did not use stay, so they carry into the next pass.
            card.setLastGhostTick(now - unused);
            board.m_77762_();
        }

        // ── Pass 2: PURSUIT / PAYBACK (animate avenging mark) ───────────────
        for (BoardCard card : board.pursuits()) {
            if (card.status() != CardStatus.PURSUIT && card.status() != CardStatus.PAYBACK) continue;
            PaybackService.tick(server, card, now);
            board.m_77762_();
        }

        return changed;
    }

    /**
     * Advance one ghost along its waypoints by the distance covered since
     * {@code card.lastGhostTick()} (one second's worth on the first tick, at
     * most {@link #MAX_CATCH_UP_TICKS}). When within {@link #WAYPOINT_REACHED}
     * of the current waypoint, pick a new one and continue with the leftover
     * distance, for at most 16 legs.
     *
     * @return the ticks the move to a whole block did not use (negative when it ran ahead)
     */
    public static long wander(BoardCard card, ServerLevel level, long now) {
        // Blocks to cover in this call, at 20 ticks per second. For example, 4 blocks/s over 40
        // ticks gives 8 blocks.
        double budget = HunterConfig.WANDER_BLOCKS_PER_SECOND.get() * elapsedTicks(card, now) / 20.0;

        RandomSource rand = level.m_213780_();
        double x = card.markPos().m_123341_();
        double z = card.markPos().m_123343_();
        BlockPos target = card.waypoint();
        // Heading of the last leg.
        double ux = 0.0;
        double uz = 0.0;

        // Bounds the number of legs per call, so a big budget and short hops can never loop for
        // long; any budget left after 16 legs is dropped.
        int safety = 0;
        while (budget > 0.0 && safety++ < 16) {
            // A fresh waypoint is picked when none is stored or the ghost is within
            // WAYPOINT_REACHED of it. That also keeps dist from being zero in the division below.
            if (target == null || distance(x, z, target) <= WAYPOINT_REACHED) {
                target = pickWaypoint(level, x, z, rand);
                card.setWaypoint(target);
            }
            double dist = distance(x, z, target);
            // Never overshoots the waypoint; what remains of the budget carries into the next leg.
            double step = Math.min(budget, dist);
            ux = (target.m_123341_() - x) / dist;
            uz = (target.m_123343_() - z) / dist;
            x += ux * step;
            z += uz * step;
            budget -= step;
        }

        // Only x and z change; the ghost keeps its stored height.
        return settle(card, x, card.markPos().m_123342_(), z, ux, uz, HunterConfig.WANDER_BLOCKS_PER_SECOND.get());
    }

    /**
     * Ticks since the card's last ghost move. An unset time (zero or below) counts as 20 ticks,
     * one second; a clock that ran backwards gives 0; gaps are capped at MAX_CATCH_UP_TICKS.
     */
    public static long elapsedTicks(BoardCard card, long now) {
        return card.lastGhostTick() <= 0 ? 20 : Math.max(0, Math.min(now - card.lastGhostTick(), MAX_CATCH_UP_TICKS));
    }

    /**
     * Puts the ghost on the block nearest to (x, y, z) and returns, as ticks at the given speed,
     * the part of the way along the unit heading (ux, uz) that the rounding left (negative when it
     * ran ahead), so the caller can hand it back as time.
     */
    public static long settle(BoardCard card, double x, int y, double z, double ux, double uz, double blocksPerSecond) {
        card.setMarkPos(BlockPos.m_274561_(x + 0.5, y, z + 0.5));
        double rest = (x - card.markPos().m_123341_()) * ux + (z - card.markPos().m_123343_()) * uz;
        return Math.round(rest * 20.0 / blocksPerSecond);
    }

    /**
     * Random point 64 to 192 blocks away in a random direction, clamped to 16 blocks inside the
     * world border, at the level's sea level.
     */
    public static BlockPos pickWaypoint(ServerLevel level, double x, double z, RandomSource rand) {
        double angle = rand.m_188500_() * Math.PI * 2;
        double dist = Mth.m_216271_(rand, WAYPOINT_MIN, WAYPOINT_MAX);
        WorldBorder border = level.m_6857_();
        // Clamping can pull the waypoint back toward the ghost, so a ghost near the border gets
        // shorter legs.
        double wx = Mth.m_14008_(x + Math.cos(angle) * dist, border.m_61955_() + 16, border.m_61957_() - 16);
        double wz = Mth.m_14008_(z + Math.sin(angle) * dist, border.m_61956_() + 16, border.m_61958_() - 16);
        return BlockPos.m_274561_(wx, level.m_5736_(), wz);
    }

    /**
     * Horizontal distance only; y is ignored.
     */
    private static double distance(double x, double z, BlockPos p) {
        double dx = p.m_123341_() - x;
        double dz = p.m_123343_() - z;
        return Math.sqrt(dx * dx + dz * dz);
    }
}
