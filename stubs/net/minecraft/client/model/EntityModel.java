// Stand-in for Minecraft's EntityModel: plain, only what the mod calls. A model is a plain object here.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
