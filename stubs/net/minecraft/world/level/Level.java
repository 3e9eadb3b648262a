// Stand-in for Minecraft's Level: plain, only what the mod calls. Keeps a flat world (stone below y=64, air above unless set),
// block entities, and an index of the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    /** OVERWORLD dimension key. */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** NETHER dimension key. */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    /** END dimension key. */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    /** First air layer of the flat world: blocks below are stone unless set. */
    public static final int GROUND_Y = 64;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random;
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected long dayTime;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Highest y ever set per column (x, z packed), so height scans start above every placed block. */
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private int updateDepth;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        // The seed comes from the dimension id, so runs repeat. Minecraft's level random has no
        // fixed seed.
        this.random = RandomSource.m_216335_(dimension.m_135782_().hashCode());
    }

    // ------------------------------------------------------------------ identity, time, misc

    /** dimension(). */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide(). */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getRandom(): the level's random source. */
    public RandomSource m_213780_() {
        return random;
    }

    /** getGameTime(): ticks since the world started. */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime(): time of day, advancing with the game time. */
    public long m_46468_() {
        return dayTime;
    }

    /** getSeaLevel(). */
    public int m_5736_() {
        return GROUND_Y - 1;
    }

    /** getWorldBorder(). */
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /** getCurrentDifficultyAt(pos). */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    /** damageSources(): factories for damage sources. */
    public DamageSources m_269111_() {
        return damageSources;
    }

    /** getRecipeManager(). */
    public abstract RecipeManager m_7465_();

    /** players(): the real players in this level. */
    public abstract List<? extends Player> m_6907_();

    /** isLoaded(pos): every chunk counts as loaded here. */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    /** hasChunkAt(pos): every chunk counts as loaded here. */
    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    /** getChunk(x, z): loads the chunk; every chunk is already loaded here. */
    public void m_6325_(int chunkX, int chunkZ) {
    }

    /** playSound near pos (sounds are not played here). */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound at x, y, z (sounds are not played here). */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** addParticle: client-side particle (nothing is drawn here). */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** levelEvent(id, pos, data): effects such as 2003 (shatter); nothing is drawn here. */
    public void m_46796_(int eventId, BlockPos pos, int data) {
    }

    // ------------------------------------------------------------------ blocks

    /** getBlockState(pos): a set block, else stone below y=64 and air from y=64 up. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Minecraft gives void air outside the build height. Plain air stands in for it here.
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return groundAt(pos.m_123342_());
    }

    private static BlockState groundAt(int y) {
        return (y < GROUND_Y ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    /** setBlockAndUpdate(pos, state): setBlock with flags 3. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /**
     * setBlock(pos, state, flags). Calls the old state's onRemove, creates the block entity of an EntityBlock,
     * and with flag 1 asks each neighbour's updateShape and sets the answer when it changed. Flag 2 (send to
     * clients) needs nothing here: client and server share this level. Flag 32 (no drops): blocks never drop
     * loot in this stand-in, so it changes nothing.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        store(pos, state);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        // If onRemove replaced the state, this still returns true. Minecraft's setBlock reports
        // false in that case.
        if (m_8055_(pos) != state) return true;
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing != null && old.m_60734_() == state.m_60734_()) {
                existing.setBlockState(state);
            } else {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(pos, created);
                } else {
                    blockEntities.remove(pos);
                }
            }
        }
        // Here flag 1 drives the updateShape pass and neighbours never get neighborChanged.
        // Minecraft runs updateShape unless flag 16 is set, and uses flag 1 for neighborChanged.
        if ((flags & 1) != 0 && updateDepth < 512) {
            updateDepth++;
            try {
                for (Direction direction : Direction.values()) {
                    BlockPos neighborPos = pos.m_121945_(direction);
                    BlockState neighbor = m_8055_(neighborPos);
                    BlockState updated = neighbor.m_60734_().m_7417_(neighbor, direction.m_122424_(), state, this, neighborPos, pos);
                    if (updated != neighbor) m_7731_(neighborPos, updated, flags);
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    private void store(BlockPos pos, BlockState state) {
        if (state == groundAt(pos.m_123342_())) blocks.remove(pos);
        else blocks.put(pos, state);
        columnTop.merge(column(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
        int light = state.getLightEmission();
        if (light > 0) lightSources.put(pos, light);
        else lightSources.remove(pos);
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /** getBlockEntity(pos), or null. */
    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Engine: drop the block entity at pos (called from onRemove when the block changes). */
    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** Engine: the block entities kept, in the order they were placed. */
    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** sendBlockUpdated: would resend the block and its block entity to clients; they share this level here. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** getHeight(type, x, z): one above the highest block counted by the heightmap type. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = Math.max(GROUND_Y - 1, columnTop.getOrDefault(column(x, z), MIN_Y));
        for (int y = Math.min(top, MAX_Y - 1); y >= MIN_Y; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (type.counts(m_8055_(pos), this, pos)) return y + 1;
        }
        return MIN_Y;
    }

    /** canSeeSky(pos): nothing but air above pos. */
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_());
    }

    /** getBrightness(layer, pos): sky light 15 under open sky else 0; block light from the nearest emitters, less one per block. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return m_45527_(pos) ? 15 : 0;
        int light = 0;
        for (Map.Entry<BlockPos, Integer> source : lightSources.entrySet()) {
            BlockPos s = source.getKey();
            // The distance ignores the blocks in between, so light passes through walls, unlike
            // Minecraft's light propagation.
            int distance = Math.abs(s.m_123341_() - pos.m_123341_()) + Math.abs(s.m_123342_() - pos.m_123342_())
                    + Math.abs(s.m_123343_() - pos.m_123343_());
            light = Math.max(light, source.getValue() - distance);
        }
        return light;
    }

    // ------------------------------------------------------------------ entities

    /** addFreshEntity: posts EntityJoinLevelEvent (cancelled = not added) and indexes the entity by UUID. */
    public boolean m_7967_(Entity entity) {
        if (entities.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_20148_(), entity);
        entityAdded(entity);
        return true;
    }

    /** Engine: the entity leaves this level at once (discard, death, logout). */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_20148_(), entity)) entityRemoved(entity);
    }

    protected void entityAdded(Entity entity) {
    }

    protected void entityRemoved(Entity entity) {
    }

    /** Engine: the entities in this level that are not removed, in the order they joined. */
    public List<Entity> liveEntities() {
        List<Entity> out = new ArrayList<>(entities.size());
        for (Entity entity : entities.values()) if (!entity.m_213877_()) out.add(entity);
        return out;
    }

    /** getEntity(uuid): a live entity of this level, or null. */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        Entity entity = entities.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** getEntities(typeTest, box, filter). */
    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            T match = test.tryCast(entity);
            if (match != null && entity.m_20191_().intersects(box) && filter.test(match)) out.add(match);
        }
        return out;
    }

    /** getEntitiesOfClass(class, box): spectators left out. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> !(entity instanceof Player player && player.m_5833_()));
    }

    /** getEntitiesOfClass(class, box, filter). */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) out.add(type.cast(entity));
        }
        return out;
    }

    /** getEntities(except, box, filter): every entity but {@code except}. */
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity != except && entity.m_20191_().intersects(box) && filter.test(entity)) out.add(entity);
        }
        return out;
    }

    /** getNearestPlayer(entity, range): the closest non-spectator player within range (any distance when range < 0). */
    @Nullable
    public Player m_45930_(Entity entity, double range) {
        Player nearest = null;
        double best = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player player : m_6907_()) {
            if (player.m_5833_() || player.m_213877_()) continue;
            double distance = player.m_20280_(entity);
            if (distance < best) {
                best = distance;
                nearest = player;
            }
        }
        return nearest;
    }
}
