// Stand-in for Minecraft's LivingEntity: plain, only what the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * A living entity: health bounded by the max-health attribute, absorption, damage with invulnerability
 * ticks, death (LivingDeathEvent, then loot, then removal), equipment, effects, line of sight, and
 * walking physics driven by its velocity.
 */
public abstract class LivingEntity extends Entity {
    /** Attributes saved with the entity, by save name. */
    private static final Map<String, Attribute> SAVED_ATTRIBUTES = new LinkedHashMap<>();

    static {
        SAVED_ATTRIBUTES.put("generic.max_health", Attributes.f_22276_);
        SAVED_ATTRIBUTES.put("generic.follow_range", Attributes.f_22277_);
        SAVED_ATTRIBUTES.put("generic.knockback_resistance", Attributes.f_22278_);
        SAVED_ATTRIBUTES.put("generic.movement_speed", Attributes.f_22279_);
        SAVED_ATTRIBUTES.put("generic.attack_damage", Attributes.f_22281_);
    }

    private final Map<Attribute, AttributeInstance> attributes;
    private float health;
    private float absorption;
    private boolean dead;
    /** Engine: ticks since death (removal after 20 unless die() removed it already). */
    public int deathTime;
    /** Engine: hurt invulnerability countdown (20 after a hit; more damage lands once it is 10 or less). */
    public int invulnerableTime;
    /** Engine: damage of the hit that started the invulnerability window. */
    protected float lastHurt;
    /** lastHurtByPlayer: the player who hit last, while f_20889_ is above zero. */
    @Nullable
    protected Player f_20888_;
    /** lastHurtByPlayerTime: countdown from 100 after a player's hit. */
    protected int f_20889_;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private final Map<String, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = AttributeSupplier.forType(type).createInstances();
        this.health = m_21233_();
        this.maxUpStep = 0.6F;
    }

    // ------------------------------------------------------------------ attributes and health

    /** getAttribute: this entity's instance, or null if its type has no such attribute. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** Engine: the attribute's value (its default when the type lacks it). */
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }

    /** getHealth */
    public float m_21223_() { return health; }

    /** setHealth: clamped to [0, max health]. */
    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    /** getMaxHealth: the max-health attribute. */
    public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }

    /** heal */
    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    /** getAbsorptionAmount */
    public float m_6103_() { return absorption; }

    /** setAbsorptionAmount (never below zero) */
    public void m_7911_(float amount) { this.absorption = Math.max(0.0F, amount); }

    /** isAlive: not removed and health above zero. */
    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    /** Engine: isDeadOrDying. */
    public boolean isDeadOrDying() { return health <= 0.0F; }

    /** isPickable: living entities can be hit. */
    @Override
    public boolean m_6097_() { return !m_213877_(); }

    // ------------------------------------------------------------------ damage and death

    /**
     * hurt: ignored on the client, when dead or invulnerable, or within the invulnerability window unless
     * stronger (then only the difference lands). Absorption takes damage first. Remembers the attacker
     * (f_20888_ for players) and dies when health reaches zero.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (f_19853_.m_5776_() || m_213877_() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        // No armour, enchantment or effect reduction is applied here; vanilla applies them before
        // absorption.
        float afterAbsorption = Math.max(dealt - absorption, 0.0F);
        m_7911_(absorption - (dealt - afterAbsorption));
        if (afterAbsorption > 0.0F) m_21153_(health - afterAbsorption);
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) {
            lastHurtByMob = living;
            lastHurtByMobTimestamp = f_19797_;
        }
        if (attacker instanceof Player player) {
            f_20888_ = player;
            f_20889_ = 100;
        }
        if (isDeadOrDying()) m_6667_(source);
        return true;
    }

    /** Engine: damage this entity ignores. */
    public boolean isInvulnerableTo(DamageSource source) {
        // Vanilla still lets damage that bypasses invulnerability, and creative players, through.
        // Here an invulnerable entity ignores every source.
        return isInvulnerable();
    }

    /** die: posts LivingDeathEvent (cancelled = nothing happens), drops loot, then removes the entity. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        dead = true;
        if (f_19853_ instanceof ServerLevel level) dropAllDeathLoot(level, source);
        onDeathRemoval();
    }

    /** Engine: what happens to the body after death (removed at once; players stay). */
    protected void onDeathRemoval() {
        // Vanilla keeps the body for a 20-tick death animation before removing it; here it is
        // discarded at once.
        m_146870_();
    }

    /** Engine: the loot table roll (with THIS_ENTITY, ORIGIN, DAMAGE_SOURCE, killer) and equipment drops. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        LootTable table = level.m_7654_().m_278653_().m_278676_(m_5743_());
        LootParams.Builder builder = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, this)
                .m_287286_(LootContextParams.f_81460_, m_20182_())
                .m_287286_(LootContextParams.f_81457_, source);
        if (source.m_7639_() != null) builder.m_287286_(LootContextParams.f_81458_, source.m_7639_());
        if (f_20888_ != null && f_20889_ > 0) builder.m_287286_(LootContextParams.f_81456_, f_20888_);
        table.m_287195_(builder.m_287235_(LootContextParamSets.f_81415_)).forEach(this::spawnAtLocation);
        dropCustomDeathLoot(source);
    }

    /** Engine: equipment drops (Mob rolls its drop chances). */
    protected void dropCustomDeathLoot(DamageSource source) {
    }

    /** Engine: drop a stack as an item entity at the feet. */
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(f_19853_, m_20185_(), m_20186_(), m_20189_(), stack);
        item.m_32060_();
        f_19853_.m_7967_(item);
        return item;
    }

    /** getLootTable: the table rolled on death. */
    public ResourceLocation m_5743_() { return m_7582_(); }

    /** getDefaultLootTable: "<namespace>:entities/<type path>". */
    protected ResourceLocation m_7582_() {
        ResourceLocation id = getType().getId();
        return id == null ? new ResourceLocation("minecraft", "empty")
                : new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }

    /** getLastHurtByMob */
    @Nullable
    public LivingEntity m_21188_() { return lastHurtByMob; }

    /** getLastHurtByMobTimestamp (tickCount of that hit) */
    public int m_21213_() { return lastHurtByMobTimestamp; }

    // ------------------------------------------------------------------ equipment and effects

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.isArmor() ? armorItems[slot.getIndex()] : handItems[slot.getIndex()];
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.isArmor()) armorItems[slot.getIndex()] = stack;
        else handItems[slot.getIndex()] = stack;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    /** Engine: add (or replace) an effect. */
    public void addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); }

    // ------------------------------------------------------------------ senses and movement

    /** hasLineOfSight: a clear block ray from eye to eye, within 128 blocks. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != f_19853_) return false;
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        if (to.m_82554_(from) > 128.0) return false;
        return f_19853_.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    /**
     * randomTeleport: from (x, y, z) drop down to the first block with a collision shape below; succeed only
     * if the hitbox then fits there without touching blocks, else stay put and return false.
     */
    public boolean m_20984_(double x, double y, double z, boolean showParticles) {
        double oldX = m_20185_();
        double oldY = m_20186_();
        double oldZ = m_20189_();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        boolean ground = false;
        // This floor is fixed here; vanilla uses the level's minimum build height.
        int minY = -64;
        while (!ground && pos.m_123342_() > minY) {
            BlockPos below = pos.m_7495_();
            if (!f_19853_.m_8055_(below).m_60812_(f_19853_, below).m_83281_()) {
                ground = true;
            } else {
                pos = below;
            }
        }
        if (!ground) return false;
        m_6021_(x, pos.m_123342_(), z);
        // Only block shapes are checked, and showParticles is ignored. Vanilla also refuses a spot
        // with liquid in the hitbox, and it broadcasts particles when asked.
        if (!noBlockCollision()) {
            m_6021_(oldX, oldY, oldZ);
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ ticking

    /** tick: base tick (timers, death removal), then aiStep. */
    @Override
    public void m_8119_() {
        baseTick();
        if (m_213877_()) return;
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof Player)) m_146870_();
            return;
        }
        m_8107_();
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (f_20889_ > 0) {
            f_20889_--;
        } else {
            f_20888_ = null;
        }
        effects.values().removeIf(effect -> !effect.tick());
    }

    /** aiStep: the server AI step (unless immobile), then travel. */
    public void m_8107_() {
        if (!isImmobile()) serverAiStep();
        if (!isImmobile() && !f_19794_) travel();
    }

    /** Engine: whether AI and movement are off (dead here; Mob adds noAi). */
    protected boolean isImmobile() { return isDeadOrDying(); }

    /** Engine: the AI hook run by aiStep (Mob runs its goals and controls). */
    protected void serverAiStep() {
    }

    /** Engine: one movement step: the entity moves with collision, then gravity, air drag and ground friction apply. */
    protected void travel() {
        Vec3 v = m_20184_();
        move(v.f_82479_, v.f_82480_, v.f_82481_);
        v = m_20184_();
        double friction = m_20096_() ? 0.546 : 0.91;
        double vy = isNoGravity() ? v.f_82480_ * 0.98 : (v.f_82480_ - 0.08) * 0.98;
        m_20334_(v.f_82479_ * friction, vy, v.f_82481_ * friction);
    }

    // ------------------------------------------------------------------ save and load

    /** addAdditionalSaveData: health, absorption, attribute bases, equipment, hurt-by-player timer. */
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        // Vanilla's HurtTime is the hurt-flash counter saved as a short. Here it holds
        // invulnerableTime as an int.
        tag.m_128405_("HurtTime", invulnerableTime);
        tag.m_128405_("DeathTime", deathTime);
        // This is a compound of base values by name for these five attributes only. Vanilla writes
        // a list of every attribute with its base value and modifiers.
        CompoundTag saved = new CompoundTag();
        SAVED_ATTRIBUTES.forEach((name, attribute) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) saved.m_128347_(name, instance.getBaseValue());
        });
        tag.m_128365_("Attributes", saved);
        saveEquipment(tag);
    }

    /** readAdditionalSaveData: attributes first, so health is clamped to the loaded max health. */
    @Override
    public void m_7378_(CompoundTag tag) {
        CompoundTag saved = tag.m_128469_("Attributes");
        SAVED_ATTRIBUTES.forEach((name, attribute) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null && saved.m_128441_(name)) instance.m_22100_(saved.m_128459_(name));
        });
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        invulnerableTime = tag.m_128451_("HurtTime");
        deathTime = tag.m_128451_("DeathTime");
        loadEquipment(tag);
    }

    /** Engine: write worn and held items ("ArmorItems" feet first, "HandItems" main first). */
    protected void saveEquipment(CompoundTag tag) {
        tag.m_128365_("ArmorItems", stackList(armorItems));
        tag.m_128365_("HandItems", stackList(handItems));
    }

    /** Engine: read what saveEquipment wrote. */
    protected void loadEquipment(CompoundTag tag) {
        readStacks(tag.m_128437_("ArmorItems", Tag.TAG_COMPOUND), armorItems);
        readStacks(tag.m_128437_("HandItems", Tag.TAG_COMPOUND), handItems);
    }

    private static ListTag stackList(ItemStack[] stacks) {
        ListTag list = new ListTag();
        for (ItemStack stack : stacks) list.add(stack.m_41739_(new CompoundTag()));
        return list;
    }

    private static void readStacks(ListTag list, ItemStack[] into) {
        for (int i = 0; i < into.length && i < list.size(); i++) into[i] = ItemStack.m_41712_(list.m_128728_(i));
    }

}
