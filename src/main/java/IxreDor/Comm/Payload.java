/*
 * Holds one packet exchanged over the link: a type code, a byte buffer with a used length and a
 * limit, the direction, a category, and error fields. A receive payload comes from the default
 * constructor, which allocates a buffer of the configured maximum size and resets it for
 * receiving. An outgoing payload wraps the caller's array instead. The processing hooks handle,
 * check, process, release, getPacketTime and the like do nothing here or return neutral defaults.
 * Static helpers map error codes to text, hand out wrapping identifiers and phrase numeric ranges.
 * save writes a housekeeping measurement to a shared file while holding its lock.
 */
package IxreDor.Comm;

import General.IllegalDataFieldException;
import General.MSQueue;
import General.MutableLong;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.HKMeasurement;
import IxreDor.Data.ScData.MeasWriterParams;

import java.io.IOException;

/**
 * Класс Payload хранит принятый или отправляемый пакет:
 * тип, длину и данные.
 */
public class Payload
{
    /**
     * isMessage is true only for MS, and isMeasurement is true for the other two categories.
     */
    public enum Cat
    {
        SC, HK, MS;
    }

    //-------------------------------------------------------------------------
    public static final int
        PAYLOAD_MAX_LENGTH       = Const.getPayloadMaxLength(),
        PAYLOAD_TYPE_UNKNOWN     = Const.getPayloadTypeUnknown(),
        ERR_NO_ERROR             = 0,
        ERR_UNKNOWN_PACKET       = 1,
        ERR_BAD_LENGTH           = 2,
        ERR_PAYLOAD_CHECK_ERROR  = 3,
        ERR_UNKNOWN_TYPE         = 4;
    /**
     * Texts indexed by the ERR_ codes 0 to 4, so their order must follow those codes; getErrText
     * numbers subclass-specific codes from ERR_MES.length onward.
     */
    public static final String[]
           ERR_MES =
        {
            "",
            "Unknown packet",
            "Bad length",
            "Error(s) detected inside of payload",
            "Unknown reply type",
        };

    //-------------------------------------------------------------------------
    protected int      type;
    /**
     * Number of valid bytes in data; setReadyToSend keeps it between 0 and data.length.
     */
    protected int      length;
    /**
     * Limit for a receive; setReadyToReceive keeps it between 0 and data.length.
     */
    protected int      maxLength;
    protected byte[]   data;
    protected boolean  urgent;
    protected boolean  out;
    protected Cat      category = Cat.MS;

    // to indicate whether any errors occured when processing
    // this payload
    protected int      error = ERR_NO_ERROR;
    protected String   errMsg;
    protected boolean  checksumError;
    protected boolean  escEmulator;
    protected String   name;
    /**
     * Stored by setSpecificPacketTypeParam together with name; nothing in this class reads them.
     */
    protected int      minTypeLength;
    protected int      maxTypeLength;
    //-------------------------------------------------------------------------
    private transient String className;

    //-------------------------------------------------------------------------

    public Payload()
    {
        // The buffer is sized once to the configured maximum and is reused by later
        // setReadyToReceive calls.
        maxLength = PAYLOAD_MAX_LENGTH;
        data = new byte[maxLength];
        setReadyToReceive();
    }

    public Payload(int type, int length, byte[] data)
    {
        // The given array is stored as the buffer, its full size becomes maxLength, and the
        // payload is marked outgoing.
        setPayload(type, length, data, true);
    }

    //-------------------------------------------------------------------------
    //                           PAYLOAD MAIN METHODS
    
    //-------------------------------------------------------------------------
    public void setPayload(int type, int length, byte[] data, boolean out)
    {
        this.type = type;
        this.length = length;
        this.data   = data;
        // maxLength follows the new buffer, so later setReadyToReceive checks match its size.
        this.maxLength = data.length;
        this.out = out;
    }

    //-------------------------------------------------------------------------
    public int getType()
    {
        return type;
    }

    //-------------------------------------------------------------------------
    public void setType(int value)
    {
        type = value;
    }

    //-------------------------------------------------------------------------
    public int getLength()
    {
        return length;
    }

    //-------------------------------------------------------------------------
    public void setLength(int value)
    {
        length = value;
    }

    //-------------------------------------------------------------------------
    public int getMaxLength()
    {
        return maxLength;
    }

    //-------------------------------------------------------------------------
    public void setMaxLength(int value)
    {
        maxLength = value;
    }

    //-------------------------------------------------------------------------
    public byte[] getData()
    {
        return data;
    }

    //-------------------------------------------------------------------------
    public boolean getOut()
    {
        return out;
    }

    //-------------------------------------------------------------------------
    public String getName()
    {
        return name;
    }

    //-------------------------------------------------------------------------
    public void setESCEmulator()
    {
        escEmulator = true;
    }

    //-------------------------------------------------------------------------
    /**
     * Готовит пакет к приему, используя весь буфер данных.
     */
    public void setReadyToReceive()
    {
        setReadyToReceive(data.length);
    }

    //-------------------------------------------------------------------------
    /**
     * Готовит пакет к приему: сбрасывает тип, длину и флаги.
     * @param payloadMaxLength максимальная длина принимаемых данных
     */
    public void setReadyToReceive(int payloadMaxLength)
    {
        // Limits outside 0..data.length, such as 2000 on a 1024-byte buffer, are rejected before
        // any field changes, so a failed call leaves the payload as it was.
        if (payloadMaxLength < 0)
        {
            throw new IllegalArgumentException(
                                  "payloadMaxLength is negative!");
        }
        if (payloadMaxLength > data.length)
        {
            throw new IllegalArgumentException("payloadMaxLength is too big!");
        }
        maxLength = payloadMaxLength;
        // Type, length, direction and the checksum flag are cleared so that a reused buffer
        // carries over nothing from the previous packet but its bytes.
        type   = PAYLOAD_TYPE_UNKNOWN;
        length = 0;
        out    = false;
        checksumError = false;
    }

    //-------------------------------------------------------------------------
    /**
     * Выставляет флаг направления пакета
     * @param flag если <code>true</code>, то пакет исходящий
     */
    public void setOut(boolean flag)
    {
        out = flag;
    }

    //-------------------------------------------------------------------------
    /**
     * Помечает пакет как исходящий
     */
    public void setReadyToSend()
    {
        out = true;
    }

    //-------------------------------------------------------------------------
    /**
     * @param type тип пакета
     * @param length длина пакета
     */
    public void setReadyToSend(int type, int length)
    {
        setReadyToSend(type, length, null);
    }

    //-------------------------------------------------------------------------
    public void setReadyToSend(int type, int length, byte data[])
    {
        // A supplied array replaces the buffer before the length check, so the length is checked
        // against the new array; null keeps the current buffer.
        if (data != null) { this.data = data; }
        if (length < 0) { throw new IllegalArgumentException("length is negative!"); }
        if (length > this.data.length)
        {
            throw new IllegalArgumentException("length is too big!");
        }
        this.type   = type;
        this.length = length;
        out         = true;
    }

    //-------------------------------------------------------------------------
    public boolean getUrgent()
    {
        return urgent;
    }

    //-------------------------------------------------------------------------
    //------------------------- PAYLOAD PROCESSING ----------------------------
    //-------------------------------------------------------------------------

    /**
     * Обрабатывает пакет без очереди ответов
     */
    public void handle() throws InterruptedException
    {
        handle(null);
    }

    public void handle(MSQueue queue) throws InterruptedException
    {
    }

    //-------------------------------------------------------------------------
    /**
     * Проверяет, пригоден ли данный пакет для дальнейшей работы
     * @return код ошибки (0 = нет ошибки)
     */
    public int check()
    {
        // The base payload always passes, since 0 is ERR_NO_ERROR.
        return 0;
    }

    //-------------------------------------------------------------------------
    public void process() throws InterruptedException
    {
    }

    //-------------------------------------------------------------------------
    /**
     * Возвращает категорию пакета
     * @return категория
     */
    public Cat getCategory()
    {
        return category;
    }

    public boolean isMessage()
    {
        // Exactly one of isMessage and isMeasurement is true for any category.
        if(category == Cat.MS) return true;
        return false;
    }

    public boolean isMeasurement()
    {
        if(category != Cat.MS) return true;
        return false;
    }

    //-------------------------------------------------------------------------
    public void release() throws InterruptedException
    {
    }

    //-------------------------------------------------------------------------
    public void prematureEndOfMeasurement() throws InterruptedException
    {
    }

    //-------------------------------------------------------------------------
    public void finishing()
    {
    }

    //-------------------------------------------------------------------------
    public boolean isPacketTimeAvailable()
    {
        return false;
    }

    //-------------------------------------------------------------------------
    public TimeScale getPacketTime()
    {
        // Valid only when isPacketTimeAvailable returns true, which it never does here, so callers
        // must check that first.
        throw new RuntimeException("illegal call");
    }

    //-------------------------------------------------------------------------
    public int getError()
    {
        return error;
    }

    //-------------------------------------------------------------------------
    public String getErrMsg()
    {
        return errMsg;
    }

    //-------------------------------------------------------------------------
    public void setErrMsg(String value)
    {
        errMsg = value;
    }

    //-------------------------------------------------------------------------
    public String getErrText()
    {
        return "";
    }

    //-------------------------------------------------------------------------
    protected Payload getAckPacket()
    {
        return null;
    }

    //-------------------------------------------------------------------------
    public String getInfoStart()
    {
        // Together with getInfoPreposition, this builds log text of the form "sent ... for ..." or
        // "received ... from ...".
        if (out)
        {
            return "sent ";
        }
        else
        {
            return "received ";
        }
    }

    //-------------------------------------------------------------------------
    public String getInfoPreposition()
    {
        if (out)
        {
            return " for ";
        }
        else
        {
            return " from ";
        }
    }

    //-------------------------------------------------------------------------
    public void setSpecificPacketTypeParam(String name,
        int minTypeLength, int maxTypeLength)
    {
        this.name = name;
        this.minTypeLength = minTypeLength;
        this.maxTypeLength = maxTypeLength;
    }

    //-------------------------------------------------------------------------
    public boolean getChecksumError()
    {
        return checksumError;
    }

    //-------------------------------------------------------------------------
    public void setChecksumError(boolean checksumError)
    {
        this.checksumError = checksumError;
    }

    //*************************************************************************
    //------------------------------ PAYLOAD UTILS ----------------------------
    //*************************************************************************

    //-------------------------------------------------------------------------
    protected boolean save(HKMeasurement hkm, MeasWriterParams params)
        throws InterruptedException
    {
        // result is never changed, so the caller always gets true; failures show up only through
        // Util.showError.
        boolean  result  = true;
        String   errMsg  = null;
        long     key     = -1L;

        try
        {
            // A key of -1 means no lock was obtained, and then nothing is written.
            key = params.getSharedFileRW().lock();
            if (key != -1L)
            {
                params.getSharedFileRW().write(key, hkm.getBytes());
            }
        }
        catch(IOException e)
        {
            errMsg = e.toString();
        }
        catch(IllegalDataFieldException e)
        {
            errMsg = e.toString();
        }
        finally
        {
            // Unlocking runs in finally so the shared file is released even when the write throws;
            // without a key, the failed lock is reported instead.
            if (key != -1L)
            {
                params.getSharedFileRW().unlock(key);
            }
            else
            {
                Util.showError(getClassName()
                               + ".save(): could not get key for shared output file");
            }
            if (errMsg != null)
            {
                Util.showError(getClassName() + ".save(): " + errMsg);
            }
        }
        return result;
    }

    //-------------------------------------------------------------------------
    private String getClassName()
    {
        // Simple class name is cached. Example: "IxreDor.Comm.Payload" becomes "Payload".
        if (className == null)
        {
            className = getClass().getName();
            int pos = className.lastIndexOf('.');
            if (pos >= 0)
            {
                className = className.substring(pos + 1);
            }
        }
        return className;
    }

    //-------------------------------------------------------------------------
    public static String getErrText(int err, String[] myErrMes)
    {
        String msg = null;
        if(err >= 0 && err < ERR_MES.length)
        {
            msg = ERR_MES[err];
        }
        else
        {
            // Codes past the common table index into the caller's own texts. Example: with 5
            // entries in ERR_MES and 3 in myErrMes, err 6 gives myErrMes[1], while err 8 or a
            // negative code gives null.
            int myMesLen = (myErrMes != null) ? myErrMes.length : 0;
            if(err >= ERR_MES.length && err < ERR_MES.length + myMesLen)
            {
                msg = myErrMes[err-ERR_MES.length];
            }
        }
        return msg;
    }

    //==========================================================================
    //                           STATIC METHODS
    //==========================================================================

    //-------------------------------------------------------------------------
    public static long getNextIdent(MutableLong oIdent)
    {
        long nextIdent = 0;
        synchronized(oIdent)
        {
            // Returns the current value and stores the next one, wrapping from Long.MAX_VALUE to 0
            // instead of overflowing to a negative number. Locking on the holder gives concurrent
            // callers distinct values, provided they all come through here.
            long ident = oIdent.get();
            nextIdent = ident;
            if(ident != Long.MAX_VALUE)
            {
                ident++;
            }
            else ident = 0;
            oIdent.put(ident);
        }
        return nextIdent;
    }

    //-------------------------------------------------------------------------
    public static String getRangeMessage(int start, int end)
    {
        String s;
        // A negative value marks an open bound: (3,7) gives "between 3 and 7", (4,4) gives "4",
        // (5,-1) gives "greater or equal than 5" and (-1,8) gives "less or equal than 8".
        if(start >= 0 && end >= 0)
        {
            if(start != end)
            {
                s = "between " + start + " and " + end;
            }
            else
            {
                s = "" + start;
            }
        }
        else if(end == -1)
        {
            s = "greater or equal than " + start;
        }
        else
        {
            s = "less or equal than " + end;
        }
        return s;
    }

}
