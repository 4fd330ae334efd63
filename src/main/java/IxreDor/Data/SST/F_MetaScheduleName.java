/*
 * Text field whose descriptor FD_MetaScheduleName.desc sets its 255 length cap.
 */
package IxreDor.Data.SST;

import IxreDor.Data.StringField;

public class F_MetaScheduleName extends StringField {

	public F_MetaScheduleName() {
		super(FD_MetaScheduleName.desc);
	}

}
