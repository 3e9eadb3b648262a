package com.welvatra.kaoshunter.entity;

import com.welvatra.kaoshunter.KaosHunterMod;
import com.welvatra.kaoshunter.board.CombatRecords;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.ability.MarkAbilities;
import com.welvatra.kaoshunter.entity.goals.BladeRushGoal;
import com.welvatra.kaoshunter.entity.goals.BowKiteGoal;
import com.welvatra.kaoshunter.entity.goals.CrossbowBurstGoal;
import com.welvatra.kaoshunter.entity.goals.RetreatHealGoal;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaoshunter.spawn.WorldEncounterSpawner;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/**
 * A Mark: a roster character fighting at its {@link MarkTier}. World encounters, contract marks,
 * payback strikes and pursuit marks are all this one entity — {@code markId} says which roster
 * definition it wears.
 */
public class MarkEntity extends PathfinderMob implements Enemy {

    /**
     * Base movement speed; applyMark multiplies it by the tier's speed multiplier.
     */
    public static final double BASE_SPEED = 0.28;
    /** NBT key on the weapon stack holding the tier's plasma level. */
    public static final String TAG_PLASMA_TIER = "FokPlasmaTier";

    /**
     * Windup values go over the network, so client rendering must read the same constants.
     */
    public static final int WINDUP_NONE = 0;
    public static final int WINDUP_SHIELD = 1;
    public static final int WINDUP_BLINK = 2;

    /**
     * Roster id is synced so the client can pick the skin and scale; "" means no definition yet.
     */
    private static final EntityDataAccessor<String> DATA_MARK_ID =
            SynchedEntityData.m_135353_(MarkEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.m_135353_(MarkEntity.class, EntityDataSerializers.f_135029_);
    /** Telegraph beat sync for abilities: 0 idle, else a WINDUP_* constant. */
    private static final EntityDataAccessor<Integer> DATA_WINDUP =
            SynchedEntityData.m_135353_(MarkEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced flag the crossbow goal sets so clients can show a reload.
     */
    private static final EntityDataAccessor<Boolean> DATA_RELOADING =
            SynchedEntityData.m_135353_(MarkEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Vanilla break time, and the floor passed to BreakDoorGoal's constructor.
     */
    private static final int NORMAL_DOOR_BREAK_TICKS = 80;  // 4 s
    private static final int FAST_DOOR_BREAK_TICKS = 40;    // 2 s — door-breaker trait

    /**
     * Created with the entity, before goals or NBT load, so save/load can always reach it.
     */
    private final MarkAbilities abilities = new MarkAbilities(this);
    /**
     * Assigned in m_8099_, which runs from the constructor, so it is set before any NBT load uses
     * it.
     */
    private RetreatHealGoal retreatHealGoal;
    /** Whichever weapon goal matched the definition, kept so a trait rebuild (e.g. after NBT load)
     *  can swap it out instead of stacking an equal-priority copy. */
    @Nullable private Goal weaponGoal;
    /**
     * Tracked like weaponGoal so installGoals can swap open and break goals without stacking both.
     */
    @Nullable private Goal doorGoal;
    /**
     * Chosen role decides which upkeep and death handler runs; world encounter is checked first.
     */
    private boolean worldEncounter;
    /** Contract id; "" when not a contract mark. */
    private String contract = "";
    /** Player this mark is hunting, for payback and pursuit marks. */
    @Nullable private UUID paybackTarget;
    /** Mission this mark belongs to, if any. */
    @Nullable private UUID mission;
    /** Set once a pursuit mark has been turned into a payback mark. */
    private boolean missionPayback;
    /** Seconds counted while far away. */
    private int farSeconds;
    /** Seconds counted while unwatched. */
    private int unwatchedSeconds;

    public MarkEntity(EntityType<? extends MarkEntity> type, Level level) {
        super(type, level);
        // Turns off item pickup so the gear set by applyMark stays as dressed.
        this.m_21553_(false);
        // Let the Mark path through doors.
        if (this.m_21573_() instanceof GroundPathNavigation groundNav) {
            groundNav.m_26477_(true);
        }
        // Equipment never drops.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Zero drop chance per slot, so unbreakable tier gear never reaches players.
            this.m_21409_(slot, 0.0f);
        }
        // Experience dropped on death.
        this.f_21364_ = 20;
    }

    /**
     * Defaults apply before applyMark runs; applyMark then resets health and speed to the tier.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, MarkTier.LEGENDARY.maxHealth()) // highest tier's health as the default
                .m_22268_(Attributes.f_22279_, BASE_SPEED)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22278_, 0.3);
    }

    /**
     * Every synced field needs a default here or reading it throws; 1.12 matches applyMark's
     * fallback scale.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_MARK_ID, "");
        this.f_19804_.m_135372_(DATA_SCALE, 1.12f);
        this.f_19804_.m_135372_(DATA_WINDUP, WINDUP_NONE);
        this.f_19804_.m_135372_(DATA_RELOADING, false);
    }

    /**
     * Lower numbers win; retreat-heal at 1 outranks the weapon goal at 2 so a hurt Mark
     * disengages.
     */
    @Override
    protected void m_8099_() {
        this.retreatHealGoal = new RetreatHealGoal(this);
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, this.retreatHealGoal);
        // The weapon goal at priority 2 (in installGoals) overrides this for attacking.
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // Retaliate against attackers other than fellow Marks, and hunt the nearest player.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, MarkEntity.class));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Dress and tune this Mark as its {@link MarkDefinition}: tier stats, gear, name and
     *  weapon goals. */
    public void applyMark(MarkDefinition definition) {
        // Writing the id first makes definition() resolve straight away for later calls.
        this.f_19804_.m_135381_(DATA_MARK_ID, definition.id());
        // Config may be unloaded early at startup, so the fixed 1.12 is used then.
        this.f_19804_.m_135381_(DATA_SCALE, (float) (HunterConfig.SPEC.isLoaded()
                ? HunterConfig.MARK_SCALE.get() : 1.12));

        MarkTier tier = definition.tier();
        this.m_21051_(Attributes.f_22276_).m_22100_(tier.maxHealth());
        this.m_21051_(Attributes.f_22279_).m_22100_(BASE_SPEED * tier.speedMultiplier());
        // Heal after raising max health, or the Mark keeps its old health under the new maximum.
        this.m_21153_(this.m_21233_());

        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(tier.helmet()));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(tier.chestplate()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(tier.leggings()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(tier.boots()));
        this.m_8061_(EquipmentSlot.MAINHAND, weapon(definition));
        // Mark is not made persistence-required by this flag; persistence comes from m_8023_
        // instead.
        this.m_21559_(false);

        // Name coloured by tier and always shown.
        this.m_6593_(Component.m_237113_(definition.displayName()).m_130940_(tier.colour()));
        this.m_20340_(true);
        this.m_21530_();

        // Runs last so goals see the final definition; it does nothing on the client.
        installGoals(definition);
    }

    /**
     * Swords get two enchantments and the tier's sword; bows and crossbows are plain vanilla
     * items.
     */
    private static ItemStack weapon(MarkDefinition definition) {
        ItemStack weapon = switch (definition.weapon()) {
            case SWORD -> {
                ItemStack blade = new ItemStack(definition.tier().sword());
                blade.m_41663_(Enchantments.f_44981_, 1);
                blade.m_41663_(Enchantments.f_44980_, 1);
                yield blade;
            }
            case BOW -> new ItemStack(Items.f_42411_);
            case CROSSBOW -> new ItemStack(Items.f_42717_);
        };
        // Tag the weapon with the tier's plasma level and make it unbreakable.
        weapon.m_41784_().m_128405_(TAG_PLASMA_TIER, definition.tier().plasmaTier());
        weapon.m_41784_().m_128379_("Unbreakable", true);
        return weapon;
    }

    /**
     * Safe to call again: the old weapon and door goals are removed before new ones are added.
     */
    private void installGoals(MarkDefinition definition) {
        // Goals only run server-side, so the client skips building them.
        if (this.m_9236_().m_5776_()) {
            return;
        }
        if (this.weaponGoal != null) {
            this.f_21345_.m_25363_(this.weaponGoal);
        }
        if (this.doorGoal != null) {
            this.f_21345_.m_25363_(this.doorGoal);
        }
        // Exhaustive over WeaponClass; a new weapon class fails to compile here until given a
        // goal.
        this.weaponGoal = switch (definition.weapon()) {
            case BOW -> new BowKiteGoal(this, definition);
            case CROSSBOW -> new CrossbowBurstGoal(this, definition);
            case SWORD -> new BladeRushGoal(this, definition);
        };
        // Same priority slot every time, which is why the old goal must be removed first.
        this.f_21345_.m_25352_(2, this.weaponGoal);

        // Door breakers smash doors; every other Mark opens them.
        this.doorGoal = definition.has(MarkTrait.DOOR_BREAKER)
                ? breakDoorGoal(FAST_DOOR_BREAK_TICKS)
                : new OpenDoorGoal(this, true);
        // Priority 3 keeps door handling below combat but above wandering.
        this.f_21345_.m_25352_(3, this.doorGoal);

        // Water-edge Marks path through water freely; the rest avoid it.
        this.m_21441_(BlockPathTypes.WATER,
                definition.has(MarkTrait.WATER_EDGE) ? 0.0F : -1.0F);
    }

    /** A door-breaking goal that breaks a door in {@code ticks}, on Normal and Hard difficulty. */
    private Goal breakDoorGoal(int ticks) {
        // The constructor floor stays at 80 ticks while m_25100_ returns ticks, so breakers take
        // 40.
        return new BreakDoorGoal(this, Math.max(ticks, NORMAL_DOOR_BREAK_TICKS),
                difficulty -> difficulty != Difficulty.PEACEFUL && difficulty != Difficulty.EASY) {
            @Override
            protected int m_25100_() {
                return ticks;
            }
        };
    }

    /**
     * After vanilla spawn setup, a Mark still without a definition is given a random one.
     */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, tag);
        // Spawn setup may toggle this flag, so it is cleared again.
        this.m_21559_(false);
        // A Mark spawned without a definition wears a random one.
        if (this.definition().isEmpty()) {
            this.applyMark(MarkRoster.random(this.m_217043_()));
        }
        return data;
    }

    /**
     * Left empty so vanilla does not add random armour over the tier gear.
     */
    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // No random gear/enchant pass — applyMark() dresses every state explicitly.
    }

    // ----------------------------------------------------------------- identity synced data

    public Optional<MarkDefinition> definition() {
        // Empty while the id is "" or not in the roster.
        return MarkRoster.get(this.f_19804_.m_135370_(DATA_MARK_ID));
    }

    public String markId() {
        return this.f_19804_.m_135370_(DATA_MARK_ID);
    }

    public float renderScale() {
        return this.f_19804_.m_135370_(DATA_SCALE);
    }

    public int windup() {
        return this.f_19804_.m_135370_(DATA_WINDUP);
    }

    public void setWindup(int windup) {
        this.f_19804_.m_135381_(DATA_WINDUP, windup);
    }

    public boolean isReloading() {
        return this.f_19804_.m_135370_(DATA_RELOADING);
    }

    public void setReloading(boolean reloading) {
        this.f_19804_.m_135381_(DATA_RELOADING, reloading);
    }

    public MarkAbilities abilities() {
        return abilities;
    }

    public boolean isWorldEncounter() {
        return worldEncounter;
    }

    public void setWorldEncounter(boolean worldEncounter) {
        this.worldEncounter = worldEncounter;
    }

    public String contract() {
        return contract;
    }

    /** Whether this mark carries a contract id. */
    public boolean isContractMark() {
        return !contract.isEmpty();
    }

    public void setContract(String contract) {
        this.contract = contract == null ? "" : contract;
    }

    /** A payback strike: it has a {@link #paybackTarget} and either no {@link #mission} or has
     *  been turned by {@link #turnPayback}. */
    public boolean isPaybackMark() {
        return paybackTarget != null && (mission == null || missionPayback);
    }

    /** A pursuit mark still hunting its target for its mission, not yet turned to payback. */
    public boolean isPursuitMark() {
        return paybackTarget != null && mission != null && !missionPayback;
    }

    /** Make this a pursuit mark of mission {@code missionId}, hunting {@code target}. */
    public void setPursuit(UUID missionId, UUID target) {
        // Setting both the mission and the target at once makes this a pursuit mark and not
        // payback.
        mission = missionId;
        paybackTarget = target;
        contract = ""; // a pursuit mark is not a contract hunt
        worldEncounter = false;
        missionPayback = false;
    }

    /** Turn a pursuit mark into a payback mark. */
    public void turnPayback() {
        // Only a mark with both mission and target can turn; otherwise this does nothing.
        if (mission != null && paybackTarget != null) {
            missionPayback = true;
        }
    }

    /** The player this Mark is gunning for (payback or pursuit), or {@code null}. */
    @Nullable
    public UUID paybackTarget() {
        return paybackTarget;
    }

    /**
     * Stores the id in contract, so this Mark also counts as a contract mark; role checks test
     * payback first.
     */
    public void setPayback(String markId, UUID target) {
        this.contract = markId;
        this.paybackTarget = target;
    }

    public boolean isMissionMark() {
        return mission != null;
    }

    @Nullable
    public UUID mission() {
        return mission;
    }

    /**
     * Clears missionPayback, and a non-null mission wipes other roles, so call setPursuit after
     * this, not before.
     */
    public void setMission(@Nullable UUID mission) {
        this.mission = mission;
        this.missionPayback = false;
        if (mission != null) {
            // A mission mark is neither a world encounter, a contract nor a payback strike.
            worldEncounter = false;
            contract = "";
            paybackTarget = null;
        }
    }

    public void setFarSeconds(int seconds) {
        farSeconds = seconds;
    }

    /**
     * Pre-increment returns the new count, e.g. 4 becomes 5 and returns 5.
     */
    public int addFarSecond() {
        return ++farSeconds;
    }

    public void setUnwatchedSeconds(int seconds) {
        unwatchedSeconds = seconds;
    }

    public int addUnwatchedSecond() {
        return ++unwatchedSeconds;
    }

    /** The player who last hurt this Mark, while that hit is still recent; otherwise {@code null}. */
    @Nullable
    public Player lastPlayerAttacker() {
        // f_20889_ counts down after a player hit; while it is above zero the last attacker
        // counts.
        return this.f_20889_ > 0 ? this.f_20888_ : null;
    }

    // ----------------------------------------------------------------- runtime

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Abilities and role upkeep are server-only.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            abilities.tick(serverLevel);
            // Role-specific upkeep, once a second for all but world encounters.
            if (worldEncounter) {
                WorldEncounterSpawner.tickMark(serverLevel, this);
            } else if (isPursuitMark() && this.f_19797_ % 20 == 0) {
                PaybackService.tickPursuitMark(serverLevel, this);
            } else if (isPaybackMark() && this.f_19797_ % 20 == 0) {
                PaybackService.tickPaybackMark(serverLevel, this);
            } else if (isContractMark() && this.f_19797_ % 20 == 0) {
                ContractService.tickContractMark(serverLevel, this);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Abilities react only to damage that landed.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !this.m_9236_().m_5776_()) {
            abilities.onHurt(source);
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Recorded for every role before the role handler.
            CombatRecords.onMarkKilled(this);
            if (worldEncounter) {
                WorldEncounterSpawner.onMarkDeath(serverLevel, this);
            } else if (isPursuitMark()) {
                PaybackService.onPursuitMarkDeath(serverLevel, this);
            } else if (isPaybackMark()) {
                PaybackService.onMarkDeath(serverLevel, this);
            } else if (isContractMark()) {
                ContractService.onMarkDeath(serverLevel, this);
            }
        }
    }

    /**
     * A Mark with no definition uses NORMAL tier loot; pursuit marks fall to contract or world
     * tables.
     */
    @Override
    protected ResourceLocation m_7582_() {
        // Loot table by role and tier.
        MarkTier tier = this.definition().map(MarkDefinition::tier).orElse(MarkTier.NORMAL);
        String table = isPaybackMark() ? "mark_payback_"
                : isContractMark() ? "mark_contract_"
                : "mark_world_";
        return new ResourceLocation("fok_kaos_hunter", "entities/" + table + tier.id());
    }

    @Override
    public boolean m_6785_(double distanceSquared) {
        return false; // never despawns when far away
    }

    @Override
    public boolean m_8023_() {
        return true; // always kept persistent
    }

    @Override
    protected boolean m_8028_() {
        return false; // not removed on Peaceful
    }

    // ----------------------------------------------------------------- save data

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("MarkId", this.markId());
        tag.m_128350_("MarkScale", this.renderScale());
        tag.m_128379_("WorldEncounter", worldEncounter);
        tag.m_128359_("Contract", contract);
        if (paybackTarget != null) {
            tag.m_128362_("Payback", paybackTarget);
        }
        if (mission != null) {
            tag.m_128362_("Mission", mission);
        }
        tag.m_128379_("MissionPayback", missionPayback);
        // Relies on retreatHealGoal having been built by m_8099_ during construction.
        tag.m_128379_("HealUsed", retreatHealGoal.used());
        tag.m_128365_("Abilities", abilities.save());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing MarkId reads as "", the same as no definition.
        this.f_19804_.m_135381_(DATA_MARK_ID, tag.m_128461_("MarkId"));
        // Old saves without a scale keep the default.
        if (tag.m_128441_("MarkScale")) {
            this.f_19804_.m_135381_(DATA_SCALE, tag.m_128457_("MarkScale"));
        }
        worldEncounter = tag.m_128471_("WorldEncounter");
        // An absent key reads as "", so isContractMark stays false.
        contract = tag.m_128461_("Contract");
        paybackTarget = tag.m_128403_("Payback") ? tag.m_128342_("Payback") : null;
        mission = tag.m_128403_("Mission") ? tag.m_128342_("Mission") : null;
        missionPayback = tag.m_128471_("MissionPayback");
        retreatHealGoal.setUsed(tag.m_128471_("HealUsed"));
        abilities.load(tag.m_128469_("Abilities"));

        // A known id rebinds its weapon goals; an unknown one is kept and logged; an empty one
        // gets a random Mark on the server.
        Optional<MarkDefinition> definition = this.definition();
        if (definition.isPresent()) {
            // Goals are rebuilt from the loaded definition; installGoals removes any earlier goals
            // first.
            installGoals(definition.get());
        } else if (!tag.m_128461_("MarkId").isEmpty()) {
            // The unknown id is kept so the Mark loads again if that roster entry returns.
            KaosHunterMod.LOGGER.warn("Mark {} has unknown roster id '{}'", this.m_20148_(), tag.m_128461_("MarkId"));
        } else if (!this.m_9236_().m_5776_()) {
            this.applyMark(MarkRoster.random(this.m_217043_()));
        }
    }

}
