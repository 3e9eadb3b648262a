// Stand-in for Minecraft's ModelPart: plain, only what the mod calls. Names the layer it was baked from.
package net.minecraft.client.model.geom;

public class ModelPart {
    /** Engine: the layer this part was baked from. */
    public final ModelLayerLocation layer;

    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }
}
