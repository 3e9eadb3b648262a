/*
 * Game tests that run the hunter mod's public API and wire formats inside a live server, each in
 * the empty structure. Each test builds its own inputs and checks results through the helper. A
 * false check aborts the test with its message; reaching the end marks it passed. Several APIs are
 * static registries shared by the whole server, so tests that register a tab, provider or lock
 * remove it again in a finally block. Tests that need a player get a fake one from the fake
 * helper, which places it in the test area and resets its hunter data first.
 */
package com.welvatra.kaoshunter.gametest;

import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.kaoshunter.api.BeaconTargets;
import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaoshunter.api.Engagements;
import com.welvatra.kaoshunter.api.MarkSummons;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.compat.CarrionCompat;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.network.BoardSyncPacket;
import com.welvatra.kaoshunter.network.ContainmentView;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.spawn.PlacementValidator;
import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * API tests. They pin down wire formats, registries, and seams that are
 * keyed on pack ids or bridged across mods.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class ApiGameTests {

    /**
     * Structure every test here runs in; with the class prefix turned off, this name is used as it
     * stands.
     */
    private static final String TEMPLATE = "empty";

    /**
     * Holds only static test methods, so it is never instantiated.
     */
    private ApiGameTests() {}

    /**
     * A containment view must come back unchanged from the wire, both on its
     * own and inside the board packet.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void containmentViewRoundTrip(GameTestHelper helper) {
        ContainmentView view = new ContainmentView(
            3, "fok_outbreak_protocol:brute", -1300, 71, 512, true, true, 120.5f, 150f, 400L);

        // Write and read share one buffer, so read must consume exactly the bytes write produced,
        // which the leftover-bytes check below confirms.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        view.write(buf);
        ContainmentView back = ContainmentView.read(buf);
        helper.m_246336_(view.equals(back), "containment view changed on the wire: " + back);
        // The expected text matches snapping x -1300 and z 512 to 256-block cells and naming each
        // cell's centre: floor(-1300/256) is -6, so -1536 + 128 = -1408; 512/256 is 2, so 512 +
        // 128 = 640.
        helper.m_246336_("x -1408, z 640 ±128".equals(back.region()),
            "region cell wrong: " + back.region());
        helper.m_246336_(buf.readableBytes() == 0, "bytes left over after read");

        // And through the real packet codec.
        BoardSyncPacket packet = new BoardSyncPacket(List.of(), "", List.of(view));
        FriendlyByteBuf net = new FriendlyByteBuf(Unpooled.buffer());
        BoardSyncPacket.encode(packet, net);
        BoardSyncPacket decoded = BoardSyncPacket.decode(net);
        helper.m_246336_(decoded.containment().size() == 1
                && decoded.containment().get(0).equals(view),
            "board packet lost the containment list");

        // The compat bridge must never return null.
        List<CompoundTag> overlays = CarrionCompat.zeds(helper.m_177100_().m_7654_());
        helper.m_246336_(overlays != null, "compat returned null");

        helper.m_177412_();
    }

    /**
     * Tabs are ordered by id, and unregistering must leave nothing behind.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void boardTabsSortedById(GameTestHelper helper) {
        ResourceLocation later = new ResourceLocation("zz_test", "tab");
        ResourceLocation earlier = new ResourceLocation("aa_test", "tab");
        // Other code may already have registered tabs, so counts are checked against the size
        // before this test rather than as absolute numbers.
        int baseline = BoardTabs.tabs().size();

        // The tab registry is shared by the server, so the finally block removes both test tabs
        // even when a check fails part way.
        try {
            // The later id is registered first, so ending up in id order shows the registry sorts
            // rather than keeping insertion order.
            BoardTabs.register(later, Component.m_237113_("Late"), ApiGameTests::noOpen);
            BoardTabs.register(earlier, Component.m_237113_("Early"), ApiGameTests::noOpen);

            List<BoardTabs.Tab> tabs = BoardTabs.tabs();
            helper.m_246336_(tabs.size() == baseline + 2,
                "expected " + (baseline + 2) + " tabs, got " + tabs.size());

            int at = indexOf(tabs, earlier);
            int atLater = indexOf(tabs, later);
            helper.m_246336_(at >= 0 && atLater > at, "tabs not sorted by id: " + tabs);
            // The entry at the earlier tab's position must be that tab.
            helper.m_246336_(BoardTabs.byIndex(at).map(BoardTabs.Tab::id).orElse(null) == earlier,
                "byIndex mismatch");
            // The size is one past the last valid index, so byIndex there must give an empty
            // result instead of throwing.
            helper.m_246336_(BoardTabs.byIndex(tabs.size()).isEmpty(),
                "index past the end should be empty");
        } finally {
            BoardTabs.unregister(later);
            BoardTabs.unregister(earlier);
        }

        // Runs after the finally block, so it sees the registry with both test tabs removed.
        helper.m_246336_(BoardTabs.tabs().size() == baseline, "unregister left tabs behind");
        helper.m_177412_();
    }

    /**
     * Does nothing; registration only needs some handler to hold.
     */
    private static void noOpen(ServerPlayer player, BlockPos table) { }

    /**
     * Linear scan that returns -1 when the id is absent, so the sort check needs at >= 0 and
     * atLater > at, which together prove both tabs are present.
     */
    private static int indexOf(List<BoardTabs.Tab> tabs, ResourceLocation id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id().equals(id)) return i;
        }
        return -1;
    }

    /**
     * {@link BeaconTargets} providers are used for a player without a hunter
     * contract, and stop being used once unregistered.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void beaconProviderHonouredWithoutContract(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "beacon");

        // The fake player starts with no contract and no provider is registered yet, so there is
        // nothing to resolve.
        helper.m_246336_(BeaconTargets.resolve(player).isEmpty(),
            "no contract, no provider: expected empty");

        Vec3 objective = new Vec3(1_000, 64, -500);
        // Returns the same point for any player, so a non-empty resolve can only come from this
        // provider.
        Function<ServerPlayer, Optional<Vec3>> provider = p -> Optional.of(objective);
        BeaconTargets.register(provider);
        try {
            helper.m_246336_(objective.equals(BeaconTargets.resolve(player).orElse(null)),
                "provider target not used");
        } finally {
            BeaconTargets.unregister(provider);
        }
        // Falls back to empty only if unregister matched the same lambda instance that was
        // registered.
        helper.m_246336_(BeaconTargets.resolve(player).isEmpty(),
            "provider still active after unregister");

        helper.m_177412_();
    }

    /**
     * A mission mark carries the mission id, never the world/contract/payback
     * flags, uses the world loot table, survives a save, and clears with one call.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void missionMarkIsWildButOwned(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "summoner");
        UUID mission = UUID.randomUUID();
        // Fails the test with an exception if the roster has no such mark.
        MarkDefinition def = MarkRoster.get("dex_harrow").orElseThrow();

        // The relative spot is converted to absolute coordinates before summoning.
        MarkEntity mark = MarkSummons.summonMissionMarkAt(
            level, helper.m_177227_(new Vec3(2.5, 1, 2.5)), def, mission).orElseThrow();

        helper.m_246336_(mark.isMissionMark() && mission.equals(mark.mission()),
            "mission flag not set");
        helper.m_246336_(!mark.isWorldEncounter() && !mark.isContractMark() && !mark.isPaybackMark(),
            "mission mark carries another role");
        helper.m_246336_(mark.m_5743_().m_135815_().startsWith("entities/mark_world_"),
            "expected world loot table, got " + mark.m_5743_());
        // The summoner holds no contract, so a mission mark existing nearby must not give the
        // beacon anything to resolve.
        helper.m_246336_(BeaconTargets.resolve(player).isEmpty(),
            "a mission mark must not be a beacon target");
        helper.m_246336_(MarkSummons.missionMarks(level, mission).size() == 1,
            "missionMarks should find the one mark");

        // Survives save/load — proven by round-tripping the entity's NBT.
        CompoundTag tag = new CompoundTag();
        mark.m_7380_(tag);
        // A new, unspawned entity of the same type, so the mission id can only reach it through
        // the saved tag.
        MarkEntity reloaded = ModEntities.MARK.get().m_20615_(level);
        reloaded.m_7378_(tag);
        helper.m_246336_(mission.equals(reloaded.mission()), "mission id lost across save/load");

        // Takes the server rather than one level and returns how many marks it removed; exactly
        // one is expected.
        helper.m_246336_(MarkSummons.clearMission(level.m_7654_(), mission) == 1,
            "clearMission should remove exactly one");
        // Checks the original entity object, showing the clear removed the spawned mark itself.
        helper.m_246336_(!mark.m_6084_(), "mark still alive after clearMission");

        helper.m_177412_();
    }

    /**
     * A player engaged by an external provider cannot take a contract, and a
     * player with a contract reads as engaged too.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void externalEngagementBlocksTake(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "engaged");
        helper.m_246336_(!Engagements.isEngaged(player), "fresh player should be free");

        Function<ServerPlayer, Optional<Component>> reason = p -> Optional.of(Component.m_237113_("a mission"));
        Engagements.register(reason);
        try {
            helper.m_246336_(Engagements.isEngaged(player), "provider not consulted");

            // The engagement gate must stop the take.
            ContractService.board(player.f_8924_).ensurePosted(helper.m_177100_().m_213780_());
            ContractService.TakeResult result =
                ContractService.take(player, MarkTier.NORMAL, 0);
            helper.m_246336_(result == ContractService.TakeResult.ENGAGED,
                "expected ENGAGED, got " + result);
        } finally {
            Engagements.unregister(reason);
        }

        helper.m_246336_(!Engagements.isEngaged(player), "still engaged after unregister");

        // A contract is itself an engagement — read through the capability.
        HunterCapabilities.get(player).ifPresent(d -> d.setContract("dex_harrow"));
        helper.m_246336_(Engagements.hunterEngagement(player).isPresent(),
            "contract should read as an engagement");
        // Overwrites the contract set above, since the fake player can be fetched again under the
        // same name.
        HunterCapabilities.get(player).ifPresent(d -> d.setContract(""));

        helper.m_177412_();
    }

    /**
     * The fluent builder must produce exactly {@link PlacementValidator#WORLD},
     * and a kept-clear blocker must reject spots near it.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void rulesBuilderMatchesDefaults(GameTestHelper helper) {
        // Passes only if the rules type compares by value, since WORLD is a separate instance
        // built elsewhere.
        PlacementValidator.Rules built = PlacementValidator.Rules
            .builder(40, 64)
            .darkness()
            .outOfSight()
            .awayFromMarks()
            .allowedDimensionsOnly()
            .build();
        helper.m_246336_(built.equals(PlacementValidator.WORLD),
            "builder should equal WORLD: " + built);

        // Converts the relative block to absolute coordinates, since the kept-clear list and the
        // check work in world positions.
        BlockPos here = helper.m_177449_(new BlockPos(1, 1, 1));
        PlacementValidator.Rules blocked = PlacementValidator.Rules
            .builder(0, 4)
            .skyOptional()
            .awayFrom(List.of(here), 3)
            .build();
        // The spot checked sits one block from the kept-clear position, inside the radius of 3
        // given above.
        PlacementValidator.Report report = PlacementValidator.check(
            helper.m_177100_(), here.m_122029_(), Vec3.m_82539_(here), blocked);
        // Requires both an overall failure and a report line naming the kept-clear rule, so a
        // failure caused by some other rule does not pass.
        helper.m_246336_(!report.passed() && report.describe().contains("[FAIL]")
                && report.describe().contains("kept-clear"),
            "1 block from a kept-clear spot should fail:\n" + report.describe());

        helper.m_177412_();
    }

    /**
     * A registered flight lock grounds the matching player until it is
     * unregistered.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void flightLockGrounds(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "grounded");
        helper.m_246336_(!FlightLocks.isLocked(player), "no locks: should be free");

        // Matches by UUID, so only this fake player is grounded and others on the server stay
        // free.
        Predicate<Player> lock = p -> p.m_20148_().equals(player.m_20148_());
        FlightLocks.register(lock);
        try {
            helper.m_246336_(FlightLocks.isLocked(player), "lock not honoured");
        } finally {
            FlightLocks.unregister(lock);
        }
        helper.m_246336_(!FlightLocks.isLocked(player), "lock survived unregister");

        helper.m_177412_();
    }

    // ----------------------------------------------------------------- helpers

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // Name-based UUID, so the same name yields the same profile every run and across tests.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_hunter_api_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
            new GameProfile(uuid, "[" + name + "]"));
        Vec3 at = helper.m_177227_(new Vec3(1, 1, 1));
        // Moves the player to the absolute form of a point inside the test structure.
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Loads the save of a fresh data object, so anything an earlier use of this player left
        // behind is cleared.
        HunterCapabilities.get(player).ifPresent(data -> data.load(new HunterPlayerData().save()));
        return player;
    }
}
