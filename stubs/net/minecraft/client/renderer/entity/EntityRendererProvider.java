// Stand-in for Minecraft's EntityRendererProvider: plain, only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** Engine: build the renderer. */
    EntityRenderer<T> create(Context context);

    class Context {
        private final ModelManager modelManager = new ModelManager();

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            // Any layer bakes here, while Minecraft throws for a layer it has no model for.
            return new ModelPart(layer);
        }

        /** getModelManager */
        public ModelManager m_266367_() {
            return modelManager;
        }
    }
}
