package com.welvatra.kaoshunter.payback;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.compat.OutbreakCompat;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.ghost.GhostTicker;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.registry.ModSounds;
import com.welvatra.kaoshunter.spawn.PlacementValidator;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Contract payback: the ghost chase toward the target player, materialisation of the mark,
 * and ending the payback when the hunted player dies.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_hunter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PaybackService {

    /** Materialisation band around the player. 48 ≤ d ≤ 80. */
    public static final double MIN_SPAWN = 48D;

    public static final double MAX_SPAWN = 80D;

    /** Placement band for a summoned mark. */
    public static final double SUMMON_MIN = 16D;

    public static final double SUMMON_MAX = 32D;

    /** Ring radius used when no summon spot passes validation. */
    public static final double SUMMON_FALLBACK = 12D;

    /** A mark already targeting the player keeps that target within this distance. */
    private static final double KEEP_TARGET = 128D;

    /** A mark at least this far from its target for {@link #TOO_FAR_SECONDS} seconds backs off. */
    private static final double TOO_FAR = 200D;

    private static final int TOO_FAR_SECONDS = 180;

    /** How many positions the placement validator tries before giving up. */
    private static final int PLACEMENT_ATTEMPTS = 32;

    public static final PlacementValidator.Rules RULES =
            new PlacementValidator.Rules(MIN_SPAWN, MAX_SPAWN, false, true, false, false);

    private PaybackService() {
    }

    public static boolean inPayback(ServerPlayer player) {
        return ContractService.board(player.f_8924_).paybackFor(player.m_20148_()).isPresent();
    }

    /** Puts the card into payback against {@code player}, folding any live mark back into a ghost. */
    public static void start(ServerPlayer player, BoardCard card, BoardSavedData board) {
        ServerLevel level = player.f_8924_.m_129783_();
        if (card.entity() != null && level.m_8791_(card.entity()) instanceof MarkEntity mark) {
            card.setMarkPos(mark.m_20183_());
            card.setHp(mark.m_21223_());
            // The live mark is discarded after its position and health are copied, so the ghost
            // resumes where the mark stood.
            mark.m_146870_();
        }
        card.holders().clear();
        card.setEntity(null);
        card.setStatus(CardStatus.PAYBACK);
        card.setPaybackTarget(player.m_20148_());
        card.setRespawnAt(0L);
        card.setLastGhostTick(level.m_46467_());
        // A very negative sentinel makes now minus this value exceed any cooldown without
        // overflowing a long, so the first attempt is never blocked.
        card.setLastPaybackAttempt(Long.MIN_VALUE / 2); // first attempt is never cooldown-blocked
        board.m_77762_();

        String name = MarkRoster.get(card.markId()).map(MarkDefinition::displayName).orElse(card.markId());
        player.m_5661_(
                Component.m_237110_("payback.fok_kaos_hunter.started", name)
                        .m_130940_(ChatFormatting.RED),
                false);
        player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.PAYBACK_START.get(),
                SoundSource.HOSTILE, 0.3F, 1.0F);
    }

    /**
     * One ghost tick: moves the ghost toward its target and tries to materialise it once it
     * is within the materialise range.
     *
     * @return true when a mark was materialised
     */
    public static boolean tick(MinecraftServer server, BoardCard card, long now) {
        ServerLevel level = server.m_129783_();
        // Drop a binding whose entity is gone so the ghost keeps hunting.
        if (card.entity() != null && level.m_8791_(card.entity()) == null) {
            card.setEntity(null);
        }

        ServerPlayer target = card.paybackTarget() == null
                ? null : ContractService.playerResolver.apply(server, card.paybackTarget());
        // Offline or other-dimension targets freeze the ghost: the tick stamp still advances so no
        // catch-up jump happens later.
        if (target == null || target.m_9236_() != level) {
            card.setLastGhostTick(now);
            return false;
        }

        boolean materialised = false;
        long unused = 0L;
        if (card.entity() == null && card.markPos() != null) {
            unused = hunt(card, target, now);
            // Distance is measured to the block centre, so a ghost on the player's own block reads
            // under one block.
            if (horizontalDistance(target, card.markPos()) <= HunterConfig.MATERIALISE_RANGE.get()) {
                materialised = tryMaterialise(server, card, target, now);
            }
        }
        card.setLastGhostTick(now - unused);
        return materialised;
    }

    /**
     * The ghost's chase speed: the card's own speed (see {@link BoardCard#speed()}) when it is
     * non-negative, otherwise the config value.
     */
    public static double blocksPerSecond(BoardCard card) {
        return card.speed() >= 0D ? card.speed() : HunterConfig.PAYBACK_BLOCKS_PER_SECOND.get();
    }

    /** Whether a jam holds the ghost at {@code now}. */
    public static boolean jammed(BoardCard card, long now) {
        return now < card.jamUntil();
    }

    /**
     * Moves the ghost toward the player by the time elapsed since the last ghost tick (capped
     * at 12000 ticks). The step never exceeds the remaining distance.
     *
     * @return the ticks the move to a whole block did not use (negative when it ran ahead)
     */
    public static long hunt(BoardCard card, ServerPlayer target, long now) {
        if (jammed(card, now)) {
            return 0L;
        }
        // A first tick counts as one second; later gaps are clamped to 0..12000 ticks, so a
        // backwards clock gives no move and a long pause moves at most ten minutes' worth. At 4
        // blocks per second, a 100-tick gap steps 20 blocks.
        double step = blocksPerSecond(card) * GhostTicker.elapsedTicks(card, now) / 20D;

        BlockPos ghost = card.markPos();
        double dx = target.m_20185_() - ghost.m_123341_();
        double dz = target.m_20189_() - ghost.m_123343_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        // Avoids dividing by a near-zero distance when normalising the direction.
        if (distance < 0.001D) {
            return 0L;
        }
        // Capping at the distance stops the ghost overshooting the player.
        double move = Math.min(step, distance);
        // Horizontal only: the ghost keeps its own Y.
        return GhostTicker.settle(card, ghost.m_123341_() + dx / distance * move, ghost.m_123342_(),
                ghost.m_123343_() + dz / distance * move, dx / distance, dz / distance, blocksPerSecond(card));
    }

    /** Why the mark can't materialise at this player right now; null when it can. */
    @Nullable
    public static String blockedReason(BoardCard card, ServerPlayer target, long now) {
        ServerLevel level = target.m_284548_();
        // Sky visibility is checked at eye position, so standing under any roof counts as indoors.
        if (!level.m_45527_(BlockPos.m_274446_(target.m_146892_()))) {
            return "player indoors";
        }
        if (OutbreakCompat.inDome(level, target.m_20183_())) {
            return "player inside a dome";
        }
        // Minutes to ticks at 20 per second; 5 minutes gives 6000 ticks.
        long cooldown = (long) HunterConfig.PAYBACK_MIN_INTERVAL_MINUTES.get() * 60L * 20L;
        if (now - card.lastPaybackAttempt() < cooldown) {
            return "inside the " + HunterConfig.PAYBACK_MIN_INTERVAL_MINUTES.get() + "-minute attempt interval";
        }
        return null;
    }

    /** Tries to place and spawn the mark in the materialise band around the target; records the attempt. */
    public static boolean tryMaterialise(MinecraftServer server, BoardCard card, ServerPlayer target, long now) {
        if (blockedReason(card, target, now) != null) {
            return false;
        }
        // The attempt is recorded before placement, so a failed placement still starts the
        // cooldown.
        card.setLastPaybackAttempt(now);
        ServerLevel level = target.m_284548_();
        Optional<BlockPos> spot = PlacementValidator.find(level, target, RULES, PLACEMENT_ATTEMPTS);
        return spot.isPresent() && spawn(card, target, spot.get());
    }

    /**
     * Materialises the card's mark close to the player, falling back to a spot on a fixed ring
     * when no placement passes validation. A live bound mark is left alone. Returns whether a
     * mark is live after the call.
     */
    public static boolean summon(MinecraftServer server, BoardCard card, ServerPlayer target, long now) {
        // Only a mark still present in the world counts as live; a dangling id falls through and
        // spawns a new one.
        if (card.entity() != null && server.m_129783_().m_8791_(card.entity()) != null) {
            return true;
        }
        // Summons skip the indoor, dome and cooldown checks but still stamp the attempt time.
        card.setLastPaybackAttempt(now);
        ServerLevel level = target.m_284548_();
        BlockPos spot = PlacementValidator.find(level, target, SUMMON_RULES, PLACEMENT_ATTEMPTS)
                .orElseGet(() -> fallbackSpot(level, target));
        return spawn(card, target, spot);
    }

    /** Placement rules for summons, using the nearer summon band. */
    private static final PlacementValidator.Rules SUMMON_RULES =
            new PlacementValidator.Rules(SUMMON_MIN, SUMMON_MAX, false, true, false, false);

    /** A random spot on the fallback ring, at surface height when that lies within 8 blocks of
     *  the player's Y, otherwise at the player's Y. */
    private static BlockPos fallbackSpot(ServerLevel level, ServerPlayer target) {
        double angle = level.m_213780_().m_188500_() * Math.PI * 2D;
        int x = (int) Math.floor(target.m_20185_() + Math.cos(angle) * SUMMON_FALLBACK);
        int z = (int) Math.floor(target.m_20189_() + Math.sin(angle) * SUMMON_FALLBACK);
        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // Large surface gaps, such as a player in a cave, keep the player's Y instead of jumping
        // to the surface.
        int y = Math.abs(surface - target.m_146904_()) <= 8 ? surface : target.m_146904_();
        return new BlockPos(x, y, z);
    }

    private static boolean spawn(BoardCard card, ServerPlayer target, BlockPos pos) {
        ServerLevel level = target.m_284548_();
        Optional<MarkDefinition> definition = MarkRoster.get(card.markId());
        // An unknown mark id yields no entity, so nothing is spawned and the card stays unbound.
        MarkEntity mark = definition.isEmpty() ? null : ModEntities.MARK.get().m_20615_(level);
        if (mark == null) {
            return false;
        }
        // Centred on the block with a random yaw.
        mark.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                level.m_213780_().m_188501_() * 360F, 0F);
        mark.applyMark(definition.get());
        mark.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        if (card.missionId() != null) {
            // A pursuit card binds the mark to its mission.
            mark.setPursuit(card.missionId(), target.m_20148_());
            if (card.status() == CardStatus.PAYBACK) {
                mark.turnPayback();
            }
        } else {
            mark.setPayback(card.markId(), target.m_20148_());
        }
        // A zero saved hp means none was recorded; a saved value is capped at the new mark's max
        // health.
        if (card.hp() > 0F) {
            mark.m_21153_(Math.min(card.hp(), mark.m_21233_()));
        }
        level.m_7967_(mark);
        card.setEntity(mark.m_20148_());
        card.setMarkPos(pos);
        // Set only on a successful spawn, so it keeps the previous mark after a failure.
        lastMaterialised = mark;
        return true;
    }

    /** The mark materialised by the last {@link #spawn}. */
    @Nullable
    private static MarkEntity lastMaterialised;

    @Nullable
    public static MarkEntity lastMaterialised() {
        return lastMaterialised;
    }

    /** Per-tick upkeep for a mark in payback. */
    public static void tickPaybackMark(ServerLevel level, MarkEntity mark) {
        BoardSavedData board = ContractService.board(level.m_7654_());
        tickHunter(level, mark, board, cardFor(board, mark).filter(card -> card.status() == CardStatus.PAYBACK));
    }

    /** The card a mark answers to on the board: its pursuit slot when it carries a mission
     *  id, else its contract's card. */
    public static Optional<BoardCard> cardFor(BoardSavedData board, MarkEntity mark) {
        return mark.mission() != null ? board.pursuit(mark.mission()) : board.find(mark.contract());
    }

    /** Per-tick upkeep for a pursuit mark. */
    public static void tickPursuitMark(ServerLevel level, MarkEntity mark) {
        BoardSavedData board = ContractService.board(level.m_7654_());
        tickHunter(level, mark, board, board.pursuit(mark.mission()).filter(card -> card.status() == CardStatus.PURSUIT));
    }

    /** Shared upkeep: discards a mark no longer bound to its card, mirrors position and health
     *  onto the card, re-targets the player, and backs off when the player is gone or has been
     *  too far for too long. */
    private static void tickHunter(ServerLevel level, MarkEntity mark, BoardSavedData board,
                                   Optional<BoardCard> found) {
        // Any mismatch in card, bound entity id or target means this entity is a stale copy, so it
        // is removed instead of being updated.
        if (found.isEmpty() || !mark.m_20148_().equals(found.get().entity())
                || !mark.paybackTarget().equals(found.get().paybackTarget())) {
            mark.m_146870_();
            return;
        }
        BoardCard card = found.get();
        if (jammed(card, level.m_46467_())) {
            // Jammed: mirror state, drop the target and walk to the card's waypoint, if any.
            card.setMarkPos(mark.m_20183_());
            card.setHp(mark.m_21223_());
            // The card is marked dirty every tick so mirrored position and health persist.
            board.m_77762_();
            mark.m_6710_(null);
            if (card.waypoint() != null) {
                mark.m_21573_().m_26519_(
                        card.waypoint().m_123341_() + 0.5D, card.waypoint().m_123342_(),
                        card.waypoint().m_123343_() + 0.5D, 1.0D);
            }
            return;
        }
        card.setMarkPos(mark.m_20183_());
        card.setHp(mark.m_21223_());
        board.m_77762_();
        ServerPlayer target = ContractService.playerResolver.apply(level.m_7654_(), card.paybackTarget());
        if (target == null || target.m_9236_() != level) {
            backOff(card, mark);
            return;
        }
        double distance = mark.m_20270_(target);
        // Beyond aggro range an existing lock on this player holds until 128 blocks.
        if (distance <= HunterConfig.PAYBACK_AGGRO_RANGE.get()
                || (mark.m_5448_() == target && distance <= KEEP_TARGET)) {
            mark.m_6710_(target);
        }
        if (distance >= TOO_FAR) {
            // Counted in seconds by the mark; 180 straight seconds at 200+ blocks triggers
            // back-off, and any closer tick resets the count.
            if (mark.addFarSecond() >= TOO_FAR_SECONDS) {
                backOff(card, mark);
            }
        } else {
            mark.setFarSeconds(0);
        }
    }

    /** Unbinds the card and discards the mark. */
    private static void backOff(BoardCard card, MarkEntity mark) {
        // The card keeps its last mirrored position, so the ghost chase resumes from there.
        card.setEntity(null);
        mark.m_146870_();
    }

    /** Listeners notified when a bound pursuit mark dies. */
    private static final List<BiConsumer<BoardCard, MarkEntity>>
            PURSUIT_DEATH_LISTENERS = new CopyOnWriteArrayList<>();

    public static void onPursuitDeath(BiConsumer<BoardCard, MarkEntity> listener) {
        PURSUIT_DEATH_LISTENERS.add(listener);
    }

    /** A bound pursuit mark died: removes the pursuit and notifies the listeners. */
    public static void onPursuitMarkDeath(ServerLevel level, MarkEntity mark) {
        BoardSavedData board = ContractService.board(level.m_7654_());
        Optional<BoardCard> found = board.pursuit(mark.mission());
        // Only the entity bound to a live pursuit card counts; stale duplicates die silently.
        if (found.isEmpty() || found.get().status() != CardStatus.PURSUIT
                || !mark.m_20148_().equals(found.get().entity())) {
            return; // stale binding
        }
        // The pursuit is removed before listeners run; they still get the card object.
        board.removePursuit(mark.mission());
        PURSUIT_DEATH_LISTENERS.forEach(listener -> listener.accept(found.get(), mark));
    }

    /** A bound payback mark died: clears its card (or removes its pursuit) and tells the
     *  target player they survived. */
    public static void onMarkDeath(ServerLevel level, MarkEntity mark) {
        MinecraftServer server = level.m_7654_();
        BoardSavedData board = ContractService.board(server);
        Optional<BoardCard> found = cardFor(board, mark);
        // Rejects dead marks whose card has moved on or is bound to another entity.
        if (found.isEmpty() || found.get().status() != CardStatus.PAYBACK
                || !mark.m_20148_().equals(found.get().entity())) {
            return; // not a bound payback mark
        }
        // Read before clearing or removing the card.
        UUID target = found.get().paybackTarget();
        if (found.get().missionId() != null) {
            board.removePursuit(found.get().missionId());
        } else {
            board.clear(found.get(), level.m_46467_(), level.m_213780_());
        }
        ServerPlayer player = target == null ? null : ContractService.playerResolver.apply(server, target);
        if (player != null) {
            String name = mark.definition().map(MarkDefinition::displayName).orElse(mark.contract());
            player.m_5661_(
                    Component.m_237110_("payback.fok_kaos_hunter.survived", name)
                            .m_130940_(ChatFormatting.GREEN),
                    false);
        }
        ModNetworking.broadcastBoard(server);
    }

    /** Ends the payback running against {@code player}: discards its live entity and resets the
     *  card (or removes its pursuit). Returns whether a payback was running. */
    public static boolean endForPlayer(MinecraftServer server, UUID player) {
        BoardSavedData board = ContractService.board(server);
        Optional<BoardCard> found = board.paybackFor(player);
        if (found.isEmpty()) {
            return false;
        }
        BoardCard card = found.get();
        if (card.entity() != null) {
            Entity live = server.m_129783_().m_8791_(card.entity());
            if (live != null) {
                // The entity is discarded before the card is reset or removed, so no bound mark
                // outlives it.
                live.m_146870_();
            }
        }
        if (card.missionId() != null) {
            board.removePursuit(card.missionId());
        } else {
            card.reset();
        }
        board.m_77762_();
        ModNetworking.broadcastBoard(server);
        return true;
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // The caught message is sent only when a payback was actually running for this player.
        if (event.getEntity() instanceof ServerPlayer player && endForPlayer(player.f_8924_, player.m_20148_())) {
            player.m_213846_(Component.m_237115_("payback.fok_kaos_hunter.caught")
                    .m_130940_(ChatFormatting.DARK_RED));
        }
    }

    private static double horizontalDistance(ServerPlayer player, BlockPos pos) {
        double dx = player.m_20185_() - (pos.m_123341_() + 0.5D);
        double dz = player.m_20189_() - (pos.m_123343_() + 0.5D);
        return Math.sqrt(dx * dx + dz * dz);
    }
}
