// Stand-in for Forge's CapabilityManager: plain, only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new ConcurrentHashMap<>();

    private CapabilityManager() {}

    /** The one Capability for the token's type (the same object before and after registration). */
    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) get(token.getType());
    }

    static Capability<?> get(String internalName) {
        return CAPS.computeIfAbsent(internalName, Capability::new);
    }
}
