// Stand-in for Forge's Dist: plain, only what the mod calls.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
