// Stand-in for Minecraft's ModelManager: plain, only what the mod calls. No baked models here.
package net.minecraft.client.resources.model;

public class ModelManager {
}
