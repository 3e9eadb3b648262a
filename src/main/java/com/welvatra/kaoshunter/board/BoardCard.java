/*
 * Holds the mutable state of one board card, keyed by a fixed mark id, and round-trips it through
 * a CompoundTag: save writes each field under its own key, leaving out nulls and some defaults,
 * and load rebuilds a card from those keys, restoring the defaults where a key is absent. Numbers
 * use sentinels instead of nulls (-1 for an unknown hp or an unset speed), and reset returns every
 * field except the mark id to these fresh values.
 */
package com.welvatra.kaoshunter.board;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

/**
 * The stored state of one board card, saved to and loaded from NBT.
 */
public final class BoardCard {

    /**
     * This is the only field reset leaves alone; load takes it straight from the Mark key.
     */
    private final String markId;
    private CardStatus status = CardStatus.OPEN;
    /**
     * Insertion-ordered and duplicate-free; the getter hands out this live set, so callers add and
     * remove holders on it directly, and save writes them in the order they joined.
     */
    private final Set<UUID> holders = new LinkedHashSet<>();
    @Nullable private UUID entity;
    @Nullable private BlockPos markPos;
    private long respawnAt;
    @Nullable private BlockPos waypoint;
    private float hp = -1;
    private long lastGhostTick;
    @Nullable private UUID paybackTarget;
    private long lastPaybackAttempt;
    private double speed = -1;
    @Nullable private UUID missionId;
    private long jamUntil;

    public BoardCard(String markId) {
        this.markId = markId;
    }

    public String markId() { return markId; }

    public CardStatus status() { return status; }

    public void setStatus(CardStatus status) { this.status = status; }

    /** The players holding this card. */
    public Set<UUID> holders() { return holders; }

    /** Entity UUID of the mark, or {@code null} when none is set. */
    @Nullable
    public UUID entity() { return entity; }

    public void setEntity(@Nullable UUID entity) { this.entity = entity; }

    @Nullable
    public BlockPos markPos() { return markPos; }

    public void setMarkPos(@Nullable BlockPos markPos) { this.markPos = markPos; }

    /** Tick of the next spawn. */
    public long respawnAt() { return respawnAt; }

    public void setRespawnAt(long respawnAt) { this.respawnAt = respawnAt; }

    @Nullable
    public BlockPos waypoint() { return waypoint; }

    public void setWaypoint(@Nullable BlockPos waypoint) { this.waypoint = waypoint; }

    /** Cached HP, {@code < 0} when unknown. */
    public float hp() { return hp; }

    public void setHp(float hp) { this.hp = hp; }

    public long lastGhostTick() { return lastGhostTick; }

    public void setLastGhostTick(long lastGhostTick) { this.lastGhostTick = lastGhostTick; }

    @Nullable
    public UUID paybackTarget() { return paybackTarget; }

    public void setPaybackTarget(@Nullable UUID paybackTarget) { this.paybackTarget = paybackTarget; }

    /** Tick of the last payback spawn attempt. */
    public long lastPaybackAttempt() { return lastPaybackAttempt; }

    public void setLastPaybackAttempt(long lastPaybackAttempt) { this.lastPaybackAttempt = lastPaybackAttempt; }

    /** Movement speed, {@code < 0} when unset. */
    public double speed() { return speed; }

    public void setSpeed(double speed) { this.speed = speed; }

    /** Set on pursuit cards only. */
    @Nullable
    public UUID missionId() { return missionId; }

    public void setMissionId(@Nullable UUID missionId) { this.missionId = missionId; }

    public long jamUntil() { return jamUntil; }

    public void setJamUntil(long jamUntil) { this.jamUntil = jamUntil; }

    /** Back to a freshly posted card. */
    public void reset() {
        // BoardSavedData.clear calls this and then overwrites the status with CLEARED.
        status = CardStatus.OPEN;
        // Cleared in place, so anyone holding the set from holders() sees it empty too.
        holders.clear();
        entity = null;
        markPos = null;
        respawnAt = 0;
        waypoint = null;
        hp = -1;
        lastGhostTick = 0;
        paybackTarget = null;
        lastPaybackAttempt = 0;
        speed = -1;
        missionId = null;
        jamUntil = 0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Mark and Status are always written; the status is stored as its constant name, which
        // load passes back to valueOf.
        tag.m_128359_("Mark", markId);
        tag.m_128359_("Status", status.name());
        ListTag holderList = new ListTag();
        // Each UUID becomes one list element, in holder order.
        holders.forEach(uuid -> holderList.add(NbtUtils.m_129226_(uuid)));
        tag.m_128365_("Holders", holderList);
        // Null UUIDs and positions are left out, and load reads these keys only when it finds
        // them, so an absent key restores null.
        if (entity != null) {
            tag.m_128362_("Entity", entity);
        }
        if (markPos != null) {
            tag.m_128365_("MarkPos", NbtUtils.m_129224_(markPos));
        }
        tag.m_128356_("RespawnAt", respawnAt);
        if (waypoint != null) {
            tag.m_128365_("Waypoint", NbtUtils.m_129224_(waypoint));
        }
        // Hp is written even at -1, so a saved unknown hp reads back as -1 directly; the fallback
        // in load only serves tags that lack the key.
        tag.m_128350_("Hp", hp);
        tag.m_128356_("LastGhostTick", lastGhostTick);
        if (paybackTarget != null) {
            tag.m_128362_("PaybackTarget", paybackTarget);
        }
        tag.m_128356_("LastPaybackAttempt", lastPaybackAttempt);
        // An unset speed is stored by omission: a negative speed writes nothing, and load turns a
        // missing Speed key back into -1, so any negative value reloads as exactly -1.
        if (speed >= 0) {
            tag.m_128347_("Speed", speed);
        }
        if (missionId != null) {
            tag.m_128362_("MissionId", missionId);
        }
        // Zero, the reset value, is not written; load reads JamUntil without a presence check, as
        // it does the tick fields that save always writes.
        if (jamUntil != 0) {
            tag.m_128356_("JamUntil", jamUntil);
        }
        return tag;
    }

    public static BoardCard load(CompoundTag tag) {
        BoardCard card = new BoardCard(tag.m_128461_("Mark"));
        try {
            // A stored name that matches no constant throws here, and the card falls back to OPEN
            // instead of failing the whole load.
            card.status = CardStatus.valueOf(tag.m_128461_("Status"));
        } catch (IllegalArgumentException ex) {
            card.status = CardStatus.OPEN;
        }
        // 11 = int array tag, the NBT form of a UUID
        for (Tag holder : tag.m_128437_("Holders", 11)) {
            card.holders.add(NbtUtils.m_129233_(holder));
        }
        if (tag.m_128403_("Entity")) {
            card.entity = tag.m_128342_("Entity");
        }
        if (tag.m_128441_("MarkPos")) {
            card.markPos = NbtUtils.m_129239_(tag.m_128469_("MarkPos"));
        }
        card.respawnAt = tag.m_128454_("RespawnAt");
        if (tag.m_128441_("Waypoint")) {
            card.waypoint = NbtUtils.m_129239_(tag.m_128469_("Waypoint"));
        }
        card.hp = tag.m_128441_("Hp") ? tag.m_128457_("Hp") : -1;
        card.lastGhostTick = tag.m_128454_("LastGhostTick");
        if (tag.m_128403_("PaybackTarget")) {
            card.paybackTarget = tag.m_128342_("PaybackTarget");
        }
        card.lastPaybackAttempt = tag.m_128454_("LastPaybackAttempt");
        card.speed = tag.m_128441_("Speed") ? tag.m_128459_("Speed") : -1;
        // MissionId is read only when present, so a card saved without one loads with a null
        // mission id.
        card.missionId = tag.m_128403_("MissionId") ? tag.m_128342_("MissionId") : null;
        card.jamUntil = tag.m_128454_("JamUntil");
        return card;
    }
}
