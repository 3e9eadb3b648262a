/*
 * Keeps the board's world state in one SavedData: per tier a fixed array of three card slots, the
 * tick each mark id was last cleared, pursuit cards keyed by mission id, and a posted flag. Slots
 * are filled with shuffled roster names of their tier that are neither on cooldown nor already in
 * that tier; ensurePosted does this once, fillResting tops up gaps, and clear redraws a tier once
 * all three of its cards are cleared. Each change flags the data for saving.
 */
package com.welvatra.kaoshunter.board;

import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The shared, world-persistent state of the bulletin board.
 *
 * <p>Stored on the overworld: one board, one draw, one set of pursuits.
 *
 * <p>Starts unposted; {@link #ensurePosted} draws the first wave.
 */
public class BoardSavedData extends SavedData {

    /** The public slots per tier. */
    public static final int SLOTS_PER_TIER = 3;

    /**
     * get looks the data up under this name, so a different value makes existing worlds load a
     * fresh, unposted board.
     */
    private static final String NAME = "fok_kaos_hunter_board";
    /** Vanilla day length — the unit of the name cooldown. */
    static final long TICKS_PER_DAY = 24_000L;

    /**
     * A null entry is an empty slot. The constructor puts an array for every tier, so
     * slots.get(tier) is never null and each array keeps its length of three.
     */
    private final Map<MarkTier, BoardCard[]> slots = new EnumMap<>(MarkTier.class);
    /**
     * Entries are only overwritten by a later clear or dropped all at once by reset, so a name's
     * cooldown is measured from its most recent clear.
     */
    private final Map<String, Long> lastCleared = new HashMap<>();
    private final Map<UUID, BoardCard> pursuits = new LinkedHashMap<>();
    private boolean posted;

    public BoardSavedData() {
        for (MarkTier tier : MarkTier.values()) {
            slots.put(tier, new BoardCard[SLOTS_PER_TIER]);
        }
    }

    public static BoardSavedData get(MinecraftServer server) {
        // Returns the stored instance, or builds an empty, unposted one through the no-arg
        // constructor when the world has none yet.
        return server.m_129783_().m_8895_()
            .m_164861_(BoardSavedData::load, BoardSavedData::new, NAME);
    }

    // --- posting ----------------------------------------------------------

    /** Posts the first wave, unless it was already posted. */
    public void ensurePosted(RandomSource random) {
        if (posted) {
            return;
        }
        posted = true;
        for (MarkTier tier : MarkTier.values()) {
            // far in the past, so no cooldown applies
            fillEmptySlots(tier, Long.MIN_VALUE / 2, random);
        }
        m_77762_(); // a fresh, empty world must persist the flag too
    }

    // --- reading ----------------------------------------------------------

    @Nullable
    public BoardCard card(MarkTier tier, int slot) {
        // An out-of-range slot returns null, the same value as an empty slot, so callers cannot
        // tell the two apart.
        return slot >= 0 && slot < SLOTS_PER_TIER ? slots.get(tier)[slot] : null;
    }

    public Optional<BoardCard> find(String markId) {
        for (BoardCard[] tier : slots.values()) {
            for (BoardCard card : tier) {
                if (card != null && card.markId().equals(markId)) {
                    return Optional.of(card);
                }
            }
        }
        return Optional.empty();
    }

    public List<BoardCard> cards() {
        List<BoardCard> out = new ArrayList<>();
        for (BoardCard[] tier : slots.values()) {
            for (BoardCard card : tier) {
                if (card != null) {
                    out.add(card);
                }
            }
        }
        return out;
    }

    public List<BoardCard> pursuits() {
        // The copy is unmodifiable, so pursuits can only be added or removed through putPursuit
        // and removePursuit.
        return List.copyOf(pursuits.values());
    }

    public Optional<BoardCard> pursuit(UUID missionId) {
        return Optional.ofNullable(pursuits.get(missionId));
    }

    /**
     * Registers a pursuit under its mission id.
     */
    public void putPursuit(BoardCard card) {
        // Rejecting a missing id keeps every key in the map non-null; a second card with the same
        // id replaces the first.
        if (card.missionId() == null) {
            throw new IllegalArgumentException("A pursuit card needs a mission id: " + card.markId());
        }
        pursuits.put(card.missionId(), card);
        m_77762_();
    }

    public Optional<BoardCard> removePursuit(UUID missionId) {
        Optional<BoardCard> removed = Optional.ofNullable(pursuits.remove(missionId));
        removed.ifPresent(card -> m_77762_());
        return removed;
    }

    /** {@code true} when a name is active or in payback on the board, or in a pursuit. */
    public boolean markInPlay(String markId) {
        // Board cards count only while ACTIVE or PAYBACK, so OPEN and CLEARED slots do not, but a
        // pursuit counts whatever its status.
        boolean onBoard = cards().stream()
            .anyMatch(card -> card.markId().equals(markId)
                && (card.status() == CardStatus.ACTIVE || card.status() == CardStatus.PAYBACK));
        return onBoard || pursuits.values().stream().anyMatch(card -> card.markId().equals(markId));
    }

    public Optional<BoardCard> cardHeldBy(UUID player) {
        return cards().stream().filter(card -> card.holders().contains(player)).findFirst();
    }

    /** The payback card, on the board or in a pursuit, whose target is {@code avenger}. */
    public Optional<BoardCard> paybackFor(UUID avenger) {
        // Board cards are searched before pursuits.
        return Stream.concat(cards().stream(), pursuits.values().stream())
            .filter(card -> card.status() == CardStatus.PAYBACK && avenger.equals(card.paybackTarget()))
            .findFirst();
    }

    // --- lifecycle --------------------------------------------------------

    /**
     * Clears a card. When every slot of its tier is cleared, the whole tier is emptied and a fresh
     * wave is drawn. Returns {@code true} when that happened.
     */
    public boolean clear(BoardCard card, long now, RandomSource random) {
        // reset wipes the holders and every other field, then the status becomes CLEARED and the
        // clear tick is recorded, which starts this name's cooldown.
        card.reset();
        card.setStatus(CardStatus.CLEARED);
        lastCleared.put(card.markId(), now);

        // A mark id missing from the roster is treated as NORMAL tier.
        MarkTier tier = MarkRoster.get(card.markId()).map(MarkDefinition::tier).orElse(MarkTier.NORMAL);
        boolean waveDone = true;
        for (BoardCard slot : slots.get(tier)) {
            // A null slot also blocks the wave, so a tier with an empty slot is not redrawn here.
            if (slot == null || slot.status() != CardStatus.CLEARED) {
                waveDone = false;
            }
        }
        if (waveDone) {
            BoardCard[] tierSlots = slots.get(tier);
            for (int i = 0; i < SLOTS_PER_TIER; i++) {
                // Emptying all three slots lets fillEmptySlots refill the tier, skipping names
                // still on cooldown. With a one-day cooldown, a name cleared at tick 50,000 is
                // skipped until tick 74,000.
                tierSlots[i] = null;
            }
            fillEmptySlots(tier, now, random);
        }
        m_77762_();
        return waveDone;
    }

    /** Fills empty slots. Returns whether anything changed. */
    public boolean fillResting(long now, RandomSource random) {
        boolean changed = false;
        for (MarkTier tier : MarkTier.values()) {
            for (BoardCard card : slots.get(tier)) {
                if (card == null) {
                    // fillEmptySlots fills every null slot of the tier in one pass, so the scan
                    // stops at the first empty slot.
                    changed |= fillEmptySlots(tier, now, random);
                    break;
                }
            }
        }
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    private boolean fillEmptySlots(MarkTier tier, long now, RandomSource random) {
        BoardCard[] tierSlots = slots.get(tier);
        // Candidates are this tier's roster names that are off cooldown and not already in one of
        // its slots, so filling does not add a name the tier already shows.
        List<String> available = new ArrayList<>();
        for (MarkDefinition def : MarkRoster.ofTier(tier)) {
            if (!onCooldown(def.id(), now) && !posted(tierSlots, def.id())) {
                available.add(def.id());
            }
        }
        // The shuffle uses a java.util.Random seeded from the given RandomSource, so the draw
        // follows that source.
        Collections.shuffle(available, new Random(random.m_188505_()));

        boolean changed = false;
        // Empty slots are filled left to right from the front of the shuffled list. With two
        // candidates and slots [card, null, null], slot 2 stays empty.
        for (int i = 0; i < SLOTS_PER_TIER && !available.isEmpty(); i++) {
            if (tierSlots[i] == null) {
                tierSlots[i] = new BoardCard(available.remove(0));
                changed = true;
            }
        }
        return changed;
    }

    private static boolean posted(BoardCard[] tierSlots, String markId) {
        for (BoardCard card : tierSlots) {
            if (card != null && card.markId().equals(markId)) {
                return true;
            }
        }
        return false;
    }

    public boolean onCooldown(String markId, long now) {
        Long cleared = lastCleared.get(markId);
        // A name that was never cleared has no entry and is off cooldown. With 0 days, now -
        // cleared < 0 is false for any clear at or before now.
        return cleared != null && now - cleared < cooldownTicks();
    }

    private static long cooldownTicks() {
        // Uses the spec's default while the config is not loaded. Days times 24,000 is computed as
        // a long, so 3 days gives 72,000 ticks.
        int days = HunterConfig.SPEC.isLoaded()
            ? HunterConfig.NAME_COOLDOWN_DAYS.get()
            : HunterConfig.NAME_COOLDOWN_DAYS.getDefault();
        return days * TICKS_PER_DAY;
    }

    /** Clears all slots and cooldowns and posts a fresh wave. */
    public void reset(RandomSource random) {
        for (MarkTier tier : MarkTier.values()) {
            BoardCard[] tierSlots = slots.get(tier);
            for (int i = 0; i < SLOTS_PER_TIER; i++) {
                tierSlots[i] = null;
            }
        }
        lastCleared.clear();
        // Lowering the flag is what lets ensurePosted draw again and flag the data for saving.
        posted = false;
        ensurePosted(random);
    }

    // --- persistence ------------------------------------------------------

    public static BoardSavedData load(CompoundTag tag) {
        BoardSavedData data = new BoardSavedData();
        data.posted = tag.m_128471_("Posted");

        CompoundTag tiers = tag.m_128469_("Tiers");
        for (MarkTier tier : MarkTier.values()) {
            // 10 = compound tag
            ListTag list = tiers.m_128437_(tier.id(), 10);
            // A list longer than three is cut to three, and a shorter one leaves the remaining
            // slots null.
            for (int i = 0; i < Math.min(SLOTS_PER_TIER, list.size()); i++) {
                CompoundTag cardTag = list.m_128728_(i);
                // A mark removed from the roster simply loses its slot.
                data.slots.get(tier)[i] = cardTag.m_128456_() || MarkRoster.get(cardTag.m_128461_("Mark")).isEmpty()
                    ? null
                    : BoardCard.load(cardTag);
            }
        }

        CompoundTag cleared = tag.m_128469_("LastCleared");
        for (String id : cleared.m_128431_()) {
            data.lastCleared.put(id, cleared.m_128454_(id));
        }

        for (Tag entry : tag.m_128437_("Pursuits", 10)) {
            CompoundTag cardTag = (CompoundTag) entry;
            // Pursuits without a MissionId key, or whose mark is no longer in the roster, are
            // dropped, so every loaded pursuit has a non-null key.
            if (MarkRoster.get(cardTag.m_128461_("Mark")).isPresent() && cardTag.m_128403_("MissionId")) {
                BoardCard card = BoardCard.load(cardTag);
                data.pursuits.put(card.missionId(), card);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("Posted", posted);

        CompoundTag tiers = new CompoundTag();
        for (MarkTier tier : MarkTier.values()) {
            ListTag list = new ListTag();
            for (BoardCard card : slots.get(tier)) {
                // An empty compound stands in for an empty slot so that each card keeps its index;
                // load turns empty compounds back into null.
                list.add(card == null ? new CompoundTag() : card.save());
            }
            tiers.m_128365_(tier.id(), list);
        }
        tag.m_128365_("Tiers", tiers);

        CompoundTag cleared = new CompoundTag();
        lastCleared.forEach(cleared::m_128356_);
        tag.m_128365_("LastCleared", cleared);

        ListTag pursuitList = new ListTag();
        pursuits.values().forEach(card -> pursuitList.add(card.save()));
        tag.m_128365_("Pursuits", pursuitList);
        return tag;
    }
}
