// Stand-in for Minecraft's Player: plain, only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * A player: profile, inventory (main hand = selected hotbar slot), abilities, the open menu. The server does
 * not simulate a player's walking (the host places players); a ticking player picks up items it touches.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    /** containerMenu: the open menu, or null when none is open. */
    @Nullable
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** Engine: player attributes (registered for EntityType.f_20532_). */
    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22268_(Attributes.f_22281_, 1.0);
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }

    /** getName: the profile name. */
    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    /** displayClientMessage (chat, or the action bar): nothing to show on a plain player. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** getEyeHeight: 1.62 standing, 1.27 sneaking. */
    @Override
    public float m_20192_() { return m_6144_() ? 1.27F : 1.62F; }

    /** drop(stack, includeThrowerName): throw the stack as an item entity from about chest height. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(f_19853_, m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        f_19853_.m_7967_(item);
        return item;
    }

    /** Engine: a melee hit on the target (attack-damage attribute plus a held sword's bonus); true if it landed. */
    public boolean attack(Entity target) {
        // This is simpler than Minecraft's attack: there is no attack cooldown, no critical hit,
        // no knockback and no enchantment bonus.
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        if (m_21205_().m_41720_() instanceof SwordItem sword) damage += sword.getDamage();
        return target instanceof LivingEntity living && living.m_6469_(f_19853_.m_269111_().m_269075_(this), damage);
    }

    // ------------------------------------------------------------------ equipment lives in the inventory

    /** getItemBySlot: main hand = selected hotbar slot. */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    /** setItemSlot: into the inventory. */
    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    protected void saveEquipment(CompoundTag tag) {
        tag.m_128365_("Inventory", inventory.save(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void loadEquipment(CompoundTag tag) {
        inventory.load(tag.m_128437_("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.m_128451_("SelectedItemSlot");
    }

    // ------------------------------------------------------------------ damage, death, ticking

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return abilities.invulnerable || super.isInvulnerableTo(source);
    }

    /** Players keep their body (the host respawns them) and drop nothing. */
    @Override
    protected void onDeathRemoval() {
    }

    /**
     * Minecraft's dying player drops its inventory unless keepInventory is on. This stub drops
     * nothing.
     */
    @Override
    protected void dropAllDeathLoot(net.minecraft.server.level.ServerLevel level, DamageSource source) {
    }

    /** tick: PlayerTickEvent START, the living tick, PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Players do not walk by server physics; they pick up items they touch instead. */
    @Override
    protected void travel() {
        // Minecraft's player moves by physics in travel and picks up items in aiStep. Here travel
        // only does the pickup.
        if (f_19853_.m_5776_() || m_5833_()) return;
        List<ItemEntity> items = f_19853_.m_6443_(ItemEntity.class, m_20191_().m_82400_(1.0), item -> item.canBePickedUp());
        for (ItemEntity item : items) {
            ItemStack stack = item.m_32055_();
            inventory.m_36054_(stack);
            if (stack.m_41619_()) item.m_146870_();
        }
    }
}
