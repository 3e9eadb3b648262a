// Stand-in for Minecraft's EquipmentSlot: plain, only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(false, 0, "mainhand"), OFFHAND(false, 1, "offhand"),
    FEET(true, 0, "feet"), LEGS(true, 1, "legs"), CHEST(true, 2, "chest"), HEAD(true, 3, "head");

    private final boolean armor;
    private final int index;
    private final String name;

    EquipmentSlot(boolean armor, int index, String name) {
        this.armor = armor;
        this.index = index;
        this.name = name;
    }

    /** Engine: true for the four armour slots. */
    public boolean isArmor() { return armor; }

    /** Engine: index within the hand (0..1) or armour (0..3, feet first) group. */
    public int getIndex() { return index; }

    public String getName() { return name; }
}
