package General;

/**
 * Implemented by views whose rendering quality can be switched on or off.
 */
public interface DisplayQualityControllable {
    /** returns the value of display quality mode */
    public boolean getDisplayQuality();

    /** Sets the display quality mode. */
    public void setDisplayQuality(boolean displayQuality);
}
