// Stand-in for Minecraft's CrossbowItem: plain, only what the mod calls.
package net.minecraft.world.item;

/**
 * There is no loading or shooting here, unlike Minecraft's crossbow.
 */
public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
