// Stand-in for Minecraft's client Options: plain, only what the mod calls.
package net.minecraft.client;

public class Options {
    /** hideGui (the F1 toggle) */
    public boolean f_92062_;
}
