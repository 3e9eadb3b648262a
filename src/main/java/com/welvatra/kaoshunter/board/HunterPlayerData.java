package com.welvatra.kaoshunter.board;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-hunter persistent data — accepted contract, combat records, first
 * clears, intel and posters — saved to and loaded from a single NBT tag.
 */
public final class HunterPlayerData {

    /** Posters on record per hunter before the oldest fall off the list. */
    public static final int MAX_POSTERS = 64;

    /**
     * Empty string stands for no contract; the setter maps null to it, so this field is never
     * null.
     */
    private String contract = "";
    private final Set<String> firstClears = new HashSet<>();
    private boolean starterBeaconsGranted;
    private String intelFor = "";
    private final Map<String, CombatRecord> records = new LinkedHashMap<>();
    /** Oldest first, newest last. */
    private final List<GlobalPos> posters = new ArrayList<>();

    public String contract() {
        return contract;
    }

    public boolean hasContract() {
        return !contract.isEmpty();
    }

    public void setContract(String markId) {
        this.contract = markId == null ? "" : markId;
    }

    public boolean hasCleared(String markId) {
        return firstClears.contains(markId);
    }

    /** @return true the first time this hunter clears {@code markId} */
    public boolean claimFirstClear(String markId) {
        // Set.add returns false for a mark already cleared, so the first-clear bonus can be
        // claimed once per mark.
        return firstClears.add(markId);
    }

    /** True once the starter beacons have been granted to this hunter. */
    public boolean starterBeaconsGranted() {
        return starterBeaconsGranted;
    }

    public void setStarterBeaconsGranted(boolean granted) {
        this.starterBeaconsGranted = granted;
    }

    /** The mark this hunter holds intel for; "" when none. */
    public String intelFor() {
        return intelFor;
    }

    public void setIntelFor(String markId) {
        this.intelFor = markId == null ? "" : markId;
    }

    /** This hunter's wins/losses for a mark; empty when never fought there. */
    public CombatRecord record(String markId) {
        return records.getOrDefault(markId, CombatRecord.NONE);
    }

    /** Every record this hunter holds. */
    public Map<String, CombatRecord> records() {
        // Returns a copy, so callers cannot alter the stored tallies.
        return Map.copyOf(records);
    }

    /** Add a win to the mark's tally and return the updated record. */
    public CombatRecord addWin(String markId) {
        // A mark never fought starts from CombatRecord.NONE, so the first win yields a one-win
        // record.
        CombatRecord updated = record(markId).win();
        records.put(markId, updated);
        return updated;
    }

    /** Add a loss to the mark's tally and return the updated record. */
    public CombatRecord addLoss(String markId) {
        CombatRecord updated = record(markId).loss();
        records.put(markId, updated);
        return updated;
    }

    /** Replace a mark's record outright; empty erases it. */
    public void setRecord(String markId, CombatRecord record) {
        // Empty records are removed rather than stored, which keeps save output and records() free
        // of zero entries.
        if (record.isEmpty()) {
            records.remove(markId);
        } else {
            records.put(markId, record);
        }
    }

    /** Every poster on record, oldest first. */
    public List<GlobalPos> posters() {
        return List.copyOf(posters);
    }

    /** Record a poster, appended last; re-sighting a known spot re-appends it. */
    public void addPoster(GlobalPos pos) {
        // Removing first keeps each position listed once and moves a re-sighted poster to the
        // newest end.
        posters.remove(pos);
        posters.add(pos);
        // Drops from the front, the oldest; with 64 posters held, adding a new one evicts exactly
        // one.
        while (posters.size() > MAX_POSTERS) {
            posters.remove(0);
        }
    }

    public void removePoster(GlobalPos pos) {
        posters.remove(pos);
    }

    /**
     * The key names here must match those read in load, or the field is lost on reload.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Contract", contract);
        ListTag clears = new ListTag();
        // The set has no order, so the saved order of first clears may differ between saves.
        firstClears.forEach(id -> clears.add(StringTag.m_129297_(id)));
        tag.m_128365_("FirstClears", clears);
        tag.m_128379_("StarterBeacons", starterBeaconsGranted);
        tag.m_128359_("IntelFor", intelFor);
        ListTag recordList = new ListTag();
        records.forEach((id, record) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Mark", id);
            entry.m_128405_("Wins", record.wins());
            entry.m_128405_("Losses", record.losses());
            recordList.add(entry);
        });
        tag.m_128365_("Records", recordList);
        ListTag posterList = new ListTag();
        for (GlobalPos pos : posters) {
            CompoundTag entry = new CompoundTag();
            // The dimension is stored as its id string and rebuilt into a registry key on load.
            entry.m_128359_("Dim", pos.m_122640_().m_135782_().toString());
            entry.m_128365_("Pos", NbtUtils.m_129224_(pos.m_122646_()));
            posterList.add(entry);
        }
        tag.m_128365_("Posters", posterList);
        return tag;
    }

    public void load(CompoundTag tag) {
        contract = tag.m_128461_("Contract");
        firstClears.clear();
        // Type 8 reads only string entries; entries of any other type are skipped.
        for (Tag id : tag.m_128437_("FirstClears", 8)) {
            firstClears.add(id.m_7916_());
        }
        starterBeaconsGranted = tag.m_128471_("StarterBeacons");
        intelFor = tag.m_128461_("IntelFor");
        records.clear();
        // Type 10 reads only compound entries, which is why the cast below holds.
        for (Tag entry : tag.m_128437_("Records", 10)) {
            CompoundTag compound = (CompoundTag) entry;
            CombatRecord record = new CombatRecord(compound.m_128451_("Wins"), compound.m_128451_("Losses"));
            // Entries with no mark id or with zero wins and losses are dropped, matching
            // setRecord.
            if (!compound.m_128461_("Mark").isEmpty() && !record.isEmpty()) {
                records.put(compound.m_128461_("Mark"), record);
            }
        }
        posters.clear();
        for (Tag entry : tag.m_128437_("Posters", 10)) {
            CompoundTag compound = (CompoundTag) entry;
            ResourceLocation dimension = ResourceLocation.m_135820_(compound.m_128461_("Dim"));
            // A dimension id that does not parse, or an entry without a position, is skipped
            // rather than loaded.
            if (dimension != null && compound.m_128441_("Pos")) {
                BlockPos pos = NbtUtils.m_129239_(compound.m_128469_("Pos"));
                posters.add(GlobalPos.m_122643_(ResourceKey.m_135785_(Registries.f_256858_, dimension), pos));
            }
        }
    }
}
