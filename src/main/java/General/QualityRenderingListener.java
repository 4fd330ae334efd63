/*
 * Listener interface whose single callback receives a QualityRenderingEvent with the flag.
 */
package General;

import java.util.EventListener;

public interface QualityRenderingListener extends EventListener {

    void stateChanged(QualityRenderingEvent evt);
}
