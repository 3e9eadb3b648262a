package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.network.ContainmentView;
import com.welvatra.kaoshunter.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Targets for client detection within {@link #MAX_RANGE}: marks around the player, ghost
 * markers for remembered pursuit marks, and active containments.
 */
public final class BountyTargets {

    /**
     * Range in blocks. Marks use a box of this half-size, while containments and ghosts use a
     * planar circle of this radius.
     */
    public static final double MAX_RANGE = 64.0;

    private BountyTargets() {}

    /** Marks in range (plus pursuit ghosts and containments), as client-ready tags. */
    public static List<CompoundTag> positionsFor(ServerPlayer player) {
        // Null when the player has no contract; contract marks are then skipped.
        BoardCard contract = ContractService.contractCard(player);
        List<CompoundTag> targets = new ArrayList<>();
        for (MarkEntity mark : player.m_284548_().m_45976_(MarkEntity.class,
                player.m_20191_().m_82400_(MAX_RANGE))) {
            // Dead marks still inside the box are dropped.
            if (!mark.m_6084_()) continue;
            String kind;
            // Pursuit is checked before payback, so a mark that is both reports as payback,
            // visible only to its target.
            if (mark.isPursuitMark()) {
                // A pursuit mark reads as payback, visible only to its target.
                if (!player.m_20148_().equals(mark.paybackTarget())) continue;
                kind = "payback";
            } else if (mark.isPaybackMark()) {
                // A payback mark — visible only to its target.
                if (!player.m_20148_().equals(mark.paybackTarget())) continue;
                kind = "payback";
            } else if (mark.isContractMark()) {
                // Only the player's own contract mark is shown; other players' contract marks are
                // hidden.
                if (contract == null || !mark.m_20148_().equals(contract.entity())) continue;
                kind = "contract";
            } else {
                kind = "world";
            }
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("Id", mark.m_19879_());
            tag.m_128347_("X", mark.m_20185_());
            tag.m_128347_("Y", mark.m_20186_());
            tag.m_128347_("Z", mark.m_20189_());
            tag.m_128359_("Name", mark.definition().map(MarkDefinition::displayName).orElse("?"));
            tag.m_128359_("Kind", kind);
            tag.m_128350_("Health", mark.m_21223_());
            tag.m_128350_("MaxHealth", mark.m_21233_());
            tag.m_128405_("Windup", mark.windup());
            // Mission marks carry their mission id — others leave this unset.
            if (mark.mission() != null) {
                // Pursuit is written only alongside Mission, so clients can treat a missing
                // Mission as a mark with no mission state.
                tag.m_128362_("Mission", mark.mission());
                tag.m_128379_("Pursuit", mark.isPursuitMark());
            }
            targets.add(tag);
        }
        addPursuitGhosts(player, targets);
        addContainment(player, targets);
        return targets;
    }

    /**
     * Alive containment targets in range. When the chunk is loaded the bearing follows the
     * real position; otherwise it sits at the player's altitude and is flagged ghost.
     */
    private static void addContainment(ServerPlayer player, List<CompoundTag> targets) {
        // Entries come from the server-wide containment view, not from this player's level.
        for (ContainmentView zed : ModNetworking.containment(player.f_8924_)) {
            if (!zed.alive()) continue;
            // Planar range gate.
            double dx = zed.x() + 0.5 - player.m_20185_();
            double dz = zed.z() + 0.5 - player.m_20189_();
            if (dx * dx + dz * dz > MAX_RANGE * MAX_RANGE) continue;
            CompoundTag tag = new CompoundTag();
            // -1 marks a target with no entity id, so clients cannot look it up as an entity.
            tag.m_128405_("Id", -1);
            tag.m_128347_("X", zed.x() + 0.5);
            // When the chunk is unloaded the real Y is not used; the player's own Y keeps the
            // bearing level.
            tag.m_128347_("Y", zed.loaded() ? zed.y() : player.m_20186_());
            tag.m_128347_("Z", zed.z() + 0.5);
            tag.m_128359_("Name", Component.m_237110_(
                    "board.fok_kaos_hunter.containment.name", zed.number()).getString());
            tag.m_128359_("Kind", "containment");
            // Health is clamped to zero or more so a negative value from the view never reaches
            // the client.
            tag.m_128350_("Health", Math.max(0F, zed.health()));
            tag.m_128350_("MaxHealth", Math.max(0F, zed.maxHealth()));
            tag.m_128405_("Windup", 0);
            tag.m_128379_("Ghost", !zed.loaded());
            targets.add(tag);
        }
    }

    /**
     * Ghost waymarkers for the player's remembered pursuit marks (see
     * {@link BoardCard#markPos()}): a bearing at the remembered position for cards without a
     * live entity. Only in the overworld.
     */
    private static void addPursuitGhosts(ServerPlayer player, List<CompoundTag> targets) {
        // Remembered positions are only valid in the overworld, so other dimensions get no ghosts.
        if (player.m_9236_() != player.f_8924_.m_129783_()) return;
        for (BoardCard card : ContractService.board(player.f_8924_).pursuits()) {
            // Ghosts are only for cards whose entity is gone and whose position is known, and only
            // for that card's payback target.
            if (card.entity() != null || card.markPos() == null
                    || !player.m_20148_().equals(card.paybackTarget())) continue;
            double dx = card.markPos().m_123341_() + 0.5 - player.m_20185_();
            double dz = card.markPos().m_123343_() + 0.5 - player.m_20189_();
            if (dx * dx + dz * dz > MAX_RANGE * MAX_RANGE) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("Id", -1);
            tag.m_128347_("X", card.markPos().m_123341_() + 0.5);
            tag.m_128347_("Y", player.m_20186_());
            tag.m_128347_("Z", card.markPos().m_123343_() + 0.5);
            tag.m_128359_("Name", MarkRoster.get(card.markId())
                    .map(MarkDefinition::displayName).orElse("?"));
            tag.m_128359_("Kind", "payback");
            // Zero health on both values tells the client there is no live entity to show health
            // for.
            tag.m_128350_("Health", 0F);
            tag.m_128350_("MaxHealth", 0F);
            tag.m_128405_("Windup", 0);
            tag.m_128362_("Mission", card.missionId());
            tag.m_128379_("Pursuit", card.status() == CardStatus.PURSUIT);
            tag.m_128379_("Ghost", true);
            targets.add(tag);
        }
    }
}
