/*
 * Defines three mark tiers, each fixing a mark's maximum health, speed multiplier, plasma tier,
 * name colour, bolt damage and five equipment items. The numbers rise with declaration order:
 * health 40/60/80, speed 1.0/1.05/1.1, plasma tier 1/2/3 and bolt damage 2.0/2.5/3.0 for NORMAL,
 * ELITE and LEGENDARY. Each value is read through its plain accessor, and id() turns the
 * constant's name into a lowercase key.
 */
package com.welvatra.kaoshunter.entity;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The three escalating tiers. Each tier scales health, speed and bolt damage,
 * and fixes the plasma tier, name colour and gear of its marks.
 */
public enum MarkTier {
    /**
     * The five items after the damage value bind by position to helmet, chestplate, leggings,
     * boots and sword, so swapping two of them gives marks of this tier the wrong gear.
     */
    NORMAL(40.0, 1.0, 1, ChatFormatting.GREEN, 2.0,
            Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_, Items.f_42383_),
    ELITE(60.0, 1.05, 2, ChatFormatting.AQUA, 2.5,
            Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_, Items.f_42388_),
    LEGENDARY(80.0, 1.1, 3, ChatFormatting.GOLD, 3.0,
            Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_, Items.f_42393_);

    private final double maxHealth;
    private final double speedMultiplier;
    private final int plasmaTier;
    private final ChatFormatting colour;
    private final double boltDamage;
    private final Item helmet;
    private final Item chestplate;
    private final Item leggings;
    private final Item boots;
    private final Item sword;

    /**
     * The parameter order here is the order used by each constant above, so adding a stat means
     * extending all three constants in the same position.
     */
    MarkTier(double maxHealth, double speedMultiplier, int plasmaTier, ChatFormatting colour,
             double boltDamage, Item helmet, Item chestplate, Item leggings, Item boots, Item sword) {
        this.maxHealth = maxHealth;
        this.speedMultiplier = speedMultiplier;
        this.plasmaTier = plasmaTier;
        this.colour = colour;
        this.boltDamage = boltDamage;
        this.helmet = helmet;
        this.chestplate = chestplate;
        this.leggings = leggings;
        this.boots = boots;
        this.sword = sword;
    }

    public double maxHealth() { return maxHealth; }
    public double speedMultiplier() { return speedMultiplier; }
    public int plasmaTier() { return plasmaTier; }
    public ChatFormatting colour() { return colour; }
    public double boltDamage() { return boltDamage; }
    public Item helmet() { return helmet; }
    public Item chestplate() { return chestplate; }
    public Item leggings() { return leggings; }
    public Item boots() { return boots; }
    public Item sword() { return sword; }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
