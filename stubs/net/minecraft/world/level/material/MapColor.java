// Stand-in for Minecraft's MapColor.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283825_ = new MapColor(13, 0x8F7748);
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283757_ = new MapColor(30, 0xFAEE4D);
    public static final MapColor f_283869_ = new MapColor(17, 0x6699D8);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
