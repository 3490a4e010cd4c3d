package com.amap.indoor;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter
  implements FilenameFilter
{
  private String prefix;

  /**
   * The view argument is ignored; only the prefix is kept.
   */
  PrefixFilenameFilter(MapView2 parambe, String paramString)
  {
    this.prefix = paramString;
  }

  public final boolean accept(File paramFile, String paramString)
  {
    // Matching is case-sensitive; an empty prefix accepts every name.
    return paramString.startsWith(this.prefix);
  }
}
