/*
 * Checks the renderer registered for the mark entity by summoning marks with the admin command and
 * reading its model after a frame. The player model must match each roster entry's slim flag and
 * skin, and the main arm pose must follow the weapon, the m_21561_ flag, reloading and an empty
 * hand. The off-hand pose is set to ITEM before each render, so a later EMPTY shows the renderer
 * reset it.
 */
package com.welvatra.kaoshunter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.registry.ModEntities;

import java.util.List;

import net.minecraft.client.model.HumanoidModel.ArmPose;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The mark's body: wide or slim player model and skin from its definition, arm poses from weapon and flags. */
class MarkRendererTest {

    private static final HostConsole C = HostConsole.boot();
    /**
     * One renderer instance is shared, so its model holds the state of the last mark drawn.
     */
    private static final MarkRenderer RENDERER = (MarkRenderer) EntityRenderersEvent.entityRenderer(ModEntities.MARK.get());

    private static MarkEntity summon(String id, int x, int z) {
        C.run("/fokhunter summon " + id + " " + x + " 64 " + z);
        // Finds the summoned mark by its block x and z, since each summon uses its own column.
        return C.level.m_143280_(ModEntities.MARK.get(), m -> m.m_20183_().m_123341_() == x
                && m.m_20183_().m_123343_() == z).get(0);
    }

    private static PlayerModel<MarkEntity> render(MarkEntity mark) {
        RENDERER.m_7200_().f_102815_ = ArmPose.ITEM;
        EntityRenderersEvent.renderEntity(mark.getType(), mark);
        assertEquals(ArmPose.EMPTY, RENDERER.m_7200_().f_102815_, "off hand cleared");
        return RENDERER.m_7200_();
    }

    @Test
    void everyRosterMarkDrawsWithItsModelSkinAndWeaponPose() {
        List<MarkDefinition> roster = MarkRoster.all();
        // Spacing marks 4 blocks apart keeps each one findable by its own x.
        for (int i = 0; i < roster.size(); i++) {
            MarkEntity mark = summon(roster.get(i).id(), 4 * i, 30);
            RENDERER.m_7200_().f_102815_ = ArmPose.ITEM;
            // The console's frame runs the renderer of every mark near the player, the newest last.
            assertTrue(C.run("hud").stream().noneMatch(l -> l.startsWith("error")), roster.get(i).id());
            PlayerModel<MarkEntity> model = RENDERER.m_7200_();
            assertEquals(ArmPose.EMPTY, model.f_102815_);
            assertEquals(roster.get(i).slim(), model.slim, roster.get(i).id());
            assertEquals(roster.get(i).skin(), RENDERER.m_5478_(mark));
            // Every roster mark holds an item in its main hand when summoned, so the main arm pose
            // is ITEM.
            assertEquals(ArmPose.ITEM, model.f_102816_, roster.get(i).id());
        }
    }

    @Test
    void armPosesFollowAimingReloadingAndAnEmptyHand() {
        MarkEntity bow = summon("dex_harrow", 0, -30);
        // With m_21561_(true), a bow mark draws BOW_AND_ARROW and a crossbow mark draws
        // CROSSBOW_HOLD.
        bow.m_21561_(true);
        assertEquals(ArmPose.BOW_AND_ARROW, render(bow).f_102816_);
        MarkEntity crossbow = summon("mara_quill", 4, -30);
        crossbow.m_21561_(true);
        assertEquals(ArmPose.CROSSBOW_HOLD, render(crossbow).f_102816_);
        // Reloading overrides the hold pose with the charge pose. An empty main hand drops the
        // pose to EMPTY even while reloading.
        crossbow.setReloading(true);
        assertEquals(ArmPose.CROSSBOW_CHARGE, render(crossbow).f_102816_);
        crossbow.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(ArmPose.EMPTY, render(crossbow).f_102816_);
    }
}
