/*
 * Draws the client side of the bounty board and turns the player's clicks into
 * ContractActionPacket messages for the server, without changing any board data itself. Everything
 * drawn is read fresh each time from ClientBoardState, ClientCreditsState, ClientRecordState and
 * MarkRoster, so the screen holds only the current view, the selected tier and slot, and the
 * cancel confirmation flag. A list view shows a column of three card slots per tier, and clicking
 * a card with a mark opens its detail view, which has a poster and rule lines. A containment view
 * lists contained Zeds, and a row of tabs switches views or asks the server for the broker and for
 * tabs added through BoardTabs. Button visibility is recomputed from the view and state in one
 * override, and the click and key overrides change the view.
 */
package com.welvatra.kaoshunter.client;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.client.ClientCreditsState;
import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaoshunter.board.BoardMenu;
import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.network.CardView;
import com.welvatra.kaoshunter.network.ContainmentView;
import com.welvatra.kaoshunter.network.ContractActionPacket;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The bounty board: tabs along the top, a column of cards per tier, a detail view for one card
 * and a containment view. Everything shown comes from {@link ClientBoardState}; the screen keeps
 * only the current view and the selected card.
 */
public class BountyBoardScreen extends AbstractContainerScreen<BoardMenu> {

    /**
     * Panel size in pixels; every other coordinate below is relative to the panel's top-left
     * corner unless it is offset by f_97735_ and f_97736_.
     */
    private static final int WIDTH = 284;
    private static final int HEIGHT = 208;

    /**
     * Column i starts at x = 6 + i * (88 + 4), so the columns start at 6, 98 and 190. Slot s
     * starts at y = 44 + s * 44, and each card is drawn 41 pixels tall, leaving a 3-pixel gap
     * below it.
     */
    private static final int COLUMN_WIDTH = 88;
    private static final int CARD_HEIGHT = 44;
    private static final int CARDS_TOP = 44;
    private static final int PORTRAIT = 24;

    // Where tabs added through BoardTabs start when no containment tab is shown.
    private static final int EXTRA_TABS_X = 132;

    /** Width of one tab, and the spacing between the additive tabs. */
    private static final int TAB_WIDTH = 58;
    /**
     * The fixed tabs sit at x 8 (contracts), 70 (broker) and 132 (containment), each 58 wide with
     * a 4-pixel gap between them.
     */
    private static final int TAB_STRIDE = 62;

    /**
     * The buttons are 16 tall, so a row at y 186 ends at 202, inside the 208-pixel panel.
     */
    private static final int BUTTONS_Y = 186;
    private static final int BACK_WIDTH = 70;
    /**
     * The action button spans x 80 to 278, which is WIDTH - 6. The list-view cancel button spans
     * 144 to 278, so both end at the same right margin.
     */
    private static final int ACTION_X = 80;
    private static final int ACTION_WIDTH = 198;
    private static final int LIST_CANCEL_WIDTH = 134;

    // The detail view shows the mark as a poster on a pale paper sheet.
    private static final int POSTER_X = 8;
    private static final int POSTER_Y = 20;
    private static final int POSTER_WIDTH = 76;
    private static final int POSTER_HEIGHT = 160;

    private static final int FIGURE_SCALE = 3;
    private static final int DETAIL_X = 92;
    /**
     * 284 - 92 - 8 = 184 pixels of text width to the right of the poster.
     */
    private static final int DETAIL_WIDTH = WIDTH - DETAIL_X - 8;
    private static final int LINE = 10;

    /**
     * ARGB colours with alpha in the top byte. The panel's 0xF0 alpha leaves it slightly
     * see-through, and the other colours are opaque.
     */
    private static final int PANEL = 0xF0121518;
    private static final int PANEL_EDGE = 0xFF3A4450;
    private static final int CARD = 0xFF1E242B;
    private static final int CARD_SELECTED = 0xFF2F3A46;
    private static final int CARD_YOURS = 0xFF24402E;
    private static final int PORTRAIT_BG = 0xFF101418;
    private static final int PORTRAIT_EDGE = 0xFF3A4450;

    private static final int TEXT = 0xFFE6E6E6;
    private static final int MUTED = 0xFF8A949E;
    private static final int GOLD = 0xFFE8B640;
    private static final int GREEN = 0xFF6CCB6C;
    private static final int AMBER = 0xFFE0A040;
    private static final int RED = 0xFFE05050;

    // Poster colours: dark ink on pale paper.
    private static final int POSTER = 0xFFD9C79A;
    private static final int POSTER_EDGE = 0xFF6B5A3A;
    private static final int POSTER_INK = 0xFF2B2117;
    private static final int POSTER_GOLD = 0xFF7A5A12;

    /**
     * The view decides which draw method runs and how clicks and the escape key are handled.
     */
    private enum View {

        /** The cards for every tier. */
        LIST,
        /** One bounty close up, with the poster and the take and cancel actions. */
        DETAIL,
        /** Every contained Zed with its tracked HP. */
        CONTAINMENT
    }

    /**
     * The view starts on the list with no selection (-1). Returning to the list keeps the
     * selection, so that card stays highlighted there.
     */
    private View view = View.LIST;
    private int selectedTier = -1;
    private int selectedSlot = -1;

    /** Cancelling a contract asks for a second click. */
    private boolean confirmCancel;

    /**
     * Created once when the screen is set up. Their visibility, enabled state, position, width and
     * label are then rewritten by the reconciling override below.
     */
    private Button backButton;
    private Button acceptButton;
    private Button cancelButton;

    /**
     * Sets the panel size that the drawing and click code assume.
     */
    public BountyBoardScreen(BoardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
    }

    @Override
    protected void m_7856_() {
        // All three buttons share one row and forward to showList, take and cancel. Positions are
        // absolute, so they add the panel offset. Cancel starts at its list-view position and is
        // moved later when the detail view needs it.
        super.m_7856_();
        int row = f_97736_ + BUTTONS_Y;
        this.backButton = this.m_142416_(Button.m_253074_(Component.m_237115_("board.fok_kaos_hunter.back"),
                        button -> showList()).m_252987_(f_97735_ + 6, row, BACK_WIDTH, 16).m_253136_());
        this.acceptButton = this.m_142416_(Button.m_253074_(Component.m_237115_("board.fok_kaos_hunter.accept"),
                        button -> take()).m_252987_(f_97735_ + ACTION_X, row, ACTION_WIDTH, 16).m_253136_());
        this.cancelButton = this.m_142416_(Button.m_253074_(Component.m_237115_("board.fok_kaos_hunter.cancel"),
                        button -> cancel()).m_252987_(f_97735_ + WIDTH - 6 - LIST_CANCEL_WIDTH, row, LIST_CANCEL_WIDTH,
                        16).m_253136_());
    }

    /**
     * Reconciles the view and buttons with the latest board state. It first drops out of a detail
     * view whose card has vanished or lost its mark, then derives each button's visible and
     * enabled flags from the resulting view.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        CardView card = selected();
        // The detail view is checked before the flags below are computed, so a vanished card is
        // already treated as the list view in this pass.
        if (view == View.DETAIL && (card == null || card.markId().isEmpty())) {
            showList();
        }

        boolean detail = view == View.DETAIL;
        boolean containment = view == View.CONTAINMENT;
        boolean hasContract = !ClientBoardState.contract().isEmpty();
        // A card the player holds that is in payback does not count as theirs. Accept stays
        // visible for it, but takeReason greys it out through huntedLocally.
        boolean yours = detail && card != null && card.youHold() && !"PAYBACK".equals(card.status());

        // The containment view falls back to the list once nothing is contained.
        if (containment && !containmentShown()) {
            showList();
        }
        backButton.f_93624_ = detail || containment;
        // For example, on someone else's open card in the detail view, accept is visible and
        // enabled unless takeReason finds a reason. On the player's own active card, accept is
        // hidden and cancel takes its place.
        acceptButton.f_93624_ = detail && !yours;
        // Greyed out rather than hidden when the bounty cannot be taken.
        acceptButton.f_93623_ = acceptButton.f_93624_ && takeReason(card) == null;
        // Cancel needs a contract and never shows in containment. In the list it shows whenever a
        // contract exists, and in the detail view only on the player's own card.
        cancelButton.f_93624_ = hasContract && !containment && (!detail || yours);
        // In the detail view the cancel button takes the accept button's place and width.
        cancelButton.f_93623_ = hasContract;
        cancelButton.m_252865_(f_97735_ + (detail ? ACTION_X : WIDTH - 6 - LIST_CANCEL_WIDTH));
        cancelButton.m_93674_(detail ? ACTION_WIDTH : LIST_CANCEL_WIDTH);
        // Clearing the armed state once the contract is gone stops a stale first click from
        // carrying over to the next contract.
        if (!hasContract) {
            confirmCancel = false;
        }
        cancelButton.m_93666_(Component.m_237115_(confirmCancel ? "board.fok_kaos_hunter.cancel_confirm"
                : "board.fok_kaos_hunter.cancel"));
    }

    /**
     * Why the selected bounty cannot be taken, or {@code null} when it can. Used to grey out the
     * accept button and to gate the take action.
     */
    private static @Nullable Component takeReason(@Nullable CardView card) {
        if (card == null || card.markId().isEmpty()) {
            return Component.m_237115_("board.fok_kaos_hunter.take.no_card");
        }
        // The first failing check wins. A player with a hunt in payback sees that reason even when
        // they also hold a contract.
        if (huntedLocally()) {
            return Component.m_237115_("board.fok_kaos_hunter.take.in_payback");
        }
        if (!ClientBoardState.contract().isEmpty()) {
            return Component.m_237115_("board.fok_kaos_hunter.take.already_contracted");
        }
        // Any status other than these two, including an active hunt held by others, gives null, so
        // the bounty can be taken.
        return switch (card.status()) {
            case "CLEARED" -> Component.m_237115_("board.fok_kaos_hunter.take.cleared");
            case "PAYBACK" -> Component.m_237115_("board.fok_kaos_hunter.take.payback_card");
            default -> null;
        };
    }

    /** Whether one of the player's own hunts on the board is in payback. */
    private static boolean huntedLocally() {
        // Scans every card on the board, not just the selected one.
        return ClientBoardState.cards().stream()
                .anyMatch(card -> "PAYBACK".equals(card.status()) && card.youHold());
    }

    /**
     * The selection is kept on purpose so the card stays highlighted after leaving the detail
     * view.
     */
    private void showList() {
        view = View.LIST;
        confirmCancel = false;
    }

    /** Whether the containment tab is shown: only while something is contained. */
    private static boolean containmentShown() {
        return !ClientBoardState.containment().isEmpty();
    }

    /**
     * Where the additive tabs start, given that the containment tab takes a slot of its own when
     * it is shown. The bounds in {@link #m_6375_} and the drawing below both read this, so the two
     * cannot disagree.
     */
    private static int extraTabsX() {
        // 194 = CONTAINMENT_TAB_X + TAB_STRIDE. When the containment tab fills 132 to 190, the
        // extra tabs shift right by one stride.
        return containmentShown() ? 194 : EXTRA_TABS_X;
    }

    private void showContainment() {
        view = View.CONTAINMENT;
        confirmCancel = false;
    }

    /**
     * Each change of view disarms the cancel confirmation so a first click in one view cannot be
     * confirmed in another.
     */
    private void showDetail(int tier, int slot) {
        this.selectedTier = tier;
        this.selectedSlot = slot;
        view = View.DETAIL;
        confirmCancel = false;
    }

    private void take() {
        // Rechecked at click time because board state can change between the button update and the
        // click.
        if (view != View.DETAIL || selectedTier < 0) {
            return;
        }
        // Same check as the greyed-out accept button.
        if (takeReason(selected()) != null) {
            return;
        }
        // The server receives the board position, not the mark id.
        send(ContractActionPacket.Action.TAKE, selectedTier, selectedSlot);
    }

    private void cancel() {
        // The first click only arms the button, which changes its label and enables the warning
        // tooltip. The second click sends the request.
        if (!confirmCancel) {
            confirmCancel = true;
            return;
        }
        confirmCancel = false;
        // Tier and slot are zeros because cancelling concerns the player's contract rather than a
        // board position.
        send(ContractActionPacket.Action.CANCEL, 0, 0);
    }

    private static void send(ContractActionPacket.Action action, int tier, int slot) {
        ModNetworking.CHANNEL.sendToServer(new ContractActionPacket(action, tier, slot));
    }

    private @Nullable CardView selected() {
        return card(selectedTier, selectedSlot);
    }

    /**
     * A linear search by tier and slot that gives null when no card matches. Callers look it up on
     * each use, so a removed card is never held stale.
     */
    private static @Nullable CardView card(int tier, int slot) {
        for (CardView card : ClientBoardState.cards()) {
            if (card.tier() == tier && card.slot() == slot) {
                return card;
            }
        }
        return null;
    }

    /**
     * The background is drawn first and the base class draws on top of it. The cancel warning
     * tooltip comes last, only while cancel is armed, visible and hovered, wrapped at 200 pixels.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (confirmCancel && cancelButton.f_93624_ && cancelButton.m_274382_()) {
            graphics.m_280245_(this.f_96547_,
                    this.f_96547_.m_92923_(Component.m_237115_("board.fok_kaos_hunter.cancel_warning"), 200),
                    mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // A flat panel with a one-pixel edge.
        graphics.m_280509_(f_97735_ - 1, f_97736_ - 1, f_97735_ + WIDTH + 1, f_97736_ + HEIGHT + 1, PANEL_EDGE);
        // The edge is a rectangle one pixel larger on every side, and the panel is drawn over it,
        // leaving a one-pixel border.
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + WIDTH, f_97736_ + HEIGHT, PANEL);
    }

    /**
     * Label drawing uses panel-relative coordinates, which is why drawList is given the mouse
     * position minus the panel offset.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 7, TEXT, false);
        // The balance is right-aligned to x = WIDTH - 8 by subtracting its width.
        String balance = CreditsApi.format(ClientCreditsState.balance());
        graphics.m_280056_(this.f_96547_, balance,
                WIDTH - 8 - this.f_96547_.m_92895_(balance), 7, GOLD, false);

        if (view == View.DETAIL) {
            CardView card = selected();
            // When the card or its MarkRoster entry is missing, the detail view draws only the
            // title and balance. The reconciling override then moves it back to the list.
            Optional<MarkDefinition> mark = card == null ? Optional.empty() : MarkRoster.get(card.markId());
            if (card != null && mark.isPresent()) {
                drawDetail(graphics, card, mark.get());
            }
            return;
        }
        if (view == View.CONTAINMENT) {
            drawContainment(graphics);
            return;
        }
        drawList(graphics, mouseX - f_97735_, mouseY - f_97736_);
    }

    /**
     * Equal to EXTRA_TABS_X, which is why extraTabsX moves the extra tabs when this tab is shown.
     */
    private static final int CONTAINMENT_TAB_X = 132;
    private static final int CONTAINMENT_ROW = 14;
    private static final int CONTAINMENT_TOP = 36;
    /** How many rows are drawn at most; the rest are not shown. */
    private static final int CONTAINMENT_ROWS = 10;

    /**
     * The containment board: one row per contained Zed, with whether it is alive and, when
     * loaded, its HP. Drawn from {@link ClientBoardState#containment()}.
     */
    private void drawContainment(GuiGraphics graphics) {
        tab(graphics, Component.m_237115_("board.fok_kaos_hunter.tab.contracts"), 8, false);
        tab(graphics, Component.m_237115_("board.fok_kaos_hunter.tab.broker"), 8 + TAB_STRIDE, false);
        // Always drawn here: this tab marks the view the player is in.
        tab(graphics, Component.m_237115_("board.fok_kaos_hunter.tab.containment"), CONTAINMENT_TAB_X, true);
        // Drawn at the same positions as in drawList, so the click bounds in m_6375_ match both
        // views.
        List<BoardTabs.Tab> extra = BoardTabs.tabs();
        for (int i = 0; i < extra.size(); i++) {
            tab(graphics, extra.get(i).label(), extraTabsX() + i * TAB_STRIDE, false);
        }

        List<ContainmentView> zeds = ClientBoardState.containment();
        long alive = zeds.stream().filter(ContainmentView::alive).count();
        // The reward shown in the hint comes from the first entry only, and is 0 for an empty
        // list.
        long reward = zeds.isEmpty() ? 0 : zeds.get(0).reward();

        graphics.m_280614_(this.f_96547_, Component.m_237110_("board.fok_kaos_hunter.containment.header",
                        alive, zeds.size()),
                8, 34, RED, false);

        // Rows start at y 47 and step by 14. The tenth row starts at 47 + 9 * 14 = 173, above the
        // button row at 186.
        int y = 47;
        int shown = 0;
        for (ContainmentView zed : zeds) {
            // The post-increment breaks when shown is already 10, so exactly the first ten entries
            // are drawn.
            if (shown++ >= CONTAINMENT_ROWS) {
                break;
            }
            boolean dead = !zed.alive();
            int colour = dead ? MUTED : TEXT;
            // The row background spans 6 to WIDTH - 6 and stops 3 pixels short of the next row,
            // leaving a gap.
            graphics.m_280509_(6, y - 2, WIDTH - 6, y + CONTAINMENT_ROW - 3,
                    dead ? CARD : CARD_SELECTED);
            // A 2-pixel stripe at the left of the row, red for a living Zed.
            graphics.m_280509_(6, y - 2, 8, y + CONTAINMENT_ROW - 3, dead ? PANEL_EDGE : RED);

            Component name = Component.m_237110_("board.fok_kaos_hunter.containment.name", zed.number());
            // Fixed columns: the name at x 12 trimmed to 78 pixels, the body at 92 trimmed to 64,
            // and the region at 158 trimmed to 92.
            graphics.m_280056_(this.f_96547_, ellipsize(name.getString(), 78), 12, y, colour, false);
            graphics.m_280056_(this.f_96547_, ellipsize(bodyName(zed.body()), 64), 92, y, MUTED, false);
            graphics.m_280056_(this.f_96547_, ellipsize(zed.region(), 92), 158, y, colour, false);

            // A dead Zed shows as down. A living loaded one shows its health and max health
            // rounded to whole numbers. Otherwise it shows as roaming, because no HP is known.
            Component state = dead
                    ? Component.m_237115_("board.fok_kaos_hunter.containment.down")
                    : zed.loaded()
                    ? Component.m_237110_("board.fok_kaos_hunter.containment.hp",
                    Math.round(zed.health()), Math.round(zed.maxHealth()))
                    : Component.m_237115_("board.fok_kaos_hunter.containment.roaming");
            // Right-aligned to x = WIDTH - 8. Its colour is amber when loaded, gold when roaming
            // and muted when down.
            graphics.m_280614_(this.f_96547_, state,
                    WIDTH - 8 - this.f_96547_.m_92852_(state), y,
                    dead ? MUTED : zed.loaded() ? AMBER : GOLD, false);
            y += CONTAINMENT_ROW;
        }

        // Printed where the first row would have started, at y 47.
        if (zeds.isEmpty()) {
            graphics.m_280614_(this.f_96547_,
                    Component.m_237115_("board.fok_kaos_hunter.containment.none"), 8, y, MUTED, false);
        }

        // The hint is cut to 192 pixels from x 82, without an ellipsis.
        Component note = Component.m_237110_("board.fok_kaos_hunter.containment.hint", CreditsApi.format(reward));
        int noteWidth = 192;
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(note.getString(), noteWidth),
                82, BUTTONS_Y + 4, MUTED, false);
    }

    /** A mob's name rather than its id, since the board is something a player reads. */
    private static String bodyName(String body) {
        ResourceLocation id = ResourceLocation.m_135820_(body);
        // A string that does not parse as a resource location is shown as is.
        if (id == null) {
            return body;
        }
        // A registered entity type shows its display name. An unregistered id falls back to its
        // path part, without the namespace.
        return ForgeRegistries.ENTITY_TYPES.containsKey(id)
                ? ForgeRegistries.ENTITY_TYPES.getValue(id).m_20676_().getString()
                : id.m_135815_();
    }

    /**
     * Mouse coordinates here are already panel-relative.
     */
    private void drawList(GuiGraphics graphics, int mouseX, int mouseY) {
        tab(graphics, Component.m_237115_("board.fok_kaos_hunter.tab.contracts"), 8, true);
        tab(graphics, Component.m_237115_("board.fok_kaos_hunter.tab.broker"), 8 + TAB_STRIDE, false);
        // Only while something is contained.
        if (containmentShown()) {
            tab(graphics, Component.m_237115_("board.fok_kaos_hunter.tab.containment"), CONTAINMENT_TAB_X, false);
        }
        List<BoardTabs.Tab> extra = BoardTabs.tabs();
        for (int i = 0; i < extra.size(); i++) {
            tab(graphics, extra.get(i).label(), extraTabsX() + i * TAB_STRIDE, false);
        }

        for (MarkTier tier : MarkTier.values()) {
            // One column per tier in declaration order, so a tier's ordinal decides both its
            // column and the tier number used to look up its cards.
            int columnX = 6 + tier.ordinal() * (COLUMN_WIDTH + 4);
            Component header = Component.m_237115_("tier.fok_kaos_hunter." + tier.id()).m_130940_(tier.colour());
            // Centred in the column. For example, a 40-pixel header in the column at 98 starts at
            // 98 + (88 - 40) / 2 = 122.
            graphics.m_280614_(this.f_96547_, header, columnX + (COLUMN_WIDTH - this.f_96547_.m_92852_(header)) / 2, 33, TEXT, false);

            for (int slot = 0; slot < 3; slot++) {
                int cardY = CARDS_TOP + slot * CARD_HEIGHT;
                // The hover test stops at CARD_HEIGHT - 3 to match the drawn card height, so the
                // gap below a card does not count.
                boolean hovered = mouseX >= columnX && mouseX < columnX + COLUMN_WIDTH
                        && mouseY >= cardY && mouseY < cardY + CARD_HEIGHT - 3;
                drawCard(graphics, card(tier.ordinal(), slot), tier, slot, columnX, cardY, hovered);
            }
        }

        // Kept clear of the cancel button, which sits on the right at the same height; the hint
        // is trimmed since drawing does not clip.
        int hintWidth = cancelButton.f_93624_ ? LIST_CANCEL_WIDTH - 2 : WIDTH - 16;
        // With cancel visible, the hint ends by x 8 + 132 = 140, before cancel starts at 144.
        // Otherwise it may use 268 pixels.
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(
                Component.m_237115_("board.fok_kaos_hunter.hint").getString(), hintWidth),
                8, BUTTONS_Y + 4, MUTED, false);
    }

    /**
     * Each tab covers y 18 to 28, the same band m_6375_ treats as the tab row.
     */
    private void tab(GuiGraphics graphics, Component label, int x, boolean active) {
        graphics.m_280509_(x, 18, x + TAB_WIDTH, 29, active ? CARD_SELECTED : CARD);
        graphics.m_280614_(this.f_96547_, label, x + (TAB_WIDTH - this.f_96547_.m_92852_(label)) / 2, 20,
                active ? TEXT : MUTED, false);
    }

    /**
     * Draws one slot. A slot with no card, or whose mark id is not in MarkRoster, shows the
     * resting text instead of a bounty.
     */
    private void drawCard(GuiGraphics graphics, @Nullable CardView card, MarkTier tier, int slot,
                          int x, int y, boolean hovered) {
        boolean selected = tier.ordinal() == selectedTier && slot == selectedSlot;
        boolean yours = card != null && card.youHold() && !"PAYBACK".equals(card.status());
        Optional<MarkDefinition> mark = card == null ? Optional.empty() : MarkRoster.get(card.markId());

        int width = COLUMN_WIDTH;
        int height = CARD_HEIGHT - 3;
        // The player's own active card is green whatever else applies. Selected and hovered
        // highlighting applies only to slots that have a mark.
        graphics.m_280509_(x, y, x + width, y + height,
                yours ? CARD_YOURS : (selected || hovered) && mark.isPresent() ? CARD_SELECTED : CARD);

        if (mark.isEmpty()) {
            Component resting = Component.m_237115_("board.fok_kaos_hunter.resting");
            graphics.m_280614_(this.f_96547_, resting, x + (width - this.f_96547_.m_92852_(resting)) / 2, y + 16, MUTED, false);
            return;
        }

        MarkDefinition definition = mark.get();
        boolean cleared = "CLEARED".equals(card.status());
        // The accent colours the 2-pixel left stripe and the portrait frame, and turns grey once
        // the bounty is cleared.
        int accent = cleared ? PORTRAIT_EDGE : tierColour(tier);
        graphics.m_280509_(x, y, x + 2, y + height, accent);
        // The selected card also gets a one-pixel outline in its tier colour.
        if (selected) {
            graphics.m_280637_(x, y, width, height, tierColour(tier));
        }

        graphics.m_280056_(this.f_96547_, ellipsize(definition.displayName(), 80), x + 5, y + 4,
                cleared ? MUTED : TEXT, false);

        int portraitX = x + 5;
        int portraitY = y + 14;
        // The frame is one pixel larger than the 24-pixel portrait on each side, and the dark
        // background goes over it.
        graphics.m_280509_(portraitX - 1, portraitY - 1, portraitX + PORTRAIT + 1, portraitY + PORTRAIT + 1, accent);
        graphics.m_280509_(portraitX, portraitY, portraitX + PORTRAIT, portraitY + PORTRAIT, PORTRAIT_BG);
        // Darkens the face to 45% for a cleared card. The colour is reset below so later drawing
        // is not tinted.
        if (cleared) {
            graphics.m_280246_(0.45F, 0.45F, 0.45F, 1.0F);
        }
        // Base layer, then the hat layer over the same face.
        graphics.m_280411_(definition.skin(), portraitX, portraitY, PORTRAIT, PORTRAIT, 8, 8, 8, 8, 64, 64);
        // The hat layer is blended so its transparent pixels show the face from the first layer.
        RenderSystem.enableBlend();
        graphics.m_280411_(definition.skin(), portraitX, portraitY, PORTRAIT, PORTRAIT, 40, 8, 8, 8, 64, 64);
        RenderSystem.disableBlend();
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);

        int textX = portraitX + PORTRAIT + 5;
        // For an 88-wide card the text column is (x + 88 - 3) - (x + 34) = 51 pixels wide.
        int textWidth = x + width - 3 - textX;
        graphics.m_280056_(this.f_96547_, ellipsize(shortWeapon(definition).getString(), textWidth),
                textX, portraitY + 1, MUTED, false);
        graphics.m_280056_(this.f_96547_, CreditsApi.format(card.reward()),
                textX, portraitY + 9, cleared ? MUTED : GOLD, false);
        graphics.m_280056_(this.f_96547_, ellipsize(status(card).getString(), textWidth),
                textX, portraitY + 17, statusColour(card), false);
    }

    /** Trims to fit a pixel width, ending with an ellipsis when anything was cut. */
    private String ellipsize(String text, int width) {
        // Text that already fits is returned unchanged.
        if (this.f_96547_.m_92895_(text) <= width) {
            return text;
        }
        // Cuts to the width minus the ellipsis width, drops trailing spaces, then appends the
        // ellipsis. The result therefore never exceeds the given width.
        return this.f_96547_.m_92834_(text, width - this.f_96547_.m_92895_("\u2026")).stripTrailing() + "\u2026";
    }

    /**
     * Text is stacked downward from y 20, each block capped at a few lines. The three rule lines
     * are pinned at y 152, 162 and 172, whatever the text above takes.
     */
    private void drawDetail(GuiGraphics graphics, CardView card, MarkDefinition mark) {
        MarkTier tier = mark.tier();
        int colour = tierColour(tier);

        drawPoster(graphics, card, mark);

        int x = DETAIL_X;
        int y = POSTER_Y;
        // The name is drawn at 1.5 times scale, and the following 16-pixel step clears its larger
        // height.
        drawScaled(graphics, Component.m_237113_(mark.displayName()), x, y, 1.5F, colour);
        y += 16;

        graphics.m_280614_(this.f_96547_, Component.m_237110_("board.fok_kaos_hunter.detail.tier",
                        Component.m_237115_("tier.fok_kaos_hunter." + tier.id()), weapon(mark)),
                x, y, colour, false);
        y += LINE + 2;

        // The signature line is capped at three lines, so a long signature cannot push the blocks
        // below off the panel.
        y = drawWrapped(graphics, Component.m_237113_(mark.signature()).m_130940_(ChatFormatting.ITALIC),
                x, y, DETAIL_WIDTH, MUTED, 3);
        y += 2;

        if (!mark.abilities().isEmpty()) {
            // Enum names are sorted alphabetically and lowercased into translation keys before
            // they are joined.
            y = drawWrapped(graphics, Component.m_237110_("board.fok_kaos_hunter.detail.abilities",
                            join(mark.abilities().stream().map(Enum::name).sorted().toList(), "ability.fok_kaos_hunter.")),
                    x, y, DETAIL_WIDTH, TEXT, 2);
        }
        if (!mark.traits().isEmpty()) {
            y = drawWrapped(graphics, Component.m_237110_("board.fok_kaos_hunter.detail.traits",
                            join(mark.traits().stream().map(Enum::name).sorted().toList(), "trait.fok_kaos_hunter.")),
                    x, y, DETAIL_WIDTH, TEXT, 2);
        }
        y += 2;
        // The status uses the same wording and colour as the card in the list view.
        y = drawWrapped(graphics, status(card), x, y, DETAIL_WIDTH, statusColour(card), 2);

        // The player's own record against this mark, shown only when there is one.
        CombatRecord record = ClientRecordState.record(mark.id());
        if (!record.isEmpty()) {
            y = drawWrapped(graphics, Component.m_237110_("record.fok_kaos_hunter.yours",
                            BountyPosterItem.recordText(record)),
                    x, y, DETAIL_WIDTH, GOLD, 2);
        }

        // 20 + 132 = 152, the first of the three rule lines.
        int rulesY = POSTER_Y + 132;
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(
                Component.m_237115_("board.fok_kaos_hunter.detail.rule.poster").getString(), DETAIL_WIDTH),
                x, rulesY, MUTED, false);
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(
                Component.m_237115_("board.fok_kaos_hunter.detail.rule.pay").getString(), DETAIL_WIDTH),
                x, rulesY + LINE, MUTED, false);
        // The cancelling rule, stated before the player presses the button.
        graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(
                Component.m_237115_("board.fok_kaos_hunter.detail.rule.cancel").getString(), DETAIL_WIDTH),
                x, rulesY + LINE * 2, MUTED, false);

        // Green marks the player's own card, and red gives the reason the bounty cannot be taken.
        // A takeable card that is not theirs shows no line.
        boolean yours = card.youHold() && !"PAYBACK".equals(card.status());
        Component reason = yours
                ? Component.m_237115_("board.fok_kaos_hunter.detail.yours")
                : takeReason(card);
        // The line sits at y 140 and is skipped when the text above already reaches past 140, so
        // the two never overlap.
        if (reason != null && rulesY - LINE - 2 >= y) {
            graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(reason.getString(), DETAIL_WIDTH),
                    x, rulesY - LINE - 2, yours ? GREEN : RED, false);
        }
    }

    /**
     * The bounty poster: a pale sheet with a scaled-up front view of the mark, the wanted
     * heading and the reward.
     */
    private void drawPoster(GuiGraphics graphics, CardView card, MarkDefinition mark) {
        int x = POSTER_X;
        int y = POSTER_Y;
        graphics.m_280509_(x, y, x + POSTER_WIDTH, y + POSTER_HEIGHT, POSTER);
        graphics.m_280637_(x, y, POSTER_WIDTH, POSTER_HEIGHT, POSTER_EDGE);
        graphics.m_280637_(x + 2, y + 2, POSTER_WIDTH - 4, POSTER_HEIGHT - 4, POSTER_EDGE);

        Component wanted = Component.m_237115_("board.fok_kaos_hunter.detail.wanted")
                .m_130940_(ChatFormatting.BOLD);
        graphics.m_280614_(this.f_96547_, wanted, x + (POSTER_WIDTH - this.f_96547_.m_92852_(wanted)) / 2, y + 7,
                POSTER_INK, false);

        // With 4-pixel arms the figure is (8 + 8) * 3 = 48 wide and starts 14 pixels in. Slim
        // 3-pixel arms give 42 wide, starting 17 in.
        int arm = mark.slim() ? 3 : 4;
        int figureWidth = (8 + 2 * arm) * FIGURE_SCALE;
        // The figure is 32 skin pixels tall, or 96 at scale 3, so it runs from y + 20 to y + 116,
        // above the reward heading at y + 122.
        drawFigure(graphics, mark, x + (POSTER_WIDTH - figureWidth) / 2, y + 20, FIGURE_SCALE);

        Component reward = Component.m_237115_("board.fok_kaos_hunter.detail.reward")
                .m_130940_(ChatFormatting.BOLD);
        graphics.m_280614_(this.f_96547_, reward, x + (POSTER_WIDTH - this.f_96547_.m_92852_(reward)) / 2, y + 122,
                POSTER_INK, false);
        String amount = CreditsApi.format(card.reward());
        graphics.m_280056_(this.f_96547_, amount, x + (POSTER_WIDTH - this.f_96547_.m_92895_(amount)) / 2, y + 133,
                POSTER_GOLD, false);

        Component clearing = Component.m_237115_("board.fok_kaos_hunter.detail.on_clearing");
        graphics.m_280614_(this.f_96547_, clearing, x + (POSTER_WIDTH - this.f_96547_.m_92852_(clearing)) / 2, y + 145,
                POSTER_INK, false);
    }

    /**
     * A front view of the skin in the model's proportions; slim skins get three-pixel arms.
     */
    private static void drawFigure(GuiGraphics graphics, MarkDefinition mark, int x, int y, int scale) {
        ResourceLocation skin = mark.skin();
        int arm = mark.slim() ? 3 : 4;
        // The body starts one arm width in from x, with the arms either side and the two 4-pixel
        // legs under the body.
        int bodyX = x + arm * scale;

        // Opaque base layer first, so a transparent hat pixel reveals the head rather than
        // whatever happens to be behind the poster.
        part(graphics, skin, bodyX, y, 8, 8, 8, 8, scale);                      // head
        part(graphics, skin, bodyX, y + 8 * scale, 20, 20, 8, 12, scale);        // body
        part(graphics, skin, x, y + 8 * scale, 44, 20, arm, 12, scale);          // left arm
        // The arm on the right of the figure comes from the region at 36,52, and the right leg
        // below comes from 20,52.
        part(graphics, skin, bodyX + 8 * scale, y + 8 * scale, 36, 52, arm, 12, scale);
        part(graphics, skin, bodyX, y + 20 * scale, 4, 20, 4, 12, scale);        // left leg
        part(graphics, skin, bodyX + 4 * scale, y + 20 * scale, 20, 52, 4, 12, scale);

        // Overlay layer, alpha-blended: hats, jackets and sleeves live here.
        RenderSystem.enableBlend();
        // The same layout again, using the second-layer regions of the texture.
        part(graphics, skin, bodyX, y, 40, 8, 8, 8, scale);
        part(graphics, skin, bodyX, y + 8 * scale, 20, 36, 8, 12, scale);
        part(graphics, skin, x, y + 8 * scale, 44, 36, arm, 12, scale);
        part(graphics, skin, bodyX + 8 * scale, y + 8 * scale, 52, 52, arm, 12, scale);
        part(graphics, skin, bodyX, y + 20 * scale, 4, 36, 4, 12, scale);
        part(graphics, skin, bodyX + 4 * scale, y + 20 * scale, 4, 52, 4, 12, scale);
        RenderSystem.disableBlend();
    }

    /** One region of the skin texture, scaled by whole pixels to keep the face unsmeared. */
    private static void part(GuiGraphics graphics, ResourceLocation skin,
                             int x, int y, int u, int v, int width, int height, int scale) {
        // Only the on-screen size is scaled, while the texture region keeps its size. An 8-by-8
        // head at scale 3 is drawn 24 by 24 from a 64-by-64 texture.
        graphics.m_280411_(skin, x, y, width * scale, height * scale,
                u, v, width, height, 64, 64);
    }

    /** Text at a scale other than 1, for drawing a name large enough to have weight on the poster. */
    private void drawScaled(GuiGraphics graphics, Component text, int x, int y, float scale, int colour) {
        // Push, translate, scale, draw at the origin, then pop, so the scale never leaks into
        // later drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280614_(this.f_96547_, text, 0, 0, colour, false);
        graphics.m_280168_().m_85849_();
    }

    /** Returns the y the block finished at, given at most {@code maxLines} lines. */
    private int drawWrapped(GuiGraphics graphics, Component text, int x, int y, int width, int colour, int maxLines) {
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(text, width);
        // Lines past maxLines are dropped without an ellipsis. Three lines drawn from y 48 return
        // 78.
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            graphics.m_280649_(this.f_96547_, lines.get(i), x, y, colour, false);
            y += LINE;
        }
        return y;
    }

    /** Joins translated names with commas. */
    private static MutableComponent join(List<String> ids, String keyPrefix) {
        List<Component> parts = new ArrayList<>();
        for (String id : ids) {
            parts.add(Component.m_237115_(keyPrefix + id.toLowerCase(Locale.ROOT)));
        }
        // An empty list gives an empty component, and two ids give the first name, a comma and a
        // space, then the second.
        MutableComponent joined = Component.m_237119_();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                joined.m_130946_(", ");
            }
            joined.m_7220_(parts.get(i));
        }
        return joined;
    }

    /**
     * Full weapon name for the detail view.
     */
    private static Component weapon(MarkDefinition mark) {
        return Component.m_237115_("weapon.fok_kaos_hunter."
                + mark.weapon().name().toLowerCase(Locale.ROOT));
    }

    /**
     * The same key with a short suffix, for the narrow card text column.
     */
    private static Component shortWeapon(MarkDefinition mark) {
        return Component.m_237115_("weapon.fok_kaos_hunter."
                + mark.weapon().name().toLowerCase(Locale.ROOT) + ".short");
    }

    /**
     * A formatting entry with no colour falls back to TEXT. Otherwise a full alpha byte is added
     * to its 24-bit RGB value.
     */
    private static int tierColour(MarkTier tier) {
        return tier.colour().m_126665_() == null ? TEXT : 0xFF000000 | tier.colour().m_126665_();
    }

    /**
     * Holder names are listed for other players' active hunts and for payback. Any unrecognised
     * status reads as open.
     */
    private static Component status(CardView card) {
        return switch (card.status()) {
            case "ACTIVE" -> card.youHold()
                    ? Component.m_237115_("board.fok_kaos_hunter.status.active_you")
                    : Component.m_237110_("board.fok_kaos_hunter.status.active",
                    String.join(", ", card.holders()));
            case "CLEARED" -> Component.m_237115_("board.fok_kaos_hunter.status.cleared");
            case "PAYBACK" -> Component.m_237110_("board.fok_kaos_hunter.status.payback",
                    String.join(", ", card.holders()));
            default -> Component.m_237115_("board.fok_kaos_hunter.status.open");
        };
    }

    /**
     * Green for the player's own active hunt, amber for someone else's, red for payback and muted
     * once cleared.
     */
    private static int statusColour(CardView card) {
        return switch (card.status()) {
            case "ACTIVE" -> card.youHold() ? GREEN : AMBER;
            case "CLEARED" -> MUTED;
            case "PAYBACK" -> RED;
            default -> TEXT;
        };
    }

    /**
     * In the detail view only the buttons respond, so clicks go straight to the base class.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (view == View.DETAIL) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // Converts to panel-relative coordinates, matching the bounds used when drawing.
        int localX = (int) mouseX - f_97735_;
        int localY = (int) mouseY - f_97736_;

        // Only left clicks in the tab band y 18 to 28 count.
        boolean tabRow = button == 0 && localY >= 18 && localY < 29;
        // The contracts tab acts only from containment, since in the list it is already the
        // current view.
        if (tabRow && view == View.CONTAINMENT && localX >= 8 && localX < 8 + TAB_WIDTH) {
            showList();
            return true;
        }
        if (tabRow && localX >= 8 + TAB_STRIDE && localX < 8 + TAB_STRIDE + TAB_WIDTH) {
            send(ContractActionPacket.Action.BROKER, 0, 0);
            return true;
        }
        if (tabRow && containmentShown() && localX >= CONTAINMENT_TAB_X && localX < CONTAINMENT_TAB_X + TAB_WIDTH) {
            showContainment();
            return true;
        }
        // For example, with extra tabs starting at 194, x 200 gives index 0 and offset 6, so tab 0
        // is hit. X 254 gives offset 60, which lands in the 4-pixel gap and falls through.
        if (tabRow && localX >= extraTabsX()) {
            int index = (localX - extraTabsX()) / TAB_STRIDE;
            if ((localX - extraTabsX()) % TAB_STRIDE < TAB_WIDTH && index < BoardTabs.tabs().size()) {
                send(ContractActionPacket.Action.TAB, index, 0);
                return true;
            }
        }
        if (view == View.CONTAINMENT) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // Containment clicks that missed every tab have already returned above, so only the list
        // reaches the card hit test.
        if (button == 0 && localY >= CARDS_TOP && localY < CARDS_TOP + 3 * CARD_HEIGHT) {
            // For example, x 100 gives column (100 - 6) / 92 = 1, 2 pixels into that column.
            int column = (localX - 6) / (COLUMN_WIDTH + 4);
            int inColumn = (localX - 6) % (COLUMN_WIDTH + 4);
            int slot = (localY - CARDS_TOP) / CARD_HEIGHT;
            // The localX >= 6 check is needed because integer division truncates toward zero, so x
            // 0 to 5 would otherwise map to column 0.
            if (localX >= 6 && column < 3 && inColumn < COLUMN_WIDTH) {
                CardView card = card(column, slot);
                // A click on an empty or unknown slot opens nothing but is still consumed.
                if (card != null && !card.markId().isEmpty()) {
                    showDetail(column, slot);
                }
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Escape from the detail or containment view returns to the list instead of going to the base
     * class. From the list it is passed on.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (view != View.LIST && keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            showList();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
