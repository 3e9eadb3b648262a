// Stand-in for fok_credits' BrokerCatalogLoader: plain, reads catalogs from classpath JSON at data/<ns>/broker_catalogs/<path>.json.
package com.welvatra.credits.broker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Catalog format (the stand-in's own, plainest):
 * <pre>
 * { "shared_stock": { "rare": 1 },
 *   "offers": [ { "key": "ghast_tear", "item": "minecraft:ghast_tear", "count": 1, "price": 75, "sell": 0,
 *                 "stock": 1, "shared": "rare",
 *                 "requires": [ { "tracks": ["fok_kaos_hunter:contracts_cleared"], "min": 9 } ] } ] }
 * </pre>
 * count defaults to 1, sell to 0, stock to 0 (unlimited); shared and requires are optional.
 * Denied items are read from every data/fok_credits/tags/items/broker_denied.json ("values": item ids).
 */
public final class BrokerCatalogLoader {
    private static final Map<ResourceLocation, Optional<BrokerCatalog>> CACHE = new HashMap<>();
    private static Set<ResourceLocation> denied;

    private BrokerCatalogLoader() {}

    public static Optional<BrokerCatalog> get(ResourceLocation id) {
        return CACHE.computeIfAbsent(id, BrokerCatalogLoader::load);
    }

    private static Optional<BrokerCatalog> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/broker_catalogs/" + id.m_135815_() + ".json";
        JsonObject json = read(loader().getResource(path));
        if (json == null) return Optional.empty();
        Map<String, Integer> shared = new LinkedHashMap<>();
        if (json.has("shared_stock")) {
            json.getAsJsonObject("shared_stock").entrySet().forEach(e -> shared.put(e.getKey(), e.getValue().getAsInt()));
        }
        List<BrokerOffer> offers = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("offers")) {
            JsonObject o = element.getAsJsonObject();
            List<BrokerOffer.Requirement> requires = new ArrayList<>();
            if (o.has("requires")) {
                for (JsonElement r : o.getAsJsonArray("requires")) {
                    List<ResourceLocation> tracks = new ArrayList<>();
                    for (JsonElement t : r.getAsJsonObject().getAsJsonArray("tracks")) tracks.add(new ResourceLocation(t.getAsString()));
                    requires.add(new BrokerOffer.Requirement(List.copyOf(tracks), r.getAsJsonObject().get("min").getAsInt()));
                }
            }
            ResourceLocation item = new ResourceLocation(o.get("item").getAsString());
            offers.add(new BrokerOffer(o.get("key").getAsString(), item, intOr(o, "count", 1), o.get("price").getAsLong(),
                    o.has("sell") ? o.get("sell").getAsLong() : 0L, intOr(o, "stock", 0),
                    o.has("shared") ? o.get("shared").getAsString() : null, List.copyOf(requires), denied().contains(item)));
        }
        return Optional.of(new BrokerCatalog(id, Collections.unmodifiableList(offers), Collections.unmodifiableMap(shared)));
    }

    private static Set<ResourceLocation> denied() {
        if (denied == null) {
            denied = new HashSet<>();
            try {
                for (URL url : Collections.list(loader().getResources("data/fok_credits/tags/items/broker_denied.json"))) {
                    JsonObject json = read(url);
                    JsonArray values = json == null ? null : json.getAsJsonArray("values");
                    if (values != null) values.forEach(v -> denied.add(new ResourceLocation(v.getAsString())));
                }
            } catch (IOException ignored) {
                // no tag files: nothing is denied
            }
        }
        return denied;
    }

    private static int intOr(JsonObject o, String key, int fallback) {
        return o.has(key) ? o.get(key).getAsInt() : fallback;
    }

    private static ClassLoader loader() {
        return BrokerCatalogLoader.class.getClassLoader();
    }

    private static JsonObject read(URL url) {
        if (url == null) return null;
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            return null;
        }
    }
}
