/*
 * Holds GUI window rectangles and stores them in ApplicationProperties under keys made of the
 * prefix, a caller-given key and a suffix for width, height, X or Y, with "[i]" added for array
 * elements. Subclasses implement get and put by calling the protected helpers for each of their
 * rectangles, and setDefaults by calling the rectangle setDefaults helpers. The constructor calls
 * the abstract setDefaults() before a subclass's field initializers run, so values it assigns to
 * fields that also have initializers are overwritten afterwards.
 */
package General;

import java.awt.Rectangle;

/**
 * All variables are related to GUI and its look
 */

public abstract class AbstractLayoutOptions
  {
  private static final String STR_WIDTH = "_Width";
  private static final String STR_HEIGHT = "_Height";
  private static final String STR_X = "_X";
  private static final String STR_Y = "_Y";

  protected String prefix = ""; // can be changed in derived class at any time

  public AbstractLayoutOptions(String prefix)
    {
    this.prefix = prefix;
    setDefaults();
    }

  protected abstract void setDefaults();

  public abstract void get(ApplicationProperties appProps);

  public abstract void put(ApplicationProperties appProps);

  // **************methods common to all derived classes************

  public String getPrefix()
    {
    return prefix;
    }

  /**
   * Can be overridden in the derived class (it depends whether to store
   * some aspect in prefix or in the rest of its name).
   */
  public void setPrefix(String prefix)
    {
    this.prefix = prefix;
    }

  // **************protected methods for layout aspects only************

  protected Rectangle setDefaults(Rectangle layout)
    {
    if (layout==null) layout = new Rectangle();
    // The value -1 for all four fields marks a layout with no stored size or position.
    layout.setRect(-1.,-1.,-1.,-1.);
    return layout;
    }

  protected Rectangle[] setDefaults(Rectangle[] layout)
    {
    // Null elements are replaced with new rectangles, so the returned array is fully filled; the
    // array itself must not be null.
    for (int i=0; i<layout.length; i++)
      {
      layout[i] = setDefaults(layout[i]);
      }
    return layout;
    }

// get methods:

  protected void get(ApplicationProperties appProps, String propPrefixKey, Rectangle layout)
    {
    // Example key: prefix "Main" and propPrefixKey "Frame" give "MainFrame_Width"; the rectangle's
    // current value is passed as the fallback.
    int w = appProps.get(prefix+propPrefixKey+STR_WIDTH, layout.width);
    int h = appProps.get(prefix+propPrefixKey+STR_HEIGHT, layout.height);
    int x = appProps.get(prefix+propPrefixKey+STR_X, layout.x);
    int y = appProps.get(prefix+propPrefixKey+STR_Y, layout.y);
    layout.setRect(x,y,w,h);
    }

  protected void get(ApplicationProperties appProps, String propPrefixKey, Rectangle[] layout)
    {
    for (int i=0; i<layout.length; i++)
      {
      // The element index follows the suffix, e.g. "MainFrame_Width[2]"; every element must
      // already be non-null.
      String coeffStr = "["+i+"]";
      int w = appProps.get(prefix+propPrefixKey+STR_WIDTH + coeffStr, layout[i].width);
      int h = appProps.get(prefix+propPrefixKey+STR_HEIGHT + coeffStr, layout[i].height);
      int x = appProps.get(prefix+propPrefixKey+STR_X + coeffStr, layout[i].x);
      int y = appProps.get(prefix+propPrefixKey+STR_Y + coeffStr, layout[i].y);
      layout[i].setRect(x,y,w,h);
      }
    }

// put methods:

  protected void put(ApplicationProperties appProps, String propPrefixKey, Rectangle layout)
    {
    appProps.put(prefix+propPrefixKey+STR_WIDTH, layout.width);
    appProps.put(prefix+propPrefixKey+STR_HEIGHT, layout.height);
    appProps.put(prefix+propPrefixKey+STR_X, layout.x);
    appProps.put(prefix+propPrefixKey+STR_Y, layout.y);
    }

  protected void put(ApplicationProperties appProps, String propPrefixKey, Rectangle[] layout)
    {
    for (int i=0; i<layout.length; i++)
      {
      String coeffStr = "["+i+"]";
      appProps.put(prefix+propPrefixKey+STR_WIDTH + coeffStr, layout[i].width);
      appProps.put(prefix+propPrefixKey+STR_HEIGHT + coeffStr, layout[i].height);
      appProps.put(prefix+propPrefixKey+STR_X + coeffStr, layout[i].x);
      appProps.put(prefix+propPrefixKey+STR_Y + coeffStr, layout[i].y);
      }
    }

  // **************protected copy methods************
  protected void copy(Rectangle originalLayout, Rectangle newLayout)
    {
    newLayout.setRect(originalLayout);
    }

  protected void copy(Rectangle[] originalLayout, Rectangle[] newLayout)
    {
    // The loop runs over the target's length, so the source needs at least as many elements;
    // setRect copies values, so the two arrays keep separate rectangles.
    for (int i=0; i<newLayout.length; i++)
      {
      newLayout[i].setRect(originalLayout[i]);
      }
    }

  // **************protected equals methods************
  protected boolean equals(Rectangle originalLayout, Rectangle newLayout)
    {
    return originalLayout.equals(newLayout);
    }

  protected boolean equals(Rectangle[] originalLayout, Rectangle[] newLayout)
    {
    // originalLayout must not be null; a null newLayout or a different length counts as different.
    if (newLayout==null || originalLayout.length!=newLayout.length) return false;
    for (int i=0; i<originalLayout.length; i++)
      {
      // A null slot matches only a null slot; otherwise Rectangle.equals compares position and
      // size.
      if (originalLayout[i]==null ? newLayout[i]!=null : !originalLayout[i].equals(newLayout[i])) return false;
      }
    return true;
    }
  }
