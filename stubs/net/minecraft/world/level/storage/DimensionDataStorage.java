// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, one <name>.dat file each in a folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = folder.resolve(key + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                return factory.deserializer().apply((CompoundTag) in.readObject(), null);
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            // These files hold Java-serialized tags rather than the game's compressed NBT, so
            // neither can read the other's .dat files.
            try (ObjectOutputStream out = new ObjectOutputStream(
                    Files.newOutputStream(Files.createDirectories(folder).resolve(name + ".dat")))) {
                out.writeObject(data.save(new CompoundTag(), null));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
