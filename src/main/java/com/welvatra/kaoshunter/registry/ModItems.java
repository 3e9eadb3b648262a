/*
 * Registers the pack parts, the chassis, block items for two of the three blocks, and the poster,
 * beacon, intel report and spawn egg items. The part helper both queues each part and records its
 * RegistryObject in PARTS, so other code can look parts up by id or walk them in order through
 * parts(). Static initialisation runs in text order. PARTS must therefore be declared above the
 * static block that fills it, and the parts are queued before every other item.
 */
package com.welvatra.kaoshunter.registry;

import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.item.HunterPackPartItem;
import com.welvatra.kaoshunter.item.IntelReportItem;
import com.welvatra.kaoshunter.item.PartBand;
import com.welvatra.kaoshunter.item.TrackingBeaconItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Items: the nine pack parts, the chassis, the block items and the board-side items.
 */
public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "fok_kaos_hunter");

    /** The nine parts by id, in registration order. */
    public static final Map<String, RegistryObject<Item>> PARTS = new LinkedHashMap<>();

    /**
     * For example, thruster_core is ELITE, so it is registered as a RARE HunterPackPartItem. A
     * repeated id would overwrite its PARTS entry, and the DeferredRegister would reject the
     * second registration.
     */
    private static void part(String id, PartBand band) {
        // The switch expression covers each PartBand constant with no default. Adding a band means
        // adding a case here before this compiles.
        Rarity rarity = switch (band) {
            case NORMAL -> Rarity.UNCOMMON;
            case ELITE -> Rarity.RARE;
            case LEGENDARY -> Rarity.EPIC;
        };
        PARTS.put(id, ITEMS.register(id, () -> new HunterPackPartItem(band,
                new Item.Properties().m_41487_(16).m_41497_(rarity))));
    }

    static {
        // These calls fix both registration order and PARTS order, which the LinkedHashMap
        // preserves. harness_frame comes first and kaos_cipher, the creative tab icon, comes last.
        part("harness_frame", PartBand.NORMAL);
        part("left_servo", PartBand.NORMAL);
        part("right_servo", PartBand.NORMAL);
        part("thruster_core", PartBand.ELITE);
        part("fuel_cell", PartBand.ELITE);
        part("gyro_stabiliser", PartBand.ELITE);
        part("optic_array", PartBand.LEGENDARY);
        part("signal_processor", PartBand.LEGENDARY);
        part("kaos_cipher", PartBand.LEGENDARY);
    }

    /** The chassis: a plain item with no behaviour of its own. */
    public static final RegistryObject<Item> HUNTER_PACK_CHASSIS = ITEMS.register("hunter_pack_chassis",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * ModBlocks.get() is called inside the supplier. Forge registers blocks before items, so the
     * block exists by the time this supplier runs.
     */
    public static final RegistryObject<Item> BOUNTY_BOARD = ITEMS.register("bounty_board",
            () -> new BlockItem(ModBlocks.BOUNTY_BOARD.get(), new Item.Properties()));

    /**
     * Anonymous subclass that adds one grey, translated hint line to every stack's tooltip,
     * whatever the level or flag.
     */
    public static final RegistryObject<Item> UNDERGROUND_MARKET = ITEMS.register("underground_market",
            () -> new BlockItem(ModBlocks.UNDERGROUND_MARKET.get(), new Item.Properties()) {
                @Override
                public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
                    tooltip.add(Component.m_237115_("block.fok_kaos_hunter.underground_market.hint")
                            .m_130940_(ChatFormatting.GRAY));
                }
            });

    public static final RegistryObject<Item> BOUNTY_POSTER = ITEMS.register("bounty_poster",
            () -> new BountyPosterItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> TRACKING_BEACON = ITEMS.register("tracking_beacon",
            () -> new TrackingBeaconItem(new Item.Properties()
                    .m_41487_(16)
                    .m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> INTEL_REPORT = ITEMS.register("intel_report",
            () -> new IntelReportItem(new Item.Properties().m_41487_(16)));

    /**
     * The spawn egg takes the MARK RegistryObject rather than the type, because entity types are
     * registered after items. The two ints are the egg's background and highlight RGB colours.
     */
    public static final RegistryObject<Item> MARK_SPAWN_EGG = ITEMS.register("mark_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MARK, 0x1E2328, 0x3B8FD9, new Item.Properties()));

    private ModItems() { }

    /** The parts in registration order. */
    public static List<RegistryObject<Item>> parts() {
        // List.copyOf returns an unmodifiable snapshot, so callers cannot change PARTS through it.
        return List.copyOf(PARTS.values());
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
