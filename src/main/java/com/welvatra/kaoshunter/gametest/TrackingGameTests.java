/*
 * Runs in-world tests of the hunter mod's tracking features. These cover ghost cards wandering
 * toward waypoints, the tracking beacon's climb, hover and flight, the starter beacons given with
 * the first contract, and mark HP kept on the board card across materialise cycles. Each test
 * builds its own state in the empty template, drives the service or entity under test, then
 * asserts on positions, phases, item counts or card fields. The contract tests reset the board
 * taken from the server first, then cancel the contract and end payback at the end. The fake
 * helper gives each of them a player with an empty inventory and default hunter data.
 */
package com.welvatra.kaoshunter.gametest;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.entity.TrackingBeaconEntity;
import com.welvatra.kaoshunter.ghost.GhostTicker;
import com.welvatra.kaoshunter.ghost.Materialiser;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for ghost wandering and waypoints, tracking beacon flight,
 * starter beacons, and mark HP across dematerialise and re-materialise.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class TrackingGameTests {

    /**
     * Every test here names this template, so all of them start from the same empty structure.
     */
    private static final String TEMPLATE = "empty";

    private TrackingGameTests() {}

    @GameTest(m_177046_ = TEMPLATE)
    public static void ghostWandersAtSpeed(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        long now = level.m_46467_();
        BoardCard card = new BoardCard("dex_harrow");
        card.setMarkPos(new BlockPos(0, 64, 0));
        card.setWaypoint(new BlockPos(1000, 64, 0));
        // Backdating by 200 ticks is the 10 seconds the message names (20 ticks per second), so
        // the expected x is speed times 10; at 2 blocks per second that is 20 blocks, with 1 block
        // of slack for rounding to a block position.
        card.setLastGhostTick(now - 200L);

        GhostTicker.wander(card, level, now);
        double expected = HunterConfig.WANDER_BLOCKS_PER_SECOND.get() * 10.0;
        // The waypoint lies on the x axis, so any movement in z would be a wrong heading.
        helper.m_246336_(Math.abs(card.markPos().m_123341_() - expected) <= 1.0
                        && card.markPos().m_123343_() == 0,
                "ghost at " + card.markPos() + " after 10 s, expected x ~" + expected);

        card.setMarkPos(new BlockPos(0, 64, 0));
        card.setWaypoint(new BlockPos(100000, 64, 0));
        // A million elapsed ticks would carry the ghost far past the cap, so only a limit on
        // catch-up keeps it within 600 seconds of movement; at 2 blocks per second that is at most
        // 1200 blocks plus 1.
        card.setLastGhostTick(now - 1_000_000L);
        GhostTicker.wander(card, level, now);
        double cap = HunterConfig.WANDER_BLOCKS_PER_SECOND.get() * 600.0;
        helper.m_246336_(card.markPos().m_123341_() <= cap + 1.0,
                "catch-up not capped: moved " + card.markPos().m_123341_());
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void waypointsAre64To192Out(GameTestHelper helper) {
        // The fixed seed makes the 200 draws the same on every run, so a failure can be
        // reproduced.
        RandomSource random = RandomSource.m_216335_(3L);
        for (int i = 0; i < 200; i++) {
            BlockPos waypoint = GhostTicker.pickWaypoint(helper.m_177100_(), 0, 0, random);
            double distance = Math.sqrt((double) waypoint.m_123341_() * waypoint.m_123341_()
                    + (double) waypoint.m_123343_() * waypoint.m_123343_());
            // The 62.5 to 193.5 bounds add 1.5 blocks of slack around 64 to 192, because the
            // waypoint is a block position.
            helper.m_246336_(distance >= 62.5 && distance <= 193.5,
                    "waypoint " + distance + " blocks out");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 200)
    public static void beaconHoldsBearing(GameTestHelper helper) {
        Vec3 start = helper.m_177227_(new Vec3(1.5, 2.0, 1.5));
        // The true bearing is atan2(250, 600), about 22.6 degrees, so the flown bearing must fall
        // roughly between 7.6 and 37.6 degrees.
        Vec3 target = start.m_82520_(600.0, 0.0, 250.0);
        TrackingBeaconEntity beacon = ModEntities.TRACKING_BEACON.get().m_20615_(helper.m_177100_());
        beacon.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        beacon.setItem(new ItemStack(ModItems.TRACKING_BEACON.get()));
        beacon.launch(target);
        helper.m_177100_().m_7967_(beacon);

        // Sampled each tick while the beacon lives, so the last in-flight
        // position is kept after it is removed.
        List<Vec3> path = new ArrayList<>();
        helper.m_177423_(() -> {
            if (!beacon.m_213877_()) path.add(beacon.m_20182_());
        });
        helper.m_177127_(beacon.preFlightTicks() + 60L, () -> {
            helper.m_246336_(beacon.m_213877_(), "beacon still flying 60 ticks after lock-on");
            // This is the displacement from launch to the last sampled in-flight position; the
            // beacon itself may already be removed.
            Vec3 travelled = path.get(path.size() - 1).m_82546_(start);
            // Both bearings use atan2(z, x), the angle from +x toward +z, so they can be
            // subtracted directly; near 22 degrees no wrap at plus or minus 180 comes into play.
            double flown = Math.toDegrees(Math.atan2(travelled.f_82481_, travelled.f_82479_));
            double truth = Math.toDegrees(Math.atan2(target.f_82481_ - start.f_82481_, target.f_82479_ - start.f_82479_));
            // The flown bearing must stay within 15 degrees of the true one.
            helper.m_246336_(Math.abs(flown - truth) <= 15.0,
                    "flew " + flown + " deg, bearing " + truth + " deg");
            // Horizontal distance covered before the beacon was removed.
            double horizontal = Math.sqrt(travelled.f_82479_ * travelled.f_82479_
                    + travelled.f_82481_ * travelled.f_82481_);
            // Only x and z count here, so the height gained during the climb does not add to the
            // distance flown.
            helper.m_246336_(horizontal > 30.0 && horizontal < 45.0,
                    "flew " + horizontal + " blocks in 40 ticks");
            helper.m_177412_();
        });
    }

    /**
     * After launch the beacon first climbs, then hovers on the spot while
     * glowing, and only then switches to flight.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 200)
    public static void beaconRisesAndHoversFirst(GameTestHelper helper) {
        Vec3 start = helper.m_177227_(new Vec3(1.5, 2.0, 1.5));
        Vec3 target = start.m_82520_(600.0, 0.0, 250.0);
        TrackingBeaconEntity beacon = ModEntities.TRACKING_BEACON.get().m_20615_(helper.m_177100_());
        beacon.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        beacon.launch(target);
        helper.m_177100_().m_7967_(beacon);

        // More than 18 pre-flight ticks are needed so that the tick-18 climb check and the check
        // one tick before lock-on both land before flight starts; with 18 or fewer they would run
        // mid-flight.
        helper.m_246336_(beacon.preFlightTicks() > 18,
                "no hover configured");

        helper.m_177127_(18L, () -> {
            double climbed = beacon.m_20186_() - start.f_82480_;
            // The climb may fall 20 percent short, for example 4 blocks when RISE_BLOCKS is 5.
            helper.m_246336_(climbed >= TrackingBeaconEntity.RISE_BLOCKS * 0.8,
                    "only climbed " + climbed + " blocks");
            helper.m_246336_(beacon.phase() == TrackingBeaconEntity.Phase.HOVER,
                    "phase " + beacon.phase() + " after the climb");
        });

        helper.m_177127_(beacon.preFlightTicks() - 1L, () -> {
            // Measured one tick before lock-on, the offset from the launch point must stay under a
            // block while the beacon hovers.
            double drift = beacon.m_20182_().m_82546_(start).m_165924_();
            helper.m_246336_(drift < 1.0,
                    "drifted " + drift + " blocks while hovering");
            helper.m_246336_(beacon.m_142038_(), "not glowing while hovering");
        });

        // Shortly after lock-on the beacon is flying and has moved off.
        helper.m_177127_(beacon.preFlightTicks() + 10L, () -> {
            helper.m_246336_(beacon.phase() == TrackingBeaconEntity.Phase.FLY,
                    "phase " + beacon.phase() + " after the hover");
            double flown = beacon.m_20182_().m_82546_(start).m_165924_();
            helper.m_246336_(flown > 5.0,
                    "flew only " + flown + " blocks 10 ticks after lock-on");
            helper.m_177412_();
        });
    }

    /**
     * A beacon launched at a nearby target ends up close to that target.
     * The chunks between launch and target are force-loaded first.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 600)
    public static void beaconStallsOverNearTarget(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 start = helper.m_177227_(new Vec3(1.5, 2.0, 1.5));
        // The target is 20 blocks along +x and 24 along -z, about 31.2 blocks in a straight line.
        Vec3 target = start.m_82520_(20.0, 0.0, -24.0);
        // Force-load every chunk between launch and target.
        List<ChunkPos> path = forcePath(level, start, target);
        ChunkPos home = new ChunkPos(BlockPos.m_274446_(start));
        // One-element arrays let the each-tick lambda assign the beacon and its last position,
        // since captured locals must be effectively final.
        TrackingBeaconEntity[] beacon = new TrackingBeaconEntity[1];
        Vec3[] last = new Vec3[1];

        // Each tick: launch once the path's entities are loaded, then sample
        // the beacon's position.
        helper.m_177423_(() -> {
            // The null check makes the launch happen once. Until every path chunk passes the load
            // check, the early return also skips the sampling below, which would otherwise
            // dereference a null beacon.
            if (beacon[0] == null) {
                for (ChunkPos chunk : path) {
                    if (!level.m_143340_(chunk.m_45615_())) return;
                }
                beacon[0] = ModEntities.TRACKING_BEACON.get().m_20615_(level);
                beacon[0].m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
                beacon[0].launch(target);
                level.m_7967_(beacon[0]);
                // The deadline counts from the launch tick, not the test start, because the launch
                // waits for the chunks; it falls 85 ticks after lock-on.
                helper.m_177306_(beacon[0].preFlightTicks() + 85L, () -> {
                    // Measured against the position the beacon was sent at.
                    double dx = last[0].f_82479_ - target.f_82479_;
                    double dz = last[0].f_82481_ - target.f_82481_;
                    // Removal and chunk release come before the assertion so they still run when
                    // the assertion fails.
                    beacon[0].m_146870_();
                    // Release the forced chunks, except the test's own.
                    path.stream()
                            .filter(chunk -> !chunk.equals(home))
                            .forEach(chunk -> level.m_8602_(chunk.f_45578_, chunk.f_45579_, false));
                    // Only x and z are compared, so the beacon's height above the target does not
                    // count against the 1.5 block tolerance.
                    helper.m_246336_(Math.sqrt(dx * dx + dz * dz) <= 1.5,
                            "landed " + Math.sqrt(dx * dx + dz * dz) + " blocks from the target");
                    helper.m_177412_();
                });
            }

            // Sampled while the beacon lives, so the last position is kept
            // after it is removed.
            if (!beacon[0].m_213877_()) last[0] = beacon[0].m_20182_();
        });
    }

    /**
     * Force-loads every chunk in the box spanning both points and returns
     * the forced chunks.
     */
    private static List<ChunkPos> forcePath(ServerLevel level, Vec3 start, Vec3 target) {
        List<ChunkPos> forced = new ArrayList<>();
        // Flooring before the cast sends negative fractions down, and >>4 floors division by 16.
        // For example, z values of 5.5 and -18.5 floor to 5 and -19, giving chunks 0 and -2.
        int minX = Math.min((int) Math.floor(start.f_82479_), (int) Math.floor(target.f_82479_)) >> 4;
        int maxX = Math.max((int) Math.floor(start.f_82479_), (int) Math.floor(target.f_82479_)) >> 4;
        int minZ = Math.min((int) Math.floor(start.f_82481_), (int) Math.floor(target.f_82481_)) >> 4;
        int maxZ = Math.max((int) Math.floor(start.f_82481_), (int) Math.floor(target.f_82481_)) >> 4;
        // Both bounds are inclusive, so the whole box is forced, not just the chunks the straight
        // line crosses; a 2 by 3 box forces 6 chunks.
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                level.m_8602_(x, z, true);
                // Each forced chunk is recorded so the caller can release exactly these.
                forced.add(new ChunkPos(x, z));
            }
        }
        return forced;
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // A name-based UUID gives the same profile for the same name on every run, and keeps each
        // test's player separate from the others.
        UUID uuid = UUID.nameUUIDFromBytes(
                ("fok_hunter_track_" + name).getBytes());
        ServerPlayer player =
                FakePlayerFactory.get(helper.m_177100_(),
                        new GameProfile(uuid, "[" + name + "]"));
        Vec3 at = helper.m_177227_(new Vec3(1.5, 1.0, 1.5));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        // The inventory is cleared because the factory can hand back a player already used by an
        // earlier test.
        player.m_150109_().m_6211_();
        var data = HunterCapabilities.get(player).resolve();
        if (data.isPresent()) {
            // Loading a freshly saved default instance overwrites any earlier hunter state; when
            // the capability is absent, the reset is skipped.
            data.get().load(new HunterPlayerData().save());
        }
        return player;
    }

    private static int beacons(ServerPlayer player) {
        // Counts beacons across the whole inventory, not just the held stack.
        return player.m_150109_().m_18947_(ModItems.TRACKING_BEACON.get());
    }

    /** Using a beacon with no contract drops one at the player's feet instead of launching it. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void beaconWithoutContractDrops(GameTestHelper helper) {
        // Leftover beacon entities from other tests are removed first, so the final emptiness
        // check only sees what this use produced.
        helper.m_177100_()
                .m_143280_(ModEntities.TRACKING_BEACON.get(), entity -> true)
                .forEach(Entity::m_146870_);

        ServerPlayer player = fake(helper, "NoContract");
        // A stack of 2 shows that exactly one item left the hand, not the whole stack.
        player.m_21008_(InteractionHand.MAIN_HAND,
                new ItemStack(ModItems.TRACKING_BEACON.get(), 2));
        player.m_21205_().m_41720_()
                .m_7203_(helper.m_177100_(), player, InteractionHand.MAIN_HAND);

        helper.m_246336_(player.m_21205_().m_41613_() == 1,
                "hand has " + player.m_21205_().m_41613_());
        // Only item entities holding a beacon within 2 blocks of the player's block position count
        // as the drop.
        List<ItemEntity> dropped = helper.m_177100_()
                .m_6443_(ItemEntity.class,
                        new AABB(player.m_20183_()).m_82400_(2.0),
                        item -> item.m_32055_().m_150930_(ModItems.TRACKING_BEACON.get()));
        helper.m_246336_(dropped.size() == 1, "no beacon dropped at the player's feet");
        helper.m_246336_(helper.m_177100_()
                        .m_143280_(ModEntities.TRACKING_BEACON.get(), entity -> true).isEmpty(),
                "a beacon flew with no contract");
        helper.m_177412_();
    }

    /** Starter beacons come with the first contract only, and no recipe makes more. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "tracking_starter")
    public static void starterBeaconsOnce(GameTestHelper helper) {
        // The resolver looks a player up by UUID through the server's player list.
        ContractService.playerResolver =
                (server, uuid) -> server.m_6846_().m_11259_(uuid);
        BoardSavedData board =
                ContractService.board(helper.m_177100_().m_7654_());
        // Resetting with the level's random rebuilds the shared board, so cards 0 and 1 start
        // unclaimed.
        board.reset(helper.m_177100_().m_213780_());

        ServerPlayer player = fake(helper, "Starter");
        ContractService.take(
                player, MarkTier.NORMAL, 0);
        // The fake player's inventory starts empty, so the count equals the grant.
        helper.m_246336_(beacons(player) == HunterConfig.STARTER_BEACONS.get(),
                "first contract gave " + beacons(player) + " beacons");

        // The second contract takes a different card and gives no more.
        ContractService.cancel(player);
        // The contract is cancelled and its payback ended before the next take, so the second
        // contract starts from nothing open.
        PaybackService.endForPlayer(
                helper.m_177100_().m_7654_(), player.m_20148_());
        ContractService.take(
                player, MarkTier.NORMAL, 1);
        // The inventory is not cleared in between, so an unchanged count means the second contract
        // added nothing.
        helper.m_246336_(beacons(player) == HunterConfig.STARTER_BEACONS.get(),
                "second contract gave more beacons: " + beacons(player));

        ContractService.cancel(player);
        PaybackService.endForPlayer(
                helper.m_177100_().m_7654_(), player.m_20148_());
        RegistryAccess access = helper.m_177100_().m_9598_();
        // Every recipe is scanned, and each one is judged by the item its result holds.
        boolean craftable = helper.m_177100_().m_7465_()
                .m_44051_().stream()
                .anyMatch(recipe -> recipe.m_8043_(access)
                        .m_150930_(ModItems.TRACKING_BEACON.get()));
        helper.m_277053_(craftable, "a recipe produces Tracking Beacons");
        helper.m_177412_();
    }

    /**
     * Mark HP survives entity round trips: damage on the live mark reaches
     * the card, and after the mark returns to a ghost the HP comes back on
     * re-materialise.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "tracking_hp")
    public static void hpSurvivesDematerialise(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BoardSavedData board =
                ContractService.board(level.m_7654_());
        board.reset(level.m_213780_());
        ServerPlayer player = fake(helper, "HpHolder");
        ContractService.take(
                player, MarkTier.ELITE, 0);
        BoardCard card =
                board.card(MarkTier.ELITE, 0);

        // Lay a stone pad at the surface and clear the space above it.
        BlockPos base = helper.m_177449_(new BlockPos(1, 1, 1));
        // y is one above the surface height at the base column; the pad goes at y - 1 and the mark
        // stands at y.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, base.m_123341_(), base.m_123343_()) + 1;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.m_46597_(new BlockPos(base.m_123341_() + dx, y - 1, base.m_123343_() + dz),
                        Blocks.f_50069_.m_49966_());
                int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                        base.m_123341_() + dx, base.m_123343_() + dz);
                // Clearing from y to max(y + 1, top) leaves at least two air blocks above the pad,
                // plus anything reaching up to the column's surface.
                for (int clear = y; clear <= Math.max(y + 1, top); clear++) {
                    level.m_46597_(new BlockPos(base.m_123341_() + dx, clear, base.m_123343_() + dz),
                            Blocks.f_50016_.m_49966_());
                }
            }
        }
        card.setMarkPos(new BlockPos(base.m_123341_(), y, base.m_123343_()));
        // The player stands 40 blocks along x from the pad, at pad height.
        player.m_6027_(base.m_123341_() + 40.5, y, base.m_123343_() + 0.5);

        helper.m_177306_(5L, () -> {
            // Damage on the live mark is written back to the card.
            boolean placed = Materialiser.tryMaterialise(
                    level.m_7654_(), card, player);
            helper.m_246336_(placed, "materialise refused on a prepared pad at " + card.markPos());
            // The live mark is found through the UUID the card holds after materialising.
            MarkEntity mark = (MarkEntity) level.m_8791_(card.entity());
            mark.m_21153_(30.0f);
            // The contract tick copies the mark's current health, 30, back onto the card.
            ContractService.tickContractMark(level, mark);
            helper.m_246336_(card.hp() == 30.0f, "HP not written back: " + card.hp());

            // Unload: the ticker returns the removed mark to a ghost.
            mark.m_146870_();
            // The ticker sees the removed entity, clears the card's entity and keeps the card
            // active as a ghost.
            GhostTicker.tick(level.m_7654_(), board);
            helper.m_246336_(card.entity() == null
                            && card.status() == CardStatus.ACTIVE,
                    "unloaded mark did not return to a ghost");

            // Re-materialise on the same pad.
            card.setMarkPos(new BlockPos(base.m_123341_(), y, base.m_123343_()));
            helper.m_246336_(Materialiser
                            .tryMaterialise(level.m_7654_(), card, player),
                    "re-materialise refused");
            // The fresh entity must take its health from the card rather than start at full.
            MarkEntity again = (MarkEntity) level.m_8791_(card.entity());
            helper.m_246336_(again.m_21223_() == 30.0f,
                    "HP restored as " + again.m_21223_() + ", expected 30");

            // Cancelling and ending payback leaves no open contract for this player in the shared
            // board.
            ContractService.cancel(player);
            PaybackService.endForPlayer(
                    level.m_7654_(), player.m_20148_());
            helper.m_177412_();
        });
    }
}
