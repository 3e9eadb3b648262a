// Stand-in for Forge's FMLEnvironment: the side this JVM plays (an integrated client: server and client in one).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Engine: settable so a test can play a dedicated server. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
