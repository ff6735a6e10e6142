// Stand-in for NeoForge's PistonEvent: Pre is posted before a piston moves, with its structure.
package net.neoforged.neoforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.neoforged.bus.api.Event;

public abstract class PistonEvent extends Event {
    private final Level level;
    @Nullable
    private final PistonStructureResolver structure;

    protected PistonEvent(Level level, @Nullable PistonStructureResolver structure) {
        this.level = level;
        this.structure = structure;
    }

    public Level getLevel() {
        return level;
    }

    @Nullable
    public PistonStructureResolver getStructureHelper() {
        return structure;
    }

    /**
     * Not cancellable in this stub, unlike NeoForge, where cancelling Pre stops the piston from
     * moving.
     */
    public static class Pre extends PistonEvent {
        public Pre(Level level, @Nullable PistonStructureResolver structure) {
            super(level, structure);
        }
    }
}
