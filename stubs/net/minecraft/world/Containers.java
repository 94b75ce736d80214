// Stand-in for Minecraft's Containers: drops a stack into the level as an item entity.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        level.addFreshEntity(new ItemEntity(x, y, z, stack.m_41777_()));
    }
}
