// Stand-in for Minecraft's CommandSourceStack: plain, who runs a command, where, and with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    @Nullable
    private final ServerPlayer player;
    private final Vec3 position;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;

    /** Engine: a source; player null means the server console (feedback goes to standard output). */
    public CommandSourceStack(@Nullable ServerPlayer player, Vec3 position, Vec2 rotation, ServerLevel level,
                              int permissionLevel, MinecraftServer server) {
        this.player = player;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    /** hasPermission(level) */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess(message, broadcastToOps): feedback to the source (no other operators here to tell). */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // The message is always delivered here, while Minecraft skips a silent source and, for
        // players, follows the sendCommandFeedback rule.
        deliver(message.get());
    }

    /** sendFailure(message): the message in red to the source. */
    public void m_81352_(Component message) {
        deliver(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    private void deliver(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println(message.getString());
    }

    /** getPosition */
    public Vec3 m_81371_() { return position; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** getRotation (x = pitch, y = yaw) */
    public Vec2 m_81376_() { return rotation; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }
}
