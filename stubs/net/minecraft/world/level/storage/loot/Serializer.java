// Stand-in for Minecraft's loot Serializer: plain JSON (de)serializer of one loot object type.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

public interface Serializer<T> {
    /** serialize(json, value, context): writes the value's fields into json */
    void m_6170_(JsonObject json, T value, JsonSerializationContext context);

    /** deserialize(json, context): reads a value from json */
    T m_7561_(JsonObject json, JsonDeserializationContext context);
}
