// Stand-in for Minecraft's OverlayTexture: plain, only what the mod calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() { }

    /** NO_OVERLAY: packed overlay coords u=0, v=10 */
    public static final int f_118083_ = 10 << 16;
}
