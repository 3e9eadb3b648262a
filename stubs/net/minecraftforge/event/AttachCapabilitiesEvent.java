// Stand-in for Forge's AttachCapabilitiesEvent: posted by an object's owner (Entity) so listeners attach providers.
package net.minecraftforge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.GenericEvent;

public class AttachCapabilitiesEvent<T> extends GenericEvent<T> {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();

    /** type is the generic filter, e.g. Entity.class for every entity. */
    public AttachCapabilitiesEvent(Class<T> type, T object) {
        super(type);
        this.object = object;
    }

    public T getObject() { return object; }

    public void addCapability(ResourceLocation key, ICapabilityProvider provider) {
        if (caps.containsKey(key)) throw new IllegalStateException("Duplicate Capability Key: " + key + " " + provider);
        caps.put(key, provider);
    }

    /** The providers attached, by key (the owner keeps them, asks them in getCapability and saves the serializable ones). */
    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return Collections.unmodifiableMap(caps); }
}
