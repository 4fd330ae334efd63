/*
 * Abstract base for an editor of one SST extension. Subclasses supply checking, loading, accepting
 * and change detection, and they share the editEnabled flag set here.
 */
package IxreDor.Editors;

import Graph.Draw;

import IxreDor.Data.SST.AbstractSSTExtension;

import javax.swing.JPanel;

public abstract class SSTExtEditorPanel extends JPanel{
  protected boolean editEnabled=true;
  
  public void setEditEnabled(boolean value){
    // Passing true changes nothing, so this method can only disable editing.
    if(!value){
       editEnabled=false;
       Draw.setEnabled(this,false);
    }
  }

  public abstract String check();
  public abstract AbstractSSTExtension getSSTExtension();
  public abstract void setSSTExtension(AbstractSSTExtension sstExtension);
  public abstract void accept();
  public abstract boolean isObjectInEditorChanged();
  public abstract void setScheduleNumber(int scheduleNumber);
  public abstract void setSSTExtSlotLabel(int slotLabel);
 }
