/*
 * Builds text styles for fonts through WeakValueCache, whose create hook calls createFont with the
 * Font. The face comes from a cached .ttf file named after the lowercased face name when that file
 * exists. Otherwise a system face with the font's bold and italic flags is used. The size is
 * converted from points to pixels.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Typeface;

import com.prirara.java.elemnts.TextStyle;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.unipaas.env.Font;

public class FontFactory extends WeakValueCache {
  private static FontFactory instance;
  
  private FontFactory() {
    super();
  }

  /**
   * Example: flags 3 give BOLD_ITALIC, flags 2 give ITALIC, and flags 0 stay NORMAL.
   */
  public static int toTypefaceStyle(int flags) {
    int retStyle = Typeface.NORMAL;

    // Flag 2 maps to italic, flag 1 to bold.
    if ((flags & 2) != 0)
      retStyle |= Typeface.ITALIC;

    if ((flags & 1) != 0)
      retStyle |= Typeface.BOLD;

    return retStyle;
  }

  public static FontFactory getInstance() {
    if (instance == null) {
      synchronized (FontFactory.class) {
        if (instance == null)
          instance = new FontFactory();
      }
    }
    return instance;
  }
  protected TextStyle createFont(Font font) {
    TextStyle ts = null;
    Typeface tfc = null;

    // A zero height yields null instead of a style.
    if (font.getHeight() != 0) {
      try {
        String tfcFilename =
                CacheUtils.resolveCachePath(
                    font.getFaceName().toLowerCase() + ".ttf");

        if (FileUtils.fileOrDirExists(tfcFilename))
          tfc = Typeface.createFromFile(tfcFilename);

        if (tfc == null)
          tfc = Typeface.create(font.getFaceName(), toTypefaceStyle(font.style));
      } catch (Exception e) {
        // Loading the font file failed - the default font is created below.
      } finally {
        if (tfc == null)
          tfc = Typeface.create(font.getFaceName(), toTypefaceStyle(font.style));
      }

    ts = new TextStyle();
    ts.setTypeface(tfc);
    ts.setFlags(font.getStyle());
    // Points to pixels: height 12 at 160 dpi gives 12 * 160 / 72 = 26.67, which is truncated to
    // 26.
    ts.setTextSize((int) (font.height * GuiUtils.getDpiY() / 72.0F));
    }
    return ts;
  }
  @Override
  protected Object create(Object componentData) {
    return createFont((Font)componentData);
  }
}
