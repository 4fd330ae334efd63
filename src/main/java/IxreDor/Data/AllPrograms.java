/*
 * Keeps a fixed table of MAX_ITEMS programs with one author tag per slot, plus a transient
 * hotIndex naming the selected slot. AppSpecificForge supplies the programs. The constructor fills
 * every slot with its empty program. Deserialization rebuilds each stored parameter object as a
 * built-in default program for its operation code and loads the parameters into it. Most indexed
 * accessors validate through checkIndexForRead. Equality is split across programs, author tags and
 * editor parameters, and byteCount sums program encodings over the whole table.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;
import General.StrParams;
import General.Util;

import IxreDor.Const;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

@SuppressWarnings("serial")
public class AllPrograms implements Cloneable,Serializable {
  public static final int MAX_ITEMS= Const.getMaxNumberOfPrograms();
  private static final long serialVersionUID = 8561505754835454627L;

  private Vector<AbstractProgram> programs= new Vector<AbstractProgram>(MAX_ITEMS);
  private Vector<AuthorTag> authorTags= new Vector<AuthorTag>(MAX_ITEMS);
  public transient int hotIndex= 0;

  public AllPrograms() {
    for (int i=0; i<MAX_ITEMS; i++) {
      this.programs.addElement(AppSpecificForge.getEmptyProgram());
      authorTags.addElement(new AuthorTag());
    }
  }
  
// Reconstruct object from serializable object
  private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
    ois.defaultReadObject();
    for (int i=0; i < programs.size(); i++) {
      // The program's kind depends on its operation code, so a default program of that kind is
      // created first and then loaded via put; a non-AbstractProgramPar element throws
      // ClassCastException.
      AbstractProgramPar programPar = (AbstractProgramPar)programs.elementAt(i);
      int operationCode= programPar.getOperationCode();
      AbstractProgram program= AppSpecificForge.getBuiltInDefaultProgram(operationCode);
      program.put(programPar);
      programs.setElementAt(program, i);
    }
  }

  public Object clone() {
    AllPrograms p= new AllPrograms();
    for (int i=0 ; i<MAX_ITEMS; i++) {
      // Each program is cloned and each tag copied into the new instance's own tag object, so the
      // copy does not share tag objects with this table.
      p.programs.setElementAt( (AbstractProgram) (programs.elementAt(i)).clone() , i);
      p.authorTags.elementAt(i).fill(authorTags.elementAt(i));
    }
    return p;
  }

  public boolean equals(Object obj) {
    if (obj==null || ! (obj instanceof AllPrograms) ) {
      return false;
    } else {
      AllPrograms progs= (AllPrograms)obj;
      for (int i=0; i<MAX_ITEMS; i++) {
        if (!(getProgram(i).equals(progs.getProgram(i)))) return false;
      }
      return true;
    }
  }

  public AllPrograms fill(AllPrograms from) { 
    for(int i=0; i<MAX_ITEMS; i++) {
      fill(from, i);
    }
    return this;
  }

  public void fill(AllPrograms from, int index) { 
      // Copies into the existing program and tag objects instead of replacing the slot references
      // that setProgram and setAuthorTag change.
      programs.get(index).put(from.getProgram(index));
      authorTags.get(index).fill(from.getAuthorTag(index));
  }

  public boolean equalsAuthorTag(AllPrograms progs) {
    for (int i=0; i<MAX_ITEMS; i++){
      if (!(getAuthorTag(i).equals(progs.getAuthorTag(i)))) return false;
    }
    return true;
  }

  public boolean equalsEditorParams(AllPrograms progs) {
    for (int i=0; i<MAX_ITEMS; i++){
        if (!equalsEditorParams(progs, i)) return false;
    }
    return true;
  }

  public boolean equalsEditorParams(AllPrograms progs, int index) {
    StrParams editorParams= getProgram(index).getEditorParams();
    StrParams otherEditorParams= progs.getProgram(index).getEditorParams();
    // Null editor params match only null; otherwise StrParams.equals decides, so a non-null side
    // against null is unequal.
    if(editorParams == null) {
      if(otherEditorParams == null) {
        return true;
      } else {
        return false;
      }
    } else {
      return editorParams.equals(otherEditorParams);
    }
  }

  public void estimateTimes() {
    for (int i=0 ; i<MAX_ITEMS; i++) {
      programs.elementAt(i).estimateTimes();
    }
  }

  public AbstractProgram getHotProgram() {
    return getProgram(hotIndex);
  }

  public AbstractProgram getProgram(int index) {
    checkIndexForRead(index);
    return programs.elementAt(index);
  }

  public void setProgram(AbstractProgram program, int index) {
    checkIndexForRead(index);
    programs.setElementAt(program, index);
  }

  public AuthorTag getHotAuthorTag() {
    return getAuthorTag(hotIndex);
  }

  public AuthorTag getAuthorTag(int index) {
    checkIndexForRead(index);
    return authorTags.elementAt(index);
  }
  
  public void setAuthorTag(AuthorTag authorTag, int index) {
        checkIndexForRead(index);
        authorTags.setElementAt(authorTag, index);
  }

  public void clearHot() {
    clear(hotIndex);
  }

  public void clear(int index) {
        checkIndexForRead(index);
        programs.elementAt(index).put(AppSpecificForge.getEmptyProgram());
        programs.setElementAt(AppSpecificForge.getEmptyProgram(), index);
        authorTags.elementAt(index).clear();
  }
 
  public boolean isEmpty(int index) {
    // Emptiness is decided by AppSpecificForge; there is no range check here, so a bad index fails
    // in Vector.elementAt.
    return AppSpecificForge.isEmptyProgram(programs.elementAt(index));
  }

  public boolean isEmpty() {
    for (int i=0; i<MAX_ITEMS; i++)
      if (!isEmpty(i)) return false;
    return true;
  }

  public ErrorsInList verify() {
    ErrorsInList errors= new ErrorsInList("Programs", "Program");
    for (int i=0; i<MAX_ITEMS; i++) {
      // Each program is cast to ProField to reach check(); a non-null message is recorded under
      // the 1-based program number.
      String errMsg= ((ProField)getProgram(i)).check();
      if (errMsg!=null) errors.add(indexToNumber(i), errMsg);
    }
    return errors;
  }

  /**
   * Non-empty programs add their encoded length and empty ones one byte each; programs of 12 and
   * 20 bytes plus 3 empty slots give 35. A program whose encoding throws shows an error and adds
   * nothing.
   */
  public int byteCount() {
    int byteCount= 0;
    for (int i=0; i<MAX_ITEMS; i++) {
      if (!isEmpty(i)) {
        try {
          byteCount+= getProgram(i).getBytes().length;
        } catch (IllegalDataFieldException e) {
            Util.showError(" Bad field in program " + i + e.getMessage());
        }
      } else {
        byteCount++; // one byte for an empty program
      }
    }
    return byteCount;
  }

  
  /**
   * Index 0 is program 1; numberToIndex is the inverse.
   */
  public static int indexToNumber(int index) {
    return index+1;
  }

  public static int numberToIndex(int programNumber) {
    return  programNumber-1;
  }

  private void checkIndexForRead(int index) {
    if(index<0 || index>=MAX_ITEMS) throw new IllegalArgumentException("AllPrograms: index is illegal, "+index);
  }
  
}
