// Stand-in for Minecraft's MinecraftServer: plain, only what the mod calls, plus the plain tickServer() loop.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final LootDataManager lootData = new LootDataManager();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private int tickCount;

    /** A server with the overworld, the nether and the end. */
    public MinecraftServer() {
        // Only these three levels exist; Minecraft also creates one for each extra dimension the
        // world defines.
        for (ResourceKey<Level> key : java.util.List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    /** overworld(). */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getAllLevels(). */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getLevel(dimension), or null when there is no such dimension. */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** getTickCount(): server ticks run so far. */
    public int m_129921_() {
        return tickCount;
    }

    /** getProfileCache(). */
    @Nullable
    public GameProfileCache m_129927_() {
        // Never null in this stub, unlike Minecraft's, which can be.
        return profileCache;
    }

    /** getLootData(): loot tables read from the data packs. */
    public LootDataManager m_278653_() {
        return lootData;
    }

    /** getRecipeManager(). */
    public RecipeManager m_129894_() {
        return recipeManager;
    }

    /** getCommands(): the command dispatcher and runner. */
    public Commands m_129892_() {
        return commands;
    }

    /** getPlayerList(). */
    public PlayerList m_6846_() {
        return playerList;
    }

    /**
     * Engine: one server tick: ServerTickEvent START, the tick count goes up, every level ticks,
     * ServerTickEvent END.
     */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
