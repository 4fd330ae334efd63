package General;

/**
 * One name="value" pair of an XML tag, written by {@link XmlFile}.
 */
public class XmlAttribute {
  private String name;
  private String value;

  /**
   * The value is stored as given; no escaping happens here.
   */
  public XmlAttribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() { return name; }

  public String getValue() { return value; }
}
