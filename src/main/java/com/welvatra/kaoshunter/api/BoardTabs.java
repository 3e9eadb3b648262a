package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.block.BountyBoardBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Extension point: other mods can add tabs to the board.
 *
 * <p>A tab is a label plus the server-side code that opens that domain's screen for the given
 * board. Tabs are ordered by their id.
 */
public final class BoardTabs {

    /** One declared tab. */
    public record Tab(ResourceLocation id, Component label,
                      BiConsumer<ServerPlayer, BlockPos> opener) {}

    /**
     * Ordered by the full id string, so namespace sorts first, then path; this order is the panel
     * index order byIndex uses.
     */
    private static final Map<ResourceLocation, Tab> TABS =
            new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
    /**
     * An immutable snapshot, rebuilt on each change, so readers need no lock and never see a
     * half-updated list.
     */
    private static List<Tab> ordered = List.of();

    private BoardTabs() {}

    /** Declares (or replaces) a tab. */
    public static synchronized void register(ResourceLocation id, Component label,
                                             BiConsumer<ServerPlayer, BlockPos> opener) {
        TABS.put(id, new Tab(id, label, opener));
        // Registering an existing id replaces that tab and keeps its sorted slot; a new id can
        // shift the indices of every later tab.
        ordered = Collections.unmodifiableList(new ArrayList<>(TABS.values()));
    }

    /** Opens the board's base screen. */
    public static boolean openBoard(ServerPlayer player, BlockPos board) {
        return BountyBoardBlock.open(player, board);
    }

    public static List<Tab> tabs() {
        return ordered;
    }

    /** The tab at a panel index, if one is registered there. */
    public static Optional<Tab> byIndex(int index) {
        // Read the field once so the bounds check and the get use the same snapshot.
        List<Tab> tabs = ordered;
        return (index >= 0 && index < tabs.size()) ? Optional.of(tabs.get(index)) : Optional.empty();
    }

    /** Removes a declared tab. */
    public static synchronized void unregister(ResourceLocation id) {
        TABS.remove(id);
        ordered = Collections.unmodifiableList(new ArrayList<>(TABS.values()));
    }
}
