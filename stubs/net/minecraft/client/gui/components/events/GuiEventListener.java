// Stand-in for Minecraft's GuiEventListener: plain, only what the mod calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked: true when handled */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** keyPressed: true when handled */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
