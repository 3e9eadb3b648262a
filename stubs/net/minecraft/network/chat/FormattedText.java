// Stand-in for Minecraft's FormattedText: plain, the text supertype that Component and Font share.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The plain text. */
    String getString();
}
