// Stand-in for Minecraft's MutableComponent: plain, only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Literal or translatable text, with its formatting codes and appended siblings. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** withStyle(format) */
    public MutableComponent m_130940_(ChatFormatting format) {
        // This stub only appends the code to the list, in order, keeping duplicates. Minecraft
        // merges it into the Style, where a later color replaces an earlier one.
        formats.add(format);
        return this;
    }

    /** withStyle(formats...) */
    public MutableComponent m_130944_(ChatFormatting... fs) {
        Collections.addAll(formats, fs);
        return this;
    }

    /** append(literal text) */
    public MutableComponent m_130946_(String s) { return m_7220_(literal(s)); }

    /** append(component) */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    /** Engine: the formatting codes applied to this component, in order. */
    public List<ChatFormatting> formats() { return Collections.unmodifiableList(formats); }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.formats.addAll(formats);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(key == null ? text : Language.format(key, args));
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    /**
     * This stub gives the resolved plain text, whereas Minecraft's toString shows the component's
     * structure.
     */
    @Override public String toString() { return getString(); }
}
