// Stand-in for Minecraft's NBT Tag: a saved value, with the game's type ids.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_LONG_ARRAY = 12;

    byte getId();
}
