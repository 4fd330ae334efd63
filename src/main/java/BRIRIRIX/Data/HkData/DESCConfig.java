/*
 * Holds the DESC configuration record as a list of twenty fields: the ESC version, a DESC flag,
 * and a presence field and a version field for each of nine cards. A record is filled either by
 * parsing bytes from an offset or from explicit values; explicit values are then validated by
 * check and rejected with IllegalDataFieldException. Every constructor calls setFields first and
 * calcOffset last. Card fields are reached by name, built as the card mnemonic plus "_PRESENCE" or
 * "_VERSION", so the mnemonics in DESCConfigConst must match those field names. The query methods
 * compare the record with the running application's version, with the preprocessor/DMA pairing,
 * and with the card list in CARDS.
 */
package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.ScData.Preface.FD_BRIRIRIXVersion;

import General.ESCConfigConst;
import General.ESCConfig_Ix;
import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.FieldStruct;

import java.util.ArrayList;
import java.util.List;

//class that holds DESC configuration information in the form of DESC Configuration field
public class DESCConfig extends FieldStruct implements ESCConfig_Ix {
    /**
     * Read once, when the class loads; when true, isCompatibleWithCART also requires the protocol
     * versions to match.
     */
    private static final boolean ESC_PROTOCOL_VERSION_MAINTAINED = Const.getESCProtocolVersionMaintained();

    //descriptions of DESC configuration elements 
    public static final String MNEMONIC = "DESC_CONF";
    public static final String NAME = "DESC Configuration";

    /**
     * Zero, so errConsistencies is an empty array.
     */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0; //no such checks for DESC configuration
    public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];
    
    /**
     * Prototype record built with the default constructor and no data; it serves only to report
     * the byte length limits through getMinLength and getMaxLength.
     */
    private static DESCConfig conf = new DESCConfig();
    
    public DESCConfig(byte[] data) throws IllegalDataFieldException {
        this(data, 0);
    }

    /**
     * setFields must run before extract so that the fields exist to take the parsed values from
     * data, starting at offset.
     */
    public DESCConfig(byte[] data, int offset) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields();
        extract(data, offset);
        calcOffset();
    }

    /**
     * Card presence and version go to fields named by each card's mnemonic, and the DESC flag is
     * stored last. check runs only after every field is set, so any field that holds a rejected
     * value raises IllegalDataFieldException carrying check's message.
     */
    public DESCConfig(
            String escVersion, int descFlag,
            boolean prepCardPresence, int prepCardVersion,
            boolean txCardPresence, int txCardVersion,
            boolean rxCardPresence, int rxCardVersion,
            boolean bitCardPresence, int bitCardVersion,
            boolean tr1CardPresence, int tr1CardVersion,
            boolean tr2CardPresence, int tr2CardVersion,
            boolean tr3CardPresence, int tr3CardVersion,
            boolean tr4CardPresence, int tr4CardVersion,
            boolean antSwCardPresence, int antSwCardVersion) throws IllegalDataFieldException 
            {
        super(MNEMONIC, NAME);
        setFields();
        
        putESCVersion(escVersion);
        putCardPresent(DESCConfigConst.PREPROCESSOR.mnem, prepCardPresence);
        putCardVersion(DESCConfigConst.PREPROCESSOR.mnem, prepCardVersion);
        putCardPresent(DESCConfigConst.TRANSMITTER.mnem, txCardPresence);
        putCardVersion(DESCConfigConst.TRANSMITTER.mnem, txCardVersion);
        putCardPresent(DESCConfigConst.RECEIVER.mnem, rxCardPresence);
        putCardVersion(DESCConfigConst.RECEIVER.mnem, rxCardVersion);
        putCardPresent(DESCConfigConst.BIT.mnem, bitCardPresence);
        putCardVersion(DESCConfigConst.BIT.mnem, bitCardVersion);
        putCardPresent(DESCConfigConst.TRACKER1.mnem, tr1CardPresence);
        putCardVersion(DESCConfigConst.TRACKER1.mnem, tr1CardVersion);
        putCardPresent(DESCConfigConst.TRACKER2.mnem, tr2CardPresence);
        putCardVersion(DESCConfigConst.TRACKER2.mnem, tr2CardVersion);
        putCardPresent(DESCConfigConst.TRACKER3.mnem, tr3CardPresence);
        putCardVersion(DESCConfigConst.TRACKER3.mnem, tr3CardVersion);
        putCardPresent(DESCConfigConst.TRACKER4.mnem, tr4CardPresence);
        putCardVersion(DESCConfigConst.TRACKER4.mnem, tr4CardVersion);
        putCardPresent(DESCConfigConst.ANTENNA_SWITCH.mnem, antSwCardPresence);
        putCardVersion(DESCConfigConst.ANTENNA_SWITCH.mnem, antSwCardVersion);
        putDESCFlag(descFlag);        
            
        String errMsg = check();
        if (errMsg != null) throw new IllegalDataFieldException(errMsg);
        
        calcOffset();
    }
    
    public DESCConfig() {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }

    /**
     * Twenty fields: the ESC version, the flag, then one presence/version pair for each card, in
     * the order the cards appear in CARDS.
     */
    private void setFields() {
        add(new F_ESCVersion());
        add(new F_DESCFlag());
        add(new F_PrepCardPresence());
        add(new F_PrepCardVersion());
        add(new F_TxCardPresence());
        add(new F_TxCardVersion());
        add(new F_RxCardPresence());
        add(new F_RxCardVersion());
        add(new F_BITCardPresence());
        add(new F_BITCardVersion());
        add(new F_Tr1CardPresence());
        add(new F_Tr1CardVersion());
        add(new F_Tr2CardPresence());
        add(new F_Tr2CardVersion());
        add(new F_Tr3CardPresence());
        add(new F_Tr3CardVersion());
        add(new F_Tr4CardPresence());
        add(new F_Tr4CardVersion());
        add(new F_AntSwCardPresence());
        add(new F_AntSwCardVersion());
    }

    /**
     * Both limits come from the static prototype, so they do not depend on any parsed record.
     */
    public static int getMinLength() {
        return conf.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
        return conf.getMaxWholeBytesLength();
    }

    /**
     * Builds an F_AppVersion from the application version string in Const and compares it with
     * this record's ESC version. For example, application major 3 against ESC major 2 gives false,
     * whatever the protocol versions.
     */
    public boolean isCompatibleWithCART() {
        F_AppVersion appVersion = 
            new F_AppVersion(FD_BRIRIRIXVersion.desc);
        appVersion.putVersion(Const.getApplicationVersion());
        F_ESCVersion escVersion = getESCVersionField();
        
        //DESC and CART versions must be consistent in major version value,
        if (appVersion.getMajorVersion() != escVersion.getMajorVersion()) return false;

        //DESC and CART versions must be consistent in protocol version value in cases when 
        //ESC protocol version code is maintained
        if(ESC_PROTOCOL_VERSION_MAINTAINED)
        {
        	if(appVersion.getProtocolVersion() != escVersion.getProtocolVersion()) return false;
        }
        
        return true;
    }

    //returns 'true' if DESC parameters are compatible with other DESC telemetry, i.e.:
    //preprocessor card version 1 goes without DMA,
    //preprocessor card version 2 goes with DMA
    public boolean isCompatibleWithHW() 
    {
    	// Only two pairings are rejected: DMA flag set with preprocessor version 1, and flag clear
    	// with version 2. Any other preprocessor version passes either way, so version 3 gives
    	// true with or without DMA.
    	if(
			(isDESCwithDMA() && getCardVersion(DESCConfigConst.PREPROCESSOR_MNEM) == 1) ||
			(!isDESCwithDMA() && getCardVersion(DESCConfigConst.PREPROCESSOR_MNEM) == 2)
    	  ) return false;

    	return true;
    }    
    
    public F_ESCVersion getESCVersionField() {
        return (F_ESCVersion)getProField("ESC_VER");
    }
    
	public String getESCVersion() {
		return getESCVersionField().getVersion();
	}
    
    public boolean isDESCwithDMA() 
    {
    	// Any DESC_FLAG value that is nonzero after the int cast counts as DMA.
    	if((int)longValue("DESC_FLAG") != 0) return true;
    	return false;
    }

	public boolean isCardPresent(String cardMnem) {
		// Only the value 1 means present; 0 or any other value counts as absent.
		if (longValue(cardMnem + "_PRESENCE") == 1) return true;
		return false;
	}
	
	public int getCardVersion(String cardMnem) {
		// The field name is the mnemonic plus _VERSION, so "RX" reads RX_VERSION.
		return (int)longValue(cardMnem + "_VERSION");
	}
	
	public String getCardVerName(String cardMnem) {
		int version = getCardVersion(cardMnem); 
		// Throws IllegalArgumentException for a mnemonic that DESCConfigConst does not know.
		return DESCConfigConst.getVerName(cardMnem, version);
	}
	
	public String[] getMissingCards() {
		List<String> lstMnems = new ArrayList<String>();
		// Walks CARDS, which DESCConfigConst's static block fills. The result keeps that order and
		// is empty when every card is present.
		for (ESCConfigConst.Card card : ESCConfigConst.CARDS)
			if (!isCardPresent(card.mnem))
				lstMnems.add(card.mnem);
		return lstMnems.toArray(new String[lstMnems.size()]);
	}

	public String[] getIllegalVersionCards() {
		List<String> lstMnems = new ArrayList<String>();
		for (ESCConfigConst.Card card : ESCConfigConst.CARDS) {
			// Each card is judged against its own version table: a mnemonic is collected when
			// isLegalVerCode rejects the version stored for that card.
			if (!DESCConfigConst.getCard(card.mnem).isLegalVerCode(getCardVersion(card.mnem)))
				lstMnems.add(card.mnem);
		}
		return lstMnems.toArray(new String[lstMnems.size()]);
	}


	public boolean isCriticalCardAbsent() {
		for (int i = 0; i < ESCConfigConst.CARDS.length; i++)
			if (!isCardPresent(ESCConfigConst.CARDS[i].mnem) && ESCConfigConst.CARDS[i].critical) return true;
		return false;
	}		
	
	public void putESCVersion(String strVer) {
		getESCVersionField().putVersion(strVer);
	}
	
	public void putDESCFlag(int value) {
		put("DESC_FLAG", value);
	}
	
	public void putCardPresent(String cardMnem, boolean present) {
		// Stores 1 or 0, the values isCardPresent tests.
		put(cardMnem + "_PRESENCE", present ? 1 : 0);
	}
	
	public void putCardVersion(String cardMnem, int ver) {
		put(cardMnem + "_VERSION", ver);
	}

    public String check() {
        // A null result means no error. Otherwise the record name is added on a new line, so
        // message m becomes m, a newline, then "DESC Configuration".
        String errMsg = super.check();
        if (errMsg != null) errMsg += "\n" + getName();
        return errMsg;
    }
}
