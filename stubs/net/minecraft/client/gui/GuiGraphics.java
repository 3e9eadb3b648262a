// Stand-in for Minecraft's GuiGraphics: plain, only what the mod calls. Draws nothing; records every string drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

public class GuiGraphics {
    /** Engine: one drawn string, at screen position (through the pose), with its ARGB/RGB colour. */
    public record Drawn(String text, int x, int y, int colour) { }

    /** Engine: every string drawn on this graphics, in draw order. */
    public final List<Drawn> drawn = new ArrayList<>();

    private final PoseStack pose = new PoseStack();

    /** pose() */
    public PoseStack m_280168_() {
        return pose;
    }

    private int record(Font font, String text, int x, int y, int colour) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        drawn.add(new Drawn(text, Math.round(at.x), Math.round(at.y), colour));
        return x + font.m_92895_(text);
    }

    /** drawString(String) */
    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        return record(font, text, x, y, colour);
    }

    /** drawString(Component) */
    public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return record(font, text.getString(), x, y, colour);
    }

    /** drawString(FormattedCharSequence) */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return record(font, text.text(), x, y, colour);
    }

    /** drawCenteredString(Component): centred on x, with shadow */
    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        String s = text.getString();
        record(font, s, x - font.m_92895_(s) / 2, y, colour);
    }

    /** renderTooltip(lines): drawn white, offset from the pointer */
    public void m_280245_(Font font, List<FormattedCharSequence> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            // Lines sit at fixed offsets from the pointer; Minecraft also moves a tooltip to keep
            // it on screen and adds a gap under the first line.
            record(font, lines.get(i).text(), x + 12, y - 12 + i * 10, 0xFFFFFFFF);
        }
    }

    /** setColor (shader tint): nothing to tint */
    public void m_280246_(float r, float g, float b, float a) { }

    /** blit (scaled texture region): no textures here */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) { }

    /** fill rect */
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) { }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int colour) { }
}
