/*
 * Game tests for the Underground Market's broker catalogue, run on the "empty" structure. Each
 * purchase test makes a named fake player through fake(), which zeroes credits and the five
 * reputation counters it touches. The test then raises only the counters its case needs and calls
 * BrokerService.purchase on UndergroundMarketBlock.CATALOG, checking the BrokerResult, the item
 * count and the exact balance left. Two tests read server data directly instead: the loaded
 * catalogue's offer rows and the crafting recipe registry.
 */
package com.welvatra.kaoshunter.gametest;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerCatalog;
import com.welvatra.credits.broker.BrokerCatalogLoader;
import com.welvatra.credits.broker.BrokerOffer;
import com.welvatra.credits.broker.BrokerResult;
import com.welvatra.credits.broker.BrokerService;
import com.welvatra.kaoshunter.block.UndergroundMarketBlock;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** The Underground Market: the buy-only catalogue, its stock discipline, and the bench recipe. */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class MarketGameTests {
    private static final String TEMPLATE = "empty";
    /**
     * Counter kept under another mod's namespace; fake() zeroes it so no test starts with mission
     * clears it did not set itself.
     */
    private static final ResourceLocation MISSIONS_COMPLETED =
            new ResourceLocation("fok_kaos_missions", "missions_completed");
    /**
     * Contained patient-zero counter; patientZerosCountAsJobs shows the gates add it to the job
     * total alongside contracts and missions.
     */
    private static final ResourceLocation ZEDS_CONTAINED =
            new ResourceLocation("fok_outbreak_protocol", "zeds_contained");

    private MarketGameTests() {}

    /**
     * Builds a test player whose UUID is derived from the name, so one name always maps to the
     * same player. It is placed at relative (2, 1, 2), its inventory is emptied, and its credits
     * and five reputation counters are reset to zero.
     */
    private static ServerPlayer fake(GameTestHelper helper, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("fok_market_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(uuid, "[" + name + "]"));
        Vec3 at = helper.m_177227_(new Vec3(2, 1, 2));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        // The inventory is cleared because count() is compared against exact totals; a stack left
        // from an earlier run would break those checks.
        player.m_150109_().m_6211_();
        CreditsApi.setBalance(player, 0L);
        ReputationApi.set(player, ContractService.CONTRACTS_CLEARED, 0);
        ReputationApi.set(player, ContractService.ELITE_CLEARED, 0);
        ReputationApi.set(player, ContractService.LEGENDARY_CLEARED, 0);
        ReputationApi.set(player, MISSIONS_COMPLETED, 0);
        ReputationApi.set(player, ZEDS_CONTAINED, 0);
        return player;
    }

    /**
     * Totals the item across the whole inventory, which only gives exact purchase counts because
     * fake() emptied it first.
     */
    private static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        return player.m_150109_().m_18947_(item);
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void marketIsBuyOnly(GameTestHelper helper) {
        // The catalogue is fetched by the same id the block uses. A failed check throws and stops
        // the test, so the get() calls below are only reached once the catalogue is present.
        Optional<BrokerCatalog> catalog = BrokerCatalogLoader.get(UndergroundMarketBlock.CATALOG);
        helper.m_246336_(catalog.isPresent(), "underground_market catalog not loaded");
        // At least 30 rows guards against a partly loaded catalogue passing the per-offer checks
        // on a handful of entries.
        helper.m_246336_(catalog.get().offers().size() >= 30,
                "expected the full catalog, got " + catalog.get().offers().size());
        // Every row must sell back for 0, cost more than 0, have a stock above 0 and stay out of
        // the broker's denied tag. The failure message treats a stock of zero or less as
        // unlimited.
        for (BrokerOffer offer : catalog.get().offers()) {
            helper.m_246336_(offer.sell() == 0,
                    "offer " + offer.key() + " buys back at " + offer.sell() + " — credits would be farmable");
            helper.m_246336_(offer.price() > 0, "offer " + offer.key() + " has no price");
            helper.m_246336_(offer.stock() > 0, "offer " + offer.key() + " has unlimited stock");
            helper.m_277053_(offer.denied(), "offer " + offer.key() + " is in #fok_credits:broker_denied");
        }
        helper.m_177412_();
    }

    /**
     * The open stall needs no reputation and costs credits; the other shelves are gated on
     * cleared work. ({@link #marketIsBuyOnly} checks that nothing is ever bought back.)
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "market")
    public static void shelvesGateOnReputation(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "Shelves");
        // 1000 credits covers every purchase in this test, so only a gate or a stock limit can
        // refuse one.
        CreditsApi.setBalance(player, 1000L);

        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "seeds_wheat")
                        == BrokerResult.OK,
                "open-stall seeds refused with no reputation");
        // A single seed moves the balance from 1000 to 998, a price of 2.
        helper.m_246336_(count(player, Items.f_42404_) == 1 && CreditsApi.getBalance(player) == 998L,
                "one wheat seed did not cost 2");

        // Nothing cleared: blaze rods refuse.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "blaze_rods")
                        == BrokerResult.REQUIREMENT,
                "blaze rods sold with no clears");

        // Two contracts and three missions are not enough; a fourth mission opens the shelf.
        ReputationApi.set(player, ContractService.CONTRACTS_CLEARED, 2);
        ReputationApi.set(player, MISSIONS_COMPLETED, 3);
        // With 2 contracts and 3 missions, 5 jobs in total, the shelf must still refuse.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "blaze_rods")
                        == BrokerResult.REQUIREMENT,
                "blaze rods sold at five jobs");
        // One more mission makes the total 6, with no elite clears, and the test expects that to
        // open the shelf.
        ReputationApi.set(player, MISSIONS_COMPLETED, 4);
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "blaze_rods")
                        == BrokerResult.OK,
                "blaze rods refused at 2 contracts + 4 missions, no elite");
        // The first rod takes the balance from 998 to 973, a price of 25.
        helper.m_246336_(count(player, Items.f_42585_) == 1 && CreditsApi.getBalance(player) == 973L,
                "one blaze rod did not cost 25");
        // One rod is already bought, so 3 more reach the daily cap of 4. A fifth request must come
        // back SOLD_OUT rather than REQUIREMENT, showing the gate stays open while the stock runs
        // out.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "blaze_rods", 3)
                        == BrokerResult.OK
                        && BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "blaze_rods")
                        == BrokerResult.SOLD_OUT,
                "blaze rod stock is not 4 per day");
        helper.m_177412_();
    }

    /** Contained patient zeros count towards the reputation gates. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "market")
    public static void patientZerosCountAsJobs(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "Zeds");
        CreditsApi.setBalance(player, 1000L);

        // Two containments are not enough.
        ReputationApi.set(player, ZEDS_CONTAINED, 2);
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "slime")
                        == BrokerResult.REQUIREMENT,
                "slime sold at two containments");

        // Three containments open the slime shelf; with three contracts on top, blaze rods open too.
        ReputationApi.set(player, ZEDS_CONTAINED, 3);
        // Three containments on their own open slime, the same threshold that three missions reach
        // in slimeAndPearlDailyLimits.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "slime")
                        == BrokerResult.OK,
                "slime refused at three containments");
        // 3 contracts plus 3 containments makes 6, matching the 2 + 4 total that opened blaze rods
        // in shelvesGateOnReputation.
        ReputationApi.set(player, ContractService.CONTRACTS_CLEARED, 3);
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "blaze_rods")
                        == BrokerResult.OK,
                "blaze rods refused at 3 contracts + 3 containments");
        helper.m_177412_();
    }

    /** Ghast tears, echo shards and sculk sensors share one rare slot per day. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "market")
    public static void rareShelfSharesOneDailySlot(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "Rare");
        CreditsApi.setBalance(player, 1000L);
        ReputationApi.set(player, ContractService.CONTRACTS_CLEARED, 9); // all levels at once

        // Only the ghast tear goes through. The echo shard and sculk sensor are refused as
        // SOLD_OUT, not REQUIREMENT, so reputation passes and only the shared slot blocks them.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "ghast_tear")
                        == BrokerResult.OK,
                "ghast tear refused at full reputation");
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "echo_shard")
                        == BrokerResult.SOLD_OUT,
                "echo shard sold after the day's rare slot was spent");
        // Sculk sensors use the same slot.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "sculk_sensor")
                        == BrokerResult.SOLD_OUT,
                "sculk sensor sold after the day's rare slot was spent");
        // One success at 75 credits leaves 1000 - 75 = 925, so the refused rare requests must
        // charge nothing. In the next check, 8 melon seeds empty that row while a carrot seed
        // still sells from its own counter.
        helper.m_246336_(CreditsApi.getBalance(player) == 925L,
                "rare shelf charged " + (1000L - CreditsApi.getBalance(player)));

        // Each seed row keeps its own counter.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG,
                                "seeds_melon", 8) == BrokerResult.OK
                        && BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "seeds_melon")
                        == BrokerResult.SOLD_OUT
                        && BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "seeds_carrot")
                        == BrokerResult.OK,
                "seed rows share a counter or melon stock is not 8");
        helper.m_177412_();
    }

    /** The breeding supply is a daily limit, not a bulk buy. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "market")
    public static void slimeAndPearlDailyLimits(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "Pearls");
        CreditsApi.setBalance(player, 1000L);

        // Slime needs reputation.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "slime", 1)
                        == BrokerResult.REQUIREMENT,
                "slime sold with no clears");
        // Three missions meet the slime gate, just as three containments do in
        // patientZerosCountAsJobs.
        ReputationApi.set(player, MISSIONS_COMPLETED, 3);

        // A full day of 32 slime at 2 each costs 64, leaving 1000 - 64 = 936.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "slime", 32)
                        == BrokerResult.OK
                        && count(player, Items.f_42518_) == 32
                        && CreditsApi.getBalance(player) == 936L,
                "a day of slime did not give 32 for 64");
        // The day's slime stock is now spent, so even a single extra item is SOLD_OUT.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG, "slime")
                        == BrokerResult.SOLD_OUT,
                "slime stock is not 32 per day");

        // A request for 17 is over the 16-pearl cap and must be refused whole as SOLD_OUT. Because
        // the following request for 16 then succeeds, the refused call took no stock.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG,
                                "ender_pearls", 17) == BrokerResult.SOLD_OUT,
                "17 pearls sold in a day");
        // 16 pearls at 15 each cost 240, leaving 936 - 240 = 696.
        helper.m_246336_(BrokerService.purchase(player, UndergroundMarketBlock.CATALOG,
                                "ender_pearls", 16) == BrokerResult.OK
                        && count(player, Items.f_42584_) == 16
                        && CreditsApi.getBalance(player) == 696L,
                "a day of pearls did not give 16 for 240");
        helper.m_177412_();
    }

    /** The market block is crafted with an Intel Report, which itself has no recipe. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void marketRecipeNeedsIntel(GameTestHelper helper) {
        // The recipe shares the catalogue's id. The lookup keeps it only when it is a crafting
        // recipe, then casts it so its result and ingredients can be read.
        Optional<CraftingRecipe> recipe = helper.m_177100_().m_7465_()
                .m_44043_(UndergroundMarketBlock.CATALOG).filter(found -> found.m_6671_() == RecipeType.f_44107_)
                .map(found -> (CraftingRecipe) found);
        helper.m_246336_(recipe.isPresent(), "recipe fok_kaos_hunter:underground_market missing");
        // The result is built with the server's registry access and compared by item only, so its
        // count is not checked.
        helper.m_246336_(recipe.get().m_8043_(helper.m_177100_().m_9598_())
                        .m_150930_(ModItems.UNDERGROUND_MARKET.get()),
                "recipe does not make the market block");

        // Passes if any ingredient slot accepts a one-item Intel Report stack.
        boolean needsIntel = recipe.get().m_7527_().stream().anyMatch(ingredient ->
                ingredient.test(new net.minecraft.world.item.ItemStack(ModItems.INTEL_REPORT.get())));
        helper.m_246336_(needsIntel, "market recipe does not take an Intel Report");
        // Scans every crafting recipe on the server. If any of them yields an Intel Report, the
        // item could be crafted and the market recipe would no longer be gated.
        helper.m_246336_(helper.m_177100_().m_7465_()
                        .m_44013_(RecipeType.f_44107_).stream()
                        .noneMatch(found -> found.m_8043_(helper.m_177100_().m_9598_())
                                .m_150930_(ModItems.INTEL_REPORT.get())),
                "Intel Report has a recipe, so the market gate is free");
        helper.m_177412_();
    }
}
