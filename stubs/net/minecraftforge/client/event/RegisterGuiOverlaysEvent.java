// Stand-in for Forge's RegisterGuiOverlaysEvent: plain, only what the mod calls. Overlays go into a static list.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    /** Engine: one registered overlay, drawn just above the vanilla overlay {@code above}. */
    public record Entry(String id, ResourceLocation above, IGuiOverlay overlay) { }

    /** Engine: every overlay registered, in registration order. */
    public static final List<Entry> OVERLAYS = new ArrayList<>();

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        OVERLAYS.add(new Entry(id, other, overlay));
    }

    /** Engine: the overlays in draw order: by the vanilla overlay they sit above, then registration order. */
    public static List<Entry> ordered() {
        List<Entry> list = new ArrayList<>(OVERLAYS);
        list.sort(Comparator.comparingInt(entry -> vanillaIndex(entry.above())));
        return list;
    }

    private static int vanillaIndex(ResourceLocation id) {
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            if (overlay.id().equals(id)) return overlay.ordinal();
        }
        return VanillaGuiOverlay.values().length;
    }
}
