// Stand-in for Forge's EntityRenderersEvent: plain, only what the mod calls. Renderer providers go into static maps the host can run.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Engine: full-bright packed light. */
    public static final int FULL_BRIGHT = 15728880;

    /** Engine: registered providers, by type, in registration order. */
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_RENDERERS =
            new LinkedHashMap<>();

    private static final Map<EntityType<?>, EntityRenderer<?>> ENTITY_CACHE = new LinkedHashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> BLOCK_ENTITY_CACHE = new LinkedHashMap<>();

    /** Engine: the renderer for an entity type (built once), or null when none is registered. */
    public static EntityRenderer<?> entityRenderer(EntityType<?> type) {
        EntityRendererProvider<?> provider = ENTITY_RENDERERS.get(type);
        return provider == null ? null
                : ENTITY_CACHE.computeIfAbsent(type, t -> provider.create(new EntityRendererProvider.Context()));
    }

    /** Engine: the renderer for a block entity type (built once), or null when none is registered. */
    public static BlockEntityRenderer<?> blockEntityRenderer(BlockEntityType<?> type) {
        BlockEntityRendererProvider<?> provider = BLOCK_ENTITY_RENDERERS.get(type);
        return provider == null ? null
                : BLOCK_ENTITY_CACHE.computeIfAbsent(type,
                        t -> provider.create(new BlockEntityRendererProvider.Context()));
    }

    /** Engine: run the entity's renderer once; false when its type has none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean renderEntity(EntityType<?> type, Entity entity) {
        EntityRenderer renderer = entityRenderer(type);
        if (renderer == null) return false;
        renderer.m_7392_(entity, 0.0F, 0.0F, new PoseStack(), MultiBufferSource.NONE, FULL_BRIGHT);
        return true;
    }

    /** Engine: run the block entity's renderer once and return the text it drew in the world (empty if none). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<GuiGraphics.Drawn> renderBlockEntity(BlockEntityType<?> type, BlockEntity blockEntity) {
        BlockEntityRenderer renderer = blockEntityRenderer(type);
        if (renderer == null) return List.of();
        Font font = Minecraft.m_91087_().f_91062_;
        font.worldText.clear();
        renderer.m_6922_(blockEntity, 0.0F, new PoseStack(), MultiBufferSource.NONE, FULL_BRIGHT,
                OverlayTexture.f_118083_);
        List<GuiGraphics.Drawn> drawn = List.copyOf(font.worldText);
        font.worldText.clear();
        return drawn;
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                             EntityRendererProvider<T> provider) {
            ENTITY_RENDERERS.put(type, provider);
            ENTITY_CACHE.remove(type);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                       BlockEntityRendererProvider<T> provider) {
            BLOCK_ENTITY_RENDERERS.put(type, provider);
            BLOCK_ENTITY_CACHE.remove(type);
        }
    }
}
