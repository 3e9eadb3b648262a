package com.welvatra.kaoshunter.board;

import com.welvatra.kaoshunter.block.MarkPosterBlockEntity;
import com.welvatra.kaoshunter.compat.TeamsCompat;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.welvatra.kaoshunter.network.RecordSyncPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Books combat wins and losses against the hunter records. Every change is stored on the player,
 * synced to them, and pushed to their posters showing that mark.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_hunter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CombatRecords {

    /**
     * Players whose death was cancelled while Teams is loaded (knocked down) → id of the mark that
     * downed them, so their later real death by the same mark books no second loss.
     */
    private static final Map<UUID, String> KNOCKED_DOWN_BY = new HashMap<>();

    private CombatRecords() {
    }

    /**
     * A mark died — the player who last attacked it gets a win.
     */
    public static void onMarkKilled(MarkEntity mark) {
        // Only a server player gets the win; no win is booked if the mark's definition is missing.
        Player attacker = mark.lastPlayerAttacker();
        Optional<MarkDefinition> definition = mark.definition();
        if (attacker instanceof ServerPlayer hunter && definition.isPresent()) {
            recordWin(hunter, definition.get());
        }
    }

    /** Adds a win and returns the new record. */
    public static CombatRecord recordWin(ServerPlayer hunter, MarkDefinition definition) {
        // Without the capability nothing is stored and NONE is returned, so callers see no change.
        HunterPlayerData data = HunterCapabilities.get(hunter).orElse(null);
        if (data == null) {
            return CombatRecord.NONE;
        }
        CombatRecord record = data.addWin(definition.id());
        changed(hunter, data, definition.id(), record);
        return record;
    }

    public static CombatRecord recordLoss(ServerPlayer hunter, MarkDefinition definition) {
        HunterPlayerData data = HunterCapabilities.get(hunter).orElse(null);
        if (data == null) {
            return CombatRecord.NONE;
        }
        CombatRecord record = data.addLoss(definition.id());
        changed(hunter, data, definition.id(), record);
        return record;
    }

    /** Overwrites the player's record against one mark. */
    public static void set(ServerPlayer hunter, String markId, CombatRecord record) {
        HunterPlayerData data = HunterCapabilities.get(hunter).orElse(null);
        if (data == null) {
            return;
        }
        data.setRecord(markId, record);
        changed(hunter, data, markId, record);
    }

    public static CombatRecord record(ServerPlayer hunter, String markId) {
        return HunterCapabilities.get(hunter)
            .map(data -> data.record(markId)).orElse(CombatRecord.NONE);
    }

    public static RecordSyncPacket sync(ServerPlayer hunter) {
        return new RecordSyncPacket(HunterCapabilities.get(hunter)
            .map(HunterPlayerData::records).orElse(Map.of()));
    }

    private static void changed(ServerPlayer hunter, HunterPlayerData data, String markId,
                                CombatRecord record) {
        // The full record map is sent, not just the changed mark.
        ModNetworking.sendRecords(hunter, sync(hunter));
        // Every loaded poster this hunter placed for this mark shows the fresh record.
        for (GlobalPos pos : data.posters()) {
            ServerLevel level = hunter.f_8924_.m_129880_(pos.m_122640_());
            // Posters in unloaded chunks are skipped and keep their old record until updated
            // otherwise.
            if (level != null && level.m_46749_(pos.m_122646_())
                    && level.m_7702_(pos.m_122646_()) instanceof MarkPosterBlockEntity be
                    && be.isPlacedBy(hunter.m_20148_()) && be.markId().equals(markId)) {
                be.setRecord(record);
            }
        }
    }

    /**
     * Books a loss when a mark kills a player. With Teams loaded, a cancelled death counts as a
     * knock-down: the loss is booked then, and not again if the same mark finishes the player.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) {
            return;
        }
        MarkEntity killer = event.getSource().m_7639_() instanceof MarkEntity mark ? mark : null;
        if (event.isCanceled()) {
            // Without Teams, a cancelled death is ignored.
            if (!TeamsCompat.isLoaded()) {
                return;
            }
            if (killer == null) {
                // Downed by something else, so an earlier mark's knock-down no longer shields the
                // real death.
                KNOCKED_DOWN_BY.remove(victim.m_20148_()); // downed by something else
                return;
            }
            KNOCKED_DOWN_BY.put(victim.m_20148_(), killer.markId());
            killer.definition().ifPresent(def -> recordLoss(victim, def));
        } else {
            // The pending entry is removed on any real death, so it never outlives one knock-down.
            String pending = KNOCKED_DOWN_BY.remove(victim.m_20148_());
            // The same mark finishing off its own victim keeps the single, earlier loss.
            if (killer != null && !killer.markId().equals(pending)) {
                killer.definition().ifPresent(def -> recordLoss(victim, def));
            }
        }
    }
}
