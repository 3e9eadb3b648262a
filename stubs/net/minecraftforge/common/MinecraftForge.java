// Stand-in for Forge's MinecraftForge: plain, only what the mod calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game (FORGE) event bus. */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
