// Stand-in for Minecraft's Item: plain, only what the mod calls.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** An item kind: stack size and the use hooks subclasses override. */
public class Item implements ItemLike {
    static {
        // Vanilla items register under minecraft ids as soon as any item exists, so lookups by id find them.
        Items.bootstrap();
    }

    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    /** asItem */
    @Override
    public Item m_5456_() { return this; }

    /** Engine: how many fit in one stack. */
    public int getMaxStackSize() { return maxStackSize; }

    /** use: right-click in the air; default does nothing. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** useOn: right-click on a block; default does nothing. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** appendHoverText: add tooltip lines; default adds none. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** isFoil: enchantment glint; default when enchanted. */
    public boolean m_5812_(ItemStack stack) {
        return stack.isEnchanted();
    }

    /** getName: the translatable name of the stack. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(getDescriptionId());
    }

    /** Engine: the registry id, or null before registration. */
    @Nullable
    public ResourceLocation getId() {
        return ForgeRegistries.ITEMS.getKey(this);
    }

    /** Engine: "item.<namespace>.<path>". */
    public String getDescriptionId() {
        ResourceLocation id = getId();
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        ResourceLocation id = getId();
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    /** Item settings: stack size (a damageable item stacks to 1). */
    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            // The rarity is ignored here. Minecraft keeps it for the name colour.
            return this;
        }

        /** Engine: durability; a damageable item stacks to 1. */
        public Properties durability(int damage) {
            // The durability value is dropped here. Minecraft stores it as the maximum damage.
            this.maxStackSize = 1;
            return this;
        }
    }
}
