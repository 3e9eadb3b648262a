// Stand-in for Minecraft's PacketListener: plain marker (bound of Packet's type parameter).
package net.minecraft.network;

public interface PacketListener {
}
