// Stand-in for Minecraft's Items: plain, only what the mod calls (plus a few common ids data files name).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Vanilla items, registered under minecraft ids when this class loads. */
public final class Items {
    /** AIR */
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    /** IRON_SWORD */
    public static final Item f_42383_ = reg("iron_sword", new SwordItem(5, new Item.Properties().durability(250)));
    /** DIAMOND_SWORD */
    public static final Item f_42388_ = reg("diamond_sword", new SwordItem(6, new Item.Properties().durability(1561)));
    /** NETHERITE_SWORD */
    public static final Item f_42393_ = reg("netherite_sword", new SwordItem(7, new Item.Properties().durability(2031)));
    /** WHEAT_SEEDS */
    public static final Item f_42404_ = plain("wheat_seeds");
    /** BOW */
    public static final Item f_42411_ = reg("bow", new BowItem(new Item.Properties().durability(384)));
    /** DIAMOND */
    public static final Item f_42415_ = plain("diamond");
    /** NETHERITE_INGOT */
    public static final Item f_42418_ = plain("netherite_ingot");
    /** NETHERITE_SCRAP */
    public static final Item f_42419_ = plain("netherite_scrap");
    /** IRON_HELMET */
    public static final Item f_42468_ = armor("iron_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET);
    /** IRON_CHESTPLATE */
    public static final Item f_42469_ = armor("iron_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE);
    /** IRON_LEGGINGS */
    public static final Item f_42470_ = armor("iron_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS);
    /** IRON_BOOTS */
    public static final Item f_42471_ = armor("iron_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS);
    /** DIAMOND_HELMET */
    public static final Item f_42472_ = armor("diamond_helmet", ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET);
    /** DIAMOND_CHESTPLATE */
    public static final Item f_42473_ = armor("diamond_chestplate", ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE);
    /** DIAMOND_LEGGINGS */
    public static final Item f_42474_ = armor("diamond_leggings", ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS);
    /** DIAMOND_BOOTS */
    public static final Item f_42475_ = armor("diamond_boots", ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS);
    /** NETHERITE_HELMET */
    public static final Item f_42480_ = armor("netherite_helmet", ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET);
    /** NETHERITE_CHESTPLATE */
    public static final Item f_42481_ = armor("netherite_chestplate", ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE);
    /** NETHERITE_LEGGINGS */
    public static final Item f_42482_ = armor("netherite_leggings", ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS);
    /** NETHERITE_BOOTS */
    public static final Item f_42483_ = armor("netherite_boots", ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS);
    /** SLIME_BALL */
    public static final Item f_42518_ = plain("slime_ball");
    /** ENDER_PEARL */
    public static final Item f_42584_ = reg("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    /** BLAZE_ROD */
    public static final Item f_42585_ = plain("blaze_rod");
    /** EMERALD */
    public static final Item f_42616_ = plain("emerald");
    /** CROSSBOW */
    public static final Item f_42717_ = reg("crossbow", new CrossbowItem(new Item.Properties().durability(465)));

    // Engine: common ingredients that loot tables, recipes and catalogs may name by id, then the other items the
    // broker catalogs sell, plain.
    static {
        for (String id : new String[] {"arrow", "iron_ingot", "gold_ingot", "copper_ingot", "redstone", "paper",
                "stick", "string", "leather", "gunpowder", "compass", "ender_eye", "amethyst_shard", "potion",
                "melon_seeds", "carrot", "potato", "pumpkin_seeds", "beetroot_seeds", "sugar_cane", "bone", "feather",
                "coal", "torch", "bread", "lapis_lazuli", "glowstone_dust", "cocoa_beans", "nether_wart",
                "magma_cream", "quartz", "prismarine_shard", "phantom_membrane", "name_tag", "ghast_tear",
                "echo_shard", "sculk_sensor"}) {
            plain(id);
        }
    }

    private Items() {}

    /** Engine: loading this class registers every vanilla item above. */
    public static void bootstrap() {}

    private static Item plain(String name) {
        return reg(name, new Item(new Item.Properties()));
    }

    private static Item armor(String name, ArmorMaterial material, ArmorItem.Type type) {
        // Every armor piece here gets a fixed durability of 300, unlike Minecraft, where ArmorItem
        // takes its durability from the material and the slot.
        return reg(name, new ArmorItem(material, type, new Item.Properties().durability(300)));
    }

    private static Item reg(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
