// Stand-in for Minecraft's FluidState: plain, only what the mod calls. This world has no fluids.
package net.minecraft.world.level.material;

public final class FluidState {
    /** The one fluid state: no fluid. */
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }

    /** isEmpty: true when there is no fluid. */
    public boolean m_76178_() {
        return this == EMPTY;
    }
}
