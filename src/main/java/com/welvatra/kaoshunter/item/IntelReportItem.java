package com.welvatra.kaoshunter.item;

import com.welvatra.kaoshunter.board.ContractService;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Surveillance Sheet: traded for the Mark region of the player's contract (or the nearest
 * containment zone without one). A sheet is used up only when it revealed something.
 */
public class IntelReportItem extends Item {

    public IntelReportItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player playerEntity, InteractionHand hand) {
        ItemStack stack = playerEntity.m_21120_(hand);
        // Only a server player reaches the service; anyone else gets the stack back untouched.
        if (level.m_5776_() || !(playerEntity instanceof ServerPlayer player)) {
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        ContractService.IntelResult result = ContractService.useIntel(player);
        if (result == ContractService.IntelResult.OK) {
            stack.m_41774_(1);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Any other result keeps the sheet and shows the result's message in red. It returns the
        // same kind of holder as the OK branch.
        player.m_5661_(result.message().m_6881_().m_130940_(ChatFormatting.RED), true);
        return InteractionResultHolder.m_19096_(stack);
    }
}
