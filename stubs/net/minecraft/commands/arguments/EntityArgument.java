// Stand-in for Minecraft's EntityArgument: plain, only the single-player selector the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Accepts a player name, @s (the source) or @p (the nearest player in the source's level). */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** The selector text as typed, resolved when the command runs. */
    public record Selector(String text) { }

    private EntityArgument() { }

    /** player(): exactly one player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer(context, name) */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String text = context.getArgument(name, Selector.class).text();
        CommandSourceStack source = context.getSource();
        if (text.equals("@s")) return source.m_81375_();
        ServerPlayer found = null;
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            if (text.equals("@p")) {
                if (player.m_9236_() == source.m_81372_() && (found == null
                        || player.m_20238_(source.m_81371_()) < found.m_20238_(source.m_81371_()))) {
                    found = player;
                }
            } else if (player.m_36316_().getName().equalsIgnoreCase(text)) {
                found = player;
            }
        }
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw reader.error("Expected a player name or selector");
        // Here @a and @e are refused even with a limit of one, and @r counts as an unknown
        // selector, unlike Minecraft, which accepts @r and one-result selectors with bracketed
        // arguments.
        if (text.startsWith("@") && !text.equals("@s") && !text.equals("@p")) {
            reader.setCursor(start);
            throw reader.error(text.equals("@a") || text.equals("@e")
                    ? "Only one player is allowed, but the provided selector allows more than one"
                    : "Unknown selector type '" + text + "'");
        }
        return new Selector(text);
    }
}
