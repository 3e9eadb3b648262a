// Stand-in for Minecraft's Packet: plain marker; the stand-in has no wire between server and client.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
