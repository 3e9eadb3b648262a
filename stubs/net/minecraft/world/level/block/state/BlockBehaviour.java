// Stand-in for Minecraft's BlockBehaviour: plain, only what the mod calls or overrides, plus the block properties the level reads.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    /** The block's properties as built by the registering code. */
    public final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** onRemove: the block at pos is being replaced; a block entity goes away when the block itself changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_60734_() instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    /** getShape: the outline shape (default a full cube). */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return VoxelShape.BLOCK;
    }

    /** getRenderShape. */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** rotate(state, rotation). */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    /** mirror(state, mirror). */
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    /** use: right-click on the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** canSurvive at pos. */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** updateShape: a neighbour in {@code direction} changed to {@code neighbor}; returns this block's new state. */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** Block properties builder. */
    public static class Properties {
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        public boolean hasCollision = true;
        public boolean replaceable;
        public boolean isAir;

        /** of(): fresh properties. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** pushReaction. */
        public Properties m_278166_(PushReaction reaction) {
            // Ignored here; Minecraft stores the reaction for pistons.
            return this;
        }

        /** mapColor. */
        public Properties m_284180_(MapColor color) {
            // Ignored; Minecraft keeps the colour for maps.
            return this;
        }

        /** noCollission: entities pass through; collision shape is empty. */
        public Properties m_60910_() {
            hasCollision = false;
            return this;
        }

        /** strength(hardness, resistance). */
        public Properties m_60913_(float hardness, float resistance) {
            // Both values are ignored; Minecraft stores them for breaking time and blast
            // resistance.
            return this;
        }

        /** sound. */
        public Properties m_60918_(SoundType sound) {
            // Ignored; Minecraft stores the sound type.
            return this;
        }

        /** lightLevel(state -> level). */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }

        /** noOcclusion. */
        public Properties m_60955_() {
            // Does nothing here; Minecraft marks the block as not occluding.
            return this;
        }

        /** Air: no collision, replaceable, counts as air. */
        public Properties air() {
            m_60910_();
            replaceable = true;
            isAir = true;
            return this;
        }
    }
}
