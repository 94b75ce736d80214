// Stand-in for Minecraft's ItemEntity: a dropped stack and where it lies.
package net.minecraft.world.entity.item;

import net.minecraft.world.item.ItemStack;

public record ItemEntity(double x, double y, double z, ItemStack stack) {
}
