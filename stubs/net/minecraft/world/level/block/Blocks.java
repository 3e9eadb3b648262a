// Stand-in for Minecraft's Blocks: plain, only the blocks the mod names; each registers itself under minecraft:<id>.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    /** AIR. */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().air()));
    /** STONE: the solid ground of the flat world. */
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
