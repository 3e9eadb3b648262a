// Stand-in for Minecraft's ClientGamePacketListener: plain marker (type argument of client-bound packets).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
