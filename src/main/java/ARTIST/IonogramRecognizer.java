/*
 * Declares the controls a recognizer adds to Recognizer_2: taking a SourcesList and an
 * IonogramImageArtist to draw on, setting the FixThresholder and FixRecognizer flags, selecting
 * algorithms and reporting editability.
 */
package ARTIST;

import CyvaVo.SourcesList;

import Recognizer.Recognizer_2;

/**
 * Ionogram recognizer interface.
 * describes control methods for ionogram recognizers
 */
public interface IonogramRecognizer extends Recognizer_2
{
  public void setSourcesList(SourcesList sl);
  
  public void setIonogramImage(IonogramImageArtist ionogramImage);
  
  public void drawIonogram(String folderUrlName);

  public void setFixThresholder(boolean var);

  public void setFixRecognizer(boolean var);
  
  public void selectAlgorithms();
  public boolean dataEditable();
  
}
