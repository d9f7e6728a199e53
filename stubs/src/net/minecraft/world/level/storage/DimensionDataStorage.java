// Stand-in for Minecraft: a level's saved data, kept as JSON files under <world>/<dimension>/data/<namespace>/<path>.json.
package net.minecraft.world.level.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path dataDir;
    private final Map<Identifier, SavedData> cache = new LinkedHashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** The data of this type: already loaded, else read from its file, else newly created. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        SavedData cached = cache.get(type.id());
        if (cached != null) return (T) cached;
        T data = load(type);
        if (data == null) {
            data = type.constructor().get();
            data.setDirty();
        }
        cache.put(type.id(), data);
        types.put(type.id(), type);
        return data;
    }

    /**
     * Each data is kept as pretty-printed JSON through Gson in <namespace>/<path>.json, unlike
     * Minecraft, which stores saved data as compressed NBT .dat files.
     */
    private Path fileOf(Identifier id) {
        return dataDir.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    private <T extends SavedData> T load(SavedDataType<T> type) {
        Path file = fileOf(type.id());
        if (!Files.exists(file)) return null;
        try (Reader reader = Files.newBufferedReader(file)) {
            return type.codec().decode(GSON.fromJson(reader, Object.class));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read saved data " + file, e);
        }
    }

    /** Writes every dirty data to its file. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        // Files are written one after another on the calling thread, whereas Minecraft hands these
        // writes to a background I/O pool and waits for them.
        for (Map.Entry<Identifier, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.isDirty()) continue;
            SavedDataType type = types.get(entry.getKey());
            Path file = fileOf(entry.getKey());
            try {
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(type.codec().encode(data), writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot write saved data " + file, e);
            }
            data.setDirty(false);
        }
    }
}
