/*
 * Builds the top-right contract panel each frame from the client's latest ContractStatusPacket and
 * the mark's roster entry, then hands the rows to HudPanel.draw. Nothing is drawn when the status
 * is empty, there is no player, the HUD is hidden, or the mark id is not in MarkRoster. Payback
 * switches the accent to red, the title key and the last row from reward to a payback line; all
 * other rows are shared.
 */
package com.welvatra.kaoshunter.client;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.network.ContractStatusPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The top-right contract HUD: the mark's name, its tier and weapon, the last-sighted bearing and
 * band, HP, and the reward — or a red payback line for a payback contract. Drawn through the shared
 * {@link HudPanel}.
 */
public final class ContractHudOverlay {
    private ContractHudOverlay() {}

    /**
     * Overlay id that KaosHunterClientSetup registers above the vanilla potion icons.
     */
    public static final String OVERLAY_ID = "contract_hud";
    public static final IGuiOverlay OVERLAY = ContractHudOverlay::render;

    private static final int WHITE = 0xFFFFFF;
    private static final int GREY = 0xB8B8B8;
    private static final int GOLD = 0xFFC846;
    private static final int RED = 0xFF5050;
    private static final int HP = 0xE05050;

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                               int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        ContractStatusPacket status = ClientContractStatus.get();
        // Bail out before any lookups when there is no contract, no client player, or the GUI is
        // hidden.
        if (status.isEmpty() || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        // An id the roster does not know leaves the HUD blank rather than throwing.
        MarkDefinition mark = MarkRoster.get(status.markId()).orElse(null);
        if (mark == null) return;

        // The tier's formatting colour can be null, so the name and title fall back to white.
        int tierColour = mark.tier().colour().m_126665_() == null ? WHITE
                : mark.tier().colour().m_126665_();
        // HudPanel uses the accent for both the left stripe and the title.
        int accent = status.payback() ? RED : tierColour;

        List<HudPanel.Line> lines = new ArrayList<>();
        lines.add(new HudPanel.Line(Component.m_237113_(mark.displayName()), tierColour));
        // Keys are built from the tier id and the lower-cased weapon constant; Locale.ROOT keeps
        // the lowercasing the same in every system locale, so a constant FOO_BAR always maps to
        // weapon.fok_kaos_hunter.foo_bar.
        lines.add(new HudPanel.Line(Component.m_237110_(
                "hud.fok_kaos_hunter.contract.tier",
                Component.m_237115_("tier.fok_kaos_hunter." + mark.tier().id()),
                Component.m_237115_("weapon.fok_kaos_hunter."
                        + mark.weapon().name().toLowerCase(Locale.ROOT))), GREY));
        // An empty bearing means no sighting yet; otherwise the bearing and band strings are
        // appended to the bounty-poster translation keys.
        if (status.bearing().isEmpty()) {
            lines.add(new HudPanel.Line(
                    Component.m_237115_("hud.fok_kaos_hunter.contract.unknown"), GREY));
        } else {
            lines.add(new HudPanel.Line(Component.m_237110_(
                    "hud.fok_kaos_hunter.contract.last_seen",
                    Component.m_237115_("item.fok_kaos_hunter.bounty_poster.bearing."
                            + status.bearing()),
                    Component.m_237115_("item.fok_kaos_hunter.bounty_poster.band."
                            + status.band())), WHITE));
        }
        // A negative hp marks health as not reported, and the row is left out. With maxHealth 40.0
        // and hp 29.6, the row reads 30 / 40 and the bar is 0.75. Because the bar is at least 0,
        // HudPanel draws it and caps it at 1. A max of 0 or less gives a 0 bar instead of dividing
        // by zero.
        if (status.hp() >= 0) {
            int max = (int) Math.round(mark.tier().maxHealth());
            int hp = Math.round(status.hp());
            lines.add(new HudPanel.Line(
                    Component.m_237110_("hud.fok_kaos_hunter.contract.hp", hp, max), HP,
                    max <= 0 ? 0.0F : (float) hp / max));
        }
        // A payback contract pays nothing, so the red line replaces the formatted reward.
        if (status.payback()) {
            lines.add(new HudPanel.Line(
                    Component.m_237115_("hud.fok_kaos_hunter.payback.line"), RED));
        } else {
            lines.add(new HudPanel.Line(Component.m_237110_(
                    "hud.fok_kaos_hunter.contract.reward", CreditsApi.format(status.reward())), GOLD));
        }

        // The title key follows the same payback flag as the accent and the last row.
        HudPanel.draw(graphics, screenWidth, accent,
                Component.m_237115_(status.payback()
                        ? "hud.fok_kaos_hunter.payback.title" : "hud.fok_kaos_hunter.contract.title"),
                lines);
    }
}
