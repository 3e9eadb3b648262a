// Stand-in for Minecraft's BowItem: plain, only what the mod calls.
package net.minecraft.world.item;

/**
 * There is no drawing or shooting here, unlike Minecraft's bow.
 */
public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
