/*
 * Kills summoned marks and tallies what each one drops, to check that marks without a contract
 * drop from their tier's world table at the configured part chance, and that contract marks drop
 * only diamonds from the contract table. It also checks the config_chance loot condition: its pass
 * rate must follow the named config value, and an unknown key must fail when parsed and never pass
 * when built directly.
 */
package com.welvatra.kaoshunter.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.item.HunterPackPartItem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** World marks drop from their tier's world table, contract marks from the contract table; config_chance. */
class MarkLootTest {
    private final HostConsole c = HostConsole.boot();
    /**
     * Each kill moves 20 blocks east of the last, so the 3-block search boxes never overlap and no
     * kill counts another's drops.
     */
    private int x = 500;

    /** Summons the mark, the player kills it: what it dropped. */
    private Map<Item, Integer> kill(String id, String contract) {
        x += 20;
        c.run("/fokhunter summon " + id + " " + x + " 64 0");
        AABB box = new AABB(new BlockPos(x, 64, 0)).m_82400_(3);
        MarkEntity mark = c.level.m_6443_(MarkEntity.class, box, e -> true).get(0);
        // An empty contract makes this a world mark, and a mark id makes it a contract mark.
        mark.setContract(contract);
        // 1000 damage from a source built on the player kills the mark in one hit as the player's
        // kill.
        mark.m_6469_(c.level.m_269111_().m_269075_(c.player), 1000f);
        Map<Item, Integer> drops = new HashMap<>();
        for (ItemEntity item : c.level.m_6443_(ItemEntity.class, box, e -> true)) {
            // Stacks of the same item are summed, so two diamond stacks count as one total.
            drops.merge(item.m_32055_().m_41720_(), item.m_32055_().m_41613_(), Integer::sum);
            item.m_146870_();
        }
        return drops;
    }

    @Test
    void worldMarkDropsFromItsTiersWorldTableAndContractMarkFromItsContractTable() {
        try {
            HunterConfig.PART_DROP_CHANCE_WORLD.set(1.0);
            for (int i = 0; i < 4; i++) {
                Map<Item, Integer> drops = kill("vesper_thorne", "");
                // Unboxing the removed count fails the test with an exception if no diamonds
                // dropped.
                int diamonds = drops.remove(Items.f_42415_);
                assertTrue(diamonds >= 1 && diamonds <= 3, "world legendary diamonds " + diamonds);
                assertEquals(1, drops.size(), "one part: " + drops);
                Item part = drops.keySet().iterator().next();
                assertEquals(MarkTier.LEGENDARY, ((HunterPackPartItem) part).band().tier());
            }
            HunterConfig.PART_DROP_CHANCE_WORLD.set(0.0);
            // At chance 0 a world mark drops only its 1–2 diamonds.
            Map<Item, Integer> drops = kill("nyx_calder", "");
            assertEquals(1, drops.size(), "no part at chance 0: " + drops);
            assertTrue(drops.get(Items.f_42415_) >= 1 && drops.get(Items.f_42415_) <= 2);

            HunterConfig.PART_DROP_CHANCE_WORLD.set(1.0);
            for (int i = 0; i < 4; i++) {
                // Even at chance 1.0, a contract mark drops only 3–4 diamonds and no part.
                drops = kill("halloran_dusk", "halloran_dusk");
                assertEquals(1, drops.size(), "contract drops " + drops);
                assertTrue(drops.get(Items.f_42415_) >= 3 && drops.get(Items.f_42415_) <= 4, "contract diamonds " + drops);
            }
        } finally {
            // Puts back the 0.01 world part chance.
            HunterConfig.PART_DROP_CHANCE_WORLD.set(0.01);
        }
    }

    @Test
    void configChancePassesByTheNamedChance() {
        var serializer = ModLootConditions.CONFIG_CHANCE.get().serializer();
        JsonObject json = new JsonObject();
        json.addProperty("key", "paybackArmorChance");
        var condition = serializer.m_7561_(json, null);
        // The fixed seed 3 makes the 1000 rolls the same on every run.
        LootContext context = new LootContext(RandomSource.m_216335_(3));
        try {
            for (double chance : new double[] {0.0, 1.0, 0.5}) {
                HunterConfig.PAYBACK_ARMOR_CHANCE.set(chance);
                int passed = 0;
                for (int i = 0; i < 1000; i++) if (condition.test(context)) passed++;
                // Each observed rate must fall within 0.05 of the config value, and rates of 0 and
                // 1 must hold exactly.
                assertEquals(chance, passed / 1000.0, 0.05, "chance " + chance);
            }
        } finally {
            // Puts back the 0.03 the other tests expect.
            HunterConfig.PAYBACK_ARMOR_CHANCE.set(0.03);
        }
        json.addProperty("key", "noSuchChance");
        assertThrows(JsonParseException.class, () -> serializer.m_7561_(json, null));
        // Parsing rejects an unknown key, but a condition built directly with one still never
        // passes.
        assertFalse(new ConfigChanceCondition("noSuchChance").test(context), "an unknown key passed");
    }
}
