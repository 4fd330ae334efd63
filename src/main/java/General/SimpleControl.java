package General;

import java.awt.Frame;

/**
 * Simplified control (starter) of a processing, which can be described,
 * tuned and run.
 */

public interface SimpleControl {


  /**
   * Gets name of controller
   * @return  <CODE>String</CODE> name of controller
   */
  String getName();


  /**
   * Sets the name of the host of this controller.
   *
   * @param  hostName String
   *         name of the host
   */
  void setHostName (String hostName);


  /**
   * Sets the parent frame that hosts this controller.
   */
  void setHostFrame (Frame host);


  /**
   * Description of controller's "action"
   * @return  <CODE>String</CODE> description
   */
  String description();


  /**
   * To run controler from initial state with current controller's parameters
   */
  void run();


  /**
   * To let controler tune his parameters
   */
  void tuneParameters();


  /**
   * To load controller's parameters
   */
  void loadParameters();


  /**
   * Detailed string desription of controller's parameters
   * @return  <CODE>String</CODE> description
   */
  String getParamDesc();


}
