package com.welvatra.kaoshunter.spawn;

import com.welvatra.augmentprotocol.ArmorQualificationResolver;
import com.welvatra.kaoshunter.KaosHunterMod;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.registry.ModEntities;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Occasionally places a Mark in the open world near a player.
 *
 * Runs from the player-tick event: each player gets a roll every configured
 * interval, and an empty server costs nothing.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_hunter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldEncounterSpawner
{
    private static final int PLACEMENT_ATTEMPTS = 24;

    /** A player watching the Mark from within this range keeps it in the world. */
    private static final double SEEN_RANGE = 96.0;

    private static final ArmorQualificationResolver QUALIFICATION = new ArmorQualificationResolver();
    /**
     * Keyed by player UUID and trimmed on logout, so it does not grow with players who have left.
     */
    private static final java.util.Map<UUID, Integer> TICKS_UNTIL_CHECK = new java.util.HashMap<>();

    private WorldEncounterSpawner() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.m_5833_()) return;
        // Seconds to ticks at 20 ticks per second; 30 seconds gives 600.
        int interval = HunterConfig.WORLD_ENCOUNTER_INTERVAL_SECONDS.get() * 20;
        // A first-seen player starts at a full interval, so logging in does not trigger an
        // immediate roll.
        int countdown = TICKS_UNTIL_CHECK.getOrDefault(player.m_20148_(), interval) - 1;
        if (countdown > 0)
        {
            TICKS_UNTIL_CHECK.put(player.m_20148_(), countdown);
            return;
        }
        // Reset before the roll, so a failed chance still waits a full interval.
        TICKS_UNTIL_CHECK.put(player.m_20148_(), interval);
        if (player.m_217043_().m_188500_() < HunterConfig.WORLD_ENCOUNTER_CHANCE.get())
            trySpawn(player, false);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event)
    {
        TICKS_UNTIL_CHECK.remove(event.getEntity().m_20148_());
    }

    /**
     * Attempt one encounter. Returns the spawned Mark or empty — empty across the
     * board (no dimension, slot taken, no valid spot) must never leave a
     * half-placed entity or a claimed slot.
     *
     * @param force bypasses only the slot-taken check;
     *              dimension and placement rules are never bypassed.
     */
    public static Optional<MarkEntity> trySpawn(ServerPlayer player, boolean force)
    {
        var level = player.m_284548_();
        // Checked before the slot so a disallowed dimension never touches, or releases, saved
        // data.
        if (!PlacementValidator.dimensionAllowed(level)) return Optional.empty();

        var data = WorldEncounterData.get(level);
        if (!force && slotTaken(level, data)) return Optional.empty();

        var spot = PlacementValidator.find(level, player, PlacementValidator.WORLD, PLACEMENT_ATTEMPTS);
        if (spot.isEmpty()) return Optional.empty();

        var definition = MarkRoster.random(rollTier(player, level.m_213780_()), level.m_213780_());
        var mark = ModEntities.MARK.get().m_20615_(level);
        if (mark == null) return Optional.empty();

        var pos = spot.get();
        mark.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
            level.m_213780_().m_188501_() * 360, 0);
        mark.applyMark(definition);
        // Spawn setup runs before the entity is added so its state is final when it enters the
        // world.
        mark.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        mark.setWorldEncounter(true);
        if (!level.m_7967_(mark)) return Optional.empty();

        // Claim the slot only once the Mark is genuinely in the world
        var predecessor = data.mark() == null ? null : level.m_8791_(data.mark());
        if (predecessor != null) predecessor.m_146870_();
        // Claim follows the add, so every empty return above leaves the slot unchanged.
        data.claim(mark.m_20148_(), level.m_46467_());

        KaosHunterMod.LOGGER.debug("World encounter: {} at {} near {}", definition.id(), pos,
            player.m_36316_().getName());
        return Optional.of(mark);
    }

    /**
     * Whether the slot is held. A loaded entity holds it while alive; a claim
     * whose Mark isn't loaded and hasn't been seen for longer than the lifetime
     * is released so the slot never sticks forever.
     */
    private static boolean slotTaken(ServerLevel level, WorldEncounterData data)
    {
        if (data.mark() == null) return false;
        var entity = level.m_8791_(data.mark());
        // A loaded but dead entity frees the slot without clearing the saved id.
        if (entity != null) return entity.m_6084_();
        // Lifetime counts from the last time it was seen, not from spawn.
        if (level.m_46467_() - data.lastSeen() > lifetimeTicks())
        {
            data.release();
            return false;   // unseen past its lifetime — presumed gone
        }
        return true;
    }

    // -- Despawn policy ------------------------------------------------------

    /**
     * Keeps the slot's Mark alive while it is watched or fighting, and removes it
     * once it has gone unobserved longer than the lifetime.
     */
    public static void tickMark(ServerLevel level, MarkEntity mark)
    {
        // Runs on every twentieth entity tick, so timing is at most a second late.
        if (mark.f_19797_ % 20 != 0) return; // check once a second

        var data = WorldEncounterData.get(level);
        // Also catches a Mark whose claim was released or replaced, which is then removed.
        if (!mark.m_20148_().equals(data.mark()))
        {
            // Not the Mark this slot tracks. Remove it rather than stack a
            // second encounter.
            mark.m_146870_();
            return;
        }

        long now = level.m_46467_();
        boolean watched = PlacementValidator.seenByAnyPlayerWithin(level, mark, SEEN_RANGE)
            || mark.m_5448_() != null;   // a fight in progress is observation enough
        if (watched)
        {
            data.seen(now);
            return;
        }

        // Release comes before discard, so the slot is freed even if removal triggers further
        // handling.
        if (now - data.lastSeen() > lifetimeTicks())
        {
            // Wandered off unobserved — it leaves; the slot frees
            data.release();
            mark.m_146870_();
        }
    }

    /** Frees the slot when its Mark dies. */
    public static void onMarkDeath(ServerLevel level, MarkEntity mark)
    {
        var data = WorldEncounterData.get(level);
        if (mark.m_20148_().equals(data.mark())) data.release();
    }

    private static long lifetimeTicks()
    {
        // Long multiply, so large second counts do not overflow int.
        return HunterConfig.WORLD_ENCOUNTER_LIFETIME_SECONDS.get() * 20L;
    }

    // -- Qualification -------------------------------------------------------

    /**
     * Better armour qualification, as resolved by
     * {@link ArmorQualificationResolver}, shifts the odds toward tougher tiers.
     * Weighted, never gated.
     */
    public static MarkTier rollTier(ServerPlayer player, RandomSource random)
    {
        var tier = QUALIFICATION.resolve(player).tier();
        int[] weights = switch (tier)
        {
            // Weights sum to 100, matching the roll range 0 to 99; netherite gets 25% normal, 40%
            // elite, 35% legendary.
            case NETHERITE -> new int[] { 25, 40, 35 };
            case DIAMOND -> new int[] { 40, 40, 20 };
            default -> new int[] { 70, 25, 5 };
        };
        int roll = random.m_188503_(100);
        if (roll < weights[0]) return MarkTier.NORMAL;
        // With default weights, rolls 70 to 94 give elite and 95 to 99 legendary.
        return roll < weights[0] + weights[1] ? MarkTier.ELITE : MarkTier.LEGENDARY;
    }
}
