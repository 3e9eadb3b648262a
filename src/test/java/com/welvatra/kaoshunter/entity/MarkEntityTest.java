/*
 * Checks that a mark takes its traits from its roster definition and tier, and keeps them over a
 * save and reload. The traits are name, name colour, health, speed, a second attribute fixed at
 * 48, armour, held weapon, plasma tier tag, render scale and skin path. It also checks that an
 * unknown id is refused and that the spawn egg places a mark. The static helpers are reused by the
 * ability and weapon tests: summon runs the summon command at a position, and markAt finds the
 * single mark near that block.
 */
package com.welvatra.kaoshunter.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.registry.ModEntities;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** The mark wears its definition, keeps it over save and load, and the spawn egg places one. */
class MarkEntityTest {
    private final HostConsole c = HostConsole.boot();

    static MarkEntity markAt(HostConsole c, BlockPos pos) {
        // Growing the block box by 1.5 catches a mark on or beside the block; exactly one must be
        // found, so two marks near one spot fail here.
        List<MarkEntity> found = c.level.m_6443_(MarkEntity.class, new AABB(pos).m_82400_(1.5), e -> true);
        assertEquals(1, found.size(), "marks at " + pos);
        return found.get(0);
    }

    static MarkEntity summon(HostConsole c, String id, int x, int z) {
        // The mark is summoned at Y 64, the same height markAt then searches.
        c.run("/fokhunter summon " + id + " " + x + " 64 " + z);
        return markAt(c, new BlockPos(x, 64, z));
    }

    /**
     * Holds every trait check in one place, so fresh, reloaded and egg-placed marks are all held
     * to the same rules.
     */
    private static void assertWears(MarkEntity mark, MarkDefinition def) {
        MarkTier tier = def.tier();
        assertEquals(def.id(), mark.markId());
        assertEquals(def.displayName(), mark.m_7755_().getString());
        // The name carries exactly one format, the tier colour.
        assertEquals(List.of(tier.colour()), ((MutableComponent) mark.m_7755_()).formats());
        assertTrue(mark.m_20151_() && mark.m_21532_());
        assertEquals(tier.maxHealth(), mark.m_21233_());
        // Speed is BASE_SPEED times the tier multiplier, compared with a 1e-9 tolerance because
        // the value is a double product.
        assertEquals(MarkEntity.BASE_SPEED * tier.speedMultiplier(), mark.getAttributeValue(Attributes.f_22279_), 1e-9);
        assertEquals(48.0, mark.getAttributeValue(Attributes.f_22277_));
        assertTrue(mark.m_6844_(EquipmentSlot.HEAD).m_150930_(tier.helmet())
                && mark.m_6844_(EquipmentSlot.CHEST).m_150930_(tier.chestplate())
                && mark.m_6844_(EquipmentSlot.LEGS).m_150930_(tier.leggings())
                && mark.m_6844_(EquipmentSlot.FEET).m_150930_(tier.boots()));
        // The held item's tag stores the tier's plasma tier under TAG_PLASMA_TIER.
        assertEquals(tier.plasmaTier(), mark.m_21205_().m_41783_().m_128451_(MarkEntity.TAG_PLASMA_TIER));
        assertEquals(1.12f, mark.renderScale(), 1e-6);
        assertEquals("fok_kaos_hunter:textures/entity/mark/" + def.id() + ".png", def.skin().toString());
    }

    @Test
    void summonedMarkWearsItsDefinitionAndSurvivesSaveAndLoad() {
        MarkEntity mark = summon(c, "sable_kane", 300, 0);
        MarkDefinition sable = MarkRoster.get("sable_kane").orElseThrow();
        assertWears(mark, sable);
        assertTrue(mark.m_21205_().m_150930_(Items.f_42717_), "crossbow");
        // A freshly summoned mark of this id starts at 60 health.
        assertEquals(60f, mark.m_21223_());

        // Health is set to 31 before saving, so the reload shows that the value was kept and not
        // reset to full.
        mark.m_21153_(31f);
        CompoundTag saved = mark.m_20240_(new CompoundTag());
        mark.m_146870_();
        MarkEntity reloaded = ModEntities.MARK.get().m_20615_(c.level);
        reloaded.m_20258_(saved);
        assertWears(reloaded, sable);
        assertEquals(31f, reloaded.m_21223_());
        assertTrue(reloaded.m_21205_().m_150930_(Items.f_42717_), "crossbow after reload");

        // A sword mark carries its tier's sword; an unknown name is refused.
        MarkEntity warden = summon(c, "warden_sigrun", 310, 0);
        assertWears(warden, MarkRoster.get("warden_sigrun").orElseThrow());
        assertTrue(warden.m_21205_().m_150930_(MarkTier.LEGENDARY.sword()));
        // An unknown id gives "-> 0" and a chat line pointing to the list command.
        assertEquals(List.of("-> 0", "[chat] Unknown mark 'nobody' — see /fokhunter list"),
                c.run("/fokhunter summon nobody 320 64 0"));
    }

    @Test
    void spawnEggPlacesAMarkOnTheBlock() {
        c.run("hold fok_kaos_hunter:mark_spawn_egg");
        // Used on the top face of block 6, 63, -9, the egg places the mark one block up, at Y 64,
        // where markAt looks.
        assertEquals("-> CONSUME", c.run("use 6 63 -9 up").get(0));
        MarkEntity mark = markAt(c, new BlockPos(6, 64, -9));
        MarkDefinition def = mark.definition().orElseThrow();
        assertWears(mark, def);
    }
}
