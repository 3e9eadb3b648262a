package com.welvatra.kaoshunter.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The shared motion for the hunt HUD banners: a scale-pop entrance, a fade on both ends, and a
 * translucent plate with accent rules — common to {@link ContractTakenOverlay} and
 * {@link BountyVictoryOverlay}. Caller supplies the lines; this draws.
 */
public final class HunterBanner {
    private HunterBanner() {}

    /** Length of the pop-in and of the closing fade. */
    public static final int POP_MILLIS = 350;
    public static final int FADE_MILLIS = 700;

    /** One line of a banner. A {@code hero} line gets extra space around it. */
    public record Line(Component text, float scale, int colour, boolean shadow, boolean hero) {
        public Line(Component text, float scale, int colour, boolean shadow) {
            this(text, scale, colour, shadow, false);
        }
    }

    private static final int LINE_GAP = 4;
    private static final int PADDING = 12;
    private static final float ANCHOR_Y = 0.30F;  // above centre, clear of the crosshair
    private static final int PLATE_ALPHA = 158;

    /** 0..1 over the banner's life: punch in, hold, dissolve. */
    public static float alpha(long elapsed, int durationMillis) {
        // Alpha rises linearly during the pop: 175 ms gives 0.5.
        if (elapsed < POP_MILLIS) return elapsed / (float) POP_MILLIS;
        // With the default 700 ms fade and a 3000 ms banner, the fade starts at 2300 ms; at 2650
        // ms alpha is 0.5, and past the end it clamps to 0.
        if (elapsed > durationMillis - FADE_MILLIS) {
            return Mth.m_14036_((durationMillis - elapsed) / (float) FADE_MILLIS, 0.0F, 1.0F);
        }
        return 1.0F;
    }

    /**
     * Draw a banner. {@code accent} takes the rules; {@code elapsed}/{@code durationMillis} drive the
     * pop and the fades. Centred horizontally, 30% down the screen.
     */
    public static void draw(GuiGraphics graphics, int screenWidth, int screenHeight, long elapsed,
                            int durationMillis, int accent, List<Line> lines) {
        float alpha = alpha(elapsed, durationMillis);
        // Near-invisible frames are skipped entirely.
        if (alpha < 0.05F) return;
        // Scale pop: start at 1.35 and settle to 1 with a slight overshoot.
        float pop = elapsed < POP_MILLIS
                ? 1.0F + 0.35F * (1.0F - easeOutBack(elapsed / (float) POP_MILLIS)) : 1.0F;

        Font font = Minecraft.m_91087_().f_91062_;
        int plateWidth = 0;
        // The starting 20 is extra height on top of the line heights; hero lines add 8px, matching
        // the 4px before and 4px after used when drawing.
        int plateHeight = 20;
        for (Line line : lines) {
            // Widths and heights are scaled by each line's own scale so the plate fits the largest
            // text.
            plateWidth = Math.max(plateWidth, Math.round(font.m_92852_(line.text()) * line.scale()));
            plateHeight += Math.round(font.f_92710_ * line.scale()) + LINE_GAP + (line.hero() ? 8 : 0);
        }
        plateWidth += PADDING * 2;

        RenderSystem.enableBlend();
        // Everything below is drawn relative to the anchor point and scaled by the pop, so the
        // whole banner grows from its centre; the push is popped at the end.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(screenWidth / 2.0F, Math.round(screenHeight * ANCHOR_Y), 0.0F);
        graphics.m_280168_().m_85841_(pop, pop, 1.0F);

        // Plate + rules, centred on the anchor.
        int left = -plateWidth / 2;
        int top = -plateHeight / 2;
        graphics.m_280509_(left, top, left + plateWidth, top + plateHeight,
                withAlpha(0x000000, Math.round(PLATE_ALPHA * alpha)));
        int rule = withAlpha(accent, Math.round(255 * alpha));
        graphics.m_280509_(left, top, left + plateWidth, top + 1, rule);
        graphics.m_280509_(left, top + plateHeight - 1, left + plateWidth, top + plateHeight, rule);

        // Text starts 12px below the top; the plate's bottom room comes from the 20px start height
        // rather than the 12px padding.
        int y = top + PADDING;
        for (Line line : lines) {
            if (line.hero()) y += 4;
            graphics.m_280168_().m_85836_();
            // Scale about the line's top-centre, then step back out of the pose.
            graphics.m_280168_().m_252880_(0.0F, y, 0.0F);
            graphics.m_280168_().m_85841_(line.scale(), line.scale(), 1.0F);
            // Text is centred with its unscaled width, because the pose is already scaled by
            // line.scale().
            graphics.m_280614_(font, line.text(), -font.m_92852_(line.text()) / 2, 0,
                    withAlpha(line.colour(), Math.round(255 * alpha)), line.shadow());
            graphics.m_280168_().m_85849_();
            // Advance by the scaled line height so the next line starts below this one in unscaled
            // coordinates.
            y += Math.round(font.f_92710_ * line.scale()) + LINE_GAP + (line.hero() ? 4 : 0);
        }
        graphics.m_280168_().m_85849_();
        RenderSystem.disableBlend();
    }

    public static int withAlpha(int rgb, int alpha) {
        // Alpha is clamped to 0..255 and replaces any alpha already in rgb.
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    /** Per-channel lerp between two RGB colours. */
    public static int blend(int a, int b, float t) {
        // Each channel is lerped separately: t = 0.5 between 0x00 and 0xFF gives 128 (rounded from
        // 127.5).
        int r = Math.round(Mth.m_14179_(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF));
        int g = Math.round(Mth.m_14179_(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF));
        int blue = Math.round(Mth.m_14179_(t, a & 0xFF, b & 0xFF));
        return (r << 16) | (g << 8) | blue;
    }

    public static float easeOutCubic(float t) {
        float f = 1.0F - t;
        return 1.0F - f * f * f;
    }

    /** Cubic-out with a touch of overshoot — the pop-in curve. */
    private static float easeOutBack(float t) {
        // The standard back-ease constant; at t = 0 the result is 0, and at t = 1 it is 1.
        float c = 1.70158F;
        float f = t - 1.0F;
        return 1.0F + (c + 1.0F) * f * f * f + c * f * f;
    }
}
