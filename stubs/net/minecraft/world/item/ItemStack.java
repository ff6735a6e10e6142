// Stand-in for Minecraft's ItemStack: a stack of one item, empty for air.
package net.minecraft.world.item;

public record ItemStack(Item item) {
    public boolean isEmpty() {
        return item == Item.AIR;
    }
}
