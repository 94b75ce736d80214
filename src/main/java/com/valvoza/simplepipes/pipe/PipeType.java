/*
 * Defines the pipe kinds and the settings of each: travel ticks, whether it extracts from or
 * inserts into inventories, its special roles and its map colour. canConnectTo decides whether two
 * kinds may join. Two wooden-family pipes never connect. Two kinds that both have separateFamily
 * set connect only if they are the same kind, and any other pair connects.
 */
package com.valvoza.simplepipes.pipe;

import net.minecraft.world.level.material.MapColor;

public enum PipeType {
    WOODEN(18, false, true, false, false, false, false, MapColor.f_283825_),
    WOODEN_FILTER(18, false, true, false, false, true, false, MapColor.f_283825_),
    COBBLESTONE(18, true, false, true, false, false, false, MapColor.f_283947_),
    STONE(12, true, false, true, false, false, false, MapColor.f_283947_),
    IRON(12, false, false, false, false, false, true, MapColor.f_283906_),
    GOLDEN(4, false, false, true, false, false, false, MapColor.f_283757_),
    INSERTION(12, false, false, true, true, false, false, MapColor.f_283869_);

    private final int travelTicks;
    /**
     * This flag is set only for COBBLESTONE and STONE; it has no getter and is read only by
     * canConnectTo.
     */
    private final boolean separateFamily;
    private final boolean extractsFromInventories;
    private final boolean insertsIntoInventories;
    private final boolean insertionPipe;
    private final boolean filteredExtractionPipe;
    private final boolean ironPipe;
    private final MapColor mapColor;

    /**
     * The arguments follow the field order; for example, in WOODEN_FILTER the third argument sets
     * extractsFromInventories and the sixth sets filteredExtractionPipe.
     */
    PipeType(int travelTicks, boolean separateFamily, boolean extractsFromInventories, boolean insertsIntoInventories,
             boolean insertionPipe, boolean filteredExtractionPipe, boolean ironPipe, MapColor mapColor) {
        this.travelTicks = travelTicks;
        this.separateFamily = separateFamily;
        this.extractsFromInventories = extractsFromInventories;
        this.insertsIntoInventories = insertsIntoInventories;
        this.insertionPipe = insertionPipe;
        this.filteredExtractionPipe = filteredExtractionPipe;
        this.ironPipe = ironPipe;
        this.mapColor = mapColor;
    }

    public int travelTicks() {
        return travelTicks;
    }

    public boolean extractsFromInventories() {
        return extractsFromInventories;
    }

    public boolean insertsIntoInventories() {
        return insertsIntoInventories;
    }

    public boolean isInsertionPipe() {
        return insertionPipe;
    }

    public boolean isFilteredExtractionPipe() {
        return filteredExtractionPipe;
    }

    public boolean isIronPipe() {
        return ironPipe;
    }

    public MapColor mapColor() {
        return mapColor;
    }

    /**
     * The result is the same in either direction. For example, WOODEN to WOODEN_FILTER gives
     * false, COBBLESTONE to STONE gives false, STONE to STONE gives true, and STONE to IRON gives
     * true because IRON lacks separateFamily.
     */
    public boolean canConnectTo(PipeType other) {
        if (isWoodenFamily() && other.isWoodenFamily()) {
            return false;
        }
        if (separateFamily && other.separateFamily) {
            return this == other;
        }
        return true;
    }

    private boolean isWoodenFamily() {
        return this == WOODEN || this == WOODEN_FILTER;
    }
}
