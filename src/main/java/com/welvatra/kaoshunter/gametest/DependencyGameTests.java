/*
 * Looks up this mod's container in Forge's mod list, scans its declared dependencies for the first
 * one with mod id fok_credits, and reads its Maven version range. The range is null when the
 * container or the dependency is missing. The first check stops the test in that case, so the two
 * version checks can dereference the range.
 */
package com.welvatra.kaoshunter.gametest;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.apache.maven.artifact.versioning.VersionRange;

/**
 * Reads the fok_credits version range declared in this mod's metadata and checks that it
 * refuses 0.3.0 and accepts 0.4.0.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class DependencyGameTests {

    private static final String TEMPLATE = "empty";

    private DependencyGameTests() {
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void creditsRangeRequiresQuantityPurchases(GameTestHelper helper) {
        // Only the first fok_credits entry is read, even if the metadata declares more than one.
        VersionRange range = ModList.get().getModContainerById("fok_kaos_hunter")
                .flatMap(container -> container.getModInfo().getDependencies().stream()
                        .filter(dependency -> dependency.getModId().equals("fok_credits"))
                        .map(IModInfo.ModVersion::getVersionRange)
                        .findFirst())
                .orElse(null);
        helper.m_246336_(range != null, "declares fok_credits");
        // Maven range semantics decide this, so the declared range must exclude 0.3.0 and include
        // 0.4.0.
        helper.m_277053_(range.containsVersion(new DefaultArtifactVersion("0.3.0")),
                "range " + range + " must refuse 0.3.0");
        helper.m_246336_(range.containsVersion(new DefaultArtifactVersion("0.4.0")),
                "range " + range + " must accept 0.4.0");
        helper.m_177412_();
    }
}
