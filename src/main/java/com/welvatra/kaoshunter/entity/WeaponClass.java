package com.welvatra.kaoshunter.entity;

/** Weapon a mark fights with. */
public enum WeaponClass {
    /**
     * The weapon a mark fights with.
     */
    BOW,
    CROSSBOW,
    SWORD
}
