// Stand-in for Minecraft's ItemEntity: plain, only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack lying in the world; falls with gravity, despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.item = stack;
    }

    /** getItem: the live stack. */
    public ItemStack m_32055_() { return item; }

    /** setDefaultPickUpDelay (10 ticks) */
    public void m_32060_() { this.pickupDelay = 10; }

    /** Engine: setPickUpDelay. */
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }

    /** Engine: whether a player may take it now. */
    public boolean canBePickedUp() { return pickupDelay == 0 && !item.m_41619_() && !m_213877_(); }

    /** getName: the stack's name. */
    @Override
    public Component m_7755_() {
        return item.getHoverName();
    }

    /** tick: fall, count the pickup delay down, despawn when old or empty. */
    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        // Counts down any delay here; Minecraft's leaves 32767 (never) untouched.
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= LIFETIME) m_146870_();
    }

    /** addAdditionalSaveData: age, pickup delay, stack. */
    @Override
    protected void m_7380_(CompoundTag tag) {
        // Written as ints here; Minecraft's writes Age and PickupDelay as shorts.
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    /** readAdditionalSaveData */
    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
