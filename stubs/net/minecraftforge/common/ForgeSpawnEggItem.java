// Stand-in for Forge's ForgeSpawnEggItem: plain, only what the mod calls.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** A spawn egg whose entity type is looked up lazily; using it on a block spawns the mob above the face. */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    /**
     * The colours are ignored here. Forge's egg uses them to tint the item.
     */
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
            Properties properties) {
        super(properties);
        this.type = type;
    }

    /** Engine: the entity type spawned. */
    public EntityType<? extends Mob> getType() { return type.get(); }

    /** useOn: spawn the mob on the clicked face. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        Mob mob = getType().m_20615_(level);
        if (mob == null) {
            return InteractionResult.FAIL;
        }
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);
        level.m_7967_(mob);
        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
