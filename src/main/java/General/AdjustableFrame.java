package General;

/**
 * Frame which can store its own size and position.
 */
public interface AdjustableFrame
  {
  public void saveSizeAndPos();
  }
