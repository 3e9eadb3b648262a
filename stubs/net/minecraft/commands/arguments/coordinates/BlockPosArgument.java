// Stand-in for Minecraft's BlockPosArgument: plain, "x y z" with absolute ints or ~ relative offsets.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    /** Three coordinates; a relative one holds an offset from the source position. */
    public record Coordinates(boolean[] relative, double[] value) {
        BlockPos resolve(Vec3 origin) {
            double[] base = {origin.f_82479_, origin.f_82480_, origin.f_82481_};
            int[] out = new int[3];
            for (int i = 0; i < 3; i++) out[i] = (int) Math.floor(relative[i] ? base[i] + value[i] : value[i]);
            return new BlockPos(out[0], out[1], out[2]);
        }
    }

    private BlockPosArgument() { }

    /** blockPos() */
    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    /** getLoadedBlockPos(context, name): the position, refused outside the world's height */
    public static BlockPos m_118242_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, Coordinates.class).resolve(context.getSource().m_81371_());
        // Only build height is checked in this stub, unlike Minecraft, which also refuses unloaded
        // chunks and positions past the horizontal world limits.
        if (context.getSource().m_81372_().m_151570_(pos)) throw new CommandSyntaxException("That position is out of this world!");
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        boolean[] relative = new boolean[3];
        double[] value = new double[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)");
                reader.skip();
            }
            int start = reader.getCursor();
            String token = reader.readUnquotedString();
            relative[i] = token.startsWith("~");
            String number = relative[i] ? token.substring(1) : token;
            try {
                value[i] = relative[i] ? (number.isEmpty() ? 0 : Double.parseDouble(number)) : Integer.parseInt(number);
            } catch (NumberFormatException e) {
                reader.setCursor(start);
                // Local ^ coordinates are refused in this stub, unlike Minecraft, which accepts
                // them relative to the source's facing.
                throw reader.error(token.isEmpty() || token.startsWith("^") ? "Expected a block coordinate" : "Invalid coordinate '" + token + "'");
            }
        }
        return new Coordinates(relative, value);
    }
}
