// Stand-in for Minecraft's StringRepresentable: plain, only what the mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName: the lowercase name used in block states and saves. */
    String m_7912_();
}
