package CyvaVo;

import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.didb.DIDBConnect;

import General.CommonConst;
import General.DBUtil;
import General.FileRW;
import General.FileUtils;
import General.FirebirdUtil;
import General.IllegalDataFieldException;
import General.PartOfFileInputStream;
import General.StrDecoder;
import General.TimeScale;
import General.Util;
import General.WaitWindow;
import General.constants.ZipStatus;

import IxreDor.Data.ScData.IonoMeasurement;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/** Информация о ионограммах и скалингах, следующих друг за другом в списке. */
public class SourcesList 
{
  /** Значение источника данных, обозначающее, что данные получены от сонды. */
  public final static String SOURCE_IONOSONDE_VAL = "Ionosonde";

  /**
   * Name suffixes of the temporary files that hold blobs read from the database or SPIDR. The
   * constructor adds the application prefix and the user directory to them.
   */
  public final static String FN_DIDB_IONO_BLOB = "_DIDB_IONO_BLOB_";
  public final static String FN_DIDB_SCAL_BLOB = "_DIDB_SCAL_BLOB_";
  public final static String FN_SPIDR_SCAL_BLOB = "_SPIDR_SCAL_BLOB_";
  
  public final static int READ_ALL = 0;
  public final static int READ_SCALING_ONLY = 1;
  public final static int READ_IONOGRAM_ONLY = 2;
  public final static int READ_CHARACTERISTICS_ONLY = 3;

  /** При чтении файла ошибки в заголовке обрабатывать стандартным образом, т.е. генерировать исключение. */
  public final static int RECORDHEADERROR_NORMAL = 0;
  /** При ошибке в заголовке прекращать чтение и генерировать исключение. */
  public final static int RECORDHEADERROR_STOP_AND_THROW = 0;
  /** При чтении файла в случае возникновения ошибки в заголовке прекращать чтение, но не выкидывать исключение. */
  public final static int RECORDHEADERROR_STOPONLY = 1;
  /** При чтении файла считать только первую запись со скалингом или ионограммой. */
  public final static int RECORDHEADERROR_READONLYFIRST = 2;

  /** При чтении файла помещать в список как скалинги, так и ионограммы. */
  public final static int PUT_IN_LIST_ALL = 0;
  /** При чтении файла помещать в список только скалинги. */
  public final static int PUT_IN_LIST_SCALING_ONLY = 1;
  /** При чтении файла помещать в список только ионограммы. */
  public final static int PUT_IN_LIST_IONOGRAM_ONLY = 2;
  

  private byte[] block;
  public Scalings SC;
  public Ionogram II;
  private IonoList ionoList;
  /** Таблицы перекодировки цветов для профилей PZAD. */
  public PZADtoColor PZAD;
  private Preface uniPreface;
  private IonoMeasurement ionoMeas;
  public int currentRecord;
  public DIDBConnect didb;
  public Statement statement;
  private String didbIonoBlob;
  private String didbScalBlob;
  private String spidrScalBlob;
  private int currentScaler = -1;

  private FileRW fout;
  private int outputFormat;
  public String ionogramFileType;
  
  private IngFile ingFile;
  private int headErrorTreatedMode = SourcesList.RECORDHEADERROR_NORMAL;
  private int putInListMode = SourcesList.PUT_IN_LIST_ALL;


  /** Конструктор списка; создает контейнеры для данных ионограммы и скалингов и задает имена
   * временных файлов для данных, читаемых из БД.
   * @param applicationPrefaceString префикс имен временных файлов
   */
  public SourcesList(String applicationPrefaceString)
  {
    applicationPrefaceString = applicationPrefaceString.trim();
    didbIonoBlob = new File(CommonConst.getUserDir(), applicationPrefaceString + FN_DIDB_IONO_BLOB).getPath();
    didbScalBlob = new File(CommonConst.getUserDir(), applicationPrefaceString + FN_DIDB_SCAL_BLOB).getPath();
    spidrScalBlob = new File(CommonConst.getUserDir(), applicationPrefaceString + FN_SPIDR_SCAL_BLOB).getPath();
    block = new byte[4096];
    SC = new Scalings(this);
    II = new Ionogram();
    // The zenith threshold is set to 15 degrees once, for every ionogram this list reads.
    II.setZenithThreshold_deg(15.0);
    ionoList = new IonoList(SC.DP);
  }

  public IonoList getList()
  {
    return ionoList;
  }


  public void setDIDBConnect(DIDBConnect didb) throws SQLException
  {
    this.didb = didb;
    statement = didb.createStatement();
    SC.DP.setStatement(statement);
  }


  /** Возвращает код станции. */
  public String getUrsiCode()
  {
    return ionoList.getUrsiCode();
  }


  /** Проверяет, содержит ли файл Preface, содержащий нестандартные поля. */
  public boolean isUMSData()
  {
    if (uniPreface != null)
    {
      return true;
    }
    return false;
  }


  public Preface getUniPreface()
  {
    return uniPreface;
  }


  public void setUniPreface(Preface uniPreface)
  {
    this.uniPreface = uniPreface;
  }


  private IngFile getIngFile()
  {
    // Lazy creation that checks again under the lock, so concurrent callers share one IngFile.
    if (ingFile == null)
    {
      synchronized (this)
      {
        if (ingFile == null)
        {
          ingFile = new IngFile();
        }
      }
    }
    return ingFile;
  }


  /** Проверяет, содержит ли текущий список нестандартные данные. */
  public boolean isAnyUMSinList()
  {
    IonoElement ionoElement;
    int total = totalRecords();
    if (total == 0)
    {
      return false;
    }

    for (int i = 0; i < total; i++)
    {
      ionoElement = ionoList.getIonoElement(i);
      // Only ionograms of type ING count as data with non-standard fields. Records without an
      // ionogram are skipped.
      if (ionoElement.ionogram.presented)
      {
        if (ionoElement.ionogram.fileType.equals("ING")) // other types are not UMS format
        {
          return true;
        }
      }
    }

    return false;
  }


  public boolean isAllAntennasAvailable()
  {
    if (ionoMeas != null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  /** Возвращает данные измерения. */
  public IonoMeasurement getIonoMeasurement()
  {
    return ionoMeas;
  }


  public void setIonoMeasurement(IonoMeasurement ionoMeas)
  {
    this.ionoMeas = ionoMeas;
  }


  /** Добавляет к списку запись, расположенную в указанном другом списке под номером index.
   * @param index - номер записи в sourcesList
   * @param sourcesList список, откуда выбирается запись
   */
  public void addElement(int index, SourcesList sourcesList)
  {
    ionoList.addElement(sourcesList.getElementAt(index));
  }


  /** Добавляет к списку запись, на которую указывают данные из аргументов.
   * @param fileName имя файла, где она расположена
   * @param offset смещение в файле
   * @param length размер в байтах
   * @param fileType формат файла
   * @param measurementID измерительный ID в БД
   * @param nonDigisondePreface true, если поле SID в префейсе не относится к сонде
   */
  public void addIonogram(String fileName, long offset, long length, String fileType, long measurementID,
  boolean nonDigisondePreface)
  {
    ionoList.addIonogram(fileName, offset, length, fileType, measurementID, nonDigisondePreface);
  }


  /** Добавляет к списку запись, на которую указывают данные из аргументов.
   * @param fileName имя файла, где она расположена
   * @param offset смещение в файле
   * @param length размер в байтах
   * @param fileType формат файла
   * @param measurementID измерительный ID в БД
   * @param nonDigisondePreface true, если поле SID в префейсе не относится к сонде
   */
  public void addScaling(String fileName, long offset, long length, String fileType, long measurementID,
  boolean nonDigisondePreface)
  {
    ionoList.addScaling(fileName, offset, length, fileType, measurementID, nonDigisondePreface);
  }


  public IonoListElement getElementAt(int index)
  {
    return ionoList.getElementAt(index);
  }


  public void setDIDBIonoBlob(String filename)
  {
    didbIonoBlob = filename;
  }


  public void setDIDBScalBlob(String filename)
  {
    didbScalBlob = filename;
  }


  /** Удаляет из списка текущую запись. */
  public void removeCurrentRecordFromList()
  {
    ionoList.removeElementAt(currentRecord);
  }


  /** Удаляет запись из списка по указанному индексу */
  public void removeRecordFromList(int index)
  {
    ionoList.removeElementAt(index);
  }


  /** Возвращает время ионограммы/скалинга для текущей записи.
   *
   * @return время измерения
   */
  public TimeScale getRecordTime()
  {
    return getRecordTime(currentRecord);

  }


  /** Возвращает время ионограммы/скалинга для записи с указанным номером.
   *
   * @param index номер записи
   * @return время измерения
   */
  public TimeScale getRecordTime(int index)
  {
    return ionoList.getRecordTime(index);
  }


  /** Устанавливает тип файла, из которого читается скалинг для текущей записи. */
  public void setScalingFileType(String fileType)
  {
    setScalingFileType(currentRecord, fileType);
  }


  public void setScalingFileType(int index, String fileType)
  {
    ionoList.setScalingFileType(index, fileType);
  }


  /** Возвращает тип формата файла, из которого читается скалинг для текущей записи. */
  public String getScalingFileType()
  {
    return getScalingFileType(currentRecord);
  }


  public String getScalingFileType(int index)
  {
    return ionoList.getScalingFileType(index);
  }


  public void setScalingFileName(String fileName)
  {
    setScalingFileName(currentRecord, fileName);
  }


  public void setScalingFileName(int index, String fileName)
  {
    ionoList.setScalingFileName(index, fileName);
  }


  /** Устанавливает признак того, что скалинг указанной записи прочитан из БД. */
  public void setScalingFromDbFlag(int index, boolean value)
  {
    ionoList.setScalingFromDbFlag(index, value);
  }


  /** Возвращает имя файла, из которого читается скалинг для текущей записи. */
  public String getScalingFileName()
  {
    return getScalingFileName(currentRecord);
  }


  /** Возвращает имя файла, из которого читается скалинг для указанной записи. */
  public String getScalingFileName(int index)
  {
    return ionoList.getScalingFileName(index);
  }


  public void setScalingOffset(long offset)
  {
    setScalingOffset(currentRecord, offset);
  }


  public void setScalingOffset(int index, long offset)
  {
    ionoList.setScalingOffset(index, offset);
  }


  /** Возвращает смещение в байтах, с которого начинается скалинг для текущей записи. */
  public long getScalingOffset()
  {
    return getScalingOffset(currentRecord);
  }


  public long getScalingOffset(int index)
  {
    return ionoList.getScalingOffset(index);
  }


  public void setScalingLength(long length)
  {
    setScalingLength(currentRecord, length);
  }


  public void setScalingLength(int index, long length)
  {
    ionoList.setScalingLength(index, length);
  }


  /** Возвращает длину в байтах скалинга для текущей записи. */
  public long getScalingLength()
  {
    return getScalingLength(currentRecord);
  }


  public long getScalingLength(int index)
  {
    return ionoList.getScalingLength(index);
  }


  public void setScalingTempFileName(String fileName)
  {
    setScalingTempFileName(currentRecord, fileName);
  }


  public void setScalingTempFileName(int index, String fileName)
  {
    ionoList.setScalingTempFileName(index, fileName);
  }


  /** Возвращает имя файла, содержащего измененный скалинг для текущей записи. */
  public String getScalingTempFileName()
  {
    return getScalingTempFileName(currentRecord);
  }


  public String getScalingTempFileName(int index)
  {
    return ionoList.getScalingTempFileName(index);
  }


  /** Проверяет, прочитан ли скалинг указанной записи из БД. */
  public boolean isScalingFromDb(int index)
  {
    return ionoList.isScalingFromDb(index);
  }


  /** Проверяет, прочитан ли скалинг текущей записи из БД. */
  public boolean isScalingFromDb()
  {
    return isScalingFromDb(currentRecord);
  }


  /** Проверяет, можно ли использовать поле SID в скалинге текущей записи для получения информации об ионосферной станции. */
  public boolean getScalingNonDigisondePreface()
  {
    return getScalingNonDigisondePreface(currentRecord);
  }


  /** Проверяет, можно ли использовать поле SID в скалинге указанной записи для получения информации об ионосферной станции. */
  public boolean getScalingNonDigisondePreface(int index)
  {
    return ionoList.getScalingNonDigisondePreface(index);
  }


  public void setIonogramFileName(String fileName)
  {
    setIonogramFileName(currentRecord, fileName);
  }


  public void setIonogramFileName(int index, String fileName)
  {
    ionoList.setIonogramFileName(index, fileName);
  }


  /** Возвращает имя файла, из которого читается ионограмма для текущей записи. */
  public String getIonogramFileName()
  {
    return getIonogramFileName(currentRecord);
  }


  /** Возвращает имя файла, из которого читается ионограмма для указанной записи. */
  public String getIonogramFileName(int index)
  {
    return ionoList.getIonogramFileName(index);
  }


  public void setIonogramFileType(String fileType)
  {
    setIonogramFileType(currentRecord, fileType);
  }


  public void setIonogramFileType(int index, String fileType)
  {
    ionoList.setIonogramFileType(index, fileType);
  }


  /** Возвращает тип формата файла, из которого читается ионограмма для текущей записи. */
  public String getIonogramFileType()
  {
    return getIonogramFileType(currentRecord);
  }


  public String getIonogramFileType(int index)
  {
    return ionoList.getIonogramFileType(index);
  }


  public void setIonogramOffset(long offset)
  {
    setIonogramOffset(currentRecord, offset);
  }


  public void setIonogramOffset(int index, long offset)
  {
    ionoList.setIonogramOffset(index, offset);
  }


  /** Возвращает смещение в байтах, с которого начинается ионограмма для текущей записи. */
  public long getIonogramOffset()
  {
    return getIonogramOffset(currentRecord);
  }


  public long getIonogramOffset(int index)
  {
    return ionoList.getIonogramOffset(index);
  }


  public void setIonogramLength(long length)
  {
    setIonogramLength(currentRecord, length);
  }


  public void setIonogramLength(int index, long length)
  {
    ionoList.setIonogramLength(index, length);
  }


  /** Возвращает длину в байтах ионограммы для текущей записи. */
  public long getIonogramLength()
  {
    return getIonogramLength(currentRecord);
  }


  public long getIonogramLength(int index)
  {
    return ionoList.getIonogramLength(index);
  }


  public boolean isIonogramFromDb(int index)
  {
    return ionoList.isIonogramFromDb(index);
  }


  /** Проверяет, что ионограмма текущей записи получена из БД. */
  public boolean isIonogramFromDb()
  {
    return isIonogramFromDb(currentRecord);
  }


  /** Проверяет, что поле SID в префейсе ионограммы текущей записи не относится к
   * ионосферной сонде, а значит не содержит информации о станции.
   *
   * @return true - поле необходимо проигнорировать, false - поле надо учитывать
   */
  public boolean getIonogramNonDigisondePreface()
  {
    return getIonogramNonDigisondePreface(currentRecord);
  }


  /** Проверяет, что поле SID в префейсе ионограммы указанной записи не относится к
   * ионосферной сонде, а значит не содержит информации о станции.
   *
   * @return true - поле необходимо проигнорировать, false - поле надо учитывать
   */
  public boolean getIonogramNonDigisondePreface(int index)
  {
    return ionoList.getIonogramNonDigisondePreface(index);
  }


  public void setDrgFileName(String fileName)
  {
    setDrgFileName(currentRecord, fileName);
  }


  public void setDrgFileName(int index, String fileName)
  {
    ionoList.setDrgFileName(index, fileName);
  }


  /** Возвращает имя файла, из которого читается директограмма для текущей записи. */
  public String getDrgFileName()
  {
    return getDrgFileName(currentRecord);
  }


  /** Возвращает имя файла, из которого читается директограмма для указанной записи. */
  public String getDrgFileName(int index)
  {
    return ionoList.getDrgFileName(index);
  }


  public void setDrgOffset(long offset)
  {
    setDrgOffset(currentRecord, offset);
  }


  public void setDrgOffset(int index, long offset)
  {
    ionoList.setDrgOffset(index, offset);
  }


  /** Возвращает смещение в байтах, с которого начинается директограмма для текущей записи. */
  public long getDrgOffset()
  {
    return getDrgOffset(currentRecord);
  }


  public long getDrgOffset(int index)
  {
    return ionoList.getDrgOffset(index);
  }


  /**
   * Считывает указанную запись.
   * @param recordNum номер записи
   * @param howToRead что читать: READ_ALL, READ_SCALING_ONLY, READ_IONOGRAM_ONLY или READ_CHARACTERISTICS_ONLY
   */
  public void readRecord(int recordNum, int howToRead) throws java.io.IOException, java.sql.SQLException, BadDigisondeFileException
  {
    readRecord(recordNum, howToRead, -1, false);
  }


  /**
   * Считывает указанную запись.
   * @param recordNum номер записи
   * @param howToRead что читать: READ_ALL, READ_SCALING_ONLY, READ_IONOGRAM_ONLY или READ_CHARACTERISTICS_ONLY
   * @param scalerID идентификатор скалера, скалинг которого нужно прочитать из БД, или -1
   * @param readOnlyScalingOfSpecifiedScaler true - читать из БД только скалинг указанного скалера
   */
  public void readRecord(int recordNum, int howToRead, int scalerID, boolean readOnlyScalingOfSpecifiedScaler)
  throws java.io.IOException, java.sql.SQLException, BadDigisondeFileException
  {
    TimeScale listTime, ionoTime = null, scalTime = null;


    // currentRecord must be set first, because getMeasurementID, isIonogram and isAnyScaling all
    // read it.
    currentRecord = recordNum;
    // Preface and measurement data from the previous record are cleared. Only the readers of the
    // new record may set them again.
    uniPreface = null;
    ionoMeas = null;

    listTime = getTimeScale(recordNum);

    SC.init();
    currentScaler = -1;
    II.good = false;
    long measurementID = getMeasurementID();
    // Only records that came from the database have a measurement ID of 0 or more. For file
    // records the measurement record is set to null.
    SC.DP.setMeasurementRec(measurementID >= 0 ? didb.getMeasurementRec(statement, measurementID) : null);

    if (isIonogram())
    {
      if (howToRead == READ_ALL || howToRead == READ_IONOGRAM_ONLY)
      {
        readIonogram(statement, recordNum);
        // The ionogram time is taken from SC.DP.ts right after reading, before the scaling read
        // overwrites it.
        ionoTime = new TimeScale(SC.DP.ts.getTimeInMinutes());
      }
    }

    if (isAnyScaling())
    {
      if (howToRead == READ_ALL || howToRead == READ_SCALING_ONLY || howToRead == READ_CHARACTERISTICS_ONLY)
      {
        readScaling(recordNum, scalerID, readOnlyScalingOfSpecifiedScaler);

        // When the scaling gives no dimensions but has a full profile, fixed default dimensions
        // are set so the profile still has ranges to use.
        if (!SC.DP.dim.anyDataAvailable())
        {
          if (SC.th.fullProfile != null)
          {
            SC.DP.dim.set(1.0, 20.0, 0.1, 50.0, 2000.0, 5.0);
          }
        }
        scalTime = new TimeScale(SC.DP.ts.getTimeInMinutes());
      }
    }
    SC.DP.calcTimeDependentParams();
    // The source is set to the ionosonde value only for a known sounder model, and only when no
    // source is set or the model has no name.
    if (SC.DP.station.getSys() != null && (SC.DP.source == null
    || SC.DP.station.getSys().getModelName() == null))
    {
      if (SC.DP.station.getSys().getModel() != DigisondeModel.UNKNOWN)
      {
        SC.DP.source = SOURCE_IONOSONDE_VAL;
      }
    }

    // времена записи в списке, в ионограмме и в скалинге должны совпадать
    if (ionoTime != null)
    {
      // Times are compared in whole seconds. A difference in the fractional part alone does not
      // throw.
      if ((int)listTime.getTimeInSeconds() != (int)ionoTime.getTimeInSeconds())
      {
        throw new RuntimeException("Time in List is " + listTime.toShortUT() + " but in Ionogram "
        + ionoTime.toShortUT() +
          "\nMost probably you need to replace outdated Firebird JDBC driver");
      }
    }
    // The ionogram and scaling times are compared only when both were read in this call.
    if (ionoTime != null && scalTime != null)
    {
      if ((int)ionoTime.getTimeInSeconds() != (int)scalTime.getTimeInSeconds())
      {
        throw new RuntimeException("Time in Ionogram is " + ionoTime.toShortUT()
            + " but in Scaling " + scalTime.toShortUT() +
        "\nMost probably you need to replace outdated Firebird JDBC driver");
      }
    }
  }


  /**
   * Перечитывает скалинг указанной записи.
   * @param recordNum номер записи
   * @param scalerID идентификатор скалера, скалинг которого нужно прочитать из БД, или -1
   */
  public void rereadScaling(int recordNum, int scalerID) throws java.io.IOException, java.sql.SQLException, BadDigisondeFileException
  {
    // The scaler is reset before the scaling is cleared. readScaling sets it again only when the
    // scaling is read from the database.
    currentScaler = -1;
    SC.clearScaling();
    if (isAnyScaling())
    {
      readScaling(recordNum, scalerID, false);
    }
  }


  /** Считывает скалинг для записи с номером recordNum.
   * @param recordNum номер записи
   * @param scalerID идентификатор скалера, скалинг которого нужно прочитать из БД, или -1
   * @param readOnlyScalingOfSpecifiedScaler true - читать из БД только скалинг указанного скалера
   */
  private void readScaling(int recordNum, int scalerID, boolean readOnlyScalingOfSpecifiedScaler)
  throws java.io.IOException, java.sql.SQLException, BadDigisondeFileException
  {
/*
 * Определяем параметры файла, в котором содержится скалинг для
 * заданной записи.
 */
    ScalingHeader scalingHeader = null;
    String filetype = null;
    String filename = null;
    long offset = -1;

    try
    {
      // An edited record is read from its temporary SAO file at offset 0. If that file no longer
      // exists, the edit mark is removed and the original scaling is read instead.
      if (isEdited()) // получаем параметры измененного скалинга
      {
        filename = getScalingTempFileName();
        if (new File(filename).exists())
        {
          offset = 0;
          filetype = "SAO";
        }
        else
        {
          ionoList.removeEditedInfo(currentRecord);
        }
      }
      // This is checked again, rather than using else, because the branch above may have just
      // cleared the edit mark.
      if (!isEdited())
      {
        filename = getScalingFileName();
        if (ionoList.isScalingFromDb(recordNum))
        {
          SC.DP.databaseType = 0;
          // For a database scaling, the blob is first written to the file named for this record
          // and then parsed like a file at offset 0.
          scalingHeader = readScalingFromDIDB(statement, filename, SC.DP.getMeasurementID(),
                                              scalerID, readOnlyScalingOfSpecifiedScaler);
          if (scalingHeader != null)
          {
            filetype = scalingHeader.getFormatName();
          }
          offset = 0;
        }
        else if (filename.equals(spidrScalBlob))
        {
          // A SPIDR scaling is rebuilt from the database as an SAO file in the blob file; the
          // method returns the file's type.
          SC.DP.databaseType = IONO_DB.SPIDR;
          filetype = SPIDRConnect.dbSPIDR.readScalingFromSPIDR(SPIDRConnect.dbSPIDR,
                                                               getRecordTime(recordNum), spidrScalBlob, getUrsiCode());
          offset = 0;
        }
        else
        {
          offset = getScalingOffset();
          filetype = getScalingFileType();
        }
      }
      // When the database returned no scaling, or no type is known, nothing is parsed and no
      // scaler is assigned.
      if (filetype == null)
      {
        return;
      }

      try (FileRW fin = new FileRW(filename, "r"))
      {
        fin.seek(offset);
        switch (filetype)
        {
          case "SAOXML":
            // Readers return 3 for a record that cannot be used, and that result becomes
            // BadDigisondeFileException. ART instead fails only when the block read returns no
            // bytes.
            if (SaoXmlFile.read(this, fin, CONST.MODE_READ, (int)getScalingLength()) == 3)
            {
              throw new BadDigisondeFileException("Bad SAO record");
            }
            break;
          case "SAO":
            if (SaoFile.read(SC, fin, CONST.MODE_READ) == 3)
            {
              throw new BadDigisondeFileException("Bad SAO record " + SC.DP.ts.toHumanUT());
            }
            break;
          case "ART":
            if (fin.read(block, 0, 4096) <= 0)
            {
              throw new BadDigisondeFileException("Bad ART record");
            }
            ArtistFile.read(SC, II, block, CONST.MODE_READ);
            break;
          case "ADP":
            if (AdepFile.read(SC, fin, CONST.MODE_READ) == 3)
            {
              throw new BadDigisondeFileException("Bad ADP record");
            }
            break;
        }
      }
      // Must run after parsing, because the profile arrays are rebuilt from the coefficients that
      // were just read.
      SC.restoreProfileFromCoefs(); // заполняем массивы профилей на всем
                                    // диапазоне реально используемых частот
/*
 * Определяем, каким автоматом (или человеком) вычислен скалинг, и
 * пытаемся узнать кем (если человеком)
 */
      String fileType;

      // An edited scaling is always stored as SAO, so the scaler type is worked out as SAO
      // whatever the original format was.
      if (isEdited(recordNum))
      {
        fileType = "SAO"; // отредактированный скалинг хранится в формате SAO
      }
      else
      {
        fileType = getScalingFileType(recordNum);
      }

      SC.scaler = new AutoScaler(SC, fileType);

      // Human-made scalings carry no automatic scaler flags, so the flag array is cleared.
      if (SC.scaler.isHuman())
      {
        SC.clearArtistFlagsArray();
      }

      if (!isEdited())
      {
        if (scalingHeader != null)
        {
          SC.scaler.fName = scalingHeader.getScalerFirstName();
          SC.scaler.lName = scalingHeader.getScalerLastName();
        }
      }
      else
      {
          // для отредактированного скалинга берем имя текущего скалера из БД
          if (didb == null || !didb.isConnected() || didb.scalerIdent <= 0)
          {
            return;
          }
          SC.scaler.fName = didb.getScalerFirstName();
          SC.scaler.lName = didb.getScalerLastName();
        }
    }
    catch (BadPrefaceException ex)
    {
      throw new BadDigisondeFileException(ex);
    }
    catch (BadUddException ex)
    {
      throw new BadDigisondeFileException(ex);
    }
  }


  /** Считывает ионограмму для записи с номером recordNum.
   * @param statement запрос к БД
   * @param recordNum номер записи
   */
  private void readIonogram(Statement statement, int recordNum) throws java.io.IOException, BadDigisondeFileException
  {
    String filetype = null;
    String filename = null;
    long offset = -1;

    filename = getIonogramFileName();
    if (ionoList.isIonogramFromDb(recordNum))
    {
      // For a database ionogram the blob is written to a file first. When the database returns no
      // ionogram, the read stops and II stays not good.
      SC.DP.databaseType = 0;
      if (!readIonogramFromDIDB(statement, filename, SC.DP.getMeasurementID()))
      {
        return;
      }
    }
    offset = getIonogramOffset();
    filetype = getIonogramFileType();
    ionogramFileType = filetype;

    try (FileRW fin = new FileRW(filename, "r"))
    {
      fin.seek(offset);
      if (fin.read(block, 0, 4096) <= 0)
      {
        throw new BadDigisondeFileException("Bad " + filetype + " record");
      }
      if (filetype.equals("MMM"))
      {
        MmmFile.read(this, block, fin, CONST.MODE_READ);
      }
      else if (filetype.equals("SBF"))
      {
        SbfFile.read(this, block, fin, CONST.MODE_READ);
      }
      else if (filetype.equals("OLDRSF"))
      {
        // OLDRSF and ING readers read the record from its start, so the pointer is moved back
        // after the 4096-byte block read.
        fin.seek(offset);
        OldRsfFile.read(this, block, fin, CONST.MODE_READ);
      }
      else if (filetype.equals("RSF"))
      {
        RsfFile.read(this, block, fin, CONST.MODE_READ);
      }
      else if (filetype.equals("ING"))
      {
        fin.seek(offset);
        getIngFile().read(this, block, fin, CONST.MODE_READ);
      }
      // Restricted frequencies are filled after every supported type is read. An unknown type
      // still reaches this step, with no data read.
      II.fillRestrictedFrequencies(SC.DP);
    }
  }


  /** Чтение ионограммы из интегрированной БД. */
  private boolean readIonogramFromDIDB(Statement statement, String filename, long measurementId)
  {
    String fileType = DIDBConnect.readIonogram(statement, filename, measurementId);
    if (fileType != null)
    {
      setIonogramFileType(fileType);
      setIonogramOffset(0);
      // The length of a database blob is the size of the file it was written to.
      setIonogramLength((new File(filename)).length());
      return true;
    }
    return false;
  }


  /** Чтение скалинга из интегрированной БД.
   * @param statement запрос
   * @param filename имя файла для хранения скалинга
   * @return заголовок прочитанного скалинга или null
   */
  private ScalingHeader readScalingFromDIDB(Statement statement, String filename, long measurementId, int scalerID,
  boolean readOnlyScalingOfSpecifiedScaler) throws java.sql.SQLException
  {
    ScalingHeader scalingHeader;
    // The given scaler's scaling is read when one is asked for and it is either required or
    // present in the database. Otherwise the best scaling is read.
    if (scalerID != -1 && (readOnlyScalingOfSpecifiedScaler ||
    isScaling(statement, measurementId, scalerID)))
    {
      scalingHeader = readSpecifiedScalingFromDIDB(statement, filename, measurementId, scalerID);
    }
    else
    {
      scalingHeader = readBestScalingFromDIDB(statement, filename, measurementId);
    }
    if (scalingHeader != null)
    {
      String scalingFormat = scalingHeader.getFormatName();
      // The scaler and the file fields of the current record are updated only when a scaling was
      // read.
      currentScaler = scalingHeader.getScalerID();
      setScalingFileType(scalingFormat);
      setScalingOffset(0);
      setScalingLength((new File(filename)).length());
    }
    return scalingHeader;
  }


  private static class TagAttrValue
  {
    final String tag;
    final String attr;
    final String value;

    TagAttrValue(String tag, String attr, String value)
    {
      this.tag = tag;
      this.attr = attr;
      this.value = value;
    }
  }


  /** Изменяет в файле в формате SAO XML значения указанных атрибутов указанных тегов. */
  @SuppressWarnings({"ForLoopReplaceableByForEach", "ValueOfIncrementOrDecrementUsed"})
  private void changeSaoXmlFile(File saoXmlFile, TagAttrValue...tagAttrValues)
  {
    try
    {
      List<String> lines = FileUtils.fileToListOfLines(saoXmlFile);
      int replacedQty = 0;
lbLineInFile:
      for (int i = 0; i < lines.size(); i++)
      {
        String line = lines.get(i);
        for (TagAttrValue tagAttrValue : tagAttrValues)
        {
          String tag = tagAttrValue.tag;
          String attr = tagAttrValue.attr;
          String value = tagAttrValue.value;
          // A tag must start the line. The attribute is searched only after the tag, so a match of
          // the attribute text inside the tag name is skipped.
          if (line.startsWith(tag))
          {
            int pos = line.indexOf(attr, tag.length());
            if (pos > 0)
            {
              final int DQUOTE = (int)'\"';
              pos += attr.length();
              // The attribute text must be followed directly by a double quote. Only the text up
              // to the next quote is replaced.
              if (pos < line.length() - 1 && line.charAt(pos) == DQUOTE)
              {
                int pos1 = line.indexOf(DQUOTE, pos + 1);
                if (pos1 > 0)
                {
                  // Lines whose value already matches are not counted. The loop ends early only
                  // once the number of replacements equals the number of pairs.
                  if (!line.substring(pos + 1, pos1).equals(value))
                  {
                    line = line.substring(0, pos + 1) + value + line.substring(pos1);
                    lines.set(i, line);
                    if (++replacedQty == tagAttrValues.length)
                    {
                      break lbLineInFile;
                    }
                  }
                }
              }
            }
          }
        }
      }
      // The file is rewritten only when at least one value changed. Read or write errors are
      // printed and not passed on.
      if (replacedQty > 0)
      {
        FileUtils.listOfLinesToFile(lines, saoXmlFile);
      }
    }
    catch (IOException ex)
    {
      Util.printThreadStackTrace(ex);
    }
  }


  /** Чтение лучшего скалинга для измерения из интегрированной БД.
   * @param statement запрос
   * @param filename имя файла для хранения скалинга
   * @return заголовок прочитанного скалинга или null
   */
  private ScalingHeader readBestScalingFromDIDB(Statement statement, String filename, long measurementId)
  {
    String queryStr = DIDBConnect.getQueryStringForGettingScalingOfBestScalingForGivenMeasurement(measurementId);
    ScalingHeader scalingHeader = didb.readScalingFromDIDB(queryStr, filename);
//if the scaling was read
    if (scalingHeader != null)
    {
      currentScaler = scalingHeader.getScalerID();
      return scalingHeader;
    }
    return null;
  }


  /** Считывает скалинг, сделанный указанным скалером.
   * @param statement запрос
   * @param filename имя файла для хранения скалинга
   * @return заголовок прочитанного скалинга или null
   */
  public ScalingHeader readSpecifiedScalingFromDIDB(Statement statement, String filename, long measurementId,
  int scalerID)
  {
    String queryStr = DIDBConnect.getQueryStringForGettingScalingForGivenMeasurementAndScaler(measurementId, scalerID);
    return didb.readScalingFromDIDB(queryStr, filename);
  }


  /** Возвращает идентификатор скалера скалинга текущей записи. */
  public int getCurrentScalerID()
  {
    return currentScaler;
  }


  /** Сохраняет скалинг текущей записи в интегрированной БД. */
  public boolean saveScalingIntoDIDB(Statement statement, long measurementId)
  throws java.sql.SQLException, java.io.IOException, IllegalDataFieldException
  {
    // A measurement ID of 0 or less is never saved.
    if (measurementId <= 0)
    {
      return false;
    }
    SC.resetHowMany();
    SC.setPredictedValues();
    fillTraces();
    // The scaling is written as SAO XML, format 50. The output format is switched only for this
    // write and is restored in finally, even if writing fails.
    String fileType = "SAOXML"; // для добавления записи в БД всегда используем
    // формат записи SAOXML
    int scalerID = didb.scalerIdent; // ID текущего скалера
    // The current scaler from the database, marked as nature 1, replaces the scaler of the scaling
    // before it is written.
    Scaler scaler = new Scaler(); // создаем нового скалера
    scaler.fName = didb.getScalerFirstName();
    scaler.lName = didb.getScalerLastName();
    scaler.setNature(1);
    SC.scaler = scaler; // заменяем его для текущего скалирования
    // The blob file is deleted first, so the file opened with "rw" holds only this record and its
    // length is the record length.
    new File(didbScalBlob).delete(); // удаляем файл со скалингом
    int oldFormat = outputFormat;
    outputFormat = 50;
    int length;
    try(FileRW blob2 = new FileRW(didbScalBlob, "rw"))
    {
      addToOutputFile(currentRecord, blob2);
      length = (int)blob2.length();
    }
    finally
    {
      outputFormat = oldFormat;
    }
    int intResult = didb.saveScalingFromFile(measurementId, fileType, scalerID, SC.getConfidenceScore(),
    didbScalBlob, 0, length, ZipStatus.ZIPPED);
    if (intResult > 0)
    {
      didb.saveParams(measurementId, SC, scalerID); // сохраняем параметры скалинга
      // After a successful save the record points to the blob file with length 0 and no
      // measurement ID.
      ionoList.updateScaling(currentRecord, didbScalBlob, 0, 0, fileType, measurementId, false);
      return true;
    }
    return false;
  }


  /** Проверяет, есть ли в БД скалинг, сделанный указанным скалером для указанного измерения.
   * @param statement запрос
   * @param measurementId идентификатор измерения
   * @param scalerID идентификатор скалера
   * @return имеется ли скалинг
   */
  public static boolean isScaling(Statement statement, long measurementId, int scalerID) throws SQLException
  {
    // The query counts this scaler's scalings for the measurement. Any count above 0 means
    // present.
    String queryStr = "SELECT COUNT(*) FROM Scaling WHERE MeasurementID=" + measurementId + " AND ScalerID=" + scalerID;
    ResultSet rs = null;
    try
    {
      rs = statement.executeQuery(queryStr);
      rs.next();
      return rs.getInt(1) > 0;
    }
    finally
    {
      DIDBConnect.close(rs);
    }
  }


  /**
   * Проверяет, используется ли указанный файл скалинга другими записями.
   * @param fileName - имя файла, содержащего скалинг
   * @param current - номер записи, которая не учитывается
   * @return true - если файл используется другими записями, иначе - false
   */
  public boolean scalingFileInUse(String fileName, int current)
  {
    // The record at current is skipped, so a file used only by that record is not in use.
    int i;
    for (i = 0; i < ionoList.totalRecords(); i++)
    {
      if (i != current)
      {
        if (fileName.equals(ionoList.getScalingFileName(i)))
        {
          return true;
        }
      }
    }
    return false;
  }


  /** Проверяет, используется ли указанный файл ионограммы другими записями. */
  public boolean ionogramFileInUse(String fileName, int current)
  {
    int i;
    for (i = 0; i < ionoList.totalRecords(); i++)
    {
      if (i != current)
      {
        if (fileName.equals(ionoList.getIonogramFileName(i)))
        {
          return true;
        }
      }
    }
    return false;
  }


  /** Очищает контейнер со скалингом. */
  private void init()
  {
    SC.init();
  }


  /** Очищает список и сбрасывает данные станции. */
  public void close()
  {
    ionoList.removeAllElements();
    currentRecord = 0;
    uniPreface = null;
    SC.DP.initStation();
  }


  /**
   * Устанавливает для текущей записи признак, что скалинг для нее был
   * отредактирован.
   * 
   * @param flag новое значение для установки
   */
  public void setEditedInfo(boolean flag)
  {
    setEditedInfo(currentRecord, flag);
  }


  /**
   * Устанавливает для указанной записи признак, что скалинг для нее был
   * отредактирован.
   * 
   * @param index номер записи
   * @param flag новое значение для установки
   */
  public void setEditedInfo(int index, boolean flag)
  {
    ionoList.setEditedInfo(index, flag);
  }


  /**
   * Устанавливает для текущей записи признак, что для нее есть
   * ионограмма.
   * 
   * @param flag новое значение для установки
   */
  public void setIonogramInfo(boolean flag)
  {
    ionoList.setIonogramInfo(currentRecord, flag);
  }


  /**
   * Устанавливает для указанной записи признак, что для нее есть
   * ионограмма.
   * 
   * @param index номер записи
   * @param flag новое значение для установки
   */
  public void setIonogramInfo(int index, boolean flag)
  {
    ionoList.setIonogramInfo(index, flag);
  }


  /**
   * Устанавливает для текущей записи признак, что для нее есть
   * скалинг.
   * 
   * @param flag новое значение для установки
   */
  public void setScalingInfo(boolean flag)
  {
    ionoList.setScalingInfo(currentRecord, flag);
  }


  /**
   * Устанавливает для указанной записи признак, что для нее есть
   * скалинг.
   * 
   * @param index номер записи
   * @param flag новое значение для установки
   */
  public void setScalingInfo(int index, boolean flag)
  {
    ionoList.setScalingInfo(index, flag);
  }


  /**
   * Проверяет, имеется ли ионограмма для текущей существующей записи.
   *
   * @return true, если ионограмма имеется и false в противном случае
   */
  public boolean isIonogram()
  {
    return isIonogram(currentRecord);
  }


  /**
   * Проверяет, имеется ли ионограмма для указанной существующей записи.
   *
   * @return true, если ионограмма имеется и false в противном случае
   */
  public boolean isIonogram(int index)
  {
    return ionoList.isIonogram(index);
  }


  /** Проверяет, имеется ли исправленный мышью, но не сохраненный скалинг
   *  для текущей записи.
   * @return true - если имеется, иначе - false
   */
  public boolean isEdited()
  {
    return isEdited(currentRecord);
  }


  /**
   * Проверяет, имеется ли исправленный мышью, но не сохраненный скалинг для
   * указанной записи.
   *
   * @param index номер записи
   * @return true - если имеется, иначе - false
   */
  public boolean isEdited(int index)
  {
    return ionoList.isEdited(index);
  }


  /** Проверяет, имеется ли исправленный мышью, но не сохраненный скалинг, среди записей
   *  текущего списка.
   * @return true - если имеется, иначе - false
   */
  public boolean isEditedScalingInList()
  {
    int index;
    for (index = 0; index < totalRecords(); index++)
    {
      if (isEdited(index))
      {
        return true;
      }
    }
    return false;

  }


  /** Проверяет, имеется ли исправленный мышью, но не сохраненный скалинг, среди записей
   *  текущего списка; если такие записи находятся, то возвращает номер первой и последней из
   *  таких записей.
   * @return номера первой и последней записи, для которых имеется исправленный
   * скалинг, или null в противном случае
   */
  public int[] getFirstAndLastIndexesOfEditedScaling()
  {
    // Both indexes start at -1. When no record is edited, null is returned.
    int[] indexes = { -1, -1 };
    for (int index = 0; index < totalRecords(); index++)
    {
      if (isEdited(index))
      {
        if (indexes[0] == -1)
        {
          indexes[0] = index;
        }
        indexes[1] = index;
      }
    }
    if (indexes[0] >= 0)
    {
      return indexes;
    }

    return null;
  }


  /**
   * Проверяет, имеется ли скалинг для текущей существующей записи.
   *
   * @return true, если скалинг имеется и false в противном случае
   */
  public boolean isAnyScaling()
  {
    return isAnyScaling(currentRecord);
  }


  public boolean isAnyScaling(int index)
  {
    return ionoList.isAnyScaling(index);
  }


  /** Проверяет, имеется ли скалинг среди существующих записей.
   * @return true, если скалинг имеется и false в противном случае
   */
  public boolean isAnyScalingInList()
  {
    int index;
    for (index = 0; index < totalRecords(); index++)
    {
      if (isAnyScaling(index))
      {
        return true;
      }
    }
    return false;
  }


  /** Проверяет, имеется ли скалинг среди существующих записей; если такие записи находятся, то
   *  возвращает номер первой и последней из таких записей.
   * @return номера первой и последней записи, для которых имеется скалинг,
   * или null в противном случае
   */
  public int[] getFirstAndLastIndexesOfAnyScaling()
  {
    int[] indexes = { -1, -1 };
    for (int index = 0; index < totalRecords(); index++)
    {
      if (isAnyScaling(index))
      {
        if (indexes[0] == -1)
        {
          indexes[0] = index;
        }
        indexes[1] = index;
      }
    }
    return (indexes[0] >= 0) ? indexes : null;
  }


  /** Проверяет, имеется ли скалинг для текущей существующей записи.
   * @return true, если скалинг имеется и false в противном случае
   */
  public boolean isScaling()
  {
    return isScaling(currentRecord);
  }


  /** Проверяет, имеется ли скалинг для указанной существующей записи.
   * @return true, если скалинг имеется и false в противном случае
   */
  public boolean isScaling(int index)
  {
    return ionoList.isScaling(index);
  }


  /**
   * Only mode 0 scans the directogram. Any other mode, or a failed scan, gives the reader failure
   * code 3.
   */
  int readDRG(FileRW fin, int mode) throws IOException, BadDigisondeFileException
  {
    if (mode != CONST.MODE_SCAN)
    {
      return 3;
    }

    if (!Directogram.scanFile(fin, SC.DP))
    {
      return 3;
    }
    return 0;
  }


  /** Тип записи: 0 - скалинг, 1 - ионограмма. */
  private boolean needToPutInList(int recordType)
  {
    // Type 3 (directogram) passes only in PUT_IN_LIST_ALL mode.
    if (putInListMode == PUT_IN_LIST_ALL
    || putInListMode == PUT_IN_LIST_IONOGRAM_ONLY && recordType == 1
    || putInListMode == PUT_IN_LIST_SCALING_ONLY && recordType == 0)
    {
      return true;
    }
    return false;
  }


  public void setheadErrorTreatedMode(int mode)
  {
    headErrorTreatedMode = mode;
  }


  public void setPutInListMode(int mode)
  {
    putInListMode = mode;
  }


  /** Формирует список ионограмм и скалингов, расположенных в заданном файле.
   *
   * @param filename путь к файлу с данными
   * @param wim окно индикации хода чтения или null
   * @param ignoreErrors true - сохранять в списке записи с некритическими ошибками
   * @throws java.io.IOException
   */
  @SuppressWarnings("ReassignedVariable")
  private void scanFile(String filename, WaitWindow wim, boolean ignoreErrors) throws java.io.IOException, BadDigisondeFileException
  {
    scanFile(filename, wim, ignoreErrors, 0);
  }


  /** Формирует список ионограмм и скалингов, расположенных в заданном файле, начиная с указанного смещения.
   *
   * @param filename путь к файлу с данными
   * @param wim окно индикации хода чтения или null
   * @param ignoreErrors true - сохранять в списке записи с некритическими ошибками
   * @param startOffset смещение в файле, с которого начинается чтение
   * @throws IOException
   */
  @SuppressWarnings("ReassignedVariable")
  private void scanFile(String filename, WaitWindow wim, boolean ignoreErrors, long startOffset)
  throws IOException, BadDigisondeFileException
  {
    String type = "";
    long offset;
    // тип записи: 0 - скалинг, 1 - ионограмма, 3 - директограмма, -1 - запись не добавляется
    int recordType;
    int fileResult = 3;
    int rb;

    recordType = -1;
    // The measurement state is cleared before scanning, and init() clears the scaling for every
    // record, so values from one record do not leak into the next.
    SC.DP.setNullMeasurement();
    boolean nonDigisondePreface = false;

    try (FileRW fin = new FileRW(filename, "r"))
    {
      fin.seek(startOffset);
      long fileLength = fin.length();

      while (fin.ready()) /* Цикл чтения всех записей, находящихся в файле */
      {
        fileResult = 3;
        nonDigisondePreface = false;

        init(); // очищаем скалинг
/* показываем текущую позицию */
        offset = fin.getFilePointer();
        if (wim != null)
        {
          // Progress is measured from startOffset, so it runs from 0 to 1 over the part of the
          // file that is scanned.
          wim.setProgressBarValue((double)(offset - startOffset) / (fileLength - startOffset));
        }
        rb = fin.read(block, 0, 4096);
        // A read of exactly one byte equal to 26 is treated as the end of the data, and scanning
        // stops without adding a record.
        if (rb == 1 && block[0] == 26)
        {
          break;
        }
        // Only the first block read at startOffset is checked. A first block of 122 bytes or fewer
        // is a bad header. In STOPONLY mode the scan ends quietly; in every other mode it throws,
        // and the message names the offset when the start is not 0.
        if (rb <= 122 && offset == startOffset)
        {
          if (headErrorTreatedMode != RECORDHEADERROR_STOPONLY)
          {
            if (startOffset == 0)
            {
              throw new BadDigisondeFileException("Bad " + filename);
            }
            else
            {
              throw new BadDigisondeFileException("Bad header at offset " + startOffset +
              " in " + filename);
            }
          }
          else
          {
            break;
          }
        }
/* Тип записи определяется по первым байтам блока */
        if (block[0] == 0x09 && block[1] == (byte)'<')
        {
          recordType = 1;
          fileResult = MmmFile.read(this, block, fin, CONST.MODE_SCAN);
          type = "MMM";
        }
        else if (block[0] == 0x03 && block[1] == (byte)'<')
        {
          recordType = 1;
          fileResult = SbfFile.read(this, block, fin, CONST.MODE_SCAN);
          type = "SBF";
        }
        else if (block[0] == (byte)' ' && block[1] == (byte)' ' && block[2] >= '1' && block[2] <= '9' &&
                 block[3] == (byte)' ' && block[4] == (byte)' ' && block[5] >= '1' &&
                 (offset == startOffset || (offset > 0 && type.equals("SAO"))))
        {
          // SAO, ADP, DRG, OLDRSF and ING readers read from their own stream position, so the file
          // pointer is moved back to the record start after the block read. The other readers
          // start from the block already in memory.
          fin.seek(offset);
          recordType = 0;
          fileResult = SaoFile.read(SC, fin, CONST.MODE_SCAN);
          // An SID of -1 in the SAO preface marks the record as not tied to a sounder station.
          nonDigisondePreface = SC.DP.station.getSID() == -1;
          type = "SAO";
        }
        else if (block[0] == 0x07 && block[1] == (byte)'<')
        {
          recordType = 1;
          fileResult = RsfFile.read(this, block, fin, CONST.MODE_SCAN);
          type = "RSF";
        }
        else if (block[0] == 0x0f)
        {
          recordType = 0;
          fileResult = ArtistFile.read(SC, II, block, CONST.MODE_SCAN);
          type = "ART";
        }
        else if (block[0] == 11 && block[1] == '<')
        {
          fin.seek(offset);
          recordType = 1;
          fileResult = OldRsfFile.read(this, block, fin, CONST.MODE_SCAN);
          type = "OLDRSF";
        }
        else if (block[4] == (byte)0x88 && block[5] == (byte)0x88 && (offset == startOffset
        || (offset > 0 && type.equals("ADP"))))
        {
          fin.seek(offset);
          recordType = 0;
          fileResult = AdepFile.read(SC, fin, CONST.MODE_SCAN);
          type = "ADP";
        }
        else if (block[0] == (byte)'D' && block[1] == (byte)'R' && block[2] == (byte)'G' &&
                 block[3] == (byte)' ' && block[4] == (byte)'V' && block[5] >= '1')
        {
          fin.seek(offset);
          recordType = 3;
          fileResult = readDRG(fin, CONST.MODE_SCAN);
          type = "DRG";
        }
        else if (block[0] == (byte)0xfe && block[1] == (byte)0xfa && block[2] == (byte)'1' &&
                 block[3] == (byte)'D' && block[4] == (byte)'P' && block[5] == (byte)'S')
        {
          fin.seek(offset);
          recordType = 1;
          fileResult = getIngFile().read(this, block, fin, CONST.MODE_SCAN);
          type = "ING";
        }
        else
        {
          String blockStr = StrDecoder.runISO_8859_1(block, 0, rb);
          int posSAORecord = -1;
          int posSAORecordList = -1;
          // Skips every "<SAORecordList" match and stops at the first "<SAORecord" that is not the
          // start of "<SAORecordList". The next search starts past the length of "SAORecordList",
          // so the same tag is never matched twice.
          for (posSAORecord = blockStr.indexOf("<SAORecord"); posSAORecord >= 0 &&
          blockStr.substring(posSAORecord).startsWith("<SAORecordList");
          posSAORecord = blockStr.indexOf("<SAORecord", posSAORecord + "SAORecordList".length()))
          {
            posSAORecordList = posSAORecord;
          }
          if (posSAORecord >= 0)
          {
            // The record offset is moved to the tag found inside the block, so the stored offset
            // and length cover only the XML record and not the bytes before it.
            offset += posSAORecord;
            fin.seek(offset);
            recordType = 0;
            fileResult = SaoXmlFile.read(this, fin, CONST.MODE_SCAN, 0);
            type = "SAOXML";
          }
          else if (posSAORecordList >= 0)
          {
            Util.showWarn("File " + fin.getFullFileName() + ", offset " + (offset + posSAORecordList)
            + ": start tag " + "\"" + "SAORecordList" + "\" was found, though no start tag "
            + "\"" + "SAORecord" + "\" after it");
          }
        }
        // Result 3 always drops the record. Any other non-zero result drops it unless ignoreErrors
        // is set.
        if (fileResult != 0)
        {
          if (fileResult == 3)
          {
            recordType = -1;
          }
          else if (!ignoreErrors)
          {
            recordType = -1;
          }
        }
        if (recordType != -1 && needToPutInList(recordType))
        {
          // The length is what the reader consumed, from the record start to the file position
          // after the read.
          long length=fin.getFilePointer()-offset;
          if( recordType == 0 )
          {
            ionoList.addScaling(filename, offset, length, type, -1, nonDigisondePreface);
          }
          else if( recordType == 3 )
          {
            ionoList.addDirectogram(filename, offset, length, type, -1);
          }
          else
          {
            ionoList.addIonogram(filename, offset, length, type, -1, nonDigisondePreface);
          }
        }
        // In READONLYFIRST mode only the first block is examined, whether or not it produced a
        // record.
        if (headErrorTreatedMode == RECORDHEADERROR_READONLYFIRST)
        {
          break;
        }
      } /* Цикл чтения всех записей, находящихся в файле */
    }
    catch (BadPrefaceException | BadUddException ex)
    {
      throw new BadDigisondeFileException(ex);
    }
  }


  public int totalRecords()
  {
    return ionoList.totalRecords();
  }


  /**
   * Формирует список ионограмм и скалингов, расположенных в заданном файле.
   *
   * @param filename - имя файла с данными
   * @param wim - окно индикации хода чтения или null
   * @param ignoreErrors - true - сохранять в списке записи с некритическими ошибками
   */
  public void readFile(String filename, WaitWindow wim, boolean ignoreErrors)
  throws java.io.IOException, BadDigisondeFileException
  {
    readFile(filename, wim, ignoreErrors, 0);
  }


  /** Формирует список ионограмм и скалингов, расположенных в заданном файле, начиная с указанного смещения.
   *
   * @param fileName путь к файлу с данными
   * @param wim окно индикации хода чтения или null
   * @param ignoreErrors true - сохранять в списке записи с некритическими ошибками
   * @param startOffset смещение в файле, с которого начинается чтение
   * @throws IOException
   */
  public void readFile(String fileName, WaitWindow wim, boolean ignoreErrors, long startOffset)
  throws java.io.IOException, BadDigisondeFileException
  {
    scanFile(fileName, wim, ignoreErrors, startOffset);
    if (totalRecords() == 0)
    {
      throw new BadDigisondeFileException("No data");
    }
  }


  /** Результат чтения информации об ионограммах из базы данных. */
  public class DBReadResult
  {
    /** Количество измерений, информация о которых получена из БД. */
    private final int numberOfMeasurements;
    /** Количество ионограмм, информация о которых получена из БД. */
    private final int numberOfIonograms;
    /** Количество скалингов, информация о которых получена из БД. */
    private final int numberOfScalings;


    /**
     * The counts must be non-negative. Measurements may not be fewer than ionograms or more than
     * ionograms plus scalings, and scalings need at least one measurement. For example, 3
     * measurements with 2 ionograms and 2 scalings are accepted, but 5 measurements with the same
     * counts are rejected.
     */
    DBReadResult(int numberOfMeasurements, int numberOfIonograms, int numberOfScalings)
    {
      if (numberOfMeasurements < 0)
      {
        throw new IllegalArgumentException("numberOfMeasurements < 0");
      }
      if (numberOfIonograms < 0)
      {
        throw new IllegalArgumentException("numberOfIonograms < 0");
      }
      if (numberOfScalings < 0)
      {
        throw new IllegalArgumentException("numberOfScalings < 0");
      }
      if (numberOfMeasurements < numberOfIonograms)
      {
        throw new IllegalArgumentException("numberOfMeasurements < numberOfIonograms");
      }
      if (numberOfMeasurements == 0 && numberOfScalings > 0)
      {
        throw new IllegalArgumentException("numberOfMeasurements == 0 && numberOfScalings > 0");
      }
      if (numberOfMeasurements > numberOfIonograms + numberOfScalings)
      {
        throw new IllegalArgumentException("numberOfMeasurements > numberOfIonograms + numberOfScalings");
      }
      this.numberOfMeasurements = numberOfMeasurements; 
      this.numberOfIonograms = numberOfIonograms; 
      this.numberOfScalings = numberOfScalings;
    }


    public int getNumberOfMeasurements()
    {
      return numberOfMeasurements;
    }


    public int getNumberOfIonograms()
    {
      return numberOfIonograms;
    }


    public int getNumberOfScalings()
    {
      return numberOfScalings;
    }


    public boolean isEmpty()
    {
      return numberOfMeasurements == 0;
    }
  }


  /** Формирует список ионограмм и скалингов по результату указанного запроса к БД. */
  public DBReadResult readFromDIDB(Statement statement, String sqlQuery, String ursi)
  throws java.sql.SQLException
  {
    // Commits before the query, ending any open transaction on the connection.
    didb.commit();
    SC.DP.station.getLoc().setUrsi( ursi);
    int numberOfMeasurements = 0;
    int numberOfIonograms = 0;
    int numberOfScalings = 0;
    try(ResultSet rs = statement.executeQuery( sqlQuery))
    {
      long measurementID;
      boolean ionogramAdded;
      boolean scalingAdded;
      while( rs.next())
      {
        // Expected columns: 1 is the measurement ID, 2 is the time, 3 is the scaling count and 4
        // is the ionogram count.
        measurementID = rs.getLong(1);
        // The time is placed in SC.DP, which the list shares (see the constructor), before the
        // elements of this row are added.
        SC.DP.ts = FirebirdUtil.getTime( rs, 2);
        ionogramAdded = false;
        scalingAdded = false;
        if( (putInListMode == PUT_IN_LIST_ALL || putInListMode == PUT_IN_LIST_SCALING_ONLY)
        && rs.getInt(3) > 0 )
        {
          // Database records point to the shared blob files with offset 0 and length 0. The real
          // data is written to those files only when the record is read.
          ionoList.addScaling(didbScalBlob, 0 , 0, "", measurementID, false );
          scalingAdded = true;
        }
        if( (putInListMode == PUT_IN_LIST_ALL || putInListMode == PUT_IN_LIST_IONOGRAM_ONLY)
        && rs.getInt(4) > 0 )
        {
          ionoList.addIonogram(didbIonoBlob, 0, 0, "", measurementID, false );
          ionogramAdded = true;
        }
        // A row counts as a measurement only when it added an ionogram or a scaling under the
        // current put-in-list mode.
        if( ionogramAdded || scalingAdded)
        {
          numberOfMeasurements++;
          if( ionogramAdded )
          {
            numberOfIonograms++;
          }
          if( scalingAdded )
          {
            numberOfScalings++;
          }
        }
      }
    }
    return new DBReadResult(numberOfMeasurements, numberOfIonograms, numberOfScalings);
  }


  /**
   * Формирует список скалингов по результату запроса к SPIDR.
   *
   * @param sqlQuery текст запроса
   * @param wim - окно индикации хода чтения или null
   * @param ursi URSI code of station
   */
  public void readFromSPIDR(String sqlQuery, WaitWindow wim, String ursi) throws BadDigisondeFileException
  {
    ResultSet rs = null;
    try
    {
      rs = SPIDRConnect.executeQuery(sqlQuery);
      SC.DP.station.getLoc().setUrsi(ursi);
      while (rs != null && rs.next())
      {
        SC.DP.ts = new TimeScale();
        SC.DP.ts.setTime(rs.getTimestamp(1));
        // SPIDR scalings always use the shared blob file, have no measurement ID, and are marked
        // as not tied to a sounder station.
        ionoList.addScaling(spidrScalBlob, 0, 0, "", -1, true);
      }
    }
    catch( SQLException e)
    {
      // SQL errors are shown to the user and not thrown. An empty list then ends in "No data".
      DBUtil.showSQLError( e, "Unable to execute query:\n" + sqlQuery);
    }
    if (totalRecords() == 0)
    {
      throw new BadDigisondeFileException("No data");
    }
  }


  /** Формирует список ионограмм и скалингов, расположенных в файлах указанной директории.
   * @param inPath - путь к директории
   * @param wim - окно индикации хода чтения или null
   * @param ignoreErrors - true - сохранять в списке записи с некритическими ошибками
   */
  public void readDir(String inPath, WaitWindow wim, boolean ignoreErrors) throws java.io.IOException,
  BadDigisondeFileException
  {
    File fileDir = new File(inPath);
    String[] dirList = fileDir.list();
    readDir(inPath, dirList, wim, ignoreErrors);
  }


  /**
   * Формирует список ионограмм и скалингов, расположенных в указанных
   * файлах директории.
   *
   * @param inPath - путь к директории
   * @param dirList - имена файлов в директории
   * @param wim - окно индикации хода чтения или null
   * @param ignoreErrors - true - сохранять в списке записи с некритическими ошибками
   */
  public void readDir(String inPath, String[] dirList, WaitWindow wim, boolean ignoreErrors)
  throws IOException
  {
    // A separator is appended, so the directory path and the file names join correctly.
    if (inPath.charAt(inPath.length() - 1) != File.separatorChar)
    {
      inPath += File.separator;
    }
    String fileName = null;
    Exception exception = null;
    try
    {
      for (int fileIndex = 0; fileIndex < dirList.length; fileIndex++)
      {
        fileName = inPath + dirList[fileIndex];
        if (wim != null)
        {
          wim.setProgressBarValue((double)(fileIndex + 1) / dirList.length);
        }
        // Records from every file read before a failing file stay in the list. The first failure
        // stops the loop and is rethrown with that file's name.
        scanFile(fileName, null, ignoreErrors);
      }
    }
    catch (IOException ex)
    {
      exception = ex;
    }
    catch (BadDigisondeFileException ex)
    {
      exception = ex;
    }

    if (exception != null)
    {
      throw new IOException("error in file " + fileName, exception);
    }
    if (totalRecords() == 0)
    {
      throw new IOException("No data");
    }
  }


  /** Возвращает ID измерения, если оно получено из БД.
   * @return ID измерения
   */
  public long getMeasurementID()
  {
    return ionoList.getMeasurementID(currentRecord);
  }


  public long getMeasurementID(int index)
  {
    return ionoList.getMeasurementID(index);
  }


  /** Записывает ионограмму текущей записи в указанный файл.
   * @param file файл, куда записывается ионограмма
   */
  public void writeIonogram(FileRW file) throws IOException
  {
    long newOffset = file.getFilePointer(), length=getIonogramLength();
    if( !getIonogramFileType().equals("OLDRSF") && !getIonogramFileType().equals("ING"))
    {
      // Ionogram lengths, except for OLDRSF and ING, are rounded down to whole 4096-byte blocks.
      // For example, 10000 becomes 8192.
      length = length / 4096 * 4096;
    }
    PartOfFileInputStream partOfFileInputStream = new
    PartOfFileInputStream(getIonogramFileName(), getIonogramOffset(), length);
    file.copyFromStream(partOfFileInputStream);
    partOfFileInputStream.close();
    // After copying, the record points to the new file and offset and is no longer marked as
    // coming from the database.
    setIonogramFileName( file.getFullFileName());
    ionoList.setIonogramFromDbFlag( currentRecord, false);
    setIonogramOffset( newOffset);
  }


  /** Записывает оригинальный скалинг текущей записи в указанный файл.
   * @param file файл, куда записывается скалинг
   */
  public void writeOriginalSAORecord(FileRW file) throws IOException
  {
    long newOffset = file.getFilePointer(), length = getScalingLength();
    PartOfFileInputStream partOfFileInputStream = new
    PartOfFileInputStream(getScalingFileName(), getScalingOffset(), length);
    file.copyFromStream(partOfFileInputStream);
    partOfFileInputStream.close();
    // After copying, the record points to the new file and offset and is no longer marked as
    // coming from the database.
    setScalingFileName(file.getFullFileName());
    setScalingFromDbFlag(currentRecord, false);
    setScalingOffset(newOffset);
  }


  /** Записывает текущую запись во временный файл в формате SAO.
   * @param fileName имя временного файла, куда записывается текущая запись
   */
  public void writeTemporarySAORecord(String fileName) throws IOException
  {
    writeTemporarySAORecord(fileName, 43);
  }


  /** Записывает текущую запись во временный файл в формате SAO.
   * @param fileName имя временного файла, куда записывается текущая запись
   * @param format формат записи в файле
   */
  public void writeTemporarySAORecord(String fileName, int format) throws IOException
  {
    try
    {
      createOutFile(fileName, format);
      SC.resetHowMany();
      SC.setPredictedValues();
      fillTraces();
      SaoFile saoFile = new SaoFile();
      saoFile.saveOneRecord(SC, fout, format);
    }
    finally
    {
      // The changed flag is reset and the file is closed even when writing fails.
      SC.isChanged = false;
      fout.close();
    }
  }


  /** Записывает скалинг текущей записи в новый файл в указанном формате.
   * @param fileName путь сохраняемого файла
   * @param format формат записи в файле
   */
  public void writeSAORecord(String fileName, int format)
  throws IOException, IllegalDataFieldException
  {
    try
    {
      createOutFile(fileName, format);
      addToOutputFile(currentRecord, fout);
      finishOutFile();
    }
    finally
    {
      SC.isChanged = false;
      fout.close();
    }
  }


  public FileRW createOutFile(String filename, int format) throws IOException
  {
    fout = new FileRW(filename, "rw");
    outputFormat = format;
    // Format 50 is SAO XML, which needs an opening part at the start of the file and a closing
    // part from finishOutFile.
    if (outputFormat == 50)
    {
      SaoXmlFile.startFile(fout);
    }
    return fout;
  }


  public void finishOutFile()
  throws IOException
  {
    if (outputFormat == 50)
    {
      SaoXmlFile.finishFile(fout);
    }
  }


  /** Сохраняет в выходном файле скалинг записи с номером recordNum.
   * Если для указанной записи имеется подходящий скалинг, он сохраняется без
   * изменений.
   *
   * @param recordNum номер записи
   */
  public void addToOutputFile(int recordNum) throws IOException, IllegalDataFieldException
  {
    addToOutputFile(recordNum, fout);
  }

  @SuppressWarnings("ReassignedVariable")
  public void addToOutputFile(int recordNum, FileRW fout)
  throws IOException, IllegalDataFieldException
  {
/*  if the current record has no new (not from the original) scaling and no
    old scaling then return                                       */
    if( !isEdited(recordNum) && getScalingFileType(recordNum) == null )
    {
      return;
    }
    long offset = fout.getFilePointer();
    int fileFormat = SC.getFormatNumberFromFile();
    String fileType;
    String fileName = ionoList.getScalingFileName(recordNum);
    // The original bytes are copied unchanged only when the scaling is not edited, its format
    // equals the output format, and the source file still exists. Otherwise the scaling is written
    // again from SC.
    if( !isEdited(recordNum) && fileFormat == outputFormat && new File(fileName).exists() )
    {
      long off = ionoList.getScalingOffset(recordNum);
      long len = ionoList.getScalingLength(recordNum);
      try(PartOfFileInputStream fis = new PartOfFileInputStream(fileName, off, len))
      {
        FileUtils.streamToFile(fis, fout);
      }
    }
    else
    {
      SC.resetHowMany();
      SC.setPredictedValues();
      fillTraces();
      if (outputFormat == 50)
      {
        SaoXmlFile saoXmlFile = new SaoXmlFile();
        saoXmlFile.saveOneRecord(this, fout);
        fileType = "SAOXML";
      }
      else
      {
        SaoFile saoFile = new SaoFile();
        saoFile.saveOneRecord(SC, fout, outputFormat);
        fileType = "SAO";
      }
      long length = fout.getFilePointer() - offset;
      // Once an edited scaling has been written, its temporary file is deleted and the record is
      // marked as a normal scaling.
      if (isEdited(recordNum))
      {
        new File(ionoList.getScalingTempFileName(recordNum)).delete();
        setEditedInfo(recordNum, false);
        setScalingInfo(recordNum, true);
      }
      ionoList.updateScaling(currentRecord, fout.getFullFileName(), offset, length, fileType, -1, false);
    }
  }


  private int pghStep = 0;


  /**
   * Заполняет амплитуды, доплеры и групповые высоты вдоль следов и сохраняет
   * минимальные высоты следов и соответствующие им частоты.
   */
  public void fillTraces()
  {
    // 9999 for a height and 999.9 for a frequency mean that no point was found in that layer.
    double minVHF1 = NO_VALUE.KM;
    double minVHF2 = NO_VALUE.KM;
    double minVHF = NO_VALUE.KM;
    double minVHE = NO_VALUE.KM;
    double minVHEA = NO_VALUE.KM;
    double minVHES = NO_VALUE.KM;
    double freqForMinVHF1 = NO_VALUE.MHZ;
    double freqForMinVHF2 = NO_VALUE.MHZ;
    double freqForMinVHF = NO_VALUE.MHZ;
    double maxVHF1 = 0, maxVHF2 = 0, maxVHE = 0;
    int startFreqInPixel;

    // Step between group-height levels: round(1 / (ffs * 1e6) * 300000 / 2). For example, ffs =
    // 0.001 gives 1 / 1000 * 300000 / 2 = 150, and ffs = 0.01 gives 15. The value is stored in a
    // field because searchAndFillAmpDop reads it, so it must be computed before any trace is
    // filled.
    pghStep = (int)Math.round(1.0 / (SC.DP.sp.ffs * 1e6) * 300000.0 / 2);
    startFreqInPixel = SC.DP.freq_to_pixels(SC.DP.dim.sFreq);
    if (SC.how_many(CH.SAO_F2_OTRACE_VH) > 0 && SC.start_F2() != -1)
    {
      for (int x = SC.start_F2(); x <= SC.end_F2(); x++)
      {
        if( II.good && !II.isRestricted( SC.DP.f_pixels_to_index( x)) )
        {
          searchAndFillAmpDop(SC.oH, SC.oA, SC.oD, SC.oPGH, x, startFreqInPixel);
        }
        // Heights that hold the no-value mark are ignored for the minimum and the maximum.
        if (!NO_VALUE.heightKM(SC.oH[x]) && SC.oH[x] < minVHF2)
        {
          minVHF2 = SC.oH[x];
          freqForMinVHF2 = SC.DP.pixels_to_freq(x);
        }
        if (!NO_VALUE.heightKM(SC.oH[x]) && SC.oH[x] > maxVHF2)
        {
          maxVHF2 = SC.oH[x];
        }
        if (maxVHF2 == 0)
        {
          maxVHF2 = NO_VALUE.KM;
        }
      }
    }
    if (SC.how_many(CH.SAO_F1_OTRACE_VH) > 0 && SC.start_F1() != -1)
    {
      for (int x = SC.start_F1(); x <= SC.end_F1(); x++)
      {
        if( II.good && !II.isRestricted( SC.DP.f_pixels_to_index( x)) )
        {
          searchAndFillAmpDop(SC.oH, SC.oA, SC.oD, SC.oPGH, x, startFreqInPixel);
        }
        if (!NO_VALUE.heightKM(SC.oH[x]) && SC.oH[x] < minVHF1)
        {
          minVHF1 = SC.oH[x];
          freqForMinVHF1 = SC.DP.pixels_to_freq(x);
        }
        if (!NO_VALUE.heightKM(SC.oH[x]) && SC.oH[x] > maxVHF1)
        {
          maxVHF1 = SC.oH[x];
        }
        if (maxVHF1 == 0)
        {
          maxVHF1 = NO_VALUE.KM;
        }
      }
    }
    // On a tie, or when neither layer has a point, the values from the second layer are used.
    if (minVHF1 < minVHF2)
    {
      minVHF = minVHF1;
      freqForMinVHF = freqForMinVHF1;
    }
    else
    {
      minVHF = minVHF2;
      freqForMinVHF = freqForMinVHF2;
    }
    if (SC.how_many(CH.SAO_E_OTRACE_VH) > 0 && SC.start_E() != -1)
    {
      for (int x = SC.start_E(); x <= SC.end_E(); x++)
      {
        if( II.good && !II.isRestricted( SC.DP.f_pixels_to_index( x)) )
        {
          searchAndFillAmpDop(SC.oH, SC.oA, SC.oD, SC.oPGH, x, startFreqInPixel);
        }
        if (!NO_VALUE.heightKM(SC.oH[x]) && SC.oH[x] < minVHE)
        {
          minVHE = SC.oH[x];
        }
        if (!NO_VALUE.heightKM(SC.oH[x]) && SC.oH[x] > maxVHE)
        {
          maxVHE = SC.oH[x];
        }
        if (maxVHE == 0)
        {
          maxVHE = NO_VALUE.KM;
        }
      }
    }
    if (SC.how_many(CH.SAO_EA_OTRACE_VH) > 0 && SC.start_Ea() != -1)
    {
      for (int x = SC.start_Ea(); x <= SC.end_Ea(); x++)
      {
        if( II.good && !II.isRestricted( SC.DP.f_pixels_to_index( x)) )
        {
          searchAndFillAmpDop(SC.eaH, SC.eaA, SC.eaD, SC.eaPGH, x, startFreqInPixel);
        }
        if (!NO_VALUE.heightKM(SC.eaH[x]) && SC.eaH[x] < minVHEA)
        {
          minVHEA = SC.eaH[x];
        }
      }
    }
    if (SC.how_many(CH.SAO_EA_OTRACE_VH) > 0 && SC.start_Ea() != -1)
    {
      for (int x = SC.start_Ea(); x <= SC.end_Ea(); x++)
      {
        if( II.good && !II.isRestricted( SC.DP.f_pixels_to_index( x)) )
        {
          searchAndFillAmpDop(SC.eaH, SC.eaA, SC.eaD, SC.eaPGH, x, startFreqInPixel);
        }
        if (!NO_VALUE.heightKM(SC.eaH[x]) && SC.eaH[x] < minVHEA)
        {
          minVHEA = SC.eaH[x];
        }
      }
    }
    if (SC.how_many(CH.SAO_ES_OTRACE_VH) > 0 && SC.start_Es() != -1)
    {
      for (int x = SC.start_Es(); x <= SC.end_Es(); x++)
      {
        if( II.good && !II.isRestricted( SC.DP.f_pixels_to_index( x)) )
        {
          searchAndFillAmpDop(SC.esH, SC.esA, SC.esD, SC.esPGH, x, startFreqInPixel);
        }
        if (!NO_VALUE.heightKM(SC.esH[x]) && SC.esH[x] < minVHES)
        {
          minVHES = SC.esH[x];
        }
      }
    }
    {
      int flag = SC.status_flag[CH.FOF2];
      SC.set(CH.HMINF, minVHF, flag);
      SC.set(CH.HMINF2, minVHF2, flag);
      SC.set(CH.FHMINF, freqForMinVHF, flag);
      SC.set(CH.FHMINF2, freqForMinVHF2, flag);
    }
    SC.set(CH.HMINE, minVHE, SC.status_flag[CH.FOE]);
    SC.set(CH.HMINEA, minVHEA, SC.status_flag[CH.HMINEA]);
    // This value is stored only when at least one point was found, so a missing layer leaves the
    // earlier value in place.
    if (minVHES != NO_VALUE.KM)
    {
      SC.set(CH.HMINES, minVHES, SC.status_flag[CH.FOF2]);
    }
  }


  private void searchAndFillAmpDop( double[] h, int[] a, int[] d, double[] pgh, int freqInPixels, int startFreqInPixel)
  {
    double height = h[freqInPixels];
    int y = SC.DP.height_to_index(height), maxY = 0, tmpY, yIndex;
    double tmpHeight;
    int pghHeight, baseHeight;
    int freqIndex = freqInPixels - startFreqInPixel;
    // Frequencies left of the ionogram start, or past its last frequency, have no ionogram column,
    // so their trace values are left unchanged.
    if( freqIndex < 0 || freqIndex >= SC.DP.total_freqs() )
    {
      return;
    }

    // Scans the cells above y that lie within one pulse width (pulse_width / iHeight cells) and
    // keeps the offset of the strongest amplitude. Offset 0, the trace height itself, is the
    // starting candidate.
    for (tmpY = 1; tmpY < SC.DP.sp.pulse_width / SC.DP.dim.iHeight; tmpY++)
    {
      yIndex = y + tmpY;
      // Stops the scan as soon as the trace height is below the array or the scan leaves the top
      // of the height range.
      if (y < 0 || yIndex >= SC.DP.total_heights())
      {
        break;
      }
      if (II.getAmplitude_dB(0/* skip second mode for now */, freqIndex, yIndex)
      > II.getAmplitude_dB(0/* skip second mode for now */, freqIndex, y + maxY))
      {
        maxY = tmpY;
      }
    }
    yIndex = y + maxY;
    // When the chosen cell is outside the height range, the fill values are amplitude 0, Doppler 9
    // and group height 9999.
    if (yIndex < 0 || yIndex >= SC.DP.total_heights())
    {
      a[freqInPixels] = 0;
      d[freqInPixels] = 9;
      pgh[freqInPixels] = NO_VALUE.KM;
      return;
    }
    a[freqInPixels] = II.getAmplitude_dB(0/* skip second mode for now */, freqIndex, yIndex);
    d[freqInPixels] = II.getDoppler(0/* skip second mode for now */, freqIndex, yIndex);
    // Group height is derived only when the sounding provides group-height data and the amplitude
    // is positive. Otherwise 9999 is stored.
    if (SC.DP.sp.pgh_available && a[freqInPixels] > 0)
    {
      tmpHeight = SC.DP.index_to_height(yIndex);
      // Rounds the height down to a multiple of pghStep with integer division. For example, height
      // 312.4 with step 15 gives 312 / 15 * 15 = 300. The per-cell adjustment is then added to
      // this base.
      baseHeight = ((int)Math.round(tmpHeight)) / pghStep * pghStep;
      pghHeight = baseHeight + II.pghAdjustment[0/* skip second mode for now */][freqIndex][yIndex];
      // Keeps the adjusted height within half a step of the measured height. For example, step 15,
      // measured 300 and adjusted 310: the difference 10 exceeds 7, so the result becomes 295.
      if (pghHeight - tmpHeight > pghStep / 2)
      {
        pghHeight -= pghStep;
      }
      if (pghHeight - tmpHeight < -pghStep / 2)
      {
        pghHeight += pghStep;
      }
      pgh[freqInPixels] = pghHeight;
    }
    else
    {
      pgh[freqInPixels] = NO_VALUE.KM;
    }
  }


  /** Закрывает выходной файл. */
  public void closeFiles()
  {
    try
    {
      if (fout != null)
      {
        fout.close();
      }
    }
    catch (IOException e)
    {
      // Close errors are only printed.
      System.out.println("Can not close output file " + fout.getFullFileName());
      e.printStackTrace();
    }
  }


  /** Возвращает время ионограммы/скалинга в минутах для записи с
   * указанным номером.
   *
   * @param pos позиция в SourcesList
   * @return время записи в минутах
   */
  public double getTimeInMinutesForRecord(int pos)
  {
    return ionoList.getTimeInMinutesForRecord(pos);
  }


  /** Возвращает объект TimeScale, который содержит время ионограммы/скалинга
   * выбранной записи.
   *
   * @param pos номер позиции в списке
   * @return время записи
   */
  public TimeScale getTimeScale(int pos)
  {
    return ionoList.getTimeScale(pos);
  }


  /** Возвращает строку, содержащую время ионограммы/скалинга выбранной записи.
   *
   * @param pos номер позиции
   * @return строка со временем записи
   */
  public String getTimeString(int pos)
  {
    return ionoList.getTimeString(pos);
  }


  /** Формирует часть строки показателя времени.
   * @param pos номер позиции
   * @return часть строки показателя времени
   */
  public String getTimeElement(int pos)
  {
    return ionoList.getTimeElement(pos);
  }


  /** Возвращает номер позиции в списке записи, самой близкой по времени к данной.
   *
   * @param timeScale время записи
   * @return искомый номер
   */
  public int findClosestIndex(TimeScale timeScale)
  {
    return ionoList.findClosestIndex(timeScale);
  }


  /** Возвращает номер позиции в списке ближайшей слева записи к указанному времени.
   * @param timeScale время записи
   * @return искомый номер
   */
  public int findLeftIndex(TimeScale timeScale)
  {
    return ionoList.findLeftIndex(timeScale);
  }


  /** Оставляет в списке часть записей.
   *
   * @param start начало диапазона времени
   * @param end конец диапазона времени
   * @param offsetInSeconds смещение в секундах
   * @param stepInSeconds шаг в секундах
   * @param windowInSeconds окно в секундах
   */
  public void leaveSubset(TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds)
  {
    ionoList.leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
  }


}
