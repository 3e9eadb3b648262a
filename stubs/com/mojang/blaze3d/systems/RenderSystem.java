// Stand-in for Mojang's RenderSystem: plain, only what the mod calls. GL state calls do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() { }

    public static void enableBlend() { }

    public static void disableBlend() { }
}
