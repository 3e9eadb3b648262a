// Stand-in for Minecraft's GsonHelper: plain, only what the mod calls.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    /** getAsString(json, key): the string member; throws JsonSyntaxException if missing or not a string. */
    public static String m_13906_(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e == null) throw new JsonSyntaxException("Missing " + key + ", expected to find a string");
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        }
        return e.getAsString();
    }
}
