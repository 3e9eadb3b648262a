// Stand-in for Minecraft's FormattedCharSequence: plain, only what the mod calls. One laid-out line of text.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Engine: the plain characters of the line. */
    String text();

    /** Engine: a sequence holding a plain string. */
    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
