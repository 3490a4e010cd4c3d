/*
 * Accepts a file name only when it starts with the prefix given at construction, the same test as
 * NamePrefixFilter; the directory is ignored.
 */
package com.amap.indoor;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFileFilter implements FilenameFilter {
    private String prefix;

    PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    public final boolean accept(File file, String name) {
        return name.startsWith(this.prefix);
    }
}
