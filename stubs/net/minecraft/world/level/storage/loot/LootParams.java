// Stand-in for Minecraft's LootParams: plain, the level and the named values a table rolls with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;

    private LootParams(ServerLevel level) {
        this.level = level;
    }

    /** Engine: the level whose random the roll uses. */
    public ServerLevel getLevel() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** withParameter(param, value) */
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** create(paramSet): refuses a missing required or a not-allowed parameter */
        public LootParams m_287235_(LootContextParamSet set) {
            Set<LootContextParam<?>> missing = new HashSet<>(set.required());
            missing.removeAll(params.keySet());
            if (!missing.isEmpty()) throw new IllegalArgumentException("Missing required parameters: " + missing);
            Set<LootContextParam<?>> extra = new HashSet<>(params.keySet());
            extra.removeAll(set.allowed());
            if (!extra.isEmpty()) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + extra);
            // The parameters are dropped here; Minecraft's LootParams keeps them for conditions
            // and functions to read.
            return new LootParams(level);
        }
    }
}
