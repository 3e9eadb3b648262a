package com.welvatra.kaoshunter.spawn;

import com.welvatra.kaoshunter.compat.OutbreakCompat;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.registry.ModEntities;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Decides where a Mark may appear. A position is valid only if every required
 * condition holds. Unloaded chunks are skipped unless the rules ask for chunks
 * to be loaded.
 */
public final class PlacementValidator
{
    /** Minimum distance between a new Mark and any living Mark. */
    public static final double MARK_SEPARATION = 128.0;

    /** Which conditions a candidate must meet. */
    public record Rules(
        double minDistance,
        double maxDistance,
        boolean checkLight,
        boolean checkLineOfSight,
        boolean checkSeparation,
        boolean checkDimension,
        /** Surface rules want open sky; others accept underground spots. Beacon-dome suppression applies either way. */
        boolean checkSky,
        /** Whether to force-load the chunk of each candidate. Off by default. */
        boolean loadChunks,
        /** Spots the candidate must stay clear of. */
        java.util.List<BlockPos> avoid,
        double avoidDistance
    ) {
        public Rules(double minDistance, double maxDistance, boolean checkLight,
                     boolean checkLineOfSight, boolean checkSeparation, boolean checkDimension) {
            // Legacy form keeps the sky check on, loads no chunks and avoids no spots, matching
            // the builder's defaults.
            this(minDistance, maxDistance, checkLight, checkLineOfSight, checkSeparation, checkDimension,
                true, false, java.util.List.of(), 0.0);
        }

        /** Starts with only the distance bounds and the sky check enabled. */
        public static Builder builder(double minDistance, double maxDistance) {
            return new Builder(minDistance, maxDistance);
        }

        public static final class Builder {
            private final double minDistance, maxDistance;
            private boolean checkLight, checkLineOfSight, checkSeparation, checkDimension;
            /**
             * Sky access is required unless skyOptional() turns it off.
             */
            private boolean checkSky = true;
            private boolean loadChunks;
            private java.util.List<BlockPos> avoid = java.util.List.of();
            private double avoidDistance;

            private Builder(double minDistance, double maxDistance) {
                this.minDistance = minDistance;
                this.maxDistance = maxDistance;
            }

            public Builder darkness() { checkLight = true; return this; }
            public Builder outOfSight() { checkLineOfSight = true; return this; }
            public Builder awayFromMarks() { checkSeparation = true; return this; }
            public Builder allowedDimensionsOnly() { checkDimension = true; return this; }
            public Builder skyOptional() { checkSky = false; return this; }
            public Builder loadingChunks() { loadChunks = true; return this; }
            public Builder awayFrom(java.util.List<BlockPos> positions, double distance) {
                // Copied so later changes to the caller's list do not alter built rules.
                avoid = java.util.List.copyOf(positions);
                avoidDistance = distance;
                return this;
            }

            public Rules build() {
                return new Rules(minDistance, maxDistance, checkLight, checkLineOfSight,
                    checkSeparation, checkDimension, checkSky, loadChunks, avoid, avoidDistance);
            }
        }
    }

    /** Background encounter: open world, out of sight, in the dark, clear of other Marks. */
    public static final Rules WORLD = new Rules(40.0, 64.0, true, true, true, true);

    /**
     * Per-condition outcome, in the order checked.
     */
    public record Report(Map<String, Boolean> rules)
    {
        public boolean passed()
        {
            // An empty map holds no false value, so a report with no entries passes.
            return !rules.containsValue(false);
        }

        public String describe()
        {
            var out = new StringBuilder();
            rules.forEach((rule, pass) ->
                out.append(pass ? "  [ok]   " : "  [FAIL] ").append(rule).append('\n'));
            // Drops only the final newline so the text can be embedded or logged as a block.
            return out.toString().stripTrailing();
        }
    }

    /**
     * Every condition's pass/fail for a candidate, not just the rejections.
     * Distances are measured from the player.
     */
    public static Report check(ServerLevel level, BlockPos pos, ServerPlayer anchor, Rules rules)
    {
        return check(level, pos, anchor.m_20182_(), rules);
    }

    public static Report check(ServerLevel level, BlockPos pos, Vec3 anchor, Rules rules)
    {
        // Insertion order is kept so describe() lists conditions in the order they were checked.
        var r = new LinkedHashMap<String, Boolean>();
        // With the dimension check off this entry is always true rather than absent.
        r.put("dimension allowed", !rules.checkDimension() || dimensionAllowed(level));
        r.put("solid ground, 2 blocks clear", standable(level, pos));
        // Sky is tested one block up, from the head space, since the candidate block itself is the
        // feet.
        if (rules.checkSky()) r.put("sky access", level.m_45527_(pos.m_7494_()));

        // Euclidean distance from the anchor to the block centre, vertical difference included; a
        // spot 50 across and 20 below measures about 53.9.
        double distance = Math.sqrt(anchor.m_82557_(Vec3.m_82539_(pos)));
        r.put("%.0f-%.0f blocks from player (%.1f)".formatted(rules.minDistance(), rules.maxDistance(), distance),
            distance >= rules.minDistance() && distance <= rules.maxDistance());

        // Added unconditionally, reusing minDistance as the radius for every player, not just the
        // anchor.
        r.put("no player closer than " + (int) rules.minDistance(),
            noPlayerWithin(level, pos, rules.minDistance()));

        if (rules.checkLineOfSight()) r.put("out of every player's line of sight", !seenByAnyPlayer(level, pos));
        // Only block light is compared; sky light is ignored, so an unlit spot at noon still
        // passes.
        if (rules.checkLight()) r.put("block light < 8 (" + level.m_45517_(LightLayer.BLOCK, pos) + ")",
            level.m_45517_(LightLayer.BLOCK, pos) < 8);
        // Added unconditionally, so dome suppression cannot be switched off by any rule.
        r.put("outside Perimeter Beacon domes", !OutbreakCompat.inDome(level, pos));
        if (rules.checkSeparation()) r.put("no mark within " + (int) MARK_SEPARATION,
            noMarkWithin(level, pos, MARK_SEPARATION));
        // The entry is present only when the list is non-empty; an empty list adds nothing.
        if (!rules.avoid().isEmpty())
            r.put("at least " + (int) rules.avoidDistance() + " from " + rules.avoid().size() + " kept-clear spot(s)",
                rules.avoid().stream().allMatch(other ->
                    other.m_123331_(pos) >= rules.avoidDistance() * rules.avoidDistance()));
        return new Report(r);
    }

    /**
     * Search for an acceptable position, or empty. Candidates in unloaded chunks
     * are skipped unless the rules load chunks.
     */
    public static Optional<BlockPos> find(ServerLevel level, ServerPlayer anchor, Rules rules, int attempts)
    {
        return find(level, anchor.m_20182_(), rules, attempts);
    }

    /** @param anchor the point the distance rules are measured from */
    public static Optional<BlockPos> find(ServerLevel level, Vec3 anchor, Rules rules, int attempts)
    {
        for (int i = 0; i < attempts; i++)
        {
            // Uniform angle and uniform radius, so spots cluster toward the inner edge rather than
            // spreading evenly by area.
            double angle = level.m_213780_().m_188500_() * Math.PI * 2;
            // With min 40 and max 64, a random 0.5 gives 52 blocks.
            double distance = Mth.m_14139_(level.m_213780_().m_188500_(), rules.minDistance(), rules.maxDistance());
            int x = Mth.m_14107_(anchor.f_82479_ + Math.cos(angle) * distance);
            int z = Mth.m_14107_(anchor.f_82481_ + Math.sin(angle) * distance);
            // A shift by 4 gives the chunk coordinate; floored coordinates keep negatives correct,
            // e.g. x = -1 is chunk -1.
            if (rules.loadChunks()) level.m_6325_(x >> 4, z >> 4);
            else if (!level.m_46805_(new BlockPos(x, 0, z))) continue;

            // Height is the first free block above the top motion-blocking block, leaves ignored,
            // so spots land on the canopy floor rather than atop leaves.
            BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            if (check(level, pos, anchor, rules).passed()) return Optional.of(pos);
        }
        return Optional.empty();
    }

    /** Whether world encounters are configured for this dimension. */
    public static boolean dimensionAllowed(ServerLevel level)
    {
        return HunterConfig.WORLD_ENCOUNTER_DIMENSIONS.get().contains(level.m_46472_().m_135782_().toString());
    }

    /** Non-solid ground, or feet inside a fluid, both fail — and any missing piece fails the position. */
    public static boolean standable(ServerLevel level, BlockPos pos)
    {
        BlockState floor = level.m_8055_(pos.m_7495_());
        // Floor must be sturdy on its top face and hold no fluid, such as a waterlogged slab.
        return floor.m_60783_(level, pos.m_7495_(), Direction.UP)
            && floor.m_60819_().m_76178_()
            && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
            && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()
            && level.m_6425_(pos).m_76178_();
    }

    /** True if the radius is fully clear. No players => true (server population 0). */
    private static boolean noPlayerWithin(ServerLevel level, BlockPos pos, double radius)
    {
        Vec3 centre = Vec3.m_82539_(pos);
        // Spectators are ignored, so they never block a spawn.
        return level.m_6907_().stream().noneMatch(p ->
            !p.m_5833_() && p.m_20238_(centre) < radius * radius);
    }

    private static final double MARK_EYE = 1.62;

    /**
     * True if any non-spectator player within 160 blocks has a clear line to
     * the spot at eye or feet height.
     */
    public static boolean seenByAnyPlayer(ServerLevel level, BlockPos pos)
    {
        // Two targets, eye and near-feet height, so a low wall hiding only the feet or only the
        // head still counts as seen.
        Vec3 eye = Vec3.m_82539_(pos).m_82520_(0, MARK_EYE, 0);
        Vec3 feet = Vec3.m_82539_(pos).m_82520_(0, 0.2, 0);
        for (var p : level.m_6907_())
            if (!p.m_5833_() && p.m_20238_(eye) <= 160 * 160
                    && (clear(level, p, eye) || clear(level, p, feet)))
                return true;
        return false;
    }

    /**
     * True if some non-spectator player within {@code range} has a line of
     * sight to this Mark.
     */
    public static boolean seenByAnyPlayerWithin(ServerLevel level, MarkEntity mark, double range)
    {
        for (var p : level.m_6907_())
            if (!p.m_5833_() && p.m_20280_(mark) <= range * range
                    && p.m_142582_(mark)) return true;
        return false;
    }

    private static boolean clear(ServerLevel level, ServerPlayer p, Vec3 to)
    {
        // Visual block shapes and no fluids: water does not hide the spot, and the player itself
        // is the excluded entity.
        return level.m_45547_(new ClipContext(p.m_146892_(), to,
            ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p)).m_6662_() == HitResult.Type.MISS;
    }

    private static boolean noMarkWithin(ServerLevel level, BlockPos pos, double radius)
    {
        // The box is a cheap pre-filter; the squared-distance test then trims its corners to a
        // true sphere.
        AABB box = new AABB(pos).m_82400_(radius);
        // Only living Marks count, so a dying one does not block a new spawn.
        return level.m_142425_(ModEntities.MARK.get(), box, LivingEntity::m_6084_)
            .stream().noneMatch(m -> m.m_20238_(Vec3.m_82539_(pos)) < radius * radius);
    }
}
