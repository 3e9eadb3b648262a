package com.welvatra.kaoshunter.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * The shared top-right HUD panel: a translucent plate with an accent stripe and shadowed text,
 * moved down below the potion-effect icons while any are showing.
 */
public final class HudPanel {
    private HudPanel() {}

    private static final int MARGIN = 4;
    private static final int PADDING = 5;
    private static final int RULE_WIDTH = 2;
    private static final int LINE_HEIGHT = 10;
    private static final int BAR_HEIGHT = 3;

    private static final int PLATE = 0xA0000000;
    private static final int BAR_TRACK = 0xFF2A2F36;

    /** Room left above the panel for the potion-effect icons. */
    private static final int EFFECTS_HEIGHT = 50;

    /** How long the last drawn panel's bottom edge stays valid. */
    private static final long STALE_MILLIS = 250L;

    /** One row in a panel. A {@code bar} of 0 or more draws a progress bar (capped at 1) under the line. */
    public record Line(Component text, int colour, float bar) {
        public Line(Component text, int colour) {
            this(text, colour, -1.0F);
        }
    }

    /** Bottom edge of the last panel drawn, so additions can stack under it. */
    private static int lastBottom = -1;
    private static long lastDrawMillis;

    /** Draw a panel in the top-right. The accent colours the stripe + title. */
    public static void draw(GuiGraphics graphics, int screenWidth, int accent, Component title,
                            List<Line> lines) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        int textWidth = font.m_92852_(title);
        // Height starts with the title row plus top padding; each line adds a row, and a line with
        // a bar adds the bar and a 2px gap.
        int height = PADDING + LINE_HEIGHT;
        for (Line line : lines) {
            textWidth = Math.max(textWidth, font.m_92852_(line.text()));
            height += LINE_HEIGHT + (line.bar() >= 0 ? BAR_HEIGHT + 2 : 0);
        }
        height += PADDING;
        // Width covers both paddings, the accent stripe and a 2px gap after it, so the plate fits
        // the widest text.
        int width = PADDING * 2 + RULE_WIDTH + 2 + textWidth;
        int x = screenWidth - width - MARGIN;
        // When the potion-effect icons are up, settle below them.
        int y = MARGIN + (effectsShowing() ? EFFECTS_HEIGHT : 0);

        RenderSystem.enableBlend();
        graphics.m_280509_(x, y, x + width, y + height, PLATE);
        // Colour arguments are RGB; the alpha is forced opaque here and on the text so a caller's
        // alpha bits never matter.
        graphics.m_280509_(x, y, x + RULE_WIDTH, y + height, 0xFF000000 | (accent & 0xFFFFFF));

        int textX = x + RULE_WIDTH + 2 + PADDING;
        int lineY = y + PADDING;
        graphics.m_280614_(font, title, textX, lineY, 0xFF000000 | (accent & 0xFFFFFF), true);
        lineY += LINE_HEIGHT;
        for (Line line : lines) {
            graphics.m_280614_(font, line.text(), textX, lineY,
                    0xFF000000 | (line.colour() & 0xFFFFFF), true);
            lineY += LINE_HEIGHT;
            if (line.bar() >= 0) {
                int barWidth = width - PADDING * 2 - RULE_WIDTH - 2;
                graphics.m_280509_(textX, lineY, textX + barWidth, lineY + BAR_HEIGHT, BAR_TRACK);
                // A bar value above 1 fills the track and no more; the track is drawn first so the
                // fill sits on top.
                int fill = Math.round(barWidth * Math.min(1.0F, line.bar()));
                graphics.m_280509_(textX, lineY, textX + fill, lineY + BAR_HEIGHT,
                        0xFF000000 | (line.colour() & 0xFFFFFF));
                lineY += BAR_HEIGHT + 2;
            }
        }
        RenderSystem.disableBlend();

        // Recorded after every draw so other HUD pieces can stack under the panel through
        // topRightBottom.
        lastBottom = y + height;
        lastDrawMillis = Util.m_137550_();
    }

    /** Bottom edge of the panel drawn within the last {@code STALE_MILLIS}, or {@code -1} if none was. */
    public static int topRightBottom() {
        // Once no panel has been drawn for 250 ms (its overlay stopped), the old edge is dropped
        // and -1 is returned.
        return Util.m_137550_() - lastDrawMillis < STALE_MILLIS ? lastBottom : -1;
    }

    private static boolean effectsShowing() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;
        for (MobEffectInstance effect : mc.f_91074_.m_21220_()) {
            // Only effects flagged to show an icon count, so hidden effects do not push the panel
            // down.
            if (effect.m_19575_()) return true;
        }
        return false;
    }

    /** {@code 2:05} for 125 seconds. */
    public static String clock(int seconds) {
        // Seconds are zero-padded to two digits: 65 gives 1:05. Negative input gives signed parts.
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }
}
