// Stand-in for Minecraft's EntityType: plain, only what the mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.registries.ForgeRegistries;

/** An entity kind: factory and hitbox size; vanilla kinds register under minecraft ids. */
public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    /** IRON_GOLEM */
    public static final EntityType<IronGolem> f_20460_ =
            vanilla("iron_golem", Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F));
    /** ITEM (dropped stacks) */
    public static final EntityType<ItemEntity> f_20461_ =
            vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    /** ARROW */
    public static final EntityType<Arrow> f_20548_ =
            vanilla("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /** PLAYER (never made through the factory) */
    public static final EntityType<Player> f_20532_ =
            vanilla("player", Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));

    static {
        AttributeSupplier.put(f_20460_, IronGolem.createAttributes().m_22265_());
        AttributeSupplier.put(f_20532_, Player.createAttributes().m_22265_());
    }

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final String descriptionId;

    private EntityType(EntityFactory<T> factory, float width, float height, String id) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.descriptionId = "entity." + id.replace(':', '.');
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_("minecraft:" + name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** create(level): a new entity of this type (not yet added to the level). */
    @Nullable
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    /** getDescription: the translatable name. */
    public Component m_20676_() {
        return Component.m_237115_(descriptionId);
    }

    /** Engine: hitbox width. */
    public float getWidth() { return width; }

    /** Engine: hitbox height. */
    public float getHeight() { return height; }

    /** Engine: the registry id, or null before registration. */
    @Nullable
    public ResourceLocation getId() {
        return ForgeRegistries.ENTITY_TYPES.getKey(this);
    }

    /** tryCast: the entity if it is of exactly this type. */
    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public T m_141992_(Entity entity) {
        return entity.getType() == this ? (T) entity : null;
    }

    @Override
    public String toString() {
        return descriptionId;
    }

    /** Makes a new entity of a type. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The category is ignored here. Vanilla's builder keeps it for spawning rules.
            return new Builder<>(factory);
        }

        /** sized(width, height) */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange (chunks): nothing tracks here. */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** updateInterval (ticks): nothing syncs here. */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        /** build(id) */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, width, height, id);
        }
    }
}
