package com.welvatra.kaoshunter.item;

import com.welvatra.kaoshunter.block.MarkPosterBlock;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.registry.ModItems;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The wanted poster — the item form of a contract.
 *
 * <ul>
 *   <li>Right-click refreshes the holder's posters and shows a bearing and
 *       distance band to the mark's ghost, or "closed".</li>
 *   <li>Sneak-right-click twice on the poster of the current contract
 *       cancels that contract.</li>
 *   <li>A beaten poster is a trophy that can be hung on a block.</li>
 * </ul>
 */
public class BountyPosterItem extends Item {

    public static final String TAG = "FokBounty";
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_CLOSED = "closed";
    public static final String STATUS_BEATEN = "beaten";
    /** Two sneak-uses within this many ticks (5 seconds) confirm a cancel. */
    private static final long CANCEL_CONFIRM_TICKS = 100L;

    /**
     * In-memory only and never cleared except on confirm: it survives no restart, and stale
     * entries are simply ignored once older than the window.
     */
    private static final java.util.Map<java.util.UUID, Long> CANCEL_ARMED = new java.util.HashMap<>();

    /**
     * Indexed by yaw divided by 45, rounded, starting at south. This matches the game's yaw, where
     * 0 faces south and 90 faces west.
     */
    private static final String[] BEARINGS = {
            "south", "south_west", "west", "north_west",
            "north", "north_east", "east", "south_east"
    };

    public BountyPosterItem(Properties properties) {
        super(properties);
    }

    /** A blank poster bound to {@code markId}. */
    public static ItemStack create(String markId) {
        ItemStack stack = new ItemStack(ModItems.BOUNTY_POSTER.get());
        // Creates the poster's tag if absent.
        CompoundTag tag = stack.m_41698_(TAG);
        tag.m_128359_("Mark", markId);
        tag.m_128359_("Status", STATUS_ACTIVE);
        return stack;
    }

    /** Stamp the mark id onto an existing poster stack. */
    public static void bind(ItemStack stack, String markId) {
        stack.m_41698_(TAG).m_128359_("Mark", markId);
    }

    /** Stamp the intel area (corner and size) that the tooltip shows. */
    public static void setIntel(ItemStack stack, int cellX, int cellZ, int sizeBlocks) {
        CompoundTag tag = stack.m_41698_(TAG);
        tag.m_128405_("IntelX", cellX);
        tag.m_128405_("IntelZ", cellZ);
        tag.m_128405_("IntelSize", sizeBlocks);
    }

    public static String markId(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        // A missing tag reads as an empty id, which every caller treats as a blank poster.
        return tag == null ? "" : tag.m_128461_("Mark");
    }

    public static boolean isBeaten(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        return tag != null && STATUS_BEATEN.equals(tag.m_128461_("Status"));
    }

    /**
     * Mark this poster as beaten: stamp the completion time and world day,
     * and drop the live-contract snapshot.
     */
    public static void markBeaten(ItemStack stack, long epochMillis, long beatenDay) {
        CompoundTag tag = stack.m_41698_(TAG);
        tag.m_128359_("Status", STATUS_BEATEN);
        tag.m_128356_("BeatenAt", epochMillis);
        tag.m_128356_("BeatenDay", beatenDay);
        // Drop the live-contract snapshot — a beaten poster shouldn't carry
        // stale "hunt now" intel.
        tag.m_128473_("Bearing");
        tag.m_128473_("Band");
        tag.m_128473_("IntelX");
        tag.m_128473_("IntelZ");
        // IntelSize is cleared here too, unlike when a poster is closed.
        tag.m_128473_("IntelSize");
    }

    /** A ready-made beaten poster for {@code markId}. */
    public static ItemStack createBeaten(String markId, long epochMillis, long beatenDay) {
        ItemStack stack = create(markId);
        markBeaten(stack, epochMillis, beatenDay);
        return stack;
    }

    /** Epoch millis at completion, or 0 when unknown. */
    public static long beatenAt(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        return tag == null ? 0L : tag.m_128454_("BeatenAt");
    }

    /** World day at completion, or 0 when unknown. */
    public static long beatenDay(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        return tag == null ? 0L : tag.m_128454_("BeatenDay");
    }

    /** A copy of the poster's tag, or an empty tag if the stack has none. */
    public static CompoundTag posterTag(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        // The copy means edits to the returned tag do not change the stack.
        return tag == null ? new CompoundTag() : tag.m_6426_();
    }

    /** Rebuild a poster stack from a stored poster tag. */
    public static ItemStack fromPosterTag(CompoundTag posterTag) {
        ItemStack stack = new ItemStack(ModItems.BOUNTY_POSTER.get());
        // The input is copied, so a stack rebuilt from a stored tag does not share it with the
        // store.
        stack.m_41784_().m_128365_(TAG, posterTag.m_6426_());
        return stack;
    }

    /** Format epoch millis as a localized date and time in the system default zone. */
    public static String formatBeatenAt(long epochMillis) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter
                .ofLocalizedDateTime(java.time.format.FormatStyle.MEDIUM, java.time.format.FormatStyle.SHORT);
        java.time.ZonedDateTime dt = java.time.Instant.ofEpochMilli(epochMillis)
                .atZone(java.time.ZoneId.systemDefault());
        return f.format(dt);
    }

    // ── Record suffix ────────────────────────────────────────────────────────────

    /** Win/loss line, using the singular keys for a count of one. */
    public static Component recordText(CombatRecord r) {
        Component wins = Component.m_237110_(
                r.wins() == 1 ? "record.fok_kaos_hunter.win" : "record.fok_kaos_hunter.wins", r.wins());
        Component losses = Component.m_237110_(
                r.losses() == 1 ? "record.fok_kaos_hunter.loss" : "record.fok_kaos_hunter.losses", r.losses());
        return Component.m_237110_("record.fok_kaos_hunter.line", wins, losses);
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────────

    /**
     * Recompute the poster's compass from the card it points at. Beaten
     * posters are frozen. A poster whose mark the player has cleared becomes
     * a beaten poster; any other poster that no longer matches a live card is
     * closed and loses its bearing, band and intel corner.
     */
    public static void update(ItemStack stack, ServerPlayer player, String markId,
                              @Nullable BoardCard card) {
        if (isBeaten(stack)) return;
        CompoundTag tag = stack.m_41698_(TAG);
        String boundMark = tag.m_128461_("Mark");

        // A poster is live only if it still names the given mark and that card has a ghost
        // position.
        if (!boundMark.equals(markId) || card == null || card.markPos() == null) {
            // No longer the active quarry — but if the player already beat it,
            // it transforms into a trophy rather than a closed lead.
            if (!boundMark.isEmpty()) {
                boolean cleared = HunterCapabilities.get(player)
                        .map(d -> d.hasCleared(boundMark)).orElse(false);
                if (cleared) {
                    // Zero marks the date as unknown; summary then shows the undated text.
                    markBeaten(stack, 0L, 0L); // no timestamp — can't backfill
                    return;
                }
            }
            tag.m_128359_("Status", STATUS_CLOSED);
            tag.m_128473_("Bearing");
            tag.m_128473_("Band");
            tag.m_128473_("IntelX");
            // IntelSize is left in place, but the tooltip only reads it when IntelX exists.
            tag.m_128473_("IntelZ");
            return;
        }

        // Live lead: bearing and distance band from the holder to the ghost.
        BlockPos pos = card.markPos();
        tag.m_128359_("Status", STATUS_ACTIVE);
        tag.m_128359_("Bearing", bearing(player, pos));
        tag.m_128359_("Band", band(distance(player, pos)));
    }

    // ── Interaction ──────────────────────────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level playerLevel, Player playerEntity, InteractionHand hand) {
        ItemStack stack = playerEntity.m_21120_(hand);
        // Client side returns success only on the client, and nothing changes; all work runs on
        // the server player.
        if (playerLevel.m_5776_() || !(playerEntity instanceof ServerPlayer player)) {
            return InteractionResultHolder.m_19092_(stack, playerLevel.m_5776_());
        }
        if (isBeaten(stack)) {
            player.m_5661_(Component.m_237115_("item.fok_kaos_hunter.bounty_poster.hang_hint"), true);
            return InteractionResultHolder.m_19096_(stack);
        }

        String hunting = HunterCapabilities.get(player).map(HunterPlayerData::contract).orElse("");
        // Sneak-use on the poster of the current contract arms a cancel; a
        // second one within CANCEL_CONFIRM_TICKS confirms it.
        if (player.m_6144_() && !hunting.isEmpty() && hunting.equals(markId(stack))) {
            long now = playerLevel.m_46467_();
            Long armedAt = CANCEL_ARMED.get(player.m_20148_());
            // The second sneak-use must come within 100 ticks of the first; a later one re-arms
            // the cancel instead.
            if (armedAt != null && now - armedAt <= CANCEL_CONFIRM_TICKS) {
                CANCEL_ARMED.remove(player.m_20148_());
                ContractService.cancel(player);
            } else {
                CANCEL_ARMED.put(player.m_20148_(), now);
                String name = MarkRoster.get(hunting).map(MarkDefinition::displayName).orElse(hunting);
                player.m_5661_(Component.m_237110_(
                        "item.fok_kaos_hunter.bounty_poster.cancel_confirm", name)
                        .m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.m_19096_(stack);
        }

        // Refresh the holder's posters from live data before reading this one.
        ContractService.refreshPosters(player);
        player.m_5661_(summary(stack), true);
        return InteractionResultHolder.m_19096_(stack);
    }

    /** A beaten poster hangs on the clicked block; live posters pass. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        ItemStack stack = context.m_43722_();
        if (!isBeaten(stack)) {
            return InteractionResult.PASS;
        }
        if (!(context.m_43723_() instanceof ServerPlayer player)) {
            // A non-server player hangs nothing; the result is success client-side, pass
            // server-side.
            return InteractionResult.m_19078_(context.m_43725_().m_5776_());
        }
        return MarkPosterBlock.hang(player, context, stack)
                ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    /** Beaten posters glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return isBeaten(stack);
    }

    /** What a right-click shows: the beaten date, the bearing and band, or "closed". */
    private static Component summary(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        if (tag != null && STATUS_BEATEN.equals(tag.m_128461_("Status"))) {
            long beatenAt = tag.m_128454_("BeatenAt");
            // Posters turned into trophies without a timestamp read as undated.
            return beatenAt > 0L
                    ? Component.m_237110_("item.fok_kaos_hunter.bounty_poster.beaten",
                            formatBeatenAt(beatenAt), tag.m_128454_("BeatenDay"))
                    : Component.m_237115_("item.fok_kaos_hunter.bounty_poster.beaten_undated");
        }
        // A poster that is active but has no bearing yet also shows as closed.
        if (tag == null || !STATUS_ACTIVE.equals(tag.m_128461_("Status")) || !tag.m_128441_("Bearing")) {
            return Component.m_237115_("item.fok_kaos_hunter.bounty_poster.closed");
        }
        return Component.m_237110_("item.fok_kaos_hunter.bounty_poster.bearing",
                Component.m_237115_("item.fok_kaos_hunter.bounty_poster.bearing." + tag.m_128461_("Bearing")),
                Component.m_237115_("item.fok_kaos_hunter.bounty_poster.band." + tag.m_128461_("Band")));
    }

    // ── Compass ──────────────────────────────────────────────────────────────

    public static double distance(ServerPlayer player, BlockPos target) {
        double dx = target.m_123341_() + 0.5D - player.m_20185_();
        double dz = target.m_123343_() + 0.5D - player.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Eight-point bearing as a token, or {@code "elsewhere"} when the player
     * is not in the overworld.
     */
    public static String bearing(ServerPlayer player, BlockPos target) {
        // Compared against the overworld key, since ghost positions are overworld coordinates.
        if (!player.m_9236_().m_46472_().equals(player.f_8924_.m_129783_().m_46472_())) {
            return "elsewhere";
        }
        double dx = target.m_123341_() + 0.5D - player.m_20185_();
        double dz = target.m_123343_() + 0.5D - player.m_20189_();
        // atan2(-dx, dz) gives the game's yaw, from -180 to 180. For example, a target due east
        // (dx > 0, dz = 0) gives -90, slot -2, which floorMod turns into 6, east.
        double yaw = Math.toDegrees(Math.atan2(-dx, dz)); // Minecraft yaw: 0 = south, 90 = west
        int slot = (int) Math.round(yaw / 45.0D);
        return BEARINGS[Math.floorMod(slot, 8)];
    }

    /**
     * The upper bounds are exclusive: exactly 96 blocks is "near", and 1000 or more is "very_far".
     */
    public static String band(double distance) {
        if (distance < 96.0D) {
            return "close";
        }
        if (distance < 256.0D) {
            return "near";
        }
        if (distance < 512.0D) {
            return "mid";
        }
        if (distance < 1000.0D) {
            return "far";
        }
        return "very_far";
    }

    // ── Tooltip ──────────────────────────────────────────────────────────────────

    /** Names the poster after its bound mark, when the mark is known. */
    @Override
    public Component m_7626_(ItemStack stack) {
        Optional<MarkDefinition> mark = MarkRoster.get(markId(stack));
        if (mark.isEmpty()) {
            return super.m_7626_(stack);
        }
        String key = isBeaten(stack)
                ? "item.fok_kaos_hunter.bounty_poster.beaten_named"
                : "item.fok_kaos_hunter.bounty_poster.named";
        return Component.m_237110_(key, mark.get().displayName());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Tier and signature lines appear only for a mark the roster knows; the summary below
        // shows for any non-blank id.
        MarkRoster.get(markId(stack)).ifPresent(def -> {
            MutableComponent tier = Component.m_237110_(
                            "item.fok_kaos_hunter.bounty_poster.tier." + def.tier().id(),
                            Component.m_237115_("weapon.fok_kaos_hunter." + def.weapon().name().toLowerCase(Locale.ROOT)))
                    .m_130940_(def.tier().colour());
            tooltip.add(tier);
            // The mark's signature line, in italic grey.
            tooltip.add(Component.m_237113_(def.signature())
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        });
        if (markId(stack).isEmpty()) {
            tooltip.add(Component.m_237115_("item.fok_kaos_hunter.bounty_poster.blank")
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(summary(stack).m_6881_()
                    .m_130940_(isBeaten(stack) ? ChatFormatting.GOLD : ChatFormatting.DARK_AQUA));
            // The holder's own win/loss record against this mark.
            CombatRecord record = clientRecord(markId(stack));
            if (!record.isEmpty()) {
                tooltip.add(Component.m_237110_("record.fok_kaos_hunter.yours", recordText(record))
                        .m_130940_(ChatFormatting.YELLOW));
            }
            if (isBeaten(stack)) {
                tooltip.add(Component.m_237115_("item.fok_kaos_hunter.bounty_poster.hang_hint")
                        .m_130940_(ChatFormatting.GRAY));
            }
            CompoundTag tag = stack.m_41737_(TAG);
            // The intel corner is shown with its opposite corner, IntelSize blocks further along
            // each axis.
            if (tag != null && tag.m_128441_("IntelX")) {
                int size = tag.m_128451_("IntelSize");
                tooltip.add(Component.m_237110_("item.fok_kaos_hunter.bounty_poster.intel",
                                tag.m_128451_("IntelX"), tag.m_128451_("IntelZ"),
                                tag.m_128451_("IntelX") + size, tag.m_128451_("IntelZ") + size)
                        .m_130940_(ChatFormatting.AQUA));
            }
        }
    }

    /**
     * The client's record against {@code markId}; {@link CombatRecord#NONE}
     * for a blank poster or on a dedicated server. Routed through
     * {@code DistExecutor} so dedicated servers never load the client classes.
     */
    private static CombatRecord clientRecord(String markId) {
        // The nested suppliers keep the client class unreferenced until the client branch runs.
        return markId.isEmpty() ? CombatRecord.NONE : net.minecraftforge.fml.DistExecutor.unsafeRunForDist(
                () -> () -> com.welvatra.kaoshunter.client.ClientRecordState.record(markId),
                () -> () -> CombatRecord.NONE);
    }
}
