// Stand-in for Minecraft's SavedData: plain, only what the mod calls or overrides.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** save(tag): write the data into tag and return it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty(): needs saving. */
    public void m_77762_() {
        dirty = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
