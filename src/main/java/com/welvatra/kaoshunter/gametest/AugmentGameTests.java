/*
 * Runs the augment-protocol integration checks inside a live server. Each test builds its own
 * state through the static helpers: fake players standing in the test structure, a 3x3 crafting
 * grid handed to the level's recipe manager, and marks spawned into the level. It then checks that
 * state against the definition registry, the slot rules, the player capability and the Bounty
 * Tracker, and passes only if every check holds. Several tests strip the fake player's armor or
 * augments, or discard their marks, before passing, because Forge's FakePlayerFactory returns the
 * same cached player for the same profile.
 */
package com.welvatra.kaoshunter.gametest;

import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.augment.AugmentProvision;
import com.welvatra.augmentprotocol.augment.BountyTrackerAugment;
import com.welvatra.augmentprotocol.augment.HunterMobRegistry;
import com.welvatra.augmentprotocol.augment.JetpackHandler;
import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.SignalMasking;
import com.welvatra.augmentprotocol.augment.TerrainAssistAugment;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.ModCapabilities;
import com.welvatra.augmentprotocol.gear.GearSlotRules;
import com.welvatra.augmentprotocol.network.BountyTrackerSyncPacket;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;
import com.welvatra.kaoshunter.api.BountyTargets;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the augment-protocol integration: definitions, recipes, slot rules,
 * tier provision and the Bounty Tracker.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class AugmentGameTests {

    /**
     * Structure template used by every test here; with prefixing turned off, the bare name is used
     * rather than one prefixed with the class name.
     */
    private static final String TEMPLATE = "empty";

    /**
     * Holds only static tests, so it is never instantiated.
     */
    private AugmentGameTests() {
    }

    /**
     * Resolves an item from the augment-protocol namespace by path, so recipes and slot rules are
     * tested against that mod's real registered items.
     */
    private static Item augmentItem(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("fok_augment_protocol", path));
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // Deriving the UUID from the name gives the same UUID on every run for a given name, so
        // each test gets back the same cached fake player.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_hunter_aug_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(uuid, "[" + name + "]"));
        // Converts a spot relative to the test structure into world coordinates: the centre of
        // block (1, 1, 1), one block up.
        Vec3 at = helper.m_177227_(new Vec3(1.5, 1.0, 1.5));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        return player;
    }

    /**
     * Replaces all four armor pieces at once; passing air for each piece leaves the player
     * unarmored.
     */
    private static void wear(Player player, Item helmet, Item chestplate, Item leggings, Item boots) {
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(helmet));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(chestplate));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(leggings));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(boots));
    }

    /** The HunterPack and Bounty Tracker definitions are registered with the expected flags. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void definitionsLoad(GameTestHelper helper) {
        AugmentDefinition pack = AugmentRegistry.getDefinition(AugmentProvision.HUNTER_PACK).orElse(null);
        AugmentDefinition tracker = AugmentRegistry.getDefinition(AugmentProvision.BOUNTY_TRACKER).orElse(null);
        // The assertion stops the test when either definition is missing, so the checks that
        // follow can dereference both without a null check.
        helper.m_246336_(pack != null && tracker != null, "hunter_pack / bounty_tracker definitions missing");
        helper.m_246336_(pack.elite() && !pack.dataSlotEligible(), "hunter_pack must be elite and not data-slot");
        // The pack must exclude exactly four augments; the message prints the actual set when the
        // count differs.
        helper.m_246336_(pack.excludes().size() == 4, "hunter_pack excludes " + pack.excludes());
        helper.m_246336_(tracker.dataSlotEligible() && !tracker.elite(), "bounty_tracker must be data-slot, not elite");
        helper.m_177412_();
    }

    /**
     * Builds a 3x3 crafting grid and fills it left to right, row by row, so four items cover the
     * top row and the first middle slot. More than nine items would run past the grid.
     */
    private static TransientCraftingContainer grid(Item... items) {
        // The menu only satisfies the grid's constructor and is never opened: it moves nothing and
        // is always valid.
        AbstractContainerMenu dummy = new AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack m_7648_(Player player, int index) {
                return ItemStack.f_41583_;
            }

            @Override
            public boolean m_6875_(Player player) {
                return true;
            }
        };
        TransientCraftingContainer grid = new TransientCraftingContainer(dummy, 3, 3);
        for (int i = 0; i < items.length; i++) {
            grid.m_6836_(i, new ItemStack(items[i]));
        }
        return grid;
    }

    /**
     * Returns the result of the first crafting recipe that matches, or an empty stack when none
     * does, so an empty result means no recipe accepts the grid.
     */
    private static ItemStack craft(ServerLevel level, TransientCraftingContainer grid) {
        return level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level)
                .map(recipe -> recipe.m_5874_(grid, level.m_9598_()))
                .orElse(ItemStack.f_41583_);
    }

    /** Nine parts make the chassis and eight make nothing; the pack needs the chassis plus
     *  Hunter III, Jetpack III and Terrain Assist II. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void assemblyNeedsEverything(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        List<Item> parts = new ArrayList<>();
        // The list keeps the order that parts() yields, and the eight-part check below drops
        // whichever part comes last.
        ModItems.parts().forEach(part -> parts.add(part.get()));

        helper.m_246336_(craft(level, grid(parts.toArray(new Item[0]))).m_150930_(ModItems.HUNTER_PACK_CHASSIS.get()),
                "nine parts did not make a chassis");
        // Uses the first eight parts; this assumes at least eight exist.
        helper.m_246336_(craft(level, grid(parts.subList(0, 8).toArray(new Item[0]))).m_41619_(),
                "eight parts made something");

        Item chassis = ModItems.HUNTER_PACK_CHASSIS.get();
        Item pack = augmentItem("hunter_pack");
        helper.m_246336_(craft(level, grid(chassis, augmentItem("hunter_3"), augmentItem("jetpack_3"),
                        augmentItem("terrain_assist_2"))).m_150930_(pack),
                "chassis + the three augments did not make a HunterPack");
        // Each negative case below drops or downgrades exactly one ingredient of the working
        // recipe: Terrain Assist is left out, Hunter II replaces Hunter III, or the chassis is
        // missing.
        helper.m_246336_(craft(level, grid(chassis, augmentItem("hunter_3"), augmentItem("jetpack_3"))).m_41619_(),
                "HunterPack without Terrain Assist II");
        helper.m_246336_(craft(level, grid(chassis, augmentItem("hunter_2"), augmentItem("jetpack_3"),
                        augmentItem("terrain_assist_2"))).m_41619_(),
                "HunterPack from Hunter II");
        helper.m_246336_(craft(level, grid(augmentItem("hunter_3"), augmentItem("jetpack_3"),
                        augmentItem("terrain_assist_2"))).m_41619_(),
                "HunterPack without the chassis");
        helper.m_177412_();
    }

    /** The pack fits a passive slot only in Netherite, not the Data or Flex slot, and never
     *  beside the augments it replaces. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void hunterPackSlotRules(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "SlotRules");
        ItemStack pack = new ItemStack(augmentItem("hunter_pack"));
        AugmentSlotContainer container = new AugmentSlotContainer();

        // Diamond set, going by the assertion message; slot 0 is a passive slot, and it must
        // refuse the pack at this armor tier.
        wear(player, Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_);
        helper.m_277053_(GearSlotRules.mayPlace(player, container, 0, pack),
                "HunterPack accepted in Diamond");

        wear(player, Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_);
        helper.m_246336_(GearSlotRules.mayPlace(player, container, 0, pack),
                "HunterPack refused in a passive slot in Netherite");
        // Index 13 is the Data slot and index 6 the Flex slot, as the messages name them; both
        // refuse the pack even in Netherite.
        helper.m_277053_(GearSlotRules.mayPlace(player, container, 13, pack), "HunterPack accepted in the Data slot");
        helper.m_277053_(GearSlotRules.mayPlace(player, container, 6, pack), "HunterPack accepted in the Flex slot");

        // Plain Hunter sits in a neighbouring passive slot and is then removed, so the exclusion
        // checks that follow start from a container holding only the pack.
        container.setStackInSlot(1, new ItemStack(augmentItem("hunter")));
        helper.m_277053_(GearSlotRules.mayPlace(player, container, 0, pack), "HunterPack accepted beside Hunter");
        container.setStackInSlot(1, ItemStack.f_41583_);

        container.setStackInSlot(0, pack);
        // Each augment the pack replaces, including the higher Hunter tier, is refused in slot 1
        // once the pack occupies slot 0.
        for (String other : new String[]{"jetpack", "terrain_assist", "hunter_3"}) {
            helper.m_277053_(GearSlotRules.mayPlace(player, container, 1, new ItemStack(augmentItem(other))),
                    other + " accepted beside the HunterPack");
        }
        helper.m_277053_(GearSlotRules.mayPlace(player, container, 13, new ItemStack(augmentItem("bounty_tracker"))),
                "Bounty Tracker accepted in the Data slot beside the HunterPack");
        // An augment outside the exclusion list is still accepted, so the rule is not a blanket
        // refusal beside the pack.
        helper.m_246336_(GearSlotRules.mayPlace(player, container, 1, new ItemStack(augmentItem("impact_dampener"))),
                "an unrelated augment was refused beside the HunterPack");
        // Strips the armor so the cached fake player does not carry Netherite into another test.
        wear(player, Items.f_41852_, Items.f_41852_, Items.f_41852_, Items.f_41852_);
        helper.m_177412_();
    }

    /** In Netherite the pack provides Hunter III, Jetpack III, Terrain Assist II and
     *  Bounty Tracker II. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void hunterPackProvidesTiers(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "Provision");
        // Throws if the fake player has no augmentation capability attached, since every check
        // below depends on it.
        IPlayerAugmentation augmentation = player.getCapability(ModCapabilities.PLAYER_AUGMENTATION)
                .orElseThrow(IllegalStateException::new);

        // Copies the current passive slots and pads them with nulls to at least three entries, so
        // that slot 0 can be set without an index error.
        List<ResourceLocation> slots = new ArrayList<>(augmentation.getPassiveSlots());
        while (slots.size() < 3) {
            slots.add(null);
        }
        slots.set(0, AugmentProvision.HUNTER_PACK);
        augmentation.setPassiveSlots(slots);
        // Slot 0's own power tier is only 1, yet the checks expect tiers III and II, so those
        // tiers must come from the pack's provision.
        augmentation.setPassivePowerTier(0, 1);
        augmentation.setQualificationTier(ArmorQualificationTier.NETHERITE);

        helper.m_246336_(PassiveAugmentHelper.getPowerTier(augmentation, PassiveAugmentHelper.HUNTER) == 3, "Hunter not III");
        helper.m_246336_(JetpackHandler.isEquipped(augmentation) && JetpackHandler.getPowerTier(augmentation) == 3, "Jetpack not III");
        helper.m_246336_(PassiveAugmentHelper.getPowerTier(augmentation, TerrainAssistAugment.ID) == 2, "Terrain Assist not II");
        helper.m_246336_(PassiveAugmentHelper.getPowerTier(augmentation, AugmentProvision.BOUNTY_TRACKER) == 2,
                "Bounty Tracker not II");

        // Below Netherite the gate fails and nothing is provided.
        augmentation.setQualificationTier(ArmorQualificationTier.DIAMOND);
        // Under Diamond no active Hunter slot is found and the jetpack counts as unequipped, even
        // though the pack still sits in slot 0.
        helper.m_246336_(PassiveAugmentHelper.findActiveSlot(augmentation, PassiveAugmentHelper.HUNTER).isEmpty()
                && !JetpackHandler.isEquipped(augmentation), "HunterPack still provides below Netherite");

        // Empties slot 0 and resets the qualification tier, so the cached player does not keep the
        // pack for other tests.
        slots.set(0, null);
        augmentation.setPassiveSlots(slots);
        augmentation.setQualificationTier(ArmorQualificationTier.NONE);
        helper.m_177412_();
    }

    /**
     * Spawns a mark dz blocks along +z from the fake player's spot, using the "orrin_vale" roster
     * entry, and adds it to the level.
     */
    private static MarkEntity mark(GameTestHelper helper, double dz) {
        MarkEntity mark = ModEntities.MARK.get().m_20615_(helper.m_177100_());
        Vec3 at = helper.m_177227_(new Vec3(1.5, 1.0, 1.5 + dz));
        mark.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        mark.applyMark(MarkRoster.get("orrin_vale").orElseThrow());
        mark.m_21557_(true);
        helper.m_177100_().m_7967_(mark);
        return mark;
    }

    /** Of two marks, one wild and one on someone else's payback, only the wild one is a
     *  target for this player. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "augment_tracker")
    public static void trackerSeesTheRightMarks(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "Tracker");
        // Discards any marks within 72 blocks of the player, so leftovers from other tests cannot
        // change the counts below.
        helper.m_177100_().m_45976_(MarkEntity.class, player.m_20191_().m_82400_(72)).forEach(Entity::m_146870_);

        MarkEntity wild = mark(helper, 20);
        MarkEntity someoneElses = mark(helper, 10);
        // Ties the nearer mark to a payback for a random, unrelated player UUID, which should hide
        // it from this player.
        someoneElses.setPayback("orrin_vale", UUID.randomUUID());

        // Expects one target tagged "world" as its Kind: the wild mark at 20 blocks, not the
        // payback mark at 10.
        List<CompoundTag> seen = BountyTargets.positionsFor(player);
        helper.m_246336_(seen.size() == 1 && "world".equals(seen.get(0).m_128461_("Kind")), "targets " + seen);

        // 20 blocks out: tier I (16 blocks) cannot see it, tier II (32) can.
        List<BountyTrackerSyncPacket.Row> tierOne = BountyTrackerAugment.rows(player, 1);
        List<BountyTrackerSyncPacket.Row> tierTwo = BountyTrackerAugment.rows(player, 2);
        helper.m_246336_(tierOne.isEmpty(), "tier I (16 blocks) saw a mark 20 blocks away");
        // A freshly spawned, unhurt mark should report health above 0.99.
        helper.m_246336_(tierTwo.size() == 1 && tierTwo.get(0).health() > 0.99F, "tier II (32 blocks) row " + tierTwo);

        wild.m_146870_();
        someoneElses.m_146870_();
        helper.m_177412_();
    }

    /** Marks are not offered as Hunter targets and are signal-masked; tracker ranges stay fixed. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void marksAreSignalMasked(GameTestHelper helper) {
        // The mark's entity type id, used as the key for both the Hunter target list and the
        // masking lookup.
        ResourceLocation markId = BuiltInRegistries.f_256780_.m_7981_(ModEntities.MARK.get());
        helper.m_277053_(HunterMobRegistry.allMobTypeIds(helper.m_177100_()).contains(markId), "the mark is offered as a Hunter target");
        helper.m_246336_(SignalMasking.isMasked(markId), "the mark is not signal-masked");
        helper.m_246336_(BountyTrackerAugment.range(1) == 16 && BountyTrackerAugment.range(3) == 64, "tracker ranges changed");
        helper.m_177412_();
    }
}
