/*
 * Holds one equipment entry with its ionosonde record and antenna object, loaded through a
 * Statement. fill reads the Equipment row by ident, then uses its ionosonde and antenna IDs to
 * build the linked records and stores them through assignValues.
 */
package CyvaVo;

import java.sql.SQLException;
import java.sql.Statement;

public class EquipmentObj {
	/**
	 * Stays -1 until fill or an assign call sets it.
	 */
	public int ident = -1;						// rec's ident in Equipment table
	public IonosondeRec ionosondeRec = null;	// ionosonde record
	public AntennaObj antennaObj = null;		// antenna object

	public EquipmentObj() {
	}

	public EquipmentObj(Statement statement, int ident) throws SQLException {
		fill(statement, ident);
	}

	public void assignValues(int ident, IonosondeRec ionosondeRec, AntennaObj antennaObj) {
		this.ident       = ident;
		this.ionosondeRec   = ionosondeRec;
		this.antennaObj  = antennaObj;
	}

	public EquipmentObj fill(Statement statement, int ident) throws SQLException {
		IonosondeRec   ionosondeRec = null;
		AntennaObj     antennaObj = null;
		EquipmentRec   equipmentRec = new EquipmentRec(statement, ident);
		if(equipmentRec != null) {
			ionosondeRec  =  new IonosondeRec(statement, equipmentRec.ionosondeID);
			antennaObj    =  new AntennaObj(statement, equipmentRec.antennaID);
			assignValues(equipmentRec.ident, ionosondeRec, antennaObj);
		}
		return this;
	}

	/**
	 * Copies references only, so both objects then share the same ionosonde record and antenna
	 * object.
	 */
	public EquipmentObj assign(EquipmentObj source) {
		ident       = source.ident;
		ionosondeRec   = source.ionosondeRec;
		antennaObj     = source.antennaObj;
		return this;
	}
}
