// Stand-in for fok_credits' BrokerService: plain broker (no screen): records who has which catalog open, buys and sells.
package com.welvatra.credits.broker;

import com.welvatra.credits.api.CreditsApi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class BrokerService {
    /** What a player has open: the catalog, the block it was opened from, the title and the return id (if any). */
    public record OpenBroker(ResourceLocation catalog, BlockPos pos, Component title, @Nullable ResourceLocation returnId) {}

    private static final Map<UUID, OpenBroker> OPEN = new HashMap<>();
    /** Units bought per "player|catalog|offer:key" or "player|catalog|shared:name": {day, units}. */
    private static final Map<String, long[]> BOUGHT = new HashMap<>();

    private BrokerService() {}

    public static void open(ServerPlayer player, ResourceLocation catalog, BlockPos pos, Component title) {
        open(player, catalog, pos, title, null);
    }

    public static void open(ServerPlayer player, ResourceLocation catalog, BlockPos pos, Component title,
                            @Nullable ResourceLocation returnId) {
        OPEN.put(player.m_20148_(), new OpenBroker(catalog, pos, title, returnId));
    }

    /** Plain engine: the broker the player has open, or null. */
    @Nullable
    public static OpenBroker opened(ServerPlayer player) {
        return OPEN.get(player.m_20148_());
    }

    /** Plain engine: closes the player's broker. */
    public static void close(ServerPlayer player) {
        OPEN.remove(player.m_20148_());
    }

    /** Plain engine: the broker's return button: closes it and runs BrokerReturns.open for its return id. */
    public static boolean pressReturn(ServerPlayer player) {
        OpenBroker broker = OPEN.remove(player.m_20148_());
        return broker != null && broker.returnId() != null && BrokerReturns.open(broker.returnId(), player, broker.pos());
    }

    public static BrokerResult purchase(ServerPlayer player, ResourceLocation catalogId, String key) {
        return purchase(player, catalogId, key, 1);
    }

    /** Buys quantity units, all or nothing: gates, then the day's own and shared stock, then the balance. */
    public static BrokerResult purchase(ServerPlayer player, ResourceLocation catalogId, String key, int quantity) {
        BrokerCatalog catalog = BrokerCatalogLoader.get(catalogId).orElse(null);
        BrokerOffer offer = catalog == null ? null : catalog.offer(key).orElse(null);
        Item item = offer == null ? null : offer.resolveItem();
        if (item == null || quantity < 1) return BrokerResult.UNKNOWN;
        if (offer.denied()) return BrokerResult.DENIED;
        if (!offer.requirementsMet(player)) return BrokerResult.REQUIREMENT;
        long day = player.m_9236_().m_46468_() / 24000L;
        String own = counter(player, catalogId, "offer:" + key);
        String shared = offer.shared() == null ? null : counter(player, catalogId, "shared:" + offer.shared());
        if (offer.stock() > 0 && bought(own, day) + quantity > offer.stock()) return BrokerResult.SOLD_OUT;
        if (shared != null && bought(shared, day) + quantity > catalog.sharedStock().getOrDefault(offer.shared(), 0)) {
            return BrokerResult.SOLD_OUT;
        }
        if (!CreditsApi.spend(player, offer.price() * quantity)) return BrokerResult.NO_FUNDS;
        record(own, day, quantity);
        if (shared != null) record(shared, day, quantity);
        for (int i = 0; i < quantity * offer.count(); i++) {
            ItemStack stack = new ItemStack(item);
            if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        }
        return BrokerResult.OK;
    }

    /** Sells one unit back for the offer's sell price. */
    public static BrokerResult sell(ServerPlayer player, ResourceLocation catalogId, String key) {
        BrokerOffer offer = BrokerCatalogLoader.get(catalogId).flatMap(catalog -> catalog.offer(key)).orElse(null);
        Item item = offer == null ? null : offer.resolveItem();
        if (item == null) return BrokerResult.UNKNOWN;
        if (offer.sell() <= 0) return BrokerResult.NOT_BOUGHT;
        if (player.m_150109_().m_18947_(item) < offer.count()) return BrokerResult.NOT_HELD;
        int left = offer.count();
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (left == 0) break;
            if (stack.m_150930_(item)) {
                int take = Math.min(left, stack.m_41613_());
                stack.m_41774_(take);
                left -= take;
            }
        }
        CreditsApi.add(player, offer.sell());
        return BrokerResult.OK;
    }

    private static String counter(ServerPlayer player, ResourceLocation catalog, String what) {
        return player.m_20148_() + "|" + catalog + "|" + what;
    }

    private static long bought(String counter, long day) {
        long[] entry = BOUGHT.get(counter);
        return entry == null || entry[0] != day ? 0 : entry[1];
    }

    private static void record(String counter, long day, int quantity) {
        BOUGHT.put(counter, new long[] {day, bought(counter, day) + quantity});
    }
}
