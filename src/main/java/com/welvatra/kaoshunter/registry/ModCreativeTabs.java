/*
 * Builds the mod's single creative tab lazily through a DeferredRegister. The tab has a translated
 * title, an icon taken from the kaos_cipher part and a display list filled from ModItems.
 */
package com.welvatra.kaoshunter.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** The mod's single creative tab. */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "fok_kaos_hunter");

    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.fok_kaos_hunter"))
                    .m_257737_(() -> new ItemStack(ModItems.PARTS.get("kaos_cipher").get()))
                    .m_257501_((params, output) -> {
                        // Entries appear in the order they are accepted. First come the five block
                        // and board-side items, then the parts in registration order, then the
                        // chassis and the spawn egg: sixteen entries in all.
                        output.m_246326_(ModItems.BOUNTY_BOARD.get());
                        output.m_246326_(ModItems.UNDERGROUND_MARKET.get());
                        output.m_246326_(ModItems.TRACKING_BEACON.get());
                        output.m_246326_(ModItems.INTEL_REPORT.get());
                        output.m_246326_(ModItems.BOUNTY_POSTER.get());
                        // The nine pack parts.
                        ModItems.parts().forEach(part -> output.m_246326_(part.get()));
                        output.m_246326_(ModItems.HUNTER_PACK_CHASSIS.get());
                        output.m_246326_(ModItems.MARK_SPAWN_EGG.get());
                    })
                    .m_257652_());

    private ModCreativeTabs() { }

    public static void register(IEventBus modBus) {
        CREATIVE_TABS.register(modBus);
    }
}
