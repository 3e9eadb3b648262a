// Stand-in for Forge's ModConfig: plain, only what the mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    private ModConfig() {}

    public enum Type { COMMON, CLIENT, SERVER }
}
