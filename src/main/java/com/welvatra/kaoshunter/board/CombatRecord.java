package com.welvatra.kaoshunter.board;

/**
 * A hunter's wins and losses against one mark, counted separately.
 */
public record CombatRecord(int wins, int losses) {

    /**
     * Shared zero record, also returned when a player has no hunter data.
     */
    public static final CombatRecord NONE = new CombatRecord(0, 0);

    public CombatRecord win() {
        return new CombatRecord(wins + 1, losses);
    }

    public CombatRecord loss() {
        return new CombatRecord(wins, losses + 1);
    }

    /**
     * True only when both counts are zero.
     */
    public boolean isEmpty() {
        return wins == 0 && losses == 0;
    }
}
