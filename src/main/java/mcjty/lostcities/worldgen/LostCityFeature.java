/*
 * Runs city generation for each feature placement. It looks up once per level which profile
 * applies and, if there is one, hands the placement's chunk to that level's terrain feature. The
 * lookup result, including the absence of a profile, is cached weakly per level.
 */
package mcjty.lostcities.worldgen;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import mcjty.lostcities.config.LostCityProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.NoneFeatureConfiguration;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The registered world-gen feature: generates the city part of every new chunk of a level that
 * has a profile. Which profile a dimension uses is set in lostcities.json in the game directory,
 * e.g. {"minecraft:overworld": "editmode"}; without that file the overworld uses "default".
 */
public class LostCityFeature extends Feature<NoneFeatureConfiguration> {
    public static final String DIMENSIONS_FILE = "lostcities.json";

    private final Map<ServerLevel, Optional<IDimensionInfo>> dimensions = new WeakHashMap<>();

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        IDimensionInfo info = getDimensionInfo(context.level().getLevel());
        if (info == null) {
            // Levels without a profile report that nothing was placed.
            return false;
        }
        // Shifting by 4 turns block coordinates into chunk coordinates, e.g. x=-17 gives chunk -2.
        info.getFeature().generate(context.level().getChunk(context.origin().getX() >> 4, context.origin().getZ() >> 4));
        return true;
    }

    /** The level's dimension info, or null where no profile is set. */
    public synchronized @Nullable IDimensionInfo getDimensionInfo(ServerLevel level) {
        // Synchronized so concurrent placements build one DimensionInfo per level. A profile that
        // fails to load throws and is not cached, so the next call tries again.
        return dimensions.computeIfAbsent(level, key -> Optional.ofNullable(profileName(key))
                .map(name -> new DimensionInfo(key, LostCityProfile.load(name)))).orElse(null);
    }

    private static @Nullable String profileName(ServerLevel level) {
        Path file = FMLPaths.GAMEDIR.get().resolve(DIMENSIONS_FILE);
        if (!Files.exists(file)) {
            // Without the file, only the overworld gets a profile.
            return level.dimension().equals(Level.OVERWORLD) ? "default" : null;
        }
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            String id = level.dimension().location().toString();
            // With the file present, every dimension, the overworld included, needs its own entry
            // keyed by its full id, such as minecraft:overworld.
            return json.has(id) ? json.get(id).getAsString() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
