// Stand-in for Minecraft's CreativeModeTab: plain, only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative tab: title, icon and the generator that lists its items. */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    /** Forge: a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Engine: the title. */
    public Component getDisplayName() { return title; }

    /** Engine: the icon stack. */
    public ItemStack getIconItem() { return icon.get(); }

    /** Engine: the stacks the tab lists, by running its generator. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        generator.m_257865_(new ItemDisplayParameters(), item -> out.add(new ItemStack(item)));
        return out;
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (params, output) -> {};

        /** title */
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }

    /** Receives the items a tab lists. */
    @FunctionalInterface
    public interface Output {
        /** accept(item) */
        void m_246326_(ItemLike item);
    }

    /** Lists a tab's items. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept(params, output) */
        void m_257865_(ItemDisplayParameters params, Output output);
    }

    /** What the generator may look at (nothing here). */
    public static class ItemDisplayParameters {
    }
}
