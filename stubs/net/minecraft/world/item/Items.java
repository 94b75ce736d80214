// Stand-in for Minecraft's Items: the few plain items the example and tests use, registered under minecraft.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item DIRT = register("dirt");
    public static final Item DIAMOND = register("diamond");

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}
