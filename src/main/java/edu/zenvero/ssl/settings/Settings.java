/*
 * Declares the two-way exchange of values with an OptionsIO.
 */
package edu.zenvero.ssl.settings;

public interface Settings
{
    public void putTo  (OptionsIO optionsIO);
    public void getFrom(OptionsIO optionsIO);
}
