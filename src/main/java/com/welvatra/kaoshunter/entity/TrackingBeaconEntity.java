/*
 * Runs a thrown beacon entity through three timed phases once launch() has fixed its target,
 * bearing, stall choice, shatter roll and hover length. On every tick both sides move the entity
 * by its current velocity. The client then only draws particles chosen by the synced phase. The
 * server counts life ticks, sets the next velocity for the rise, hover and flight or stall, and
 * switches the phase that the client reads. When the flight count runs out, land() either plays a
 * level event or drops the carried item, and then removes the entity. All server-side flight state
 * is written to and read from NBT, so a reloaded beacon resumes at the same life count.
 */
package com.welvatra.kaoshunter.entity;

import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.registry.ModItems;
import com.welvatra.kaoshunter.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A thrown tracking beacon. It rises a few blocks, hovers, then flies along its
 * bearing; if the target is closer than {@link #STALL_RANGE} it instead drifts
 * over the target and sinks. When its flight time is up it either shatters or
 * drops its item where it is.
 */
public class TrackingBeaconEntity extends Entity implements ItemSupplier {

    /** Targets closer than this horizontal range make the beacon stall over them. */
    public static final double STALL_RANGE = 64.0;
    /** Ticks of vertical climb before the hover. */
    public static final int RISE_TICKS = 16;
    /** Blocks climbed before acquiring the target. */
    public static final double RISE_BLOCKS = 6.0;

    /**
     * Flight time is counted from the switch to FLY: FLIGHT_TICKS for straight flight, STALL_TICKS
     * when stalling. SPEED is the horizontal blocks per tick, DESCENT the steady drop during
     * straight flight, and SINK the drop once the beacon is over its target.
     */
    private static final int FLIGHT_TICKS = 40;
    private static final int STALL_TICKS = 70;
    private static final double SPEED = 1.0;
    private static final double DESCENT = 0.10;
    private static final double SINK = 0.08;

    /** Flight phase, synced so the client can show the climb, hover and flight differently. */
    public enum Phase { RISE, HOVER, FLY }

    /**
     * The item is synced so the client can show the thrown stack through m_7846_; the phase
     * travels as a byte holding the Phase ordinal.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(TrackingBeaconEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Byte> DATA_PHASE =
            SynchedEntityData.m_135353_(TrackingBeaconEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Target and bearing are horizontal only. stall, shatter and hoverTicks are fixed by launch(),
     * and life counts server ticks since launch; none of these is synced, and all are saved in
     * NBT.
     */
    private double targetX;
    private double targetZ;
    private double bearingX;
    private double bearingZ;
    private boolean stall;
    private boolean shatter;
    private int hoverTicks;
    private int life;

    public TrackingBeaconEntity(EntityType<? extends TrackingBeaconEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** Sets the target, decides between stall and flight, and rolls whether the beacon shatters. */
    public void launch(Vec3 target) {
        this.targetX = target.f_82479_;
        this.targetZ = target.f_82481_;
        // The bearing is taken from the entity's current position, so the entity must already be
        // placed before launch. For example, a target 30 blocks east and 40 south gives horizontal
        // 50 and bearing (0.6, 0.8), and 50 < 64 selects stall.
        double dx = targetX - m_20185_();
        double dz = targetZ - m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        this.stall = horizontal < STALL_RANGE;
        // Under 0.0001 blocks the bearing is zero rather than a division by almost nothing, so
        // straight flight from there would only descend.
        this.bearingX = horizontal < 0.0001 ? 0.0 : dx / horizontal;
        this.bearingZ = horizontal < 0.0001 ? 0.0 : dz / horizontal;
        // A random roll below the configured chance makes the beacon shatter instead of dropping
        // its item on landing.
        this.shatter = f_19796_.m_188500_() < HunterConfig.BEACON_SHATTER_CHANCE.get();
        // The configured seconds are converted to ticks at 20 per second and rounded; for example,
        // 1.5 s gives 30 hover ticks, so preFlightTicks() returns 46.
        this.hoverTicks = (int) Math.round(HunterConfig.BEACON_HOVER_SECONDS.get() * 20.0);
        this.life = 0;
        setPhase(Phase.RISE);
        m_146915_(true);
    }

    /** Ticks of climb + hover before the flight phase acquires the target. */
    public int preFlightTicks() {
        return RISE_TICKS + hoverTicks;
    }

    public Phase phase() {
        // The synced byte is clamped into the ordinal range, so an out-of-range value still maps
        // to RISE or FLY instead of indexing past the array.
        return Phase.values()[Mth.m_14045_(m_20088_().m_135370_(DATA_PHASE), 0, Phase.values().length - 1)];
    }

    private void setPhase(Phase phase) {
        m_20088_().m_135381_(DATA_PHASE, (byte) phase.ordinal());
    }

    public void setItem(ItemStack stack) {
        // Synced as a single-item copy.
        m_20088_().m_135381_(DATA_ITEM, stack.m_255036_(1));
    }

    @Override
    public ItemStack m_7846_() {
        ItemStack stored = m_20088_().m_135370_(DATA_ITEM);
        // An empty stored stack falls back to a fresh tracking beacon, so rendering and the
        // landing drop always have an item to use.
        return stored.m_41619_() ? new ItemStack(ModItems.TRACKING_BEACON.get()) : stored;
    }

    @Override
    protected void m_8097_() {
        m_20088_().m_135372_(DATA_ITEM, ItemStack.f_41583_);
        m_20088_().m_135372_(DATA_PHASE, (byte) Phase.RISE.ordinal());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Move by last tick's velocity on both sides; the server then sets the next one.
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);

        // The client stops here, so phase changes, velocity and landing are decided only on the
        // server; the client just extrapolates with the velocity it last received.
        if (m_9236_().m_5776_()) {
            clientParticles(motion);
            return;
        }

        // life is incremented first, so the first server tick is life 1: the rise covers life 1 to
        // 15 and the hover lasts until life reaches preFlight.
        life++;
        int preFlight = preFlightTicks();
        if (life < RISE_TICKS) {
            m_20256_(riseMotion());
            return;
        }
        if (life < preFlight) {
            setPhase(Phase.HOVER);
            // The hover is a small sine bob of at most 0.01 blocks per tick, with no horizontal
            // drift.
            m_20334_(0.0, Math.sin(life * 0.35) * 0.01, 0.0);
            return;
        }
        // Because life grows by exactly one each tick, this matches once, so the lock sound and
        // the FLY switch happen a single time.
        if (life == preFlight) {
            setPhase(Phase.FLY);
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    ModSounds.BEACON_LOCK.get(), SoundSource.NEUTRAL, 0.8f, 1.0f);
        }
        // flightAge is 0 on the switch tick. With straight flight, the beacon lands once flightAge
        // reaches 40, after moving about one block per tick along its bearing and dropping 0.10
        // per tick.
        int flightAge = life - preFlight;
        m_20256_(stall ? stallMotion(flightAge) : flightMotion());
        if (flightAge >= (stall ? STALL_TICKS : FLIGHT_TICKS)) {
            land();
        }
    }

    /**
     * HOVER draws a 0.3-block ring puff on even ages and an extra centre particle on every sixth
     * age tick. FLY places its trail a quarter of a tick's motion behind the entity.
     */
    private void clientParticles(Vec3 motion) {
        switch (phase()) {
            case RISE -> m_9236_().m_7106_(ParticleTypes.f_123810_,
                    m_20185_(), m_20186_() - 0.1, m_20189_(), 0.0, -0.05, 0.0);
            case HOVER -> {
                if (f_19797_ % 2 == 0) {
                    double angle = f_19796_.m_188500_() * Math.PI * 2.0;
                    m_9236_().m_7106_(ParticleTypes.f_175830_,
                            m_20185_() + Math.cos(angle) * 0.3,
                            m_20186_() + f_19796_.m_188500_() * 0.3,
                            m_20189_() + Math.sin(angle) * 0.3,
                            0.0, 0.02, 0.0);
                }
                if (f_19797_ % 6 == 0) {
                    m_9236_().m_7106_(ParticleTypes.f_123810_,
                            m_20185_(), m_20186_(), m_20189_(), 0.0, 0.0, 0.0);
                }
            }
            case FLY -> m_9236_().m_7106_(ParticleTypes.f_123760_,
                    m_20185_() - motion.f_82479_ * 0.25,
                    m_20186_() - motion.f_82480_ * 0.25,
                    m_20189_() - motion.f_82481_ * 0.25,
                    motion.f_82479_, motion.f_82480_, motion.f_82481_);
        }
    }

    private Vec3 riseMotion() {
        // Upward speed eases off linearly over the climb.
        double remaining = 1.0 - ((double) life / RISE_TICKS);
        return new Vec3(0.0, 0.75 * remaining, 0.0);
    }

    private Vec3 flightMotion() {
        // The velocity is constant, with no homing, so the landing spot follows only from the
        // launch bearing and the flight time.
        return new Vec3(bearingX * SPEED, -DESCENT, bearingZ * SPEED);
    }

    private Vec3 stallMotion(int flightAge) {
        // The direction to the target is recomputed each tick, and the speed is capped at a
        // quarter of the remaining distance. At 2 blocks out it moves 0.5 per tick, so it slows as
        // it closes in.
        double dx = targetX - m_20185_();
        double dz = targetZ - m_20189_();
        double toTarget = Math.sqrt(dx * dx + dz * dz);
        // Within half a block it stops moving sideways and only sinks at SINK per tick.
        if (toTarget <= 0.5) {
            return new Vec3(0.0, -SINK, 0.0);
        }
        double speed = Math.min(SPEED, toTarget * 0.25);
        // The height holds for the first 10 stall ticks, then the beacon sinks at half of SINK
        // (0.04) per tick while still closing in.
        return new Vec3(dx / toTarget * speed, flightAge < 10 ? 0.0 : -SINK * 0.5,
                dz / toTarget * speed);
    }

    private void land() {
        // A shattering beacon drops nothing and only plays a level event at its block; otherwise
        // its carried item is dropped where it is. Either way the entity is removed afterwards.
        if (shatter) {
            m_9236_().m_46796_(2003, m_20183_(), 0);
        } else {
            m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), m_7846_()));
        }
        m_146870_();
    }

    /**
     * Returns the horizontal unit bearing fixed at launch, or zero when the beacon was launched
     * onto its target.
     */
    public Vec3 bearing() {
        return new Vec3(bearingX, 0.0, bearingZ);
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        return distance < 16384.0;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The item is saved through m_7846_, so an empty stack is stored as the fallback beacon.
        tag.m_128365_("Item", m_7846_().m_41739_(new CompoundTag()));
        tag.m_128347_("TargetX", targetX);
        tag.m_128347_("TargetZ", targetZ);
        tag.m_128347_("BearingX", bearingX);
        tag.m_128347_("BearingZ", bearingZ);
        tag.m_128379_("Stall", stall);
        tag.m_128379_("Shatter", shatter);
        tag.m_128405_("HoverTicks", hoverTicks);
        tag.m_128405_("Life", life);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // setItem keeps only a single item of the loaded stack.
        setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        this.targetX = tag.m_128459_("TargetX");
        this.targetZ = tag.m_128459_("TargetZ");
        this.bearingX = tag.m_128459_("BearingX");
        this.bearingZ = tag.m_128459_("BearingZ");
        this.stall = tag.m_128471_("Stall");
        this.shatter = tag.m_128471_("Shatter");
        this.hoverTicks = tag.m_128451_("HoverTicks");
        this.life = tag.m_128451_("Life");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is used so that the client creates this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
