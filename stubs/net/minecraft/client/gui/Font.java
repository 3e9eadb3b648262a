// Stand-in for Minecraft's Font: plain, only what the mod calls. Every character is 6 pixels wide, lines are 9 high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
    /** Engine: the fixed advance of one character. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    /** Engine: text drawn in the world (block entity renderers) through m_272077_, in draw order. */
    public final List<GuiGraphics.Drawn> worldText = new ArrayList<>();

    /** width(String) */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest prefix no wider than maxWidth */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, chars);
    }

    /** split: word-wrap into lines no wider than width (a word longer than a line is cut) */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        int max = Math.max(1, width / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > max) {
                    if (line.length() > 0) {
                        lines.add(FormattedCharSequence.of(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(FormattedCharSequence.of(word.substring(0, max)));
                    word = word.substring(max);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(FormattedCharSequence.of(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.of(line.toString()));
        }
        return lines;
    }

    /** drawInBatch (world-space text): records the text and returns the end x */
    public int m_272077_(Component text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        String s = text.getString();
        worldText.add(new GuiGraphics.Drawn(s, Math.round(x), Math.round(y), colour));
        return Math.round(x) + m_92895_(s);
    }

    public enum DisplayMode {
        POLYGON_OFFSET
    }
}
