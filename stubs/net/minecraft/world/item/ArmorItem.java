// Stand-in for Minecraft's ArmorItem: plain, only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A wearable piece: its material and the slot it goes in. */
public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    /** getMaterial */
    public ArmorMaterial m_40401_() { return material; }

    /** Engine: the slot it is worn in. */
    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }

    /** use: put it on, swapping with what is worn there. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(getEquipmentSlot());
        // Minecraft refuses the swap when the worn piece has Curse of Binding. This stub always
        // swaps.
        player.m_8061_(getEquipmentSlot(), held.copy());
        player.m_21008_(hand, worn.copy());
        return InteractionResultHolder.m_19092_(worn, level.m_5776_());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        /** Engine: the slot of this kind. */
        public EquipmentSlot getSlot() { return slot; }
    }
}
