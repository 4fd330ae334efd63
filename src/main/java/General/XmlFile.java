/*
 * Writes XML markup as text through the write and newLine calls inherited from FileRW. Each method
 * emits one fragment, so callers must pair writeOpenTag with writeCloseTag themselves and keep the
 * nesting in order, since nothing here tracks which elements are open.
 */
package General;

import java.io.IOException;
import java.util.Vector;

public class XmlFile extends FileRW {

  public XmlFile(String filename) throws IOException {
    super(filename);
  }

  public void writeOpenTag(String tag) throws IOException {
    writeOpenTag(tag, true);
  }

  public void writeOpenTag(String tag, boolean eol) throws IOException {
    write("<" + tag + ">");
    if (eol) {
      newLine();
    }
  }

  /**
   * write an open tag with attributes in it.
   * Example: [ "results", v ] => <results patientID="2" shunt="0" >
   */
  public void writeOpenTag(String tag, Vector<XmlAttribute> attributes) throws IOException {
    writeOpenTag(tag, attributes, true);
  }

  public void writeOpenTag(String tag,
          Vector<XmlAttribute> attributes, boolean eol) throws IOException {
    write("<" + tag);
    if (attributes != null && attributes.size() > 0) {
      // Each attribute ends with its own space, so two attributes give <results patientID="2"
      // shunt="0" >.
      write(" ");
      for (int i = 0; i < attributes.size(); i++) {
        writeAttribute(attributes.elementAt(i).getName(), attributes.elementAt(i).getValue());
      }      
    }
    write(">");
    if (eol) {
      newLine();
    }
  }

  /**
   * Always ends the line, unlike writeOpenTag, which can leave the cursor on the current line.
   */
  public void writeCloseTag(String tag) throws IOException {
    write("</" + tag + ">");
    newLine();
  }

  public void writeAttribute(String name, String value) throws IOException {
    write(name + "=\"" + value + "\" ");
  }

  public void writeOneLineElement(String tag,
          Vector<XmlAttribute> attributes, String data) throws IOException {
    write("<" + tag);
    if (attributes != null && attributes.size() > 0) {
      write(" ");
      for (int i = 0; i < attributes.size(); i++) {
        XmlAttribute attribute = attributes.elementAt(i);
        writeAttribute(attribute.getName(), attribute.getValue());
      }
    }
    // Null or empty data gives a self-closing element such as <tag a="1" />; otherwise the text
    // sits between the open and close tags on one line.
    if (data == null || data.length() == 0) {
      // empty element
      write("/>");
      newLine();
    } else {
      write(">" + data);
      writeCloseTag(tag);      
    }
  }

}
