// Stand-in for Minecraft's CreativeModeTab: plain, only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative tab, built from a title, an icon and the generator that lists its items (nothing here shows tabs). */
public class CreativeModeTab {
    private CreativeModeTab() {
    }

    /** Forge: a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /** title */
        public Builder m_257941_(Component title) {
            // The title is ignored here, as are the icon and the item generator. Minecraft keeps
            // them on the tab.
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab();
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
