// Stand-in for Minecraft's Block: plain, only what the mod calls or overrides.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    /** stateDefinition: every state of this block. */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    /** box(x1, y1, z1, x2, y2, z2): a shape box given in pixels (0..16). */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return VoxelShape.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** registerDefaultState. */
    protected final void m_49959_(BlockState state) {
        defaultState = state;
    }

    /** defaultBlockState. */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** playerWillDestroy: called before a player breaks the block (break effects only; none here). */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    /** createBlockStateDefinition: subclasses add their properties. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** getStateForPlacement: the state to place, or null to cancel. */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /** setPlacedBy: after a player or mob placed the block. */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** asItem: the item registered under this block's id (air when there is none). */
    @Override
    public Item m_5456_() {
        // This looks the item up by the block's own id. Minecraft maps each block to its
        // BlockItem, whose id may differ.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        return item != null ? item : Items.f_41852_;
    }

    @Override
    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
