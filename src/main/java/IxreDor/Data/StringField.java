package IxreDor.Data;

import General.FC;
import General.StrDecoder;
import General.StrEncoder;

import IxreDor.constants.InternalType;

/**
 * Byte-aligned string with a length prefix: 4 bytes when the length is unrestricted, otherwise 1
 * to 4 bytes sized from the maximum length.
 */
public class StringField extends Field
{
	private static final int VAR_STRING_LENGTH_BYTES = 4;
	private static final int TWO_POWER8 = (1 << 8);
	private static final int TWO_POWER16 = (1 << 16);
	private static final int TWO_POWER24 = (1 << 24);
	private static final long TWO_POWER32 = (1L << 32);

	private String strValue;
	private int lengthInBits;
	private boolean lengthCalculated;

	public StringField(FieldDesc fieldDesc)
	{
		super(fieldDesc);
		checkFieldDesc();
	}

	public StringField(FieldDesc fieldDesc, String value)
	{
		super(fieldDesc);
		checkFieldDesc();
		put(value);
	}

	/**
	 * Equal only when both fields hold values and the strings match; two unset fields are not
	 * equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj != null && obj instanceof StringField)
		{
			StringField field = (StringField) obj;

			if (valueSet && field.valueSet)
			{
				if (strValue.equals(field.strValue))
				{
					return true;
				}
			}
		}

		return false;
	}

	public void clearValue()
	{
		super.clearValue();
		lengthCalculated = false;
	}

	public Object get()
	{
		checkValueSet();
		return strValue;
	}

	/**
	 * Accepts a String or a StringField that holds a value. A new value drops the cached length.
	 */
	public void put(Object obj)
	{
		if (StringField.class.isInstance(obj))
		{
			if (!((ProField) obj).isValueSet())
			{
				throw new RuntimeException("Value is not set");
			}

			strValue = (String) ((StringField) obj).get();
		}
		else if (String.class.isInstance(obj))
		{
			strValue = (String) obj;
		}
		else
		{
			throw new RuntimeException("Not a String type");
		}

		valueSet = true;
		lengthCalculated = false;
	}

	public String check(Object obj)
	{
		String value;
		if (String.class.isInstance(obj))
		{
			value = (String) obj;
		}
		else
		{
			throw new RuntimeException("Not a String type");
		}

		return check(value);
	}

	public String extract(byte[] data, int byteOffset, int bitOffset)
	{
		if (bitOffset != 0)
		{
			throw new RuntimeException("Parameter bitOffset should be equal to 0 for string field");
		}

		int lenLength;
		int byteLen;

		if (fieldDesc.isStrLengthRestricted())
		{
			lenLength = getStrBytesLenCodedFieldLengthFromMaxStrLength(fieldDesc.getMaxStrLength());
		}
		else
		{
			lenLength = VAR_STRING_LENGTH_BYTES;
		}
		// Written as a subtraction so that byteOffset + lenLength cannot overflow.
		if (byteOffset < 0 || byteOffset > data.length - lenLength)
		{
			return "String length field is out of data bounds";
		}
		byteLen = FC.bytes2Int(data, byteOffset, lenLength);

		// Rejects a negative length or one longer than the bytes left after the prefix.
		if (byteLen < 0 || byteLen > data.length - (byteOffset + lenLength))
		{
			return "String length " + byteLen + " exceeds available data";
		}

		this.strValue = StrDecoder.runISO_8859_1(data, byteOffset + lenLength, byteLen);

		this.valueSet = true;
		// One byte per character, so a 1-byte prefix and "abc" give 32 bits.
		this.lengthInBits = 8 * (lenLength + byteLen);
		this.lengthCalculated = true;

		return null;
	}

	public void pack(byte[] data, int byteOffset, int bitOffset)
	{
		int lenLength;

		if (bitOffset != 0)
		{
			throw new RuntimeException("Parameter bitOffset should be equal to 0 for string field");
		}

		checkValueSet();

		if (!fieldDesc.isStrLengthRestricted())
		{
			lenLength = VAR_STRING_LENGTH_BYTES;
		}
		else
		{
			lenLength = getStrBytesLenCodedFieldLengthFromMaxStrLength(fieldDesc.getMaxStrLength());
		}

		// The character count is written as the byte count, matching extract's one byte per
		// character.
		FC.convertInt2Bytes(strValue.length(), data, byteOffset, lenLength);

		StrEncoder.runISO_8859_1(strValue, data, byteOffset + lenLength, false);

		if (!lengthCalculated)
		{
			lengthInBits = 8 * (lenLength + strValue.length());
			lengthCalculated = true;
		}
	}

	public int getLengthInBits()
	{
		checkValueSet();

		int strLen = 0;
		int lenLength;

		strLen = strValue.length();

		if (!fieldDesc.isStrLengthRestricted())
		{
			lenLength = VAR_STRING_LENGTH_BYTES;
		}
		else
		{
			lenLength = getStrBytesLenCodedFieldLengthFromMaxStrLength(fieldDesc.getMaxStrLength());
		}
			
		lengthInBits = 8 * (lenLength + strLen);

		lengthCalculated = true;
		return lengthInBits;
	}

	/**
	 * Shortest permitted string plus the prefix. With no code or set list the string may be empty,
	 * so only the prefix counts. E.g. codes "ab" and "xyz" with a 1-byte prefix give 24 bits.
	 */
	public int getMinLengthInBits()
	{
		long minLenInBytes = 0;
		
		int lenLen = (fieldDesc.isStrLengthRestricted()) 
			? getStrBytesLenCodedFieldLengthFromMaxStrLength(fieldDesc.getMaxStrLength())
			: VAR_STRING_LENGTH_BYTES;

		String[] choices = null;

		if (fieldDesc.isCodeWasSet())
		{
			choices = fieldDesc.getStrCodes();
		}
		else if (fieldDesc.isSetSet())
		{
			choices = fieldDesc.getStrSet();
		}

		if (choices != null)
		{
			if (choices.length > 0)
			{
				minLenInBytes = choices[0].length();

				for (int i  = 0; i  < choices.length; i ++)
				{
					if (choices[i ].length() < minLenInBytes)
					{
						minLenInBytes = choices[i ].length();
					}
				}
			}

			minLenInBytes += lenLen;
		}
		else
		{
			minLenInBytes = lenLen;
		}

		return (int) (8L * minLenInBytes);
	}
	
	public int getMaxLengthInBits()
	{
		long maxLenInBytes = 0;
		
		int lenLen = (fieldDesc.isStrLengthRestricted()) 
			? getStrBytesLenCodedFieldLengthFromMaxStrLength(fieldDesc.getMaxStrLength())
			: VAR_STRING_LENGTH_BYTES;

		String[] choices = null;

		if (fieldDesc.isCodeWasSet())
		{
			choices = fieldDesc.getStrCodes();
		}
		else if (fieldDesc.isSetSet())
		{
			choices = fieldDesc.getStrSet();
		}

		if (choices == null)
		{
			// largest string plus its length prefix
			switch (lenLen)
			{
				// Each case is the prefix plus the largest length it can code: 1 + 255, 2 + 65535,
				// 3 + (2^24 - 1), 4 + (2^32 - 1).
				case 1:
					maxLenInBytes = TWO_POWER8;
					break;

				case 2:
					maxLenInBytes = 1 + TWO_POWER16;
					break;

				case 3:
					maxLenInBytes = 2 + TWO_POWER24;
					break;

				case 4:
					maxLenInBytes = 3 + TWO_POWER32;
					break;
			}
		}
		else
		{
			if (choices.length > 0)
			{
				maxLenInBytes = choices[0].length();

				for (int i  = 0; i  < choices.length; i ++)
				{
					if (choices[i ].length() > maxLenInBytes)
					{
						maxLenInBytes = choices[i ].length();
					}
				}
			}

			maxLenInBytes += lenLen;
		}

		return (int) (8L * maxLenInBytes);
	}

	public int hashCode()
	{
		return strValue.hashCode();
	}

	public String check(String value)
	{
		return fieldDesc.checkExt(value);
	}

	/**
	 * Smallest prefix width that can code strLength: 255 gives 1, 256 gives 2, 70000 gives 3.
	 */
	public static int getStrBytesLenCodedFieldLengthFromMaxStrLength(int strLength)
	{
		if (strLength < TWO_POWER8)
		{
			return 1;
		}
		else if (strLength < TWO_POWER16)
		{
			return 2;
		}
		else if (strLength < TWO_POWER24)
		{
			return 3;
		}

		return 4;
	}

	private void checkFieldDesc()
	{
		if (fieldDesc.getIntType() != InternalType.I_TYPE_STRING)
		{
			throw new RuntimeException("Internal type should be String for String Field");
		}
	}
}
