package com.welvatra.kaoshunter.client;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.network.BountyClearedPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The victory banner shown after a bounty clears: the title, the mark and
 * its tier, the payout counting up, the bonus breakdown when there is one,
 * and the new balance.
 *
 * <p>This only builds the lines; the shared {@link HunterBanner} stack
 * draws them.
 */
public final class BountyVictoryOverlay {

    public static final String OVERLAY_ID = "bounty_victory";

    public static final IGuiOverlay OVERLAY = BountyVictoryOverlay::render;

    /** The counter spins up over this long. */
    private static final int COUNT_MILLIS = 1400;

    /** Text scales of the title, name and amount lines. */
    private static final float TITLE_SCALE = 1.5f;
    private static final float NAME_SCALE = 1.25f;
    private static final float AMOUNT_SCALE = 3.0f;

    private static final int GOLD = 0xFFC846;
    private static final int GOLD_BRIGHT = 0xFFF2B0;
    private static final int WHITE = 0xFFFFFF;
    private static final int GREY = 0xB8B8B8;

    private BountyVictoryOverlay() {
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                              int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        BountyClearedPacket packet = ClientVictoryState.current();
        // Nothing showing, no player yet, or the HUD is hidden.
        if (packet == null || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        long elapsed = ClientVictoryState.elapsedMillis();
        // The count starts 350 ms into the banner.
        float countT = Mth.m_14036_((elapsed - 350L) / (float) COUNT_MILLIS, 0f, 1f);
        // The eased fraction of the payout, rounded, so the shown amount reaches exactly paid when
        // t is 1.
        long shown = Math.round(packet.paid() * HunterBanner.easeOutCubic(countT));
        // While counting the amount throbs; once it settles the glow fades out.
        boolean counting = countT < 1f;
        // While counting, glow swings between 0 and 1; afterwards it falls from 1 to 0 over 400
        // ms, from 1750 ms to 2150 ms.
        float glow = counting
                ? 0.5f + 0.5f * Mth.m_14031_(elapsed / 60f)
                : Math.max(0f, 1f - (elapsed - 350L - COUNT_MILLIS) / 400f);

        // The tier index is clamped, so an out-of-range value from the packet cannot throw here.
        MarkTier tier = MarkTier.values()[Mth.m_14045_(packet.tier(), 0, MarkTier.values().length - 1)];
        // A formatting with no colour value falls back to white.
        int tierColour = tier.colour().m_126665_() == null ? WHITE : tier.colour().m_126665_();

        List<HunterBanner.Line> lines = new ArrayList<>();
        lines.add(new HunterBanner.Line(Component.m_237115_(
                "hud.fok_kaos_hunter.victory.title"), TITLE_SCALE, GOLD, true));
        lines.add(new HunterBanner.Line(Component.m_237113_(packet.displayName())
                .m_7220_(Component.m_237113_("  \u00b7  ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237115_("tier.fok_kaos_hunter." + tier.id())),
                NAME_SCALE, tierColour, false));
        lines.add(new HunterBanner.Line(Component.m_237113_("+" + CreditsApi.format(shown)),
                AMOUNT_SCALE, HunterBanner.blend(GOLD, GOLD_BRIGHT, glow), true, true));
        Component breakdown = breakdown(packet);
        if (breakdown != null) {
            lines.add(new HunterBanner.Line(breakdown, 1.0f, GREY, false));
        }
        lines.add(new HunterBanner.Line(Component.m_237110_(
                "hud.fok_kaos_hunter.victory.balance", CreditsApi.format(packet.balance())), 1.0f, GREY, false));

        HunterBanner.draw(graphics, screenWidth, screenHeight,
                elapsed, packet.durationMillis(), GOLD, lines);
    }

    /** Base plus the bonuses the payout is made of — null when there were no bonuses. */
    private static Component breakdown(BountyClearedPacket packet) {
        // Without any bonus the base equals the payout, so no breakdown line is added.
        if (packet.firstClearBonus() <= 0 && packet.tierClearBonus() <= 0) {
            return null;
        }
        Component text = Component.m_237110_(
                "hud.fok_kaos_hunter.victory.base", CreditsApi.format(packet.base()));
        if (packet.firstClearBonus() > 0) {
            text = text.m_6881_().m_130946_("  \u00b7  ").m_7220_(Component.m_237110_(
                    "hud.fok_kaos_hunter.victory.first_clear",
                    CreditsApi.format(packet.firstClearBonus())).m_130940_(ChatFormatting.YELLOW));
        }
        if (packet.tierClearBonus() > 0) {
            text = text.m_6881_().m_130946_("  \u00b7  ").m_7220_(Component.m_237110_(
                    "hud.fok_kaos_hunter.victory.tier_clear",
                    CreditsApi.format(packet.tierClearBonus())).m_130940_(ChatFormatting.YELLOW));
        }
        return text;
    }
}
