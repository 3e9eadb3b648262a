// Stand-in for Minecraft's SwordItem: plain, only what the mod calls.
package net.minecraft.world.item;

/** A melee weapon; its bonus damage adds to a mob's attack damage when held. */
public class SwordItem extends Item {
    private final float damage;

    public SwordItem(float damage, Properties properties) {
        super(properties);
        this.damage = damage;
    }

    /** Engine: attack damage added over the wielder's base. */
    public float getDamage() { return damage; }
}
