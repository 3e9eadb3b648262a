// Stand-in for Forge's Capability: plain, only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/** A capability type, one instance per type name (see CapabilityManager). */
public class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    /** inst when the asked-for capability is this one, else empty. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    @Override public String toString() { return "Capability[" + name + "]"; }
}
