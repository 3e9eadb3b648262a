// Stand-in for fok_augment_protocol's SignalMasking: plain, entity types listed in the tag fok_augment_protocol:signal_masked.
package com.welvatra.augmentprotocol.augment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class SignalMasking {
    /** Every data/fok_augment_protocol/tags/entity_types/signal_masked.json on the classpath ("values": entity type ids). */
    private static final String TAG = "data/fok_augment_protocol/tags/entity_types/signal_masked.json";
    private static Set<ResourceLocation> masked;

    private SignalMasking() {}

    public static boolean isMasked(ResourceLocation entityType) {
        return masked().contains(entityType);
    }

    private static Set<ResourceLocation> masked() {
        if (masked == null) {
            masked = new HashSet<>();
            try {
                for (URL url : Collections.list(SignalMasking.class.getClassLoader().getResources(TAG))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonArray values = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values");
                        if (values != null) values.forEach(v -> masked.add(new ResourceLocation(v.getAsString())));
                    }
                }
            } catch (IOException ignored) {
                // no tag: nothing is masked
            }
        }
        return masked;
    }
}
