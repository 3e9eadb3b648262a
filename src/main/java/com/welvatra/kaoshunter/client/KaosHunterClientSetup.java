/*
 * Client-only handlers on the mod event bus, run during loading. They register the entity and
 * block-entity renderers and the three HUD overlays: two banners above the crosshair and the
 * contract panel above the potion icons. A queued setup task binds the bounty board menu type to
 * its screen.
 */
package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.board.BoardMenu;
import com.welvatra.kaoshunter.registry.ModBlockEntities;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client wiring: entity and block-entity renderers, the HUD overlays and the bounty board screen. */
@Mod.EventBusSubscriber(modid = "fok_kaos_hunter", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KaosHunterClientSetup {
    private KaosHunterClientSetup() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Marks use the custom MarkRenderer; the beacon uses the stock thrown-item renderer at
        // scale 1.
        event.registerEntityRenderer(ModEntities.MARK.get(), MarkRenderer::new);
        // The tracking beacon flies as a plain item billboard — no custom model needed.
        event.registerEntityRenderer(ModEntities.TRACKING_BEACON.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 1.0F, true));
        // Both block-entity renderers are built from the renderer context through constructor
        // references.
        event.registerBlockEntityRenderer(ModBlockEntities.BOUNTY_BOARD.get(), BountyBoardRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MARK_POSTER.get(), MarkPosterRenderer::new);
    }

    /** The top-right contract HUD and the "contract taken" and victory banners. */
    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // The banners draw above the crosshair.
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), BountyVictoryOverlay.OVERLAY_ID,
                BountyVictoryOverlay.OVERLAY);
        // Anchoring to the crosshair puts both banners over it at the screen's centre-upper area.
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), ContractTakenOverlay.OVERLAY_ID,
                ContractTakenOverlay.OVERLAY);
        // Anchored to the potion icons; HudPanel shifts the panel 50 px down while any visible
        // effect is active, so the two do not overlap.
        event.registerAbove(VanillaGuiOverlay.POTION_ICONS.id(), ContractHudOverlay.OVERLAY_ID,
                ContractHudOverlay.OVERLAY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // FML client setup runs in parallel, so the MenuScreens registration is queued to the main
        // thread through enqueueWork.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.BOUNTY_BOARD.get(),
                (BoardMenu menu, Inventory inventory, Component title) ->
                        new BountyBoardScreen(menu, inventory, title)));
    }
}
