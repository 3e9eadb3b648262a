package com.welvatra.kaoshunter.entity;

/** Behaviour traits a mark variant can have. */
public enum MarkTrait {
    /**
     * Traits only name behaviours; the code that acts on them reads these constants.
     */
    CLOSE_KITE,
    HIGH_GROUND,
    DOOR_BREAKER,
    BURST_RETREAT,
    REPOSITION,
    WATER_EDGE
}
