package com.welvatra.kaoshunter.spawn;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The single world-encounter spawn slot of a level. At most one Mark claims it
 * at a time; the state is persisted so it survives restart.
 *
 * This is deliberately NOT per-player.
 */
public class WorldEncounterData extends SavedData
{
    /**
     * Storage key for this data in the level's saved-data folder; renaming it loses the stored
     * claim.
     */
    private static final String NAME = "fok_kaos_hunter_world_encounter";

    /** The mark holding the slot, or null when free */
    @Nullable private UUID mark;
    private long spawnedAt;
    private long lastSeen;

    public static WorldEncounterData get(ServerLevel level)
    {
        return level.m_8895_()
            .m_164861_(WorldEncounterData::load, WorldEncounterData::new, NAME);
    }

    private static WorldEncounterData load(CompoundTag tag)
    {
        var data = new WorldEncounterData();
        // A missing key leaves mark null, read as a free slot.
        if (tag.m_128403_("Mark")) data.mark = tag.m_128342_("Mark");
        data.spawnedAt = tag.m_128454_("SpawnedAt");
        data.lastSeen = tag.m_128454_("LastSeen");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag)
    {
        // Nothing is written when free, so a reload restores null rather than a placeholder id.
        if (mark != null) tag.m_128362_("Mark", mark);
        tag.m_128356_("SpawnedAt", spawnedAt);
        tag.m_128356_("LastSeen", lastSeen);
        return tag;
    }

    @Nullable public UUID mark() { return mark; }

    public long lastSeen() { return lastSeen; }

    /**
     * Both times reset to now, so a fresh claim gets a full lifetime before it can be presumed
     * gone.
     */
    public void claim(UUID id, long gameTime)
    {
        mark = id;
        spawnedAt = gameTime;
        lastSeen = gameTime;
        // Marked dirty so the change is saved; without it the claim could be lost on restart.
        m_77762_();
    }

    public void seen(long gameTime)
    {
        lastSeen = gameTime;
        m_77762_();
    }

    public void release()
    {
        // Times are kept; only the id decides whether the slot is held.
        mark = null;
        m_77762_();
    }
}
