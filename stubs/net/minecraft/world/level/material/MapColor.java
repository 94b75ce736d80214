// Stand-in for Minecraft's MapColor.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283825_ = new MapColor();
    public static final MapColor f_283947_ = new MapColor();
    public static final MapColor f_283906_ = new MapColor();
    public static final MapColor f_283757_ = new MapColor();
    public static final MapColor f_283869_ = new MapColor();
}
