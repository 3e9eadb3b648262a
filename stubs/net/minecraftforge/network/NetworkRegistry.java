// Stand-in for Forge's NetworkRegistry: plain, only what the mod calls.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    /** Both sides here run the same code, so the version checks always pass. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        return new SimpleChannel(name);
    }
}
