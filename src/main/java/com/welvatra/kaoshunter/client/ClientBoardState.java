package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.network.CardView;
import com.welvatra.kaoshunter.network.ContainmentView;

import java.util.List;

/**
 * Client-side mirror of the board: the cards the renderer paints, the
 * hunter's contract, and the containment views. Plain static sinks —
 * nothing here imports client-only classes.
 */
public final class ClientBoardState {

    /**
     * Starts empty, so the renderer shows its empty-board text until the first update arrives.
     */
    private static List<CardView> cards = List.of();
    private static String contract = "";
    private static List<ContainmentView> containment = List.of();

    private ClientBoardState() {
    }

    public static void update(List<CardView> cards, String contract,
                              List<ContainmentView> containment) {
        // Stored as copies, so later changes to the caller's lists do not reach the mirror.
        ClientBoardState.cards = List.copyOf(cards);
        ClientBoardState.contract = contract;
        ClientBoardState.containment = List.copyOf(containment);
    }

    public static List<ContainmentView> containment() {
        return containment;
    }

    public static List<CardView> cards() {
        return cards;
    }

    public static String contract() {
        return contract;
    }

    /** The cards that carry a mark and aren't cleared. */
    public static List<CardView> live() {
        // Cards without a mark, and cleared cards, are left out.
        return cards.stream()
                .filter(card -> !card.markId().isEmpty() && !"CLEARED".equals(card.status()))
                .toList();
    }
}
