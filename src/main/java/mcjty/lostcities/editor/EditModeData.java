/*
 * Keeps, as saved data of one level, the list of part names and heights placed in each chunk. It
 * writes them to NBT and reads them back as a chunks list whose entries hold x, z and a parts list
 * of name and y.
 */
package mcjty.lostcities.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mcjty.lostcities.varia.ChunkCoord;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The parts that edit-mode generation placed, per chunk of one level.
 */
public class EditModeData extends SavedData {
    public static final String NAME = "lostcities_editmode";

    public record PartData(String name, int y) {
    }

    private final Map<ChunkCoord, List<PartData>> parts = new HashMap<>();

    /**
     * Returns the level's single instance, read from disk the first time or created empty, so
     * every caller shares and changes the same map.
     */
    public static EditModeData getData(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(new Factory<>(EditModeData::new, EditModeData::load), NAME);
    }

    public List<PartData> getPartData(ChunkCoord coord) {
        return parts.getOrDefault(key(coord), List.of());
    }

    public void setPartData(ChunkCoord coord, List<PartData> data) {
        // An empty list removes the chunk, so the saved file only holds chunks that have parts. A
        // non-empty list is stored as an immutable copy, so the caller may keep changing its own
        // list.
        if (data.isEmpty()) {
            parts.remove(key(coord));
        } else {
            parts.put(key(coord), List.copyOf(data));
        }
        // Saved data is only written when marked dirty, so without this the change would never
        // reach disk.
        setDirty();
    }

    // The level is implied, so keys drop the dimension.
    private static ChunkCoord key(ChunkCoord coord) {
        // Record equality includes the dimension. Stripping it makes lookups with a full
        // coordinate match the null-dimension keys that load() creates.
        return new ChunkCoord(null, coord.chunkX(), coord.chunkZ());
    }

    private static EditModeData load(CompoundTag tag, HolderLookup.Provider registries) {
        EditModeData data = new EditModeData();
        for (Tag value : tag.getList("chunks", Tag.TAG_COMPOUND)) {
            CompoundTag chunk = (CompoundTag) value;
            List<PartData> list = new ArrayList<>();
            for (Tag part : chunk.getList("parts", Tag.TAG_COMPOUND)) {
                list.add(new PartData(((CompoundTag) part).getString("name"), ((CompoundTag) part).getInt("y")));
            }
            data.parts.put(new ChunkCoord(null, chunk.getInt("x"), chunk.getInt("z")), list);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag chunks = new ListTag();
        parts.forEach((key, list) -> {
            CompoundTag chunk = new CompoundTag();
            chunk.putInt("x", key.chunkX());
            chunk.putInt("z", key.chunkZ());
            ListTag partList = new ListTag();
            for (PartData part : list) {
                CompoundTag partTag = new CompoundTag();
                partTag.putString("name", part.name());
                partTag.putInt("y", part.y());
                partList.add(partTag);
            }
            chunk.put("parts", partList);
            chunks.add(chunk);
        });
        tag.put("chunks", chunks);
        return tag;
    }
}
