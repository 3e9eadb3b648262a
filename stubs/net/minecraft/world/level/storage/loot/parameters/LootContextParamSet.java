// Stand-in for Minecraft's LootContextParamSet: plain, the required and allowed parameters of one use.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.HashSet;
import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    /** Engine: optional parameters are allowed but not required. */
    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        Set<LootContextParam<?>> all = new HashSet<>(required);
        all.addAll(optional);
        this.allowed = Set.copyOf(all);
    }

    /** Engine: parameters a builder must set. */
    public Set<LootContextParam<?>> required() { return required; }

    /** Engine: parameters a builder may set. */
    public Set<LootContextParam<?>> allowed() { return allowed; }
}
