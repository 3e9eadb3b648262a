/*
 * Draws the centred banner after a contract is accepted, from ClientContractState's current packet
 * and its elapsed time. Nothing is drawn without a packet, a player, or a visible HUD. The tier
 * and weapon come from ordinals in the packet, clamped into their enums. Five HunterBanner lines
 * are built: title, name, tier with weapon, reward, and the poster line. HunterBanner.draw then
 * does the pop-in, the fades and the plate, timed by the packet's durationMillis.
 */
package com.welvatra.kaoshunter.client;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.entity.WeaponClass;
import com.welvatra.kaoshunter.network.ContractTakenPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The "you took a contract" banner: a pulsing title, the mark's name, its tier and weapon, the
 * formatted reward in large gold, and a line about the poster and starter beacons handed over.
 *
 * <p>Timing comes from the values in {@link ContractTakenPacket}; this class only lays out and
 * animates.
 */
public final class ContractTakenOverlay {
    private ContractTakenOverlay() {}

    /**
     * Registered above the crosshair alongside the victory banner.
     */
    public static final String OVERLAY_ID = "contract_taken";
    public static final IGuiOverlay OVERLAY = ContractTakenOverlay::render;

    private static final float TITLE_SCALE = 1.5F;
    private static final float NAME_SCALE = 1.25F;
    private static final float REWARD_SCALE = 2.25F;

    private static final int CYAN = 0x50FFFF;
    private static final int CYAN_DIM = 0x00C8FF;
    private static final int GOLD = 0xFFC846;
    private static final int WHITE = 0xFFFFFF;
    private static final int GREY = 0xB8B8B8;

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                               int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        ContractTakenPacket packet = ClientContractState.current();
        if (packet == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        // One elapsed value drives both the title pulse here and the pop and fade in
        // HunterBanner.draw.
        long elapsed = ClientContractState.elapsedMillis();
        // The title pulses between dim and bright cyan for the first second, then settles.
        float pulse = elapsed < 1000L ? 0.5F + 0.5F * Mth.m_14031_(elapsed / 70.0F) : 1.0F;

        // The packet carries ordinals, so they are clamped to the enum range. An index past the
        // end picks the last tier and a negative one the first, rather than throwing.
        MarkTier tier = MarkTier.values()[Mth.m_14045_(packet.tier(), 0, MarkTier.values().length - 1)];
        WeaponClass weapon = WeaponClass.values()[
                Mth.m_14045_(packet.weapon(), 0, WeaponClass.values().length - 1)];
        // A null formatting colour falls back to white for the name line.
        int tierColour = tier.colour().m_126665_() == null ? WHITE : tier.colour().m_126665_();

        List<HunterBanner.Line> lines = new ArrayList<>();
        // Per channel, blend lerps CYAN_DIM to CYAN by pulse. Pulse is 0.5 + 0.5·sin(elapsed/70):
        // it starts at 0.5 (red 0x28, halfway between 0x00 and 0x50), cycles about every 440 ms,
        // and is fixed at 1 after the first second.
        lines.add(new HunterBanner.Line(
                Component.m_237115_("hud.fok_kaos_hunter.taken.title"), TITLE_SCALE,
                HunterBanner.blend(CYAN_DIM, CYAN, pulse), true));
        // Hero lines get 4 px more above and below in the layout, and 8 px more plate height.
        lines.add(new HunterBanner.Line(Component.m_237113_(packet.displayName()), NAME_SCALE,
                tierColour, false, true));
        // Tier and weapon share one row, joined by a grey dot separator.
        lines.add(new HunterBanner.Line(
                Component.m_237115_("tier.fok_kaos_hunter." + tier.id())
                        .m_7220_(Component.m_237113_("  ·  ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237115_("weapon.fok_kaos_hunter."
                                + weapon.name().toLowerCase(Locale.ROOT))),
                1.0F, GREY, false));
        // The reward is the largest text at 2.25 scale and also a hero line.
        lines.add(new HunterBanner.Line(
                Component.m_237110_("hud.fok_kaos_hunter.taken.reward",
                        CreditsApi.format(packet.reward())), REWARD_SCALE, GOLD, true, true));
        // The key switches on whether any starter beacons were given; the count is passed as an
        // argument either way.
        lines.add(new HunterBanner.Line(
                Component.m_237110_(packet.starterBeacons() > 0
                                ? "hud.fok_kaos_hunter.taken.poster_and_beacons"
                                : "hud.fok_kaos_hunter.taken.poster",
                        packet.starterBeacons()),
                1.0F, GREY, false));

        // The banner fades in over 350 ms and fades out over the last 700 ms; for a 5000 ms
        // duration, alpha is 0.5 at 4650 ms and drawing stops below 0.05. CYAN_DIM colours the top
        // and bottom rules.
        HunterBanner.draw(graphics, screenWidth, screenHeight, elapsed, packet.durationMillis(),
                CYAN_DIM, lines);
    }
}
