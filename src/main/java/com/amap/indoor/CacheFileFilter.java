package com.amap.indoor;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Selects cached files of one building that are out of date.
 */
final class CacheFileFilter implements FilenameFilter {
    private BuildingRecord building;
    private String prefix;

    CacheFileFilter(String prefix, BuildingRecord building) {
        this.prefix = prefix;
        this.building = building;
    }

    // Accepts files with the prefix that do not belong to the building's current version.
    public final boolean accept(File file, String name) {
        // A name such as prefix + "...,3" is kept when the building version is 3 and accepted for
        // deletion otherwise.
        if (!name.startsWith(this.prefix) || name.endsWith("," + this.building.version)) {
            return false;
        }
        return true;
    }
}
