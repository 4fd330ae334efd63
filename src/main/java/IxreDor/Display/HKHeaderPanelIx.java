/*
 * Contract for panels that show header data, show a no-data text and take key events.
 */
package IxreDor.Display;

import General.KeyPressedAware;

import IxreDor.Data.HkData.HKHeaderIx;

//
// Interface name: HKHeaderPanelIx 
//

public interface HKHeaderPanelIx extends KeyPressedAware {

    public void setData(HKHeaderIx data);

    public void setNoDataMessage(String noDataMessage);

}
