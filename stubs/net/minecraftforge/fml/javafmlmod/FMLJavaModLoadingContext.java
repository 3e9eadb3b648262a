// Stand-in for Forge's FMLJavaModLoadingContext: plain, only what the mod calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    public IEventBus getModEventBus() { return modBus; }
}
