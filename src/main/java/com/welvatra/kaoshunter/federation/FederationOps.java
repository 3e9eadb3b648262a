package com.welvatra.kaoshunter.federation;

import com.welvatra.kaoshunter.KaosHunterMod;
import com.welvatra.kaoshunter.api.MarkSummons;
import com.welvatra.kaoshunter.compat.CarrionCompat;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.registry.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Federation operations driven off Carrion Box's federation target: squads of
 * marks sent after the Overlord, and raids declared on living Zeds' lairs.
 * With no Overlord everything in the field is stood down.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_hunter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FederationOps {

    /** Persistent-data flag marking a mark as a federation operative. */
    public static final String TAG_OPERATIVE = "FokFederation";

    private static final long TICKS_PER_MINUTE = 1200L;
    /** The marks engage once the Overlord is within this range... */
    private static final double ENGAGE_RANGE = 40.0;
    /** ...and count as far out beyond this range. */
    private static final double WITHDRAW_RANGE = 160.0;
    /** A squad far out this long is withdrawn. */
    private static final long WITHDRAW_TICKS = TICKS_PER_MINUTE;
    /** A squad with no marks left this long after landing is dropped. */
    private static final long SETTLE_TICKS = 10L * 20L;
    /** The Overlord within this range of a lair counts as present. */
    private static final double RAID_PRESENCE = 96.0;
    /** A raid this overdue with the Overlord nowhere near = contained. */
    private static final long RAID_OVERRUN_TICKS = 5L * TICKS_PER_MINUTE;
    /** Largest squad that is sent at once. */
    private static final int MAX_SQUAD = 4;

    private FederationOps() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        // Federation logic is coarse-grained; one pass per second is plenty.
        if (server.m_129921_() % 20 != 0 || !CarrionCompat.isAvailable()) {
            return;
        }
        FederationData data = FederationData.get(server);
        // The toggle pauses all federation logic: no dispatching, and marks
        // already abroad are recalled. Pick it back up by flipping the toggle.
        CompoundTag target = HunterConfig.FEDERATION_ENABLED.get()
                ? CarrionCompat.federationTarget(server) : new CompoundTag();
        // Turning the toggle off gives an empty tag, which takes this same path as having no
        // Overlord: everything in the field is withdrawn and both schedules reset.
        if (!target.m_128403_("Overlord")) {
            if (!data.isEmpty()) {
                standDown(server, data);
            }
            return;
        }
        // Squads and raids are all timed against this single game time, so landedTick, deadline
        // and the schedules are comparable with one another.
        long now = server.m_129783_().m_46467_();
        // An offline or unresolved Overlord is null here, and every step below must treat null as
        // absent.
        ServerPlayer overlord = target.m_128471_("Online")
                ? server.m_6846_().m_11259_(target.m_128342_("Overlord")) : null;

        tickSquads(server, data, target, overlord, now);
        tickRaids(server, data, overlord, now);
    }

    private static void tickSquads(MinecraftServer server, FederationData data,
                                   CompoundTag target, ServerPlayer overlord, long now) {
        Iterator<FederationData.Squad> it = data.squads.iterator();
        int inField = 0;
        while (it.hasNext()) {
            FederationData.Squad squad = it.next();
            List<MarkEntity> marks = marksOf(server, squad.id);
            // A squad with no marks found is kept for its first SETTLE_TICKS after landing. It is
            // dropped only after that.
            if (marks.isEmpty() && now - squad.landedTick > SETTLE_TICKS) {
                it.remove();
                data.m_77762_();
                continue;
            }
            inField += marks.size();
            // An empty squad reports far out, but the settle check above drops it long before
            // WITHDRAW_TICKS is reached.
            boolean farOut = steerSquad(marks, target, overlord);
            if (farOut) {
                if (squad.farSince < 0) {
                    squad.farSince = now;
                } else if (now - squad.farSince >= WITHDRAW_TICKS) {
                    withdraw(server, squad.id);
                    it.remove();
                    data.m_77762_();
                    if (overlord != null) {
                        overlord.m_213846_(Component
                                .m_237115_("federation.fok_kaos_hunter.squad_lost")
                                .m_130940_(ChatFormatting.GRAY));
                    }
                }
            } else {
                squad.farSince = -1L;
            }
        }

        // Commission a fresh squad when the schedule allows and the
        // standing force is below strength.
        int wanted = Math.max(0, squadSize(target) - target.m_128451_("Survivors"));
        if (overlord == null || !overlord.m_6084_() || inField >= wanted || now < data.nextSquadTick
                || wanted == 0) {
            return;
        }
        // All marks summoned in this round share one mission id, and that id becomes the squad's
        // id.
        UUID id = UUID.randomUUID();
        MarkTier tier = markTier(target);
        int landed = 0;
        for (int i = 0; i < wanted - inField; i++) {
            Optional<MarkEntity> mark = MarkSummons.summonMissionMark(overlord, tier, id);
            if (mark.isPresent()) {
                mark.get().getPersistentData().m_128379_(TAG_OPERATIVE, true);
                landed++;
            }
        }
        // The schedule moves forward even when no mark landed, so failed summons are retried after
        // the interval rather than on every pass.
        data.nextSquadTick = now + HunterConfig.FEDERATION_SQUAD_MINUTES.get() * TICKS_PER_MINUTE;
        if (landed > 0) {
            // A squad is recorded only when at least one mark landed. addSquad already calls
            // m_77762_, so only the else branch needs its own call.
            data.addSquad(id, now);
            overlord.m_213846_(Component
                    .m_237110_("federation.fok_kaos_hunter.squad_landed",
                            landed, Component.m_237115_("tier.fok_kaos_hunter." + tier.id()))
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
            overlord.m_9236_().m_5594_(null, overlord.m_20183_(), ModSounds.PAYBACK_START.get(),
                    SoundSource.HOSTILE, 0.6F, 0.8F);
            KaosHunterMod.LOGGER.info("Federation squad of {} {} landed on {}",
                    landed, tier.id(), overlord.m_36316_().getName());
        } else {
            data.m_77762_();
        }
    }

    /** Steers one squad: marks head for nearby remains unless the Overlord is
     *  close, otherwise toward the Overlord. Returns whether the squad is far out. */
    private static boolean steerSquad(List<MarkEntity> marks, CompoundTag target, ServerPlayer overlord) {
        boolean farOut = true;
        for (MarkEntity mark : marks) {
            BlockPos remains = nearestRemains(mark, target);
            // Remains take priority unless the Overlord is alive and within 36 blocks. A mark
            // heading for remains keeps the whole squad from counting as far out.
            if (remains != null && (overlord == null || !overlord.m_6084_()
                    || mark.m_20270_(overlord) > 36.0)) {
                mark.m_6710_(null);
                mark.m_21573_().m_26519_(remains.m_123341_() + 0.5, remains.m_123342_(), remains.m_123343_() + 0.5, 1.2);
                farOut = false;
                continue;
            }
            // A mark in a different dimension from the Overlord does not clear farOut, so a squad
            // entirely elsewhere is withdrawn after WITHDRAW_TICKS.
            if (overlord == null || !overlord.m_6084_() || overlord.m_9236_() != mark.m_9236_()) {
                continue;
            }
            double dist = mark.m_20270_(overlord);
            if (dist <= WITHDRAW_RANGE) {
                farOut = false;
            }
            if (dist <= ENGAGE_RANGE) {
                if (mark.m_5448_() == null) {
                    mark.m_6710_(overlord);
                }
            } else if (mark.m_21573_().m_26571_()) {
                // Press on to the Overlord: a step of at most 24 blocks the right way.
                Vec3 step = overlord.m_20182_().m_82546_(mark.m_20182_()).m_82541_()
                        .m_82490_(Math.min(dist, 24.0)).m_82549_(mark.m_20182_());
                mark.m_21573_().m_26519_(step.f_82479_, step.f_82480_, step.f_82481_, 1.15);
            }
        }
        return farOut;
    }

    /** Closest remains in the mark's dimension within range 96. */
    private static BlockPos nearestRemains(MarkEntity mark, CompoundTag target) {
        BlockPos best = null;
        // Squared distances are compared. 96 squared is 9216, so a spot exactly 96 blocks away is
        // not picked.
        double bestDist = 96.0 * 96.0;
        String dim = mark.m_9236_().m_46472_().m_135782_().toString();
        for (Tag entry : target.m_128437_("Remains", 10)) {
            CompoundTag spot = (CompoundTag) entry;
            // Dimensions are matched by their string id, in the same form the remains entries
            // store them.
            if (!dim.equals(spot.m_128461_("Dimension"))) {
                continue;
            }
            BlockPos pos = new BlockPos(spot.m_128451_("X"), spot.m_128451_("Y"), spot.m_128451_("Z"));
            double dist = mark.m_20238_(Vec3.m_82512_(pos));
            if (dist < bestDist) {
                bestDist = dist;
                best = pos;
            }
        }
        return best;
    }

    /** Squad size by tier: tier 1 one mark, tier 4 four; a Wyrm adds one
     *  more, capped at MAX_SQUAD. */
    public static int squadSize(CompoundTag target) {
        int tier = target.m_128451_("Tier");
        // A missing or 0 tier counts as tier 1, and anything above 4 counts as 4. Example: tier 2
        // with a Wyrm gives 3; tier 4 with a Wyrm gives 5, which is capped to 4.
        int size = tier <= 1 ? 1 : tier == 2 ? 2 : tier == 3 ? 3 : 4;
        if (target.m_128471_("Wyrm")) {
            size++;
        }
        return Math.min(MAX_SQUAD, size);
    }

    /** Tier mark for the squad: tier 3 sends Elites, tier 4 and up or a Wyrm
     *  sends Legendaries, otherwise normal marks. */
    public static MarkTier markTier(CompoundTag target) {
        int tier = target.m_128451_("Tier");
        // A Wyrm gives Legendaries even at tier 1.
        if (target.m_128471_("Wyrm") || tier >= 4) {
            return MarkTier.LEGENDARY;
        }
        return tier == 3 ? MarkTier.ELITE : MarkTier.NORMAL;
    }

    private static void tickRaids(MinecraftServer server, FederationData data,
                                  ServerPlayer overlord, long now) {
        List<CompoundTag> zeds = CarrionCompat.zeds(server);
        Iterator<FederationData.Raid> it = data.raids.iterator();
        while (it.hasNext()) {
            FederationData.Raid raid = it.next();
            CompoundTag zed = zeds.stream()
                    .filter(z -> z.m_128451_("Number") == raid.zed).findFirst().orElse(null);
            // A Zed that is missing or dead ends the raid with no containment and no message.
            if (zed == null || !zed.m_128471_("Alive")) {
                // The Zed is gone or dead: the op is spent.
                MarkSummons.clearMission(server, raid.id);
                it.remove();
                data.m_77762_();
                continue;
            }

            // If the dimension is not loaded this is null. An undeployed raid then can never
            // become present and is contained at its deadline.
            ServerLevel lairLevel = server.m_129880_(
                    ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(raid.dimension)));
            // Presence is checked before the deadline, so an Overlord who arrives late still
            // triggers deployment as long as the raid is undeployed.
            if (!raid.deployed) {
                boolean present = overlord != null && overlord.m_6084_() && lairLevel != null
                        && overlord.m_9236_() == lairLevel
                        && overlord.m_20183_().m_123331_(raid.lair) <= RAID_PRESENCE * RAID_PRESENCE
                        && lairLevel.m_46749_(raid.lair);
                if (present) {
                    deployRaid(lairLevel, raid, zed, data);
                    overlord.m_213846_(Component
                            .m_237110_("federation.fok_kaos_hunter.raid_engaged", raid.zed)
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                } else if (now >= raid.deadline) {
                    contain(server, raid, overlord);
                    it.remove();
                    data.m_77762_();
                }
                continue;
            }

            // Deployed: with no marks left the raid was repelled; otherwise
            // set the marks on their Zed.
            List<MarkEntity> marks = lairLevel == null ? List.of()
                    : MarkSummons.missionMarks(lairLevel, raid.id);
            // If every summon in deployRaid failed, this branch reports the raid as repelled on
            // the next pass.
            if (marks.isEmpty()) {
                if (overlord != null) {
                    overlord.m_213846_(Component
                            .m_237110_("federation.fok_kaos_hunter.raid_repelled", raid.zed)
                            .m_130940_(ChatFormatting.DARK_RED));
                }
                it.remove();
                data.m_77762_();
                continue;
            }
            Entity body = zed.m_128403_("Uuid") && lairLevel != null
                    ? lairLevel.m_8791_(zed.m_128342_("Uuid")) : null;
            for (MarkEntity mark : marks) {
                // Marks are aimed at the Zed only when its body is loaded in the lair level and
                // the mark has no target yet.
                if (mark.m_5448_() == null && body instanceof LivingEntity lb && lb.m_6084_()) {
                    mark.m_6710_(lb);
                }
            }
            // Overdue past the grace window with the Overlord away from the lair: contained.
            if (now >= raid.deadline + RAID_OVERRUN_TICKS && (overlord == null
                    || overlord.m_9236_() != lairLevel
                    || overlord.m_20183_().m_123331_(raid.lair) > RAID_PRESENCE * RAID_PRESENCE)) {
                contain(server, raid, overlord);
                MarkSummons.clearMission(server, raid.id);
                it.remove();
                data.m_77762_();
            }
        }

        // Declare a new raid on a random living zed when none is current.
        if (overlord == null || !overlord.m_6084_() || !data.raids.isEmpty()
                || now < data.nextRaidTick) {
            return;
        }
        List<CompoundTag> alive = new ArrayList<>(zeds.stream()
                .filter(z -> z.m_128471_("Alive")).toList());
        if (alive.isEmpty()) {
            return;
        }
        CompoundTag pick = alive.get(server.m_129783_().m_213780_().m_188503_(alive.size()));
        long warning = HunterConfig.FEDERATION_RAID_WARNING_MINUTES.get() * TICKS_PER_MINUTE;
        BlockPos lair = new BlockPos(pick.m_128451_("X"), pick.m_128451_("Y"), pick.m_128451_("Z"));
        // The warning period is the only time between the notice and the deadline.
        data.addRaid(pick.m_128451_("Number"), lair, pick.m_128461_("Dimension"), now + warning);
        data.nextRaidTick = now + HunterConfig.FEDERATION_RAID_MINUTES.get() * TICKS_PER_MINUTE;
        overlord.m_213846_(Component
                .m_237110_("federation.fok_kaos_hunter.raid_warning",
                        pick.m_128451_("Number"), lair.m_123341_(), lair.m_123343_(),
                        HunterConfig.FEDERATION_RAID_WARNING_MINUTES.get())
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        overlord.m_9236_().m_5594_(null, overlord.m_20183_(), ModSounds.PAYBACK_START.get(),
                SoundSource.HOSTILE, 0.5F, 1.3F);
    }

    /** Overlord reached the lair before the deadline: two or three marks of
     *  the campaign's tier land around it. */
    private static void deployRaid(ServerLevel level, FederationData.Raid raid, CompoundTag zed, FederationData data) {
        // The result is either 2 or 3, each with roughly equal odds.
        int count = 2 + (level.m_213780_().m_188499_() ? 1 : 0);
        MarkTier tier = MarkTier.NORMAL;
        // The tier is read fresh from the target and falls back to NORMAL if there is no Overlord
        // now.
        CompoundTag target = CarrionCompat.federationTarget(level.m_7654_());
        if (target.m_128403_("Overlord")) {
            tier = markTier(target);
        }
        for (int i = 0; i < count; i++) {
            // Scatter the marks on a ring of radius 10 around the lair.
            double angle = level.m_213780_().m_188500_() * Math.PI * 2.0;
            int sx = raid.lair.m_123341_() + (int) Math.round(Math.cos(angle) * 10.0);
            int sz = raid.lair.m_123343_() + (int) Math.round(Math.sin(angle) * 10.0);
            // Marks are placed on the surface, ignoring leaves, rather than at the lair's own Y.
            int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
            MarkSummons.summonMissionMarkAt(level, new Vec3(sx + 0.5, sy, sz + 0.5),
                            MarkRoster.random(tier, level.m_213780_()), raid.id)
                    .ifPresent(mark -> mark.getPersistentData().m_128379_(TAG_OPERATIVE, true));
        }
        // The raid is marked as deployed even if no mark landed; the repelled check then handles
        // it.
        raid.deployed = true;
        data.m_77762_();
    }

    private static void contain(MinecraftServer server, FederationData.Raid raid, ServerPlayer overlord) {
        // The message is sent only when CarrionCompat reports that containment happened.
        if (CarrionCompat.containZed(server, raid.zed) && overlord != null) {
            overlord.m_213846_(Component
                    .m_237110_("federation.fok_kaos_hunter.raid_lost", raid.zed)
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        }
    }

    private static List<MarkEntity> marksOf(MinecraftServer server, UUID mission) {
        List<MarkEntity> marks = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            marks.addAll(MarkSummons.missionMarks(level, mission));
        }
        return marks;
    }

    private static void withdraw(MinecraftServer server, UUID mission) {
        // Only marks in loaded levels are found; any others are handled by onJoin when they next
        // try to enter the world.
        for (MarkEntity mark : marksOf(server, mission)) {
            if (mark.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123777_, mark.m_20185_(), mark.m_20186_() + 1,
                        mark.m_20189_(), 16, 0.4, 0.8, 0.4, 0.02);
            }
            mark.m_146870_();
        }
    }

    /** Every federation mark in the field goes home, the ledger empties and
     *  both schedules reset. */
    public static void standDown(MinecraftServer server, FederationData data) {
        for (FederationData.Squad squad : data.squads) {
            withdraw(server, squad.id);
        }
        for (FederationData.Raid raid : data.raids) {
            withdraw(server, raid.id);
        }
        data.clear();
        // Reset to 0, both schedules allow a squad and a raid on the first pass after operations
        // resume.
        data.nextSquadTick = 0L;
        data.nextRaidTick = 0L;
        KaosHunterMod.LOGGER.info("Federation operations stood down");
    }

    /** A federation mark whose mission is no longer on the ledger is not let
     *  into the world. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof MarkEntity mark)
                || !mark.getPersistentData().m_128471_(TAG_OPERATIVE)
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Flagged marks whose squad or raid has already left the ledger would otherwise come back
        // when their chunk loads.
        if (mark.mission() == null || !FederationData.get(level.m_7654_()).owns(mark.mission())) {
            event.setCanceled(true);
        }
    }

}
