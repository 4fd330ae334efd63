package General;

/**
 * Interface Interactable should be implemented by those visual task- classes, whose subdialogs, popup-menus etc. must be able to
 * disable/enable(getInteractable(),setInteractable()) (usually depends from process-task's status - etc. ) 
 */
public interface Interactable
{
  /**
   * Tells whether dependent dialogs and menus should be enabled.
   */
  boolean getInteractable();
  void    setInteractable (boolean flag);
}
