/*
 * Boots one shared host console and checks four things: that the mod's content reached the Forge
 * registries, that its /fokhunter command is in the command tree, that the command lists, summons
 * and clears marks, and that server ticks run the mod's handlers. CONSOLE is static, so all three
 * tests share one server, player and level. A mark left by one test would be seen by another,
 * which is why listSummonAndClear clears what it summons.
 */
package com.welvatra.kaoshunter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.entity.MarkEntity;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The mod starts in the host console: registries, commands, ticks. */
class ModStartTest {

    private static final HostConsole CONSOLE = HostConsole.boot();

    /**
     * Counts only keys whose namespace matches the mod id, so entries from the game or other mods
     * don't disturb the expected totals.
     */
    private static long ours(ForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals("fok_kaos_hunter")).count();
    }

    @Test
    void modRegistersItsContentAndCommand() {
        assertEquals(3, ours((ForgeRegistry<?>) ForgeRegistries.BLOCKS), "blocks");
        assertEquals(16, ours((ForgeRegistry<?>) ForgeRegistries.ITEMS), "items");
        assertEquals(2, ours((ForgeRegistry<?>) ForgeRegistries.ENTITY_TYPES), "entity types");
        assertEquals(2, ours((ForgeRegistry<?>) ForgeRegistries.BLOCK_ENTITY_TYPES), "block entity types");
        assertEquals(1, ours((ForgeRegistry<?>) ForgeRegistries.MENU_TYPES), "menus");
        assertEquals(11, ours((ForgeRegistry<?>) ForgeRegistries.SOUND_EVENTS), "sounds");
        assertTrue(ForgeRegistry.of(Registries.f_256976_).containsKey(new ResourceLocation("fok_kaos_hunter", "config_chance")));
        assertEquals(1, ours(ForgeRegistry.of(Registries.f_279569_)), "creative tab");
        // Asks the dispatcher for completions of "fokhunter " as the player. Finding list among
        // them shows the command tree was registered.
        assertTrue(CONSOLE.server.m_129892_().getDispatcher().suggest("fokhunter ", CONSOLE.player.m_20203_()).contains("list"));
    }

    @Test
    void listSummonAndClear() {
        List<String> list = CONSOLE.run("/fokhunter list");
        // The first console line carries the command's result, here 13, and each mark adds one
        // chat line, so 13 chat lines are expected.
        assertEquals("-> 13", list.get(0));
        assertEquals(13, list.stream().filter(l -> l.startsWith("[chat] ")).count());

        assertEquals(List.of("-> 0", "[chat] Unknown mark 'nobody' — see /fokhunter list"),
                CONSOLE.run("/fokhunter summon nobody"));

        // A mark summoned at x 20 is checked against 20.5 with a 0.51 tolerance, so any x from
        // 19.99 to 21.01 passes.
        assertEquals("-> 1", CONSOLE.run("/fokhunter summon dex_harrow 20 64 5").get(0));
        List<MarkEntity> marks = marks();
        assertEquals(1, marks.size());
        assertEquals("dex_harrow", marks.get(0).markId());
        assertEquals(20.5, marks.get(0).m_20185_(), 0.51);

        CONSOLE.run("/fokhunter clear");
        assertTrue(marks().isEmpty(), "clear left marks behind");
    }

    @Test
    void ticksRunTheModsHandlersWithAPlayerOnline() {
        int before = CONSOLE.server.m_129921_();
        List<String> out = CONSOLE.run("tick 400");
        assertTrue(out.stream().noneMatch(l -> l.startsWith("error")), out.toString());
        assertEquals(before + 400, CONSOLE.server.m_129921_());
        // After 400 ticks with a player online, the saved board must hold nine cards. That only
        // happens if the board tick ran.
        assertEquals(9, BoardSavedData.get(CONSOLE.server).cards().size(), "the board tick did not post the board");
    }

    /**
     * Only marks inside a box grown by 128 around the player's block are seen, so a mark summoned
     * farther out would not be counted or checked by clear.
     */
    private static List<MarkEntity> marks() {
        return CONSOLE.level.m_45976_(MarkEntity.class, new AABB(CONSOLE.player.m_20183_()).m_82400_(128));
    }
}
