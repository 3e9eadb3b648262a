/*
 * Turns a use of the beacon into either a launched TrackingBeaconEntity or a dropped item.
 * BeaconTargets.resolve decides which. An empty result drops one beacon as an ItemEntity at the
 * player's position. A present result spawns the entity at the player's eye height, gives it a
 * one-item copy of the stack, aims it at the target through launch, and plays the launch sound.
 * Only a ServerPlayer gets this far; any other caller gets the stack back untouched.
 */
package com.welvatra.kaoshunter.item;

import com.welvatra.kaoshunter.api.BeaconTargets;
import com.welvatra.kaoshunter.entity.TrackingBeaconEntity;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.registry.ModSounds;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A Tracking Beacon. Used with a target it launches a {@link TrackingBeaconEntity} toward it;
 * with no target one beacon drops at the player's feet and nothing flies.
 */
public class TrackingBeaconItem extends Item {

    public TrackingBeaconItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player playerEntity, InteractionHand hand) {
        ItemStack stack = playerEntity.m_21120_(hand);
        // The method returns here, before any target lookup, so nothing is spawned or dropped
        // unless the user is a ServerPlayer.
        if (level.m_5776_() || !(playerEntity instanceof ServerPlayer player)) {
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        Optional<Vec3> target = BeaconTargets.resolve(player);
        if (target.isEmpty()) {
            // No target: one beacon is set down at the player's feet instead of launched.
            level.m_7967_(new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    stack.m_255036_(1)));
            stack.m_41774_(1);
            return InteractionResultHolder.m_19096_(stack);
        }
        TrackingBeaconEntity beacon = ModEntities.TRACKING_BEACON.get().m_20615_(level);
        beacon.m_6034_(player.m_20185_(), player.m_20186_() + player.m_20192_(), player.m_20189_());
        // The entity carries its own one-item stack rather than the held stack, so the held count
        // is adjusted separately below.
        beacon.setItem(stack.m_255036_(1));
        beacon.launch(target.get());
        level.m_7967_(beacon);
        level.m_5594_(null, player.m_20183_(), ModSounds.BEACON_LAUNCH.get(), SoundSource.PLAYERS, 1f, 1f);
        // The held stack is reduced here only while this ability flag is unset, so a launched
        // beacon can cost nothing. The no-target branch above reduces it in every case.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}
