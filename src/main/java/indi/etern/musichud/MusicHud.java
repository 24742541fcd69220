/*
 * Hands out a Log4j logger for a class; the private constructor keeps this holder from being
 * instantiated.
 */
package indi.etern.musichud;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class MusicHud {
    private MusicHud() {
    }

    public static Logger getLogger(Class<?> type) {
        return LogManager.getLogger(type);
    }
}
