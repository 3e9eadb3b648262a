// Stand-in for Forge's IModInfo: plain, only what the mod calls.
package net.minecraftforge.forgespi.language;

import java.util.List;

import org.apache.maven.artifact.versioning.VersionRange;

public interface IModInfo {
    /** Declared dependencies (the [[dependencies.<modid>]] blocks of mods.toml). */
    List<? extends ModVersion> getDependencies();

    interface ModVersion {
        String getModId();

        VersionRange getVersionRange();
    }
}
