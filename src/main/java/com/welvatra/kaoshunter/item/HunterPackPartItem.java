package com.welvatra.kaoshunter.item;

import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A hunter pack part of one band. Its tooltip names the band and the marks of
 * that tier that carry it.
 */
public class HunterPackPartItem extends Item {

    private final PartBand band;

    public HunterPackPartItem(PartBand band, Properties props) {
        super(props);
        this.band = band;
    }

    public PartBand band() {
        return band;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The band's tier decides both the translation key and the colour of the first line.
        tooltip.add(Component.m_237115_("item.fok_kaos_hunter.hunterpack_part.band." + band.tier().id())
                .m_130940_(band.tier().colour()));
        // Marks of this band's tier, which carry the part.
        String carriers = MarkRoster.ofTier(band.tier()).stream()
                .map(MarkDefinition::displayName)
                .collect(java.util.stream.Collectors.joining(", "));
        tooltip.add(Component.m_237110_("item.fok_kaos_hunter.hunterpack_part.carried_by", carriers)
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.fok_kaos_hunter.hunterpack_part.hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
