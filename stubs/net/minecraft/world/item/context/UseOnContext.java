// Stand-in for Minecraft's UseOnContext: plain, only what the mod calls.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Using an item on a block: who, with what, where it hit. */
public class UseOnContext {
    private final Level level;
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    /** Copy of another context (for BlockPlaceContext). */
    protected UseOnContext(UseOnContext other) {
        this(other.level, other.player, other.hand, other.stack, other.hit);
    }

    /** getClickedPos: the block that was clicked. */
    public BlockPos m_8083_() { return hit.blockPos; }

    /** getClickedFace */
    public Direction m_43719_() { return hit.direction; }

    /** getItemInHand */
    public ItemStack m_43722_() { return stack; }

    /** getPlayer */
    @Nullable
    public Player m_43723_() { return player; }

    /** getLevel */
    public Level m_43725_() { return level; }

    /** getHorizontalDirection: the way the player faces (NORTH without a player). */
    public Direction m_8125_() {
        return player == null ? Direction.NORTH : player.getDirection();
    }
}
