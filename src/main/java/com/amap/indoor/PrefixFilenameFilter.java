/*
 * Filename filter accepting only names that start with the stored prefix; the view argument is
 * ignored.
 */
package com.amap.indoor;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter
  implements FilenameFilter
{
  private String prefix;

  PrefixFilenameFilter(MapView2 view, String prefix)
  {
    this.prefix = prefix;
  }

  public final boolean accept(File dir, String name)
  {
    return name.startsWith(this.prefix);
  }
}
