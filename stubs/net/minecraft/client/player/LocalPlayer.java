// Stand-in for Minecraft's LocalPlayer: plain, only what the mod calls. The client's view of a player; in this
// one-JVM host it mirrors the server player it was made from (effects and inventory are read from it).
package net.minecraft.client.player;

import java.util.Collection;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** Engine: the server-side player this client view mirrors. */
    public final Player source;

    public LocalPlayer(Player source) {
        super(source.f_19853_, source.m_20183_(), 0.0F, source.m_36316_());
        this.source = source;
    }

    /** getActiveEffects: the mirrored player's */
    @Override
    public Collection<MobEffectInstance> m_21220_() {
        return source.m_21220_();
    }

    /** getInventory: the mirrored player's */
    @Override
    public Inventory m_150109_() {
        return source.m_150109_();
    }
}
