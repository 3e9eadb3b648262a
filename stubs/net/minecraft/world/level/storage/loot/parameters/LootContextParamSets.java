// Stand-in for Minecraft's LootContextParamSets: plain, only the sets the mod names.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    private LootContextParamSets() { }

    /** ENTITY: a mob's death drops */
    public static final LootContextParamSet f_81415_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81460_, LootContextParams.f_81457_),
            Set.of(LootContextParams.f_81456_, LootContextParams.f_81458_));
    /** GIFT: loot handed to an entity at a position */
    public static final LootContextParamSet f_81416_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81460_, LootContextParams.f_81455_), Set.of());
}
