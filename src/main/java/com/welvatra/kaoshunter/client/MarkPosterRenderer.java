/*
 * Draws a rostered Mark's details onto a two-block wall poster. The render entry point first
 * checks the block state and looks up the Mark's definition, then sets up one pose in panel units.
 * fitted draws each centred text line, stamp draws the tilted BEAT word, and figure builds the
 * skin picture from quads through part and vertex. The helpers share only the pose stack, the
 * buffers and the font. fitted and stamp wrap their own offsets and scales between the same paired
 * pose-stack calls, so one line's placement never carries into the next.
 */
package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.block.MarkPosterBlock;
import com.welvatra.kaoshunter.block.MarkPosterBlockEntity;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws the Mark's name, tier-and-weapon line, skin figure, BEAT stamp, beaten
 * date and day, combat record and placer onto the face of a Mark poster hung on
 * a wall. Only the lower half of the {@link MarkPosterBlock} renders; everything
 * is positioned in panel coordinates scaled onto the block face.
 */
public class MarkPosterRenderer implements BlockEntityRenderer<MarkPosterBlockEntity> {

    // Panel coordinate to block-local size, and the face's depth offset.
    private static final float TEXT_SCALE = 0.0125F;
    /**
     * After the half-block offset, the face sits 0.4325 block from the block centre, which is
     * 0.0675 inside the block's edge on that side.
     */
    private static final double FACE_Z = -0.4325;

    // The panel's top, its width, the figure's texel size, and the layer depths.
    private static final float TOP = -80.0F;
    private static final float WIDTH = 80.0F;
    /**
     * Each skin texel becomes 2.5 panel units, so an 8-texel head is 20 units wide.
     */
    private static final float TEXEL = 2.5F;
    /**
     * The overlay layer must stay at a different depth from the base layer, so hat and jacket
     * pixels cover the base skin instead of fighting it.
     */
    private static final float BASE_Z = 0.3F;
    private static final float OVERLAY_Z = 0.15F;

    private static final int INK = 0xFF2B2117;
    private static final int INK_SOFT = 0xFF5A4A36;
    private static final int GOLD = 0xFF7A5A12;
    private static final int STAMP = 0xFFB4281E;

    /**
     * The font measures text for centring and shrinking, and it also draws every line.
     */
    private final Font font;

    public MarkPosterRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.m_173586_();
    }

    @Override
    public void m_6922_(MarkPosterBlockEntity poster, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int light, int overlay) {
        // The block has two halves, and only the lower one draws the whole poster, so nothing is
        // drawn twice.
        if (poster.m_58904_() == null || !poster.m_58900_().m_61138_(MarkPosterBlock.FACING)
                || poster.m_58900_().m_61143_(MarkPosterBlock.HALF) != DoubleBlockHalf.LOWER) {
            return;
        }
        // An id missing from the roster draws nothing at all.
        Optional<MarkDefinition> definition = MarkRoster.get(poster.markId());
        if (definition.isEmpty()) {
            return;
        }
        MarkDefinition mark = definition.get();
        Direction facing = poster.m_58900_().m_61143_(MarkPosterBlock.FACING);

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0.5, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
        poseStack.m_85837_(0.0, 0.5, FACE_Z);
        // The negative y factor makes panel y grow downward, the way the font lays out lines. At
        // 0.0125 block per unit, the 80-unit panel width spans exactly one block.
        poseStack.m_85841_(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // A tier colour without a colour value falls back to INK. Otherwise the top byte is forced
        // to 0xFF, so the text is opaque whatever that byte held.
        int tierColour = mark.tier().colour().m_126665_() == null
                ? INK : (0xFF000000 | mark.tier().colour().m_126665_());

        // The name in the tier's colour, then the tier-and-weapon line.
        fitted(poseStack, buffers, Component.m_237113_(mark.displayName())
                .m_130940_(ChatFormatting.BOLD), -73.0F, 1.0F, tierColour, light);
        Component tierLine = Component.m_237110_("board.fok_kaos_hunter.detail.tier",
                Component.m_237115_("tier.fok_kaos_hunter." + mark.tier().id()),
                Component.m_237115_("weapon.fok_kaos_hunter."
                        + mark.weapon().name().toLowerCase(Locale.ROOT)));
        fitted(poseStack, buffers, tierLine, -61.0F, 0.7F, INK_SOFT, light);

        // The Mark's skin as a flat player figure, in front of the paper.
        figure(matrix, normal, buffers, mark, -20.0F, -50.0F, light);

        stamp(poseStack, buffers, Component.m_237115_("block.fok_kaos_hunter.mark_poster.beat")
                .m_130940_(ChatFormatting.BOLD), -16.0F, light);
        long beatenAt = poster.beatenAt();
        // A beatenAt of zero or less counts as unrecorded, and then the undated "beaten" line is
        // shown.
        Component when = beatenAt > 0L
                ? Component.m_237110_("block.fok_kaos_hunter.mark_poster.beaten_on",
                BountyPosterItem.formatBeatenAt(beatenAt))
                : Component.m_237115_("block.fok_kaos_hunter.mark_poster.beaten");
        fitted(poseStack, buffers, when, 34.0F, 0.7F, INK, light);
        // The day line is left out entirely unless a positive day was stored.
        if (poster.beatenDay() > 0L) {
            fitted(poseStack, buffers, Component.m_237110_("block.fok_kaos_hunter.mark_poster.day",
                    poster.beatenDay()), 43.0F, 0.7F, INK_SOFT, light);
        }
        fitted(poseStack, buffers, BountyPosterItem.recordText(poster.record()).m_6881_()
                .m_130940_(ChatFormatting.BOLD), 56.0F, 0.9F, GOLD, light);

        // An empty placer name drops the byline instead of showing a blank "by" line.
        if (!poster.placedByName().isEmpty()) {
            fitted(poseStack, buffers, Component.m_237110_("block.fok_kaos_hunter.mark_poster.by",
                    poster.placedByName()).m_130940_(ChatFormatting.ITALIC),
                    69.0F, 0.7F, INK_SOFT, light);
        }

        poseStack.m_85849_();
    }

    /**
     * Draws {@code text} centred on panel x 0, scaled down only when it is wider
     * than the usable panel width.
     */
    private void fitted(PoseStack poseStack, MultiBufferSource buffers, Component text,
                        float y, float scale, int colour, int light) {
        // The width is measured at the requested scale. With max at WIDTH - 8 = 72, a 120-unit
        // line at scale 0.7 is 84 wide. That is too wide, so used = 0.7 * 72 / 84 = 0.6 and the
        // line is drawn exactly 72 wide.
        float width = this.font.m_92852_(text) * scale;
        float max = WIDTH - 8.0F;
        float used = width > max ? scale * max / width : scale;
        poseStack.m_85836_();
        // Shifting left by half the scaled width centres the line on x 0. For the line above this
        // is -120 * 0.6 / 2 = -36.
        poseStack.m_85837_(-this.font.m_92852_(text) * used / 2.0F, y, 0.0);
        poseStack.m_85841_(used, used, 1.0F);
        this.font.m_272077_(text, 0.0F, 0.0F, colour, false,
                poseStack.m_85850_().m_252922_(), buffers, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        poseStack.m_85849_();
    }

    /**
     * Draws the BEAT stamp askew across the paper - scaled up, solid red, and tilted.
     */
    private void stamp(PoseStack poseStack, MultiBufferSource buffers, Component text,
                       float y, int light) {
        float scale = 2.4F;
        poseStack.m_85836_();
        // The -0.2 depth is below the text's 0 and both figure layers. Lower depths cover higher
        // ones here, as the overlay at 0.15 does over the base at 0.3, so the stamp lands on top
        // of the figure it crosses at y -16.
        poseStack.m_85837_(0.0, y, -0.2);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-16.0F));
        poseStack.m_85841_(scale, scale, 1.0F);
        // Centred on the font's nine-pixel line height.
        this.font.m_272077_(text, -this.font.m_92852_(text) / 2.0F, -9 / 2.0F,
                STAMP, false, poseStack.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.POLYGON_OFFSET, 0, light);
        poseStack.m_85849_();
    }

    /**
     * Draws the Mark's skin as a flat player figure from textured quads, base
     * layer then overlay layer, slim-aware for the arm width.
     */
    private static void figure(Matrix4f matrix, Matrix3f normal, MultiBufferSource buffers,
                               MarkDefinition mark, float cx, float top, int light) {
        ResourceLocation skin = mark.skin();
        // The arm width is in texels. For a wide skin with cx -20, arm is 4 and left is -20 + 10 =
        // -10. The torso then spans -10 to 10, the screen-left arm -20 to -10 and the screen-right
        // arm 10 to 20.
        int arm = mark.slim() ? 3 : 4;
        float left = cx + arm * TEXEL;
        VertexConsumer base = buffers.m_6299_(RenderType.m_110458_(skin));
        // The texel offsets follow the standard 64x64 player skin layout: head, body, right arm,
        // left arm, right leg, left leg. The overlay calls below use each part's second-layer
        // region.
        part(base, matrix, normal, left, top, 8, 8, 8, 8, BASE_Z, light);
        part(base, matrix, normal, left, top + 8.0F * TEXEL, 20, 20, 8, 12, BASE_Z, light);
        part(base, matrix, normal, cx, top + 8.0F * TEXEL, 44, 20, arm, 12, BASE_Z, light);
        part(base, matrix, normal, left + 8.0F * TEXEL, top + 8.0F * TEXEL, 36, 52, arm, 12, BASE_Z, light);
        // The legs start 20 texels down, below the 8-texel head and 12-texel body. With top -50
        // they run from 0 to 30, just above the date line at 34.
        part(base, matrix, normal, left, top + 20.0F * TEXEL, 4, 20, 4, 12, BASE_Z, light);
        part(base, matrix, normal, left + 4.0F * TEXEL, top + 20.0F * TEXEL, 20, 52, 4, 12, BASE_Z, light);
        VertexConsumer over = buffers.m_6299_(RenderType.m_110473_(skin));
        part(over, matrix, normal, left, top, 40, 8, 8, 8, OVERLAY_Z, light);
        part(over, matrix, normal, left, top + 8.0F * TEXEL, 20, 36, 8, 12, OVERLAY_Z, light);
        part(over, matrix, normal, cx, top + 8.0F * TEXEL, 44, 36, arm, 12, OVERLAY_Z, light);
        part(over, matrix, normal, left + 8.0F * TEXEL, top + 8.0F * TEXEL, 52, 52, arm, 12, OVERLAY_Z, light);
        part(over, matrix, normal, left, top + 20.0F * TEXEL, 4, 36, 4, 12, OVERLAY_Z, light);
        part(over, matrix, normal, left + 4.0F * TEXEL, top + 20.0F * TEXEL, 4, 52, 4, 12, OVERLAY_Z, light);
    }

    private static void part(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                             float left, float top, int u, int v, int width, int height, float z, int light) {
        // The panel size comes from the texel count, and the UVs come from dividing by 64. Both
        // assume a 64x64 skin; for the head at (8, 8) this gives u 0.125 to 0.25.
        float right = left + width * TEXEL;
        float bottom = top + height * TEXEL;
        float u0 = u / 64.0F;
        float v0 = v / 64.0F;
        float u1 = (u + width) / 64.0F;
        float v1 = (v + height) / 64.0F;
        // The bottom corners take v1 and the top corners v0, because panel y points down. The skin
        // therefore appears upright, not flipped.
        vertex(consumer, matrix, normal, left, bottom, z, u0, v1, light);
        vertex(consumer, matrix, normal, right, bottom, z, u1, v1, light);
        vertex(consumer, matrix, normal, right, top, z, u1, v0, light);
        vertex(consumer, matrix, normal, left, top, z, u0, v0, light);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                               float x, float y, float z, float u, float v, int light) {
        // Every colour channel is set to 255, so the skin texels are drawn without a tint.
        consumer.m_252986_(matrix, x, y, z).m_6122_(0xFF, 0xFF, 0xFF, 0xFF)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0.0F, 0.0F, -1.0F)
                .m_5752_();
    }
}
