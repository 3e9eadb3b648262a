// Stand-in for Minecraft's AbstractWidget: plain, only what the mod calls. Bounds, label, hover, click.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    private int x;
    private int y;
    private int width;
    private final int height;
    private Component message;
    private boolean hovered;
    /** active: clickable (drawn grey when false) */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setX */
    public void m_252865_(int x) {
        this.x = x;
    }

    /** setWidth */
    public void m_93674_(int width) {
        this.width = width;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** isHoveredOrFocused: the pointer was over the widget at the last render */
    public boolean m_274382_() {
        // Only the pointer counts here; Minecraft also counts keyboard focus.
        return hovered;
    }

    /** Engine: the label. */
    public Component message() {
        return message;
    }

    public int x() { return x; }

    public int y() { return y; }

    public int width() { return width; }

    public int height() { return height; }

    /** Engine: whether a point is inside the bounds. */
    public boolean contains(double px, double py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /** render: the label centred, white when active, grey when not */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        hovered = contains(mouseX, mouseY);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && button == 0 && contains(mouseX, mouseY)) {
            // No click sound plays here; Minecraft plays one before onClick.
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** Engine: a left click landed on the widget. */
    protected void onClick(double mouseX, double mouseY) { }
}
