/*
 * Accepts file names shorter than six characters, so "a.dat" passes and "ab.dat" does not; the
 * MapDataManager argument is not kept.
 */
package com.amap.indoor;

import java.io.File;
import java.io.FilenameFilter;

final class ShortNameFilter implements FilenameFilter {
    ShortNameFilter(MapDataManager mapDataManager) {
    }

    public final boolean accept(File file, String name) {
        return name.length() < 6;
    }
}
