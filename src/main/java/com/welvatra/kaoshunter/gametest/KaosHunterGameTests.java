/*
 * Asks Forge's mod list whether fok_credits and fok_augment_protocol are loaded, and fails with a
 * message naming whichever mod is missing. The test passes only when both are present.
 */
package com.welvatra.kaoshunter.gametest;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Server-side game tests checking that the hard dependencies are loaded.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class KaosHunterGameTests {

    private static final String TEMPLATE = "empty";

    private KaosHunterGameTests() {
    }

    /**
     * Uses the shared "empty" template and needs no blocks or entities, only the mod list.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void hardDependenciesLoaded(GameTestHelper helper) {
        ModList mods = ModList.get();
        helper.m_246336_(mods.isLoaded("fok_credits"), "fok_credits is not loaded");
        helper.m_246336_(mods.isLoaded("fok_augment_protocol"), "fok_augment_protocol is not loaded");
        helper.m_177412_();
    }
}
