package storage;

import android.os.storage.StorageVolume;

import logging.AppLogger;

/**
 * Debug records of the storage volumes the file scan visits, written to the in-app logger.
 */
public final class StorageInspector {
    private StorageInspector() {
    }

    /**
     * Returns its argument unchanged so a call can wrap a volume in place.
     */
    public static StorageVolume logVolume(StorageVolume volume) {
        // The primary volume has no UUID, so its record reads "volume null".
        AppLogger.instance.getLogger().log("StorageInspector", "volume " + volume.getUuid() + " removable=" + volume.isRemovable());
        return volume;
    }

    /**
     * Returns the state it logged, so the caller reads getState only once.
     */
    public static String logVolumeState(StorageVolume volume) {
        String state = volume.getState();
        AppLogger.instance.getLogger().log("StorageInspector", "state " + state);
        return state;
    }
}
