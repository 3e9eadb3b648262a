// Stand-in for Minecraft's LootDataManager: plain, reads loot tables from data/<ns>/loot_tables/<path>.json on
// the classpath (rolls and counts as numbers or uniform ranges; item/empty entries with weights; set_count;
// conditions minecraft:random_chance and any registered LootItemConditionType, e.g. fok_kaos_hunter:config_chance).
package net.minecraft.world.level.storage.loot;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Reads loot tables from a JSON file on the classpath the first time each id is requested, then
 * caches the result, including the fallback. Minecraft's manager instead loads all tables from
 * data packs when data reloads. A missing file gives LootTable.f_79105_. So does any entry type
 * other than item or empty, any function other than set_count, any number provider other than
 * constant or uniform, or an unknown item or condition id: the parse error is logged, the whole
 * table becomes f_79105_, and that empty table stays cached for the id.
 */
public class LootDataManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootDataManager.class);
    private static final Map<ResourceLocation, LootItemConditionType> BUILT_IN_CONDITIONS =
            Map.of(new ResourceLocation("random_chance"), LootItemRandomChanceCondition.TYPE);

    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();
    private final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(LootItemCondition.class, (JsonDeserializer<LootItemCondition>) this::condition)
            .create();

    /** getLootTable(id): the table, read on first use; LootTable.f_79105_ when missing or broken */
    public synchronized LootTable m_278676_(ResourceLocation id) {
        return tables.computeIfAbsent(id, this::load);
    }

    private LootTable load(ResourceLocation id) {
        Items.bootstrap(); // vanilla ids resolve even if nothing touched Items yet
        String path = "data/" + id.m_135827_() + "/loot_tables/" + id.m_135815_() + ".json";
        try (InputStream in = LootDataManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return LootTable.f_79105_;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<LootTable.Pool> pools = new ArrayList<>();
            if (json.has("pools")) for (JsonElement pool : json.getAsJsonArray("pools")) pools.add(pool(pool.getAsJsonObject()));
            return new LootTable(pools);
        } catch (Exception e) {
            LOGGER.error("Couldn't parse loot table {}: {}", id, e.getMessage());
            return LootTable.f_79105_;
        }
    }

    private LootTable.Pool pool(JsonObject json) {
        List<LootTable.Entry> entries = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            String type = entry.get("type").getAsString();
            Item item = null;
            if (type.equals("minecraft:item") || type.equals("item")) {
                item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()));
                if (item == null) throw new JsonParseException("Unknown item " + entry.get("name").getAsString());
            } else if (!type.equals("minecraft:empty") && !type.equals("empty")) {
                throw new JsonParseException("Unsupported loot entry type " + type);
            }
            LootTable.Range count = null;
            if (entry.has("functions")) {
                for (JsonElement function : entry.getAsJsonArray("functions")) {
                    String name = function.getAsJsonObject().get("function").getAsString();
                    if (!name.equals("minecraft:set_count") && !name.equals("set_count")) {
                        throw new JsonParseException("Unsupported loot function " + name);
                    }
                    count = range(function.getAsJsonObject().get("count"));
                }
            }
            int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
            entries.add(new LootTable.Entry(item, weight, conditions(entry), count));
        }
        return new LootTable.Pool(range(json.get("rolls")), conditions(json), entries);
    }

    private List<LootItemCondition> conditions(JsonObject json) {
        List<LootItemCondition> out = new ArrayList<>();
        if (json.has("conditions")) {
            for (JsonElement condition : json.getAsJsonArray("conditions")) out.add(gson.fromJson(condition, LootItemCondition.class));
        }
        return out;
    }

    /** A number, or {"type": "minecraft:uniform", "min": a, "max": b} (whole numbers, both inclusive). */
    private static LootTable.Range range(JsonElement json) {
        if (json.isJsonPrimitive()) return new LootTable.Range(json.getAsInt(), json.getAsInt());
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? object.get("type").getAsString() : "minecraft:uniform";
        if (type.equals("minecraft:constant") || type.equals("constant")) {
            int value = (int) Math.floor(object.get("value").getAsFloat());
            return new LootTable.Range(value, value);
        }
        if (!type.equals("minecraft:uniform") && !type.equals("uniform")) throw new JsonParseException("Unsupported number provider " + type);
        return new LootTable.Range((int) Math.floor(object.get("min").getAsFloat()), (int) Math.floor(object.get("max").getAsFloat()));
    }

    private LootItemCondition condition(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        ResourceLocation id = new ResourceLocation(object.get("condition").getAsString());
        LootItemConditionType conditionType = BUILT_IN_CONDITIONS.containsKey(id) ? BUILT_IN_CONDITIONS.get(id)
                : ForgeRegistry.of(Registries.f_256976_).getValue(id);
        if (conditionType == null) throw new JsonParseException("Unknown loot condition type " + id);
        return conditionType.serializer().m_7561_(object, context);
    }
}
