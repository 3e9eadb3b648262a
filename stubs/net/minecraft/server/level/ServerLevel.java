// Stand-in for Minecraft's ServerLevel: plain, only what the mod calls, plus the plain tick() the server runs.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** getServer(). */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage(): saved data of this dimension. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** registryAccess(). */
    public RegistryAccess m_9598_() {
        // Minecraft returns the server's loaded registries; this empty one holds none.
        return RegistryAccess.EMPTY;
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }

    /** players(): real players only; fake players are never listed. */
    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    @Override
    protected void entityAdded(Entity entity) {
        if (entity instanceof ServerPlayer player && !(entity instanceof FakePlayer) && !players.contains(player)) players.add(player);
    }

    @Override
    protected void entityRemoved(Entity entity) {
        players.remove(entity);
    }

    /** getEntities(typeTest, filter): every live entity of the type in this level. */
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            T match = test.tryCast(entity);
            if (match != null && filter.test(match)) out.add(match);
        }
        return out;
    }

    /** areEntitiesLoaded(chunkPos): every chunk is loaded here. */
    public boolean m_143340_(long chunkPos) {
        return true;
    }

    /** setChunkForced(x, z, forced): returns whether the forced set changed. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** sendParticles: nothing is drawn; returns how many players (within 32 blocks) it would reach. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Nothing is sent; Minecraft sends a particle packet to each player counted.
        Vec3 at = new Vec3(x, y, z);
        int reached = 0;
        for (ServerPlayer player : players) if (player.m_20238_(at) < 32 * 32) reached++;
        return reached;
    }

    /**
     * Engine: one game tick: LevelTickEvent START, game and day time advance, every live entity ticks
     * (m_8119_), removed entities are dropped from the index, LevelTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START));
        gameTime++;
        // Minecraft advances day time only while doDaylightCycle is on; this stub always does.
        dayTime++;
        for (Entity entity : liveEntities()) {
            if (!entity.m_213877_() && entity.m_9236_() == this) entity.m_8119_();
        }
        entities.values().removeIf(entity -> {
            boolean gone = entity.m_213877_() || entity.m_9236_() != this;
            if (gone) entityRemoved(entity);
            return gone;
        });
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END));
    }
}
