// Stand-in for Minecraft's ItemStack: plain, only what the mod calls.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** A live, mutable stack: item, count and an optional tag. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of(tag): load a stack saved by m_41739_; unknown or missing ids give EMPTY. */
    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        if (saved.m_128441_("tag")) {
            stack.tag = saved.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem (AIR when empty) */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount (0 when empty) */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    /** shrink(n) */
    public void m_41774_(int n) {
        m_41764_(count - n);
    }

    /** Engine: grow(n). */
    public void grow(int n) {
        m_41764_(count + n);
    }

    /** Engine: the item's stack limit. */
    public int getMaxStackSize() {
        return m_41720_().getMaxStackSize();
    }

    /** Engine: copy (tag copied too). */
    public ItemStack copy() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = copy();
        copy.m_41764_(n);
        return copy;
    }

    /** getTag (null when the stack has none) */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getOrCreateTagElement(key): the sub-compound, created in the stack tag if missing. */
    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.contains(key, Tag.TAG_COMPOUND)) {
            root.m_128365_(key, new CompoundTag());
        }
        return root.m_128469_(key);
    }

    /** getTagElement(key): the sub-compound, or null if the stack has no tag or no such compound. */
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.contains(key, Tag.TAG_COMPOUND) ? tag.m_128469_(key) : null;
    }

    /** enchant(enchantment, level): add to the stack's "Enchantments" list. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        if (!root.contains("Enchantments", Tag.TAG_LIST)) {
            root.m_128365_("Enchantments", new ListTag());
        }
        ListTag list = root.m_128437_("Enchantments", Tag.TAG_COMPOUND);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.id().toString());
        // Minecraft stores the level as a short. Here it is an int.
        entry.m_128405_("lvl", level);
        list.add(entry);
        root.m_128365_("Enchantments", list);
    }

    /** Engine: whether the stack carries enchantments. */
    public boolean isEnchanted() {
        return tag != null && !tag.m_128437_("Enchantments", Tag.TAG_COMPOUND).isEmpty();
    }

    /** save(tag): id, Count and tag into the given compound, which is returned. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = m_41720_().getId();
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Minecraft writes Count as a byte. Here it is an int.
        out.m_128405_("Count", m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /** Engine: the shown name (a custom display name, else the item's name). */
    public Component getHoverName() {
        // Unlike Minecraft, a custom name in the display tag is ignored. This always gives the
        // item's name.
        return m_41720_().m_7626_(this);
    }

    /** Engine: same item and equal tags (stackable together). */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
