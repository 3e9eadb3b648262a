// Stand-in for Minecraft's Component: plain, only what the mod calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message, FormattedText {
    /** translatable(key, args...): text from the lang file with %s / %1$s filled. */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }

    /** literal(text) */
    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }

    /** translatable(key) */
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key); }

    /** empty() */
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }

    /** The resolved plain text (translations looked up, siblings appended). */
    @Override String getString();

    /** copy(): a mutable copy with the same content, style and siblings. */
    MutableComponent m_6881_();
}
