/*
 * Server-side controls for a pursuit, where each pursuit is a BoardCard held in the board saved
 * data under its mission id. start writes a new PURSUIT card and places its start point on a ring
 * around the target. Every later call looks the card up by mission id and edits its fields. When
 * the card holds an entity id that resolves in the server.m_129783_() level to a MarkEntity, the
 * same change is also applied to that entity. jam, closeIn, summon, retarget and toPayback call
 * m_77762_ on the board after editing, while end removes the card instead.
 */
package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.KaosHunterMod;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaoshunter.registry.ModSounds;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Levers for pacing pursuits: start, jam, close in, summon, retarget,
 * force payback or end them. While no Mark entity is live, the board
 * card is the whole truth about the pursuer.
 */
public final class Pursuits {

    /** Rules for a pursuit beginning. */
    public record Rules(
            double startMin, double startMax,
            double blocksPerSecond,
            @Nullable Vec3 awayFrom
    ) {}

    /**
     * Snapshot built by state(). live is true whenever the card holds an entity id, even if that
     * entity was not found. distance is horizontal only and is -1 when it can't be measured.
     * target is the card's payback target.
     */
    public record State(
            CardStatus status,
            String markId,
            Component markName,
            boolean live,
            double distance,
            @Nullable UUID target
    ) {}

    /**
     * Only WITHDRAW changes what end does; KILLED just removes the card.
     */
    public enum Outcome { WITHDRAW, KILLED }

    private Pursuits() {}

    /**
     * Kick off a pursuit. Picks a Mark of the requested tier that's not
     * currently in play; empty when no such Mark is free or the mission
     * already has a pursuit.
     */
    public static Optional<String> start(ServerPlayer target, MarkTier tier,
                                         UUID missionId, Rules rules) {
        // With no preferred Mark, the pick is always a random free Mark of the tier.
        return start(target, tier, missionId, rules, null);
    }

    /** Kick off a pursuit, preferring a specific Mark when it's eligible. */
    public static Optional<String> start(ServerPlayer target, MarkTier tier,
                                         UUID missionId, Rules rules,
                                         @Nullable String preferredMark) {
        MinecraftServer server = target.f_8924_;
        BoardSavedData board = ContractService.board(server);
        // One pursuit per mission: an existing card makes this return empty without touching the
        // board.
        if (board.pursuit(missionId).isPresent()) return Optional.empty();

        // Candidates are the roster Marks of the tier whose ids aren't already in play on the
        // board. An empty tier and a fully busy tier both end in empty.
        List<String> free = MarkRoster.ofTier(tier).stream().map(MarkDefinition::id)
                .filter(id -> !board.markInPlay(id))
                .toList();
        if (free.isEmpty()) return Optional.empty();

        ServerLevel level = target.m_284548_();
        // The preference is honoured only when it is among the free ids. A null or busy preference
        // falls back to a random index into free.
        String markId = preferredMark != null && free.contains(preferredMark)
                ? preferredMark
                : free.get(level.m_213780_().m_188503_(free.size()));

        // atan2 of the target minus awayFrom gives the bearing from awayFrom to the target, so the
        // start is pushed further along that line, beyond the target and away from awayFrom.
        // Without awayFrom the bearing is a random fraction of a full turn.
        double angle;
        if (rules.awayFrom() != null) {
            angle = Math.atan2(target.m_20189_() - rules.awayFrom().f_82481_,
                    target.m_20185_() - rules.awayFrom().f_82479_);
        } else {
            angle = level.m_213780_().m_188500_() * Math.PI * 2;
        }
        // Distance is uniform between startMin and startMax. For example, 100 and 160 with a draw
        // of 0.5 give 130. Math.max pins it to startMin when startMax is smaller, rather than
        // letting it drop below startMin.
        double distance = rules.startMin() + level.m_213780_().m_188500_()
                * Math.max(0, rules.startMax() - rules.startMin());
        // Only the horizontal position is offset; the start keeps the target's own height, as the
        // next BlockPos takes the target's Y.
        double startX = target.m_20185_() + Math.cos(angle) * distance;
        double startZ = target.m_20189_() + Math.sin(angle) * distance;

        BoardCard card = new BoardCard(markId);
        card.setStatus(CardStatus.PURSUIT);
        card.setMissionId(missionId);
        card.setPaybackTarget(target.m_20148_());
        card.setSpeed(rules.blocksPerSecond());
        card.setMarkPos(BlockPos.m_274561_(startX, target.m_20186_(), startZ));
        card.setLastGhostTick(server.m_129783_().m_46467_());
        // Long.MIN_VALUE / 2 reads as far in the past but leaves room, so subtracting it from a
        // game time can't overflow as subtracting MIN_VALUE would.
        card.setLastPaybackAttempt(Long.MIN_VALUE / 2);
        board.putPursuit(card);
        KaosHunterMod.LOGGER.debug("Pursuit of {} by {} for mission {} from {}",
                target.m_36316_().getName(), markId, missionId, card.markPos());
        return Optional.of(markId);
    }

    /** The pursuer's current state, or empty when no pursuit is open. */
    public static Optional<State> state(MinecraftServer server, UUID missionId) {
        // The target comes from ContractService.playerResolver and the live Mark from an entity-id
        // lookup in the m_129783_ level. Either can be null, and state still returns a snapshot.
        return ContractService.board(server).pursuit(missionId).map(card -> {
            ServerPlayer target = card.paybackTarget() == null ? null
                    : ContractService.playerResolver.apply(server, card.paybackTarget());
            Entity live = card.entity() == null ? null
                    : server.m_129783_().m_8791_(card.entity());

            // distance stays -1 when the target is unresolved, in another level, or when neither a
            // live entity nor a markPos exists. The live entity's position wins over the stored
            // markPos. Only two axes count: offsets of 30 and 40 give 50.
            double distance = -1;
            if (target != null && target.m_9236_() == server.m_129783_()) {
                Vec3 from = live != null ? live.m_20182_()
                        : card.markPos() == null ? null : Vec3.m_82539_(card.markPos());
                if (from != null) {
                    double dx = target.m_20185_() - from.f_82479_;
                    double dz = target.m_20189_() - from.f_82481_;
                    distance = Math.sqrt(dx * dx + dz * dz);
                }
            }
            // When the roster has no definition for the id, the raw markId is used as a literal
            // name.
            Component name = MarkRoster.get(card.markId())
                    .map(d -> Component.m_237113_(d.displayName()))
                    .orElse(Component.m_237113_(card.markId()));
            return new State(card.status(), card.markId(), name,
                    card.entity() != null, distance, card.paybackTarget());
        });
    }

    /**
     * Jam the pursuer for {@code ticks}: it gets a waypoint at the target's
     * current position and a live Mark drops its target. True when a
     * pursuit exists.
     */
    public static boolean jam(MinecraftServer server, UUID missionId, int ticks) {
        // Returns false only when the mission has no pursuit, because jamCard always returns true.
        return ContractService.board(server).pursuit(missionId)
                .map(card -> jamCard(server, card, ticks)).orElse(false);
    }

    /** Jams every pursuing/payback card tailing this player. Returns the count. */
    public static int jamFor(ServerPlayer target, int ticks) {
        // Both cards() and pursuits() are scanned. Any card in PURSUIT or PAYBACK whose payback
        // target is this player is jammed and counted once per list it appears in.
        BoardSavedData board = ContractService.board(target.f_8924_);
        int jammed = 0;
        for (BoardCard card : Stream.concat(board.cards().stream(), board.pursuits().stream()).toList()) {
            if ((card.status() == CardStatus.PURSUIT || card.status() == CardStatus.PAYBACK)
                    && target.m_20148_().equals(card.paybackTarget())) {
                if (jamCard(target.f_8924_, card, ticks)) jammed++;
            }
        }
        return jammed;
    }

    /**
     * Sets jamUntil to game time plus ticks; at time 1000 with 200 ticks it ends at 1200. The
     * waypoint becomes the target's current block position, or null when the target can't be
     * resolved, which also clears any older waypoint. A live MarkEntity gets m_6710_(null), and
     * the board gets m_77762_ so the edits persist.
     */
    private static boolean jamCard(MinecraftServer server, BoardCard card, int ticks) {
        card.setJamUntil(server.m_129783_().m_46467_() + ticks);
        ServerPlayer target = card.paybackTarget() == null ? null
                : ContractService.playerResolver.apply(server, card.paybackTarget());
        card.setWaypoint(target == null ? null : target.m_20183_());
        if (card.entity() != null && server.m_129783_().m_8791_(card.entity()) instanceof MarkEntity mark) {
            mark.m_6710_(null);
        }
        ContractService.board(server).m_77762_();
        return true;
    }

    /**
     * Advance the ghost {@code blocks} toward its target, never closer than
     * materialise range plus 16 blocks.
     */
    public static boolean closeIn(MinecraftServer server, UUID missionId, double blocks) {
        // Only a ghost moves. A live entity id, a missing markPos or a missing target all return
        // false with nothing changed.
        Optional<BoardCard> found = ContractService.board(server).pursuit(missionId);
        if (found.isEmpty() || found.get().entity() != null
                || found.get().markPos() == null || found.get().paybackTarget() == null) {
            return false;
        }
        ServerPlayer target = ContractService.playerResolver.apply(server, found.get().paybackTarget());
        if (target == null) return false;

        BoardCard card = found.get();
        // The gap is measured from the block centre of markPos, hence the +0.5 on each axis.
        double dx = target.m_20185_() - (card.markPos().m_123341_() + 0.5);
        double dz = target.m_20189_() - (card.markPos().m_123343_() + 0.5);
        double distance = Math.sqrt(dx * dx + dz * dz);
        // floor is materialise range plus 16, and move is the smaller of the request and the slack
        // above floor. Example: distance 200 with range 64 gives floor 80, so a request of 150
        // moves only 120. A slack below 1, including a ghost already inside floor, returns false.
        double floor = HunterConfig.MATERIALISE_RANGE.get() + 16;
        double move = Math.min(blocks, distance - floor);
        if (move < 1) return false;
        // Steps along the unit direction toward the target and keeps the old Y. The result is
        // snapped to a block, so the real step can differ from move by a fraction of a block.
        card.setMarkPos(BlockPos.m_274561_(
                card.markPos().m_123341_() + dx / distance * move,
                card.markPos().m_123342_(),
                card.markPos().m_123343_() + dz / distance * move));
        ContractService.board(server).m_77762_();
        return true;
    }

    /** Materialise an approaching Mark now. */
    public static boolean summon(MinecraftServer server, UUID missionId) {
        // Needs a PURSUIT card whose target resolves and stands in the m_129783_ level; a PAYBACK
        // card is refused.
        Optional<BoardCard> found = ContractService.board(server).pursuit(missionId);
        if (found.isEmpty() || found.get().status() != CardStatus.PURSUIT
                || found.get().paybackTarget() == null) return false;
        ServerPlayer target = ContractService.playerResolver.apply(server, found.get().paybackTarget());
        if (target == null || target.m_9236_() != server.m_129783_()) return false;
        // The board gets m_77762_ even when PaybackService.summon reports no live Mark, since that
        // call receives the card itself.
        boolean live = PaybackService.summon(server, found.get(), target,
                server.m_129783_().m_46467_());
        ContractService.board(server).m_77762_();
        return live;
    }

    /** Redirect an open pursuit at a different player. */
    public static boolean retarget(MinecraftServer server, UUID missionId, ServerPlayer newTarget) {
        // Accepts a card in any status, and the new target's level isn't checked. A live Mark gets
        // the new pursuit data first; when the card is in PAYBACK, turnPayback is applied after
        // setPursuit, and then m_6710_(null) is called.
        Optional<BoardCard> found = ContractService.board(server).pursuit(missionId);
        if (found.isEmpty()) return false;
        BoardCard card = found.get();
        card.setPaybackTarget(newTarget.m_20148_());
        if (card.entity() != null && server.m_129783_().m_8791_(card.entity()) instanceof MarkEntity mark) {
            mark.setPursuit(missionId, newTarget.m_20148_());
            if (card.status() == CardStatus.PAYBACK) mark.turnPayback();
            mark.m_6710_(null);
        }
        ContractService.board(server).m_77762_();
        return true;
    }

    /** Close the pursuit; on WITHDRAW a live Mark vanishes in a puff of particles. */
    public static boolean end(MinecraftServer server, UUID missionId, Outcome outcome) {
        // The card is removed first, whatever the outcome. Only WITHDRAW with a resolvable live
        // MarkEntity spawns 24 particles one block above its feet and calls m_146870_ on it.
        // Returns whether a pursuit existed.
        Optional<BoardCard> removed = ContractService.board(server).removePursuit(missionId);
        removed.ifPresent(card -> {
            if (outcome == Outcome.WITHDRAW && card.entity() != null
                    && server.m_129783_().m_8791_(card.entity()) instanceof MarkEntity mark) {
                server.m_129783_().m_8767_(ParticleTypes.f_123777_,
                        mark.m_20185_(), mark.m_20186_() + 1, mark.m_20189_(), 24, 0.4, 0.8, 0.4, 0.02);
                mark.m_146870_();
            }
        });
        return removed.isPresent();
    }

    /** Force break cover into instant payback. */
    public static boolean toPayback(MinecraftServer server, UUID missionId) {
        // Only a PURSUIT card with a target switches. jamUntil 0 lies behind any current game
        // time, so a running jam ends at once.
        Optional<BoardCard> found = ContractService.board(server).pursuit(missionId);
        if (found.isEmpty() || found.get().status() != CardStatus.PURSUIT
                || found.get().paybackTarget() == null) return false;
        BoardCard card = found.get();
        card.setStatus(CardStatus.PAYBACK);
        card.setSpeed(-1);
        card.setJamUntil(0);
        if (card.entity() != null && server.m_129783_().m_8791_(card.entity()) instanceof MarkEntity mark) {
            mark.turnPayback();
        }
        ContractService.board(server).m_77762_();
        // The red translated message and the PAYBACK_START sound at the target's position, at
        // volume 0.3, need the target to resolve. An unresolved target still gets the status
        // change and true.
        ServerPlayer target = ContractService.playerResolver.apply(server, card.paybackTarget());
        if (target != null) {
            String name = MarkRoster.get(card.markId()).map(MarkDefinition::displayName).orElse(card.markId());
            target.m_5661_(Component.m_237110_(
                    "payback.fok_kaos_hunter.started", name)
                    .m_130940_(ChatFormatting.RED), false);
            target.m_9236_().m_5594_(null, target.m_20183_(),
                    ModSounds.PAYBACK_START.get(), SoundSource.HOSTILE, 0.3f, 1.0f);
        }
        return true;
    }

    /** Fire on every pursuit-Mark death with the mission and the last attacking player, if any. */
    public static void onKilled(BiConsumer<UUID, ServerPlayer> listener) {
        // Each call adds another listener through PaybackService. The attacker is passed as null
        // unless the last player attacker is a ServerPlayer.
        PaybackService.onPursuitDeath((card, mark) -> {
            UUID missionId = card.missionId();
            Player attacker = mark.lastPlayerAttacker();
            listener.accept(missionId, attacker instanceof ServerPlayer sp ? sp : null);
        });
    }
}
