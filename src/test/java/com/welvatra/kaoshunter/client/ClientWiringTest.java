/*
 * Checks what the client setup registers: entity and block-entity renderers, three GUI overlays in
 * order, and the board screen. The renderers are found by their registered types through
 * EntityRenderersEvent. The overlays are compared as one ordered list, so the registration order
 * and the vanilla overlay each one sits above are both fixed. The screen check uses console
 * commands: place a bounty board and then click it.
 */
package com.welvatra.kaoshunter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.welvatra.kaoshunter.registry.ModBlockEntities;
import com.welvatra.kaoshunter.registry.ModEntities;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** KaosHunterClientSetup at client setup: renderers, the three overlays in their places, the board screen. */
class ClientWiringTest {

    private static final HostConsole C = HostConsole.boot();

    @Test
    void clientSetupRegistersRenderersOverlaysAndTheBoardScreen() {
        assertInstanceOf(MarkRenderer.class, EntityRenderersEvent.entityRenderer(ModEntities.MARK.get()));
        assertInstanceOf(ThrownItemRenderer.class, EntityRenderersEvent.entityRenderer(ModEntities.TRACKING_BEACON.get()));
        assertInstanceOf(BountyBoardRenderer.class,
                EntityRenderersEvent.blockEntityRenderer(ModBlockEntities.BOUNTY_BOARD.get()));
        assertInstanceOf(MarkPosterRenderer.class,
                EntityRenderersEvent.blockEntityRenderer(ModBlockEntities.MARK_POSTER.get()));

        // The overlays are compared as one list, so both their order and their anchors count: the
        // two banners sit above the crosshair and the HUD sits above the potion icons.
        assertEquals(List.of(
                new RegisterGuiOverlaysEvent.Entry("bounty_victory", VanillaGuiOverlay.CROSSHAIR.id(), BountyVictoryOverlay.OVERLAY),
                new RegisterGuiOverlaysEvent.Entry("contract_taken", VanillaGuiOverlay.CROSSHAIR.id(), ContractTakenOverlay.OVERLAY),
                new RegisterGuiOverlaysEvent.Entry("contract_hud", VanillaGuiOverlay.POTION_ICONS.id(), ContractHudOverlay.OVERLAY)),
                RegisterGuiOverlaysEvent.ordered());

        // The board is placed by using the held block on the top face of 3 63 3, which puts it at
        // 3 64 3, the spot clicked next.
        C.run("hold fok_kaos_hunter:bounty_board");
        C.run("use 3 63 3 up");
        // CONSUME as the click result shows the board took the interaction, and the screen it
        // opened must be a BountyBoardScreen.
        assertEquals("-> CONSUME", C.run("click 3 64 3").get(0));
        assertInstanceOf(BountyBoardScreen.class, Minecraft.m_91087_().f_91080_);
    }
}
