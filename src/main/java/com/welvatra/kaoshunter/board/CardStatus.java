package com.welvatra.kaoshunter.board;

/**
 * Lifecycle state of a board card.
 */
public enum CardStatus {
    /**
     * A freshly posted card; also the load fallback for unknown names.
     */
    OPEN,
    ACTIVE,
    PAYBACK,
    CLEARED,
    /**
     * Status used by cards held in the pursuit map rather than a board slot.
     */
    PURSUIT
}
