package com.welvatra.kaoshunter.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * One card on the board as one player sees it: the names shown on it, its reward, and whether
 * this player is among them.
 */
public record CardView(int tier, int slot, String markId, String status, List<String> holders, long reward,
                       boolean youHold) {

    /**
     * This order is the wire format. read must follow it exactly, and the packets that embed this
     * record depend on it.
     */
    public void write(FriendlyByteBuf buffer) {
        buffer.m_130130_(tier);
        buffer.m_130130_(slot);
        buffer.m_130070_(markId);
        buffer.m_130070_(status);
        buffer.m_236828_(holders, FriendlyByteBuf::m_130070_);
        buffer.m_130103_(reward);
        buffer.writeBoolean(youHold);
    }

    public static CardView read(FriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so the reads run in write's field order.
        return new CardView(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130277_(), buffer.m_130277_(),
                buffer.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_),
                buffer.m_130258_(), buffer.readBoolean());
    }
}
