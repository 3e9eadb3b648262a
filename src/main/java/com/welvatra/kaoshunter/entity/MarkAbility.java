package com.welvatra.kaoshunter.entity;

/** A special ability a Mark may carry. */
public enum MarkAbility {
    /**
     * Ability tags only; the entity's MarkAbilities reacts to whichever a definition lists.
     */
    SHIELD_POP, BLINK, SMOKE_TELL
}
