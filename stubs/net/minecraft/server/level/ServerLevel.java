// Stand-in for Minecraft's ServerLevel: one dimension on the server, with one biome, its entities and its data storage.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage;
    private final Holder<Biome> biome;
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(ResourceLocation dimension, Path dataFolder, Holder<Biome> biome) {
        this.dimension = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), dimension);
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.biome = biome;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * The position is ignored, so every block reads the one biome given to the constructor; in the
     * game, biomes vary by place.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        return entities.stream()
                .filter(e -> e != except && box.contains(e.position()) && predicate.test(e))
                .toList();
    }
}
