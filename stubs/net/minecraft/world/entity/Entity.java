// Stand-in for Minecraft's Entity: plain, only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Root of all entities: identity, position, velocity, rotation, hitbox, flags, saved data and Forge
 * capabilities. Ticking moves a physical entity by its velocity with gravity, stopping at solid blocks.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** Gravity per tick for plain (non-living) entities. */
    protected static final double GRAVITY = 0.04;

    private final EntityType<?> type;
    /** level */
    public Level f_19853_;
    private final int id;
    private UUID uuid;
    /** random (entity's own) */
    protected final RandomSource f_19796_;
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** tickCount */
    public int f_19797_;
    /** noPhysics: neither velocity nor collision is applied by the base tick */
    public boolean f_19794_;
    /** hurtMarked: velocity changed by force (would be re-sent to clients) */
    public boolean f_19812_;
    /** horizontalCollision: the last move was stopped sideways by a block */
    public boolean f_19862_;
    /** Engine: the last move was stopped vertically by a block. */
    public boolean verticalCollision;

    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    /** Engine: highest step climbed without jumping. */
    protected float maxUpStep;

    private boolean removed;
    private boolean noGravity;
    private boolean glowing;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    @Nullable
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private boolean capabilitiesValid = true;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.id = NEXT_ID.getAndIncrement();
        // The random is seeded from the id here, so the same id always gives the same random and
        // the same UUID. Vanilla seeds each entity's random unpredictably.
        this.f_19796_ = RandomSource.m_216335_(id * 0x9E3779B97F4A7C15L);
        this.uuid = new UUID(f_19796_.m_188505_() & ~0xF000L | 0x4000L,
                f_19796_.m_188505_() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L);
        this.f_19804_ = new SynchedEntityData(this);
        this.bb = makeBoundingBox(0, 0, 0);
        this.m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    /** defineSynchedData: subclasses define their synced entries here (called from the constructor). */
    protected void m_8097_() {
    }

    // ------------------------------------------------------------------ identity

    /** Engine: the type. */
    public EntityType<?> getType() { return type; }

    /** getId (network id, unique per run) */
    public int m_19879_() { return id; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** setUUID */
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    /** getEntityData */
    public SynchedEntityData m_20088_() { return f_19804_; }

    /** level() */
    public Level m_9236_() { return f_19853_; }

    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }

    /** getName: the custom name, else the type's name. */
    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    /** setCustomName */
    public void m_6593_(@Nullable Component name) { this.customName = name; }

    /** hasCustomName */
    public boolean m_8077_() { return customName != null; }

    /** setCustomNameVisible */
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }

    /** isCustomNameVisible */
    public boolean m_20151_() { return customNameVisible; }

    /** Forge: data kept with the entity ("ForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ------------------------------------------------------------------ position and motion

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** getY(fraction): a height up the hitbox (0 feet, 1 top). */
    public double m_20227_(double fraction) { return y + bbHeight() * fraction; }

    /** getBlockY */
    public int m_146904_() { return (int) Math.floor(y); }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** getEyeHeight */
    public float m_20192_() { return type.getHeight() * 0.85F; }

    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }

    /** setPos: move the entity (and its hitbox) there. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox(x, y, z);
    }

    /** moveTo(x, y, z, yRot, xRot): place with rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** Moves the entity there; same as teleportTo here. */
    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** getDeltaMovement (velocity per tick) */
    public Vec3 m_20184_() { return deltaMovement; }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** Engine: the horizontal direction faced (from yRot). */
    public Direction getDirection() {
        int i = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return switch (i) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** getBoundingBox */
    public AABB m_20191_() { return bb; }

    private AABB makeBoundingBox(double x, double y, double z) {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + bbHeight(), z + w);
    }

    /** Engine: hitbox height. */
    public float bbHeight() { return type.getHeight(); }

    /** onGround */
    public boolean m_20096_() { return onGround; }

    /** distanceTo(entity) */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(entity) */
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    /** distanceToSqr(vec) */
    public double m_20238_(Vec3 v) {
        return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ------------------------------------------------------------------ flags

    /** Engine: isNoGravity. */
    public boolean isNoGravity() { return noGravity; }

    /** setGlowingTag */
    public void m_146915_(boolean glowing) { this.glowing = glowing; }

    /** isCurrentlyGlowing */
    public boolean m_142038_() { return glowing; }

    /** isShiftKeyDown (sneaking) */
    public boolean m_6144_() { return shiftKeyDown; }

    /** Engine: setShiftKeyDown. */
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /** setSprinting */
    public void m_6858_(boolean sprinting) { }

    /** Engine: isInvulnerable. */
    public boolean isInvulnerable() { return invulnerable; }

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** isPickable: can be hit by a crosshair; plain entities cannot. */
    public boolean m_6097_() { return false; }

    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distanceSqr) {
        // Only the x width and a factor of 64 * 64 are used. Vanilla takes the box's mean side
        // times 64 times the view scale. For a 0.6 cube that is a limit of 2457.6 here against
        // 38.4 in vanilla.
        double d = bb.maxX - bb.minX;
        d *= 64.0 * 64.0;
        return distanceSqr < d * d;
    }

    /** getAddEntityPacket: nothing is sent to clients here. */
    @Nullable
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    /** playSound at the entity: no sound here. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    // ------------------------------------------------------------------ life

    /** discard: remove at once from the level. */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        if (f_19853_ != null) f_19853_.removeEntity(this);
        invalidateCaps();
    }

    /** isRemoved */
    public boolean m_213877_() { return removed; }

    /** isAlive */
    public boolean m_6084_() { return !removed; }

    // ------------------------------------------------------------------ ticking and physics

    /** tick: base tick, then (unless noPhysics) velocity, gravity and collision. */
    public void m_8119_() {
        baseTick();
        // Vanilla's base Entity tick moves nothing, and subclasses do their own movement. Here
        // every entity without noPhysics falls and collides.
        if (!f_19794_) {
            applyPhysics();
        }
    }

    /** Engine: per-tick bookkeeping shared by all entities. */
    protected void baseTick() {
        f_19797_++;
    }

    /** Engine: plain-entity physics: gravity, move with collision, air drag, ground friction. */
    protected void applyPhysics() {
        Vec3 v = deltaMovement;
        if (!noGravity) v = v.m_82520_(0, -GRAVITY, 0);
        move(v.f_82479_, v.f_82480_, v.f_82481_);
        v = deltaMovement;
        double friction = onGround ? 0.98 * 0.6 : 0.98;
        deltaMovement = new Vec3(v.f_82479_ * friction, v.f_82480_ * 0.98, v.f_82481_ * friction);
    }

    /**
     * Engine: move by (dx, dy, dz), stopping at blocks with a collision shape (axis by axis: y, x, z).
     * Sets onGround, horizontalCollision and verticalCollision, and zeroes the velocity on a blocked axis.
     * An entity on the ground walking into a step up to maxUpStep high climbs it.
     */
    public void move(double dx, double dy, double dz) {
        if (f_19794_ || f_19853_ == null) {
            m_6034_(x + dx, y + dy, z + dz);
            return;
        }
        double[] box = {bb.minX, bb.minY, bb.minZ, bb.maxX, bb.maxY, bb.maxZ};
        double[] moved = collide(box, dx, dy, dz);
        boolean blockedX = moved[0] != dx;
        boolean blockedZ = moved[2] != dz;
        if ((blockedX || blockedZ) && maxUpStep > 0 && (onGround || (dy < 0 && moved[1] != dy))) {
            double[] up = collide(box, 0, maxUpStep, 0);
            double[] raised = {box[0], box[1] + up[1], box[2], box[3], box[4] + up[1], box[5]};
            double[] side = collide(raised, dx, 0, dz);
            if (side[0] * side[0] + side[2] * side[2] > moved[0] * moved[0] + moved[2] * moved[2]) {
                double[] shifted = {raised[0] + side[0], raised[1], raised[2] + side[2],
                        raised[3] + side[0], raised[4], raised[5] + side[2]};
                double[] down = collide(shifted, 0, -up[1] + Math.min(dy, 0), 0);
                moved = new double[] {side[0], up[1] + down[1], side[2]};
                blockedX = moved[0] != dx;
                blockedZ = moved[2] != dz;
            }
        }
        m_6034_(x + moved[0], y + moved[1], z + moved[2]);
        f_19862_ = blockedX || blockedZ;
        verticalCollision = moved[1] != dy;
        onGround = verticalCollision && dy < 0;
        Vec3 v = deltaMovement;
        deltaMovement = new Vec3(blockedX ? 0 : v.f_82479_, verticalCollision ? 0 : v.f_82480_, blockedZ ? 0 : v.f_82481_);
    }

    /** Clip a movement of the box against block collision shapes: y first, then x, then z. */
    private double[] collide(double[] box, double dx, double dy, double dz) {
        List<double[]> solids = blockBoxes(Math.min(box[0], box[0] + dx), Math.min(box[1], box[1] + dy),
                Math.min(box[2], box[2] + dz), Math.max(box[3], box[3] + dx), Math.max(box[4], box[4] + dy),
                Math.max(box[5], box[5] + dz));
        double[] b = box.clone();
        for (double[] s : solids) dy = clip(s, b, dy, 1);
        b[1] += dy;
        b[4] += dy;
        for (double[] s : solids) dx = clip(s, b, dx, 0);
        b[0] += dx;
        b[3] += dx;
        for (double[] s : solids) dz = clip(s, b, dz, 2);
        return new double[] {dx, dy, dz};
    }

    /** How far box b may move along axis before touching solid s. */
    private static double clip(double[] s, double[] b, double d, int axis) {
        for (int a = 0; a < 3; a++) {
            if (a != axis && (s[a + 3] <= b[a] + 1.0E-7 || s[a] >= b[a + 3] - 1.0E-7)) return d;
        }
        if (d > 0 && s[axis] >= b[axis + 3] - 1.0E-7) {
            d = Math.min(d, s[axis] - b[axis + 3]);
        } else if (d < 0 && s[axis + 3] <= b[axis] + 1.0E-7) {
            d = Math.max(d, s[axis + 3] - b[axis]);
        }
        return d;
    }

    /** World-space collision boxes of the blocks touching the region. */
    private List<double[]> blockBoxes(double x1, double y1, double z1, double x2, double y2, double z2) {
        List<double[]> out = new ArrayList<>();
        for (int bx = (int) Math.floor(x1); bx <= (int) Math.floor(x2); bx++) {
            for (int by = (int) Math.floor(y1) - 1; by <= (int) Math.floor(y2); by++) {
                for (int bz = (int) Math.floor(z1); bz <= (int) Math.floor(z2); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    for (double[] r : f_19853_.m_8055_(pos).m_60812_(f_19853_, pos).boxes()) {
                        out.add(new double[] {bx + r[0], by + r[1], bz + r[2], bx + r[3], by + r[4], bz + r[5]});
                    }
                }
            }
        }
        return out;
    }

    /** Engine: true when the hitbox at its current place overlaps no block collision shape. */
    public boolean noBlockCollision() {
        double e = 1.0E-7;
        for (double[] s : blockBoxes(bb.minX, bb.minY, bb.minZ, bb.maxX, bb.maxY, bb.maxZ)) {
            if (s[0] < bb.maxX - e && s[3] > bb.minX + e && s[1] < bb.maxY - e && s[4] > bb.minY + e
                    && s[2] < bb.maxZ - e && s[5] > bb.minZ + e) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ save and load

    /** saveWithoutId: the full entity state into tag (which is returned). */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Pos and Motion are compounds of X, Y and Z here, and rotation is two floats. Vanilla
        // writes Pos and Motion as lists of three doubles and rotation as a "Rotation" list of two
        // floats.
        CompoundTag pos = new CompoundTag();
        pos.m_128347_("X", x);
        pos.m_128347_("Y", y);
        pos.m_128347_("Z", z);
        tag.m_128365_("Pos", pos);
        CompoundTag motion = new CompoundTag();
        motion.m_128347_("X", deltaMovement.f_82479_);
        motion.m_128347_("Y", deltaMovement.f_82480_);
        motion.m_128347_("Z", deltaMovement.f_82481_);
        tag.m_128365_("Motion", motion);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        // The name's formatting codes too (vanilla keeps the style in the name's JSON).
        if (customName instanceof net.minecraft.network.chat.MutableComponent m && !m.formats().isEmpty()) {
            tag.m_128359_("CustomNameStyle", String.join(",", m.formats().stream().map(Enum::name).toList()));
        }
        tag.m_128379_("CustomNameVisible", customNameVisible);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Glowing", glowing);
        tag.m_128379_("Invulnerable", invulnerable);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            tags.forEach(t -> list.add(StringTag.m_129297_(t)));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) {
                caps.m_128365_(key.toString(), serializable.serializeNBT());
            }
        });
        if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    /** load: the state written by m_20240_ (then the subclass data through m_7378_). */
    @SuppressWarnings("unchecked")
    public void m_20258_(CompoundTag tag) {
        CompoundTag pos = tag.m_128469_("Pos");
        m_7678_(pos.m_128459_("X"), pos.m_128459_("Y"), pos.m_128459_("Z"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        CompoundTag motion = tag.m_128469_("Motion");
        m_20334_(motion.m_128459_("X"), motion.m_128459_("Y"), motion.m_128459_("Z"));
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        // The name is read back as plain text; vanilla parses it from JSON.
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        if (customName != null && tag.m_128441_("CustomNameStyle")) {
            for (String f : tag.m_128461_("CustomNameStyle").split(",")) {
                ((net.minecraft.network.chat.MutableComponent) customName).m_130940_(net.minecraft.ChatFormatting.valueOf(f));
            }
        }
        customNameVisible = tag.m_128471_("CustomNameVisible");
        noGravity = tag.m_128471_("NoGravity");
        glowing = tag.m_128471_("Glowing");
        invulnerable = tag.m_128471_("Invulnerable");
        tags.clear();
        for (Tag t : tag.m_128437_("Tags", Tag.TAG_STRING)) tags.add(t.m_7916_());
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : null;
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable && caps.m_128441_(key.toString())) {
                ((INBTSerializable<Tag>) serializable).deserializeNBT(caps.get(key.toString()));
            }
        });
        m_7378_(tag);
    }

    /** addAdditionalSaveData: subclass state into tag. */
    protected void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData: subclass state from tag. */
    protected void m_7378_(CompoundTag tag) {
    }

    // ------------------------------------------------------------------ Forge capabilities

    /** Forge: ask each attached provider for the capability. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!capabilitiesValid) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** Forge: getCapability with no side. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    /** Forge: make capabilities answer again (e.g. on a removed player during cloning). */
    public void reviveCaps() {
        capabilitiesValid = true;
    }

    /** Forge: stop answering capability requests. */
    public void invalidateCaps() {
        capabilitiesValid = false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", x)
                + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }
}
