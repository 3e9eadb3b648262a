// Stand-in for Minecraft's BlockEntityRendererProvider: plain, only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** Engine: build the renderer. */
    BlockEntityRenderer<T> create(Context context);

    class Context {
        /** getFont: the client font */
        public Font m_173586_() {
            return Minecraft.m_91087_().f_91062_;
        }
    }
}
