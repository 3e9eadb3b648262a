// Stand-in for Minecraft's NBT Tag: plain, only what the mod calls.
package net.minecraft.nbt;

public interface Tag {
    /** Engine: tag type ids. */
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    /** Engine: this tag's type id. */
    byte getId();

    /** getAsString: a string tag's raw text, other tags' text form. */
    String m_7916_();

    /** copy: a deep copy. */
    Tag m_6426_();
}
