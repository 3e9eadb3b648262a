// Stand-in for Minecraft's RecipeManager: plain, reads data/<ns>/recipes/*.json from the classpath (crafting
// shaped and shapeless; ingredients by item or by item tag from data/<ns>/tags/items/<path>.json).
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private static final ClassLoader LOADER = RecipeManager.class.getClassLoader();
    private static final Map<ResourceLocation, List<Item>> TAGS = new HashMap<>();

    /** Read on first use, after the items are registered. */
    private Map<ResourceLocation, Recipe<?>> recipes;

    /** getAllRecipesFor(type) */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : recipes().values()) if (recipe.m_6671_() == type) out.add((T) recipe);
        return out;
    }

    /** getRecipeFor(type, container, level): the first recipe of the type the container matches */
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (T recipe : this.<C, T>m_44013_(type)) if (recipe.matches(container, level)) return Optional.of(recipe);
        return Optional.empty();
    }

    /** byKey(id) */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes().get(id));
    }

    /** getRecipes: every recipe */
    public Collection<Recipe<?>> m_44051_() {
        return Collections.unmodifiableCollection(recipes().values());
    }

    private synchronized Map<ResourceLocation, Recipe<?>> recipes() {
        if (recipes == null) {
            Items.bootstrap(); // vanilla ids resolve even if nothing touched Items yet
            recipes = new LinkedHashMap<>();
            list("recipes").forEach((id, path) -> {
                try {
                    Recipe<?> recipe = parse(id, readJson(path));
                    if (recipe != null) recipes.put(id, recipe);
                } catch (RuntimeException | IOException e) {
                    LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
                }
            });
        }
        return recipes;
    }

    private static Recipe<?> parse(ResourceLocation id, JsonObject json) {
        String type = json.get("type").getAsString();
        JsonObject resultJson = json.getAsJsonObject("result");
        Item result = item(resultJson.get("item").getAsString());
        int count = resultJson.has("count") ? resultJson.get("count").getAsInt() : 1;
        switch (type) {
            case "minecraft:crafting_shapeless", "crafting_shapeless" -> {
                List<Ingredient> ingredients = new ArrayList<>();
                json.getAsJsonArray("ingredients").forEach(e -> ingredients.add(ingredient(e)));
                if (ingredients.isEmpty() || ingredients.size() > 9) throw new JsonParseException("Wrong ingredient count");
                return new ShapelessRecipe(ingredients, result, count);
            }
            case "minecraft:crafting_shaped", "crafting_shaped" -> {
                List<String> rows = new ArrayList<>();
                json.getAsJsonArray("pattern").forEach(e -> rows.add(e.getAsString()));
                JsonObject key = json.getAsJsonObject("key");
                // Unlike Minecraft, no 3x3 limit is enforced, blank edge rows and columns are not
                // trimmed, and key symbols the pattern never uses are not rejected.
                int width = rows.get(0).length();
                List<Ingredient> pattern = new ArrayList<>();
                for (String row : rows) {
                    if (row.length() != width) throw new JsonParseException("Pattern rows must be the same width");
                    for (char c : row.toCharArray()) {
                        if (c == ' ') pattern.add(Ingredient.EMPTY);
                        else if (key.has(String.valueOf(c))) pattern.add(ingredient(key.get(String.valueOf(c))));
                        else throw new JsonParseException("Pattern references symbol '" + c + "' but it's not defined in the key");
                    }
                }
                return new ShapedRecipe(width, rows.size(), pattern, result, count);
            }
            default -> {
                // Other types are skipped, whereas Minecraft also loads smelting, stonecutting,
                // smithing and other recipe types, so those recipes are absent from every lookup
                // here.
                LOGGER.warn("Skipping recipe {} of unsupported type {}", id, type);
                return null;
            }
        }
    }

    /** {"item": id}, {"tag": id}, or an array of those (any of them). */
    private static Ingredient ingredient(JsonElement json) {
        List<Item> items = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) items.addAll(ingredientItems(e.getAsJsonObject()));
        } else {
            items.addAll(ingredientItems(json.getAsJsonObject()));
        }
        if (items.isEmpty()) throw new JsonParseException("Ingredient accepts no item: " + json);
        return new Ingredient(items);
    }

    private static List<Item> ingredientItems(JsonObject json) {
        if (json.has("tag")) return itemsInTag(new ResourceLocation(json.get("tag").getAsString()));
        return List.of(item(json.get("item").getAsString()));
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new JsonParseException("Unknown item '" + id + "'");
        return item;
    }

    /**
     * Engine: the items of an item tag, read from every data/<ns>/tags/items/<path>.json on the classpath
     * ("replace" drops earlier files; "#ns:tag" values nest; unknown items are skipped).
     */
    public static synchronized List<Item> itemsInTag(ResourceLocation tag) {
        // Tags are resolved on demand from classpath files and kept in the static TAGS map for
        // good, unlike Minecraft, which rebuilds tags from data packs on each reload.
        List<Item> cached = TAGS.get(tag);
        if (cached != null) return cached;
        TAGS.put(tag, List.of()); // guards against a tag that includes itself
        Set<Item> items = new LinkedHashSet<>();
        try {
            Enumeration<URL> files = LOADER.getResources(
                    "data/" + tag.m_135827_() + "/tags/items/" + tag.m_135815_() + ".json");
            while (files.hasMoreElements()) {
                JsonObject json;
                try (InputStream in = files.nextElement().openStream()) {
                    json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) items.clear();
                for (JsonElement value : json.getAsJsonArray("values")) {
                    String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (id.startsWith("#")) {
                        items.addAll(itemsInTag(new ResourceLocation(id.substring(1))));
                    } else {
                        // An unknown item is skipped with a warning and the rest of the tag still
                        // loads; in Minecraft an unknown entry that is not marked optional makes
                        // the whole tag fail to load.
                        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
                        if (item != null) items.add(item);
                        else LOGGER.warn("Tag {} names unknown item {}", tag, id);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read item tag {}: {}", tag, e.getMessage());
        }
        List<Item> result = List.copyOf(items);
        TAGS.put(tag, result);
        return result;
    }

    /** Every data/<ns>/<folder>/**.json on the classpath (directories and jars), by id ns:path-without-.json. */
    private static Map<ResourceLocation, String> list(String folder) {
        Map<ResourceLocation, String> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = LOADER.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                List<String> names = new ArrayList<>();
                if (root.getProtocol().equals("file")) {
                    Path base = Paths.get(root.toURI());
                    try (Stream<Path> walk = Files.walk(base)) {
                        walk.filter(Files::isRegularFile)
                                .forEach(p -> names.add("data/" + base.relativize(p).toString().replace('\\', '/')));
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) names.add(entry.getName());
                }
                for (String name : names) {
                    String[] parts = name.split("/", 4);
                    if (parts.length == 4 && parts[0].equals("data") && parts[2].equals(folder) && name.endsWith(".json")) {
                        ResourceLocation id = ResourceLocation.m_135820_(
                                parts[1] + ":" + parts[3].substring(0, parts[3].length() - 5));
                        if (id != null) out.putIfAbsent(id, name);
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            LOGGER.error("Couldn't list data/*/{}: {}", folder, e.getMessage());
        }
        return out;
    }

    private static JsonObject readJson(String path) throws IOException {
        try (InputStream in = LOADER.getResourceAsStream(path)) {
            if (in == null) throw new IOException("missing " + path);
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
