// Stand-in for fok_augment_protocol's augment items: plain, an item that is one augment at one power tier.
package com.welvatra.augmentprotocol.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class AugmentItem extends Item {
    private final ResourceLocation augment;

    public AugmentItem(ResourceLocation augment, int tier, Item.Properties properties) {
        super(properties);
        this.augment = augment;
    }

    public ResourceLocation augment() {
        return augment;
    }
}
