// Stand-in for Forge's ModLoadingContext: plain, only what the mod calls.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    /** Nothing loads config files here: ForgeConfigSpec values hold their defaults and can be set. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
    }
}
