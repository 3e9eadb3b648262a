// Stand-in for Minecraft's Mob: plain, only what the mod calls.
package net.minecraft.world.entity;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/**
 * A mob with AI: goal and target selectors, navigation, move and look controls, a target, equipment drop
 * chances and persistence. Each aiStep runs target goals, goals, navigation and controls (unless noAi).
 */
public abstract class Mob extends LivingEntity {
    /** goalSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    public final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward */
    protected int f_21364_;
    private final LookControl lookControl;
    private final MoveControl moveControl;
    private final PathNavigation navigation;
    private final Sensing sensing;
    @Nullable
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean leftHanded;
    private boolean aggressive;
    private final float[] handDropChances = new float[2];
    private final float[] armorDropChances = new float[4];

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        Arrays.fill(handDropChances, 0.085F);
        Arrays.fill(armorDropChances, 0.085F);
        if (level != null && !level.m_5776_()) {
            m_8099_();
        }
    }

    /** Engine: the navigation this mob walks with. */
    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /** registerGoals: subclasses add goals here (called from the constructor on the server). */
    protected void m_8099_() {
    }

    // ------------------------------------------------------------------ AI

    /** Engine: targets, goals, navigation, controls; nothing when noAi. */
    @Override
    protected void serverAiStep() {
        // Sensing is never ticked here; Minecraft's Mob ticks it first each step, which clears its
        // line-of-sight cache.
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }

    @Override
    protected boolean isImmobile() {
        return super.isImmobile() || noAi;
    }

    /** getLookControl */
    public LookControl m_21563_() { return lookControl; }

    /** getMoveControl */
    public MoveControl m_21566_() { return moveControl; }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    /** getSensing */
    public Sensing m_21574_() { return sensing; }

    /** getTarget */
    @Nullable
    public LivingEntity m_5448_() { return target; }

    /** setTarget */
    public void m_6710_(@Nullable LivingEntity target) { this.target = target; }

    /** setNoAi */
    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    /** setAggressive */
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }

    /** isAggressive */
    public boolean m_5912_() { return aggressive; }

    /** setLeftHanded */
    public void m_21559_(boolean leftHanded) { this.leftHanded = leftHanded; }

    /** setCanPickUpLoot */
    public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }

    /** setPathfindingMalus */
    public void m_21441_(BlockPathTypes type, float malus) { }

    /**
     * doHurtTarget: hit the target with a mob attack for the attack-damage attribute plus a held sword's
     * bonus; true if it landed.
     */
    public boolean m_7327_(Entity target) {
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        // A held sword's damage is added by hand here; in Minecraft it reaches the attack-damage
        // attribute as a modifier.
        if (m_21205_().m_41720_() instanceof SwordItem sword) damage += sword.getDamage();
        if (!(target instanceof LivingEntity living)) return false;
        return living.m_6469_(f_19853_.m_269111_().m_269333_(this), damage);
    }

    // ------------------------------------------------------------------ spawning and persistence

    /** finalizeSpawn: vanilla spawn setup (5% left-handed); returns the group data unchanged. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        // Only handedness is set here; Minecraft's finalizeSpawn also adds a random follow-range
        // bonus.
        m_21559_(m_217043_().m_188501_() < 0.05F);
        return spawnData;
    }

    /** populateDefaultEquipmentSlots: random gear by difficulty; none here. */
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    /** removeWhenFarAway: may despawn far from players (no despawning runs here). */
    public boolean m_6785_(double distanceSqr) { return true; }

    /** requiresCustomPersistence */
    public boolean m_8023_() { return false; }

    /** shouldDespawnInPeaceful */
    protected boolean m_8028_() { return false; }

    /** setPersistenceRequired */
    public void m_21530_() { this.persistenceRequired = true; }

    /** isPersistenceRequired */
    public boolean m_21532_() { return persistenceRequired; }

    /** setDropChance */
    public void m_21409_(EquipmentSlot slot, float chance) {
        if (slot.isArmor()) armorDropChances[slot.getIndex()] = chance;
        else handDropChances[slot.getIndex()] = chance;
    }

    /** Engine: getEquipmentDropChance. */
    public float getEquipmentDropChance(EquipmentSlot slot) {
        return slot.isArmor() ? armorDropChances[slot.getIndex()] : handDropChances[slot.getIndex()];
    }

    /** Engine: each worn or held stack drops by its chance (above 1 always; else only after a player's hit). */
    @Override
    protected void dropCustomDeathLoot(DamageSource source) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = getEquipmentDropChance(slot);
            boolean always = chance > 1.0F;
            if (!stack.m_41619_() && (always || f_20889_ > 0) && m_217043_().m_188501_() < chance) {
                // Drops an exact copy here; Minecraft randomly damages drops that are not
                // guaranteed and skips vanishing-cursed items.
                spawnAtLocation(stack.copy());
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // ------------------------------------------------------------------ save and load

    /** addAdditionalSaveData: also the AI, persistence, loot and hand flags and the drop chances. */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("LeftHanded", leftHanded);
        CompoundTag chances = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) chances.m_128350_(slot.getName(), getEquipmentDropChance(slot));
        tag.m_128365_("DropChances", chances);
    }

    /** readAdditionalSaveData: also what m_7380_ adds. */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        leftHanded = tag.m_128471_("LeftHanded");
        CompoundTag chances = tag.m_128469_("DropChances");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (chances.m_128441_(slot.getName())) m_21409_(slot, chances.m_128457_(slot.getName()));
        }
    }
}
