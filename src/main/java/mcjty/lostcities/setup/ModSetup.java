/*
 * Gives other code access to the mod's shared log4j logger.
 */
package mcjty.lostcities.setup;

import mcjty.lostcities.LostCities;

import org.apache.logging.log4j.Logger;

public final class ModSetup {
    private ModSetup() {
    }

    public static Logger getLogger() {
        return LostCities.LOGGER;
    }
}
