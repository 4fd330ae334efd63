/*
 * Wraps the application's current program parameters and makes them serializable across program
 * versions. Writing converts the current parameters into the newest versioned form and stores the
 * version number ahead of it. Reading takes that number and object, upgrades the object one step
 * at a time through each later entry of VERSIONS, then copies the result into a current,
 * unversioned parameters object. After construction or deserialization the recorded version is the
 * newest one.
 */
package IxreDor.Data.Program;

import IxreDor.Const;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Upgradeable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class VProgramPar extends AbstractProgramPar implements Serializable {

	/**
	 * binarySearch is used on this array, so it must be in ascending order; the last entry is
	 * taken as the newest version.
	 */
	private static final int[] VERSIONS = Const.getProgramVersions();
	private static final int NUMBER_OF_VERSIONS = VERSIONS.length;
	private static final int LAST_VERSION = VERSIONS[NUMBER_OF_VERSIONS-1];
	
	private static final long serialVersionUID = 78935342228346601L;
	private static final int CLASS_VERSION = 1;
	
	private int programVersion = Integer.MIN_VALUE;
	private AbstractProgramPar programPar;

	public VProgramPar() {
		programVersion = LAST_VERSION;
		programPar = AppSpecificForge.getNotVersionedProgramPar();
	}


	public int getOperationCode() {
		return programPar.getOperationCode();
	}


	public void putOperationCode(int operationCode) {
		programPar.putOperationCode(operationCode);
	}


	private void writeObject(ObjectOutputStream oos) throws IOException, ClassNotFoundException {
        // The version goes first so that readObject can read it before the object that follows.
        oos.writeInt(LAST_VERSION);
        AbstractProgramPar par = AppSpecificForge.getVersionedProgramPar(LAST_VERSION);
		par.fillFrom(programPar);
		oos.writeObject(par);
    }

    
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		final int versionJustRead = ois.readInt();
		final AbstractProgramPar programParJustRead = (AbstractProgramPar)ois.readObject();
		programPar = upgrade(versionJustRead, programParJustRead);
		programVersion = LAST_VERSION;
    }

    
	public int getProgramVersion() {
		return programVersion;
	}

	
	public void setProgramVersion(int version) {
		this.programVersion = version;
	}


	public AbstractProgramPar getProgramPar() {
		return programPar;
	}
	

	/**
	 * Example with VERSIONS {1,2,3} and a stored version of 1: the loop upgrades to 2, then to 3,
	 * and stops at index 2. A stored 3 skips the loop entirely, and a version not in the list
	 * throws.
	 */
	public static AbstractProgramPar upgrade(final int versionSoFar, Upgradeable programParSoFar) {
		int versionSoFarAux = versionSoFar;
		int index = Arrays.binarySearch(VERSIONS, versionSoFarAux);
		if (index < 0) throw new IllegalArgumentException("illegal version, " + versionSoFarAux);
		while (index < NUMBER_OF_VERSIONS-1) {
			programParSoFar = upgradeFromEarlierVersion(versionSoFarAux, programParSoFar);
			versionSoFarAux = VERSIONS[++index];
		}
		AbstractProgramPar programPar = AppSpecificForge.getNotVersionedProgramPar();
		programPar.fillFrom((AbstractProgramPar)programParSoFar);
		return programPar;
	}

		
	private static Upgradeable upgradeFromEarlierVersion(final int prevProgramParVersion, final Upgradeable prevProgramPar) {
		int index = Arrays.binarySearch(VERSIONS, prevProgramParVersion);
		if (index < 0) throw new IllegalArgumentException("illegal version, " + prevProgramParVersion);
		return AppSpecificForge.getVersionedProgramPar(VERSIONS[index+1]).upgradeFromPreviousVersion(prevProgramPar);
	}

	
	@Override
	public Upgradeable upgradeFromPreviousVersion(final Upgradeable prevProgramPar) {
		return AppSpecificForge.getNotVersionedProgramPar().upgradeFromPreviousVersion(prevProgramPar);
	}
	
}
