// Stand-in for Minecraft's BlockPlaceContext: plain, only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing a block: at the clicked block if it can be replaced, else on the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private BlockPos placePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context);
        BlockPos clicked = super.m_8083_();
        this.placePos = clicked;
        if (!context.m_43725_().m_8055_(clicked).m_60629_(this)) {
            this.placePos = clicked.m_121945_(context.m_43719_());
        }
    }

    /** getClickedPos: where the block goes. */
    @Override
    public BlockPos m_8083_() { return placePos; }
}
