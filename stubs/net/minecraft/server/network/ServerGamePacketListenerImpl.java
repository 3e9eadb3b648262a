// Stand-in for Minecraft's ServerGamePacketListenerImpl: plain, a player's connection (present = a client is attached).
package net.minecraft.server.network;

/**
 * Empty here; Minecraft's carries the player's network connection.
 */
public class ServerGamePacketListenerImpl {
}
