/*
 * Keeps the persisted ledger of squads in the field and raids, plus the two next-tick schedule
 * values, stored as saved data under one fixed name. get returns the stored instance, built
 * through load when saved data exists, or an empty one otherwise. addSquad, addRaid and clear mark
 * the data dirty themselves. Code that writes the schedule fields or a raid's deployed flag
 * directly must mark it dirty so that m_7176_ writes the change, which load then reads back key
 * for key.
 */
package com.welvatra.kaoshunter.federation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Persisted federation state: squads in the field, raids and their schedules. */
public final class FederationData extends SavedData {

    private static final String NAME = "fok_kaos_hunter_federation";

    /** A dispatched squad still in the field. */
    public static final class Squad {
        public final UUID id;
        /**
         * The tick the squad landed at. farSince is not written out, so after a reload it starts
         * again at -1.
         */
        public final long landedTick;
        /** First tick the squad was found far out; -1 while it is not. */
        public long farSince = -1L;

        Squad(UUID id, long landedTick) {
            this.id = id;
            this.landedTick = landedTick;
        }
    }

    /** A Zed lair with an incoming raid. */
    public static final class Raid {
        public final UUID id;
        public final int zed;
        public final BlockPos lair;
        public final String dimension;
        public final long deadline;
        public boolean deployed;

        Raid(UUID id, int zed, BlockPos lair, String dimension, long deadline) {
            this.id = id;
            this.zed = zed;
            this.lair = lair;
            this.dimension = dimension;
            this.deadline = deadline;
        }
    }

    public final List<Squad> squads = new ArrayList<>();
    public final List<Raid> raids = new ArrayList<>();
    public long nextSquadTick;
    public long nextRaidTick;

    public static FederationData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                FederationData::load, FederationData::new, NAME);
    }

    /**
     * The id is used as given, unlike addRaid, which draws a fresh random one. Duplicate ids are
     * not checked.
     */
    public Squad addSquad(UUID id, long now) {
        Squad squad = new Squad(id, now);
        squads.add(squad);
        m_77762_();
        return squad;
    }

    public Raid addRaid(int zed, BlockPos lair, String dimension, long deadline) {
        Raid raid = new Raid(UUID.randomUUID(), zed, lair, dimension, deadline);
        raids.add(raid);
        m_77762_();
        return raid;
    }

    /**
     * Scans both lists in turn. It is true when any squad or raid carries the id, and false for an
     * id found in neither.
     */
    public boolean owns(UUID mission) {
        return squads.stream().anyMatch(s -> s.id.equals(mission))
                || raids.stream().anyMatch(r -> r.id.equals(mission));
    }

    public boolean isEmpty() {
        return squads.isEmpty() && raids.isEmpty();
    }

    public void clear() {
        squads.clear();
        raids.clear();
        m_77762_();
    }

    public static FederationData load(CompoundTag tag) {
        FederationData data = new FederationData();
        // Absent keys read as 0, so freshly created data has both schedules already due.
        data.nextSquadTick = tag.m_128454_("NextSquad");
        data.nextRaidTick = tag.m_128454_("NextRaid");
        // Type 10 asks for compound entries. A missing list reads as empty, so new data loads with
        // no squads.
        for (Tag entry : tag.m_128437_("Squads", 10)) {
            CompoundTag s = (CompoundTag) entry;
            data.squads.add(new Squad(s.m_128342_("Id"), s.m_128454_("Landed")));
        }
        for (Tag entry : tag.m_128437_("Raids", 10)) {
            CompoundTag r = (CompoundTag) entry;
            // The lair comes back from the single packed long that m_7176_ writes.
            Raid raid = new Raid(r.m_128342_("Id"), r.m_128451_("Zed"),
                    BlockPos.m_122022_(r.m_128454_("Lair")), r.m_128461_("Dim"),
                    r.m_128454_("Deadline"));
            raid.deployed = r.m_128471_("Deployed");
            data.raids.add(raid);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("NextSquad", nextSquadTick);
        tag.m_128356_("NextRaid", nextRaidTick);

        // Each entry keeps only the id and landing tick, which is exactly what load reads back.
        ListTag squadList = new ListTag();
        for (Squad squad : squads) {
            CompoundTag s = new CompoundTag();
            s.m_128362_("Id", squad.id);
            s.m_128356_("Landed", squad.landedTick);
            squadList.add(s);
        }
        tag.m_128365_("Squads", squadList);

        ListTag raidList = new ListTag();
        for (Raid raid : raids) {
            CompoundTag r = new CompoundTag();
            r.m_128362_("Id", raid.id);
            r.m_128405_("Zed", raid.zed);
            r.m_128356_("Lair", raid.lair.m_121878_());
            r.m_128359_("Dim", raid.dimension);
            r.m_128356_("Deadline", raid.deadline);
            r.m_128379_("Deployed", raid.deployed);
            raidList.add(r);
        }
        tag.m_128365_("Raids", raidList);
        return tag;
    }
}
