package com.welvatra.kaoshunter.client;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.block.BountyBoardBlock;
import com.welvatra.kaoshunter.block.BountyBoardBlockEntity;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.network.CardView;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

/**
 * Paints the board's face from the client's mirror of the {@link CardView}s:
 * a title with the count of open cards, then for every tier its header in
 * the tier colour with the best reward, and one row per card with the mark's
 * name and its status stamp.
 *
 * <p>Text is drawn with {@code POLYGON_OFFSET} so it sits on the face
 * without z-fighting.
 */
public class BountyBoardRenderer implements BlockEntityRenderer<BountyBoardBlockEntity> {

    /** 1 text pixel = 0.0125 blocks. */
    private static final float TEXT_SCALE = 1f / 80f;
    /** Depth offset of the text plane. */
    private static final double FACE_Z = -0.37d;

    /** Left/right text edge, in renderer pixels. */
    private static final int LEFT = -70;
    /**
     * The board is 140 text pixels wide, centred on zero, so both edges are 70 from the middle.
     */
    private static final int RIGHT = 70;
    /** Top of the text block, and the per-row advance. */
    private static final float TOP = -69f;
    /**
     * Each row advances 10.8 text pixels, that is 0.135 blocks at TEXT_SCALE.
     */
    private static final float ROW = 10.8f;
    /** Pixel budget for the mark's name; longer names are cut with an ellipsis. */
    private static final int NAME_WIDTH = 96;

    private static final int CYAN = 0xFF50FFFF;
    private static final int GOLD = 0xFFE8B640;
    private static final int GREEN = 0xFF6CCB6C;
    private static final int AMBER = 0xFFE0A040;  // card HUNTED
    private static final int RED = 0xFFE05050;    // card PAYBACK
    private static final int GREY = 0xFF6A7682;   // card CLEARED
    private static final int GREY_DIM = 0xFF3E4A58;

    private final Font font;

    public BountyBoardRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.m_173586_();
    }

    @Override
    public void m_6922_(BountyBoardBlockEntity board, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       int packedOverlay) {
        // No level or no FACING property means the rotation cannot be known, so nothing is drawn.
        if (board.m_58904_() == null
                || !board.m_58900_().m_61138_(BountyBoardBlock.FACING)) {
            return;
        }
        Direction facing = board.m_58900_().m_61143_(BountyBoardBlock.FACING);
        List<CardView> cards = ClientBoardState.cards();

        // Every return after this push must pop, or the pose stack is left unbalanced for later
        // renderers.
        poseStack.m_85836_();
        // local -> block centre, turn to the board's facing, then push the
        // text onto the face.
        poseStack.m_85837_(0.5d, 0.5d, 0.5d);
        // The negated facing angle about the vertical axis turns the text toward the board's
        // front.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
        poseStack.m_85837_(0.5d, 0.5d, FACE_Z);
        // Y is negated because text pixels grow downward while block space grows upward.
        poseStack.m_85841_(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float y = TOP;
        text(matrix, buffer, Component.m_237115_("board.fok_kaos_hunter.panel.title"), LEFT, y, CYAN);
        if (cards.isEmpty()) {
            // No cards synced at all — say so, don't fake rows.
            centred(matrix, buffer, Component.m_237115_("board.fok_kaos_hunter.panel.empty"), 0f, GREY);
            poseStack.m_85849_();
            return;
        }
        // Only cards that carry a mark count as open; empty slots with status OPEN are left out.
        long open = cards.stream()
                .filter(card -> !card.markId().isEmpty() && "OPEN".equals(card.status()))
                .count();
        right(matrix, buffer, Component.m_237110_(
                        "board.fok_kaos_hunter.panel.open_count", open),
                RIGHT, y, open > 0 ? GREEN : GREY);
        y += ROW;

        // Rows follow tier declaration order, and each tier prints its header even when it holds
        // no cards.
        for (MarkTier tier : MarkTier.values()) {
            List<CardView> inTier = cards.stream()
                    .filter(card -> card.tier() == tier.ordinal()).toList();
            long reward = inTier.stream().mapToLong(CardView::reward).max().orElse(0L);
            String header = Component.m_237115_(
                    "tier.fok_kaos_hunter." + tier.id()).getString().toUpperCase(Locale.ROOT);
            text(matrix, buffer, Component.m_237113_(header).m_130940_(tier.colour()), LEFT, y, 0xFFFFFFFF);
            // A tier with no cards, or only zero rewards, shows no reward figure.
            if (reward > 0) {
                right(matrix, buffer, Component.m_237113_(CreditsApi.format(reward)), RIGHT, y, GOLD);
            }
            y += ROW;
            for (CardView card : inTier) {
                row(matrix, buffer, card, y);
                y += ROW;
            }
        }
        poseStack.m_85849_();
    }

    private void row(Matrix4f matrix, MultiBufferSource buffer, CardView card, float y) {
        if (card.markId().isEmpty()) {
            // empty slot: no mark pinned on this card
            text(matrix, buffer, Component.m_237115_(
                            "board.fok_kaos_hunter.resting"), LEFT + 4, y, GREY_DIM);
            return;
        }
        Optional<MarkDefinition> mark = MarkRoster.get(card.markId());
        // An id missing from the roster is shown raw and without tier colour.
        String name = mark.map(MarkDefinition::displayName).orElse(card.markId());
        boolean cleared = "CLEARED".equals(card.status());
        // cut with an ellipsis so the name can never run into the stamp
        String shown = font.m_92834_(name, NAME_WIDTH);
        // A shorter result means the name was cut; it is cut again to leave room for the ellipsis
        // inside NAME_WIDTH.
        if (shown.length() < name.length()) {
            shown = font.m_92834_(name, NAME_WIDTH - font.m_92895_("\u2026")) + "\u2026";
        }
        Component nameText = cleared || mark.isEmpty()
                ? Component.m_237113_(shown)
                : Component.m_237113_(shown).m_130940_(mark.get().tier().colour());
        text(matrix, buffer, nameText, LEFT + 4, y, cleared ? GREY : 0xFFFFFFFF);

        String key;
        int colour;
        switch (card.status()) {
            case "ACTIVE" -> {
                key = card.youHold()
                        ? "board.fok_kaos_hunter.panel.yours"
                        : "board.fok_kaos_hunter.panel.hunted";
                colour = card.youHold() ? CYAN : AMBER;
            }
            case "PAYBACK" -> {
                key = "board.fok_kaos_hunter.panel.payback";
                colour = RED;
            }
            case "CLEARED" -> {
                key = "board.fok_kaos_hunter.panel.cleared";
                colour = GREY;
            }
            // Any unknown status, OPEN included, is stamped open in green.
            default -> {
                key = "board.fok_kaos_hunter.panel.open";
                colour = GREEN;
            }
        }
        right(matrix, buffer, Component.m_237115_(key), RIGHT, y, colour);
    }

    private void text(Matrix4f matrix, MultiBufferSource buffer, Component component,
                      float x, float y, int colour) {
        // 15728880: full-bright packed light
        font.m_272077_(component, x, y, colour, false, matrix, buffer,
                Font.DisplayMode.POLYGON_OFFSET, 0, 15728880);
    }

    private void right(Matrix4f matrix, MultiBufferSource buffer, Component component,
                       float rightEdge, float y, int colour) {
        // Right-aligned by subtracting the rendered width from the right edge.
        text(matrix, buffer, component, rightEdge - font.m_92852_(component), y, colour);
    }

    private void centred(Matrix4f matrix, MultiBufferSource buffer, Component component,
                         float y, int colour) {
        text(matrix, buffer, component, -font.m_92852_(component) / 2f, y, colour);
    }
}
