package com.valvoza.simplepipes.item;

import net.minecraft.world.item.Item;

public class WrenchItem extends Item {
    public WrenchItem(Properties properties) {
        super(properties);
    }
}
