// Stand-in for Minecraft's CollisionContext: plain, only what the mod calls (shapes here do not depend on who asks).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** The context used when no entity is asking. */
    CollisionContext EMPTY = new CollisionContext() { };

    static CollisionContext empty() {
        return EMPTY;
    }
}
