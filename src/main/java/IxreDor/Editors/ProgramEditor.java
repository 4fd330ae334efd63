package IxreDor.Editors;

import General.EventEnabledPanel;
import General.Quantities.MeasureCat;
import General.Quantities.U_Hz;
import General.Quantities.Units;
import General.StrUtil;
import General.Util;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldDesc;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.OpSpec_AbstractProgram;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.UnitsConverter;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Предок реализаций панелей редактирования программы.
 */
public abstract class ProgramEditor extends EventEnabledPanel
{
    // данные, извлеченные из программы, хранимые в отдельных полях редактора
    protected AbstractProgram acceptedProgram; // подтвержденная программа, задается извне через setProgram()
    protected AbstractProgram editedProgram;   // редактируемая копия acceptedProgram
    protected FieldStruct editedOperation; // данные операции внутри editedProgram

    protected boolean modified;          // признак того, были ли изменения в набранной пользователем программе
    protected AbstractProgram redoProgram;    // набранная пользователем программа - для восстановления по Redo
    protected int operationOption = -1; // дополнительная опция операции
    
    protected ProgramEditorListener listener;
    protected boolean readonly;    		// режим "только для чтения"
    protected UniPreface preface; // ссылка на unipreface, в составе которого редактируется program, null - если не в составе preface
    protected int [] legalDPs; // общий список разрешенных опорных пунктов для всех полей на этой панели
    protected boolean initFields = false; // режим инициализации полей редактора, пока включен - изменения полей не отслеживаются
        
    protected Units freqCoarseUnits = U_Hz.get();
    protected Units freqFineUnits = U_Hz.get();
    protected Units distUnits = Const.getDistanceUnits();
    protected int distFactor = 1; // фактор единиц расстояния для выбранных единиц distUnits
    
    protected String lastCheckResultMsg = null; // результат последнего check() программы

	public ProgramEditor(ProgramEditorListener listener)
	{
	    this.listener = listener;
	}
	
	/**
	 * Задать/сбросить признак "только для чтения".
	 */
	public void setReadonly(boolean value)
	{
	    readonly = value;
	}
	    
//--------------------- Функции взаимодействия внешней программы с редактором программы --------------------------- //

    /** Задать программу. Создает копию программы для редактирования. */
    public void setProgram(AbstractProgram newProgram)
    {
        setProgram(newProgram, null);
    }

    /** Задать программу в составе preface. Создает копию программы для редактирования. */
    public void setPreface(UniPreface preface)
    {
        setProgram(preface.getProgram(), preface);
    }

    /**
     * Operation code must match the preface's program, otherwise IllegalArgumentException. With a
     * preface the panel is disabled. Without one it is re-enabled only if a program was set
     * earlier, so the first call leaves the enabled state alone.
     */
    protected void setProgram(AbstractProgram newProgram, UniPreface preface)
    {
        if ( preface != null)
        {
            if (newProgram.getOperationCode() != preface.getProgram().getOperationCode())
                throw new IllegalArgumentException("newProgram is incompatible with preface");
            
            // программа в составе preface - выключаем возможность редактирования
            Draw.setEnabled(this,false);            
        }
        else
        {
            // программа без preface - включаем возможность редактирования
            if (acceptedProgram!=null)
                Draw.setEnabled(this,true);
        }
        this.acceptedProgram = newProgram;        
        // Edits go to this clone, and acceptedProgram stays untouched until accept() or
        // setProgramFromEditorFields writes into it.
        this.editedProgram = (AbstractProgram)newProgram.clone();
        this.editedOperation = editedProgram.getOperation();
        this.preface = preface;
        this.modified = false;
        
        // Called after all fields are assigned, so anything it triggers already sees the new
        // editedOperation and preface.
        setEditorFields(newProgram);
    }

    /**
     * Задать общий список разрешенных опорных пунктов для всех полей на этой панели.
     * @param legalDPs Массив с перечнем числовых значений разрешенных Опорных пунктов.
     * Если null - ограничения на опорные пункты отсутствуют.
     * Заданный массив не должен быть пустым.
     */
    public void setLegalDPs( int[] legalDPs )
    {
        // null means no restriction. An empty array would allow no reference points at all, so it
        // is rejected.
        if ( legalDPs != null && legalDPs.length == 0 )
            throw new IllegalArgumentException("legalDPs.length == 0");
        this.legalDPs = legalDPs;
    }

    /**
     * Сбросить режим ограниченного набора опорных пунктов.
     */
    public void clearLegalDPs()
    {
        this.legalDPs = null;
    }
    
    /** Задать значение опции операции. */
    public void setOperationOption(int operationOption)
    {
        this.operationOption = operationOption;
    }
    
    /** Заполнить программу значениями из полей редактора. */
    public abstract void setProgramFromEditorFields(AbstractProgram program);

    /** Установить поля редактора в соответствии с программой */
    protected abstract void setEditorFields(AbstractProgram program);

    /** Рассчитать характеристики программы */
    protected abstract void calculateProgramChars(AbstractProgram prog);

//--------------------- Паблик-функции вызова событий извне --------------------------- //

    /** Undo-Redo. */
	public void undoRedo()
	{
	    // Toggles on modified: Undo when modified is true, Redo when it is false.
	    if (modified)
	    {
	        // Undo
	        if (redoProgram==null)
	            redoProgram = editedProgram;
	        editedProgram = (AbstractProgram)acceptedProgram.clone();
	        editedOperation = editedProgram.getOperation();
	        modified = false;
	        setEditorFields(editedProgram);
	    }
	    else
	    {
	        // Redo
	        if (redoProgram==null)
	            return;
	        editedProgram = (AbstractProgram)redoProgram.clone();
	        editedOperation = editedProgram.getOperation();
	        modified = true;
	        setEditorFields(editedProgram);
	    }    
	}

	/** Сконструировать программу на основе полей и проверить ее корректность. Возвращает сообщение об ошибке или null. */
	public String check()
	{
	    // Built from a fresh empty program, not editedProgram, so the check reflects exactly what
	    // the fields show.
	    var tmp = AppSpecificForge.getEmptyProgram();
        setProgramFromEditorFields(tmp);
        // Unset values are reported before validation, naming the first unset mnemonic.
        if (!((ProField)tmp).isValueSet())
            return "Value is not set for "+((ProField)tmp).getMnemonicOfUnset();

	    return check(tmp);
	}

    protected String check(AbstractProgram prog)
    {
        return ((ProField)prog).check();
    }

	/** Подтвердить указанное пользователем */
	public void accept()
	{
	    // Writes into acceptedProgram in place, so holders of the reference returned by
	    // getProgram() see the change. In readonly mode nothing is written.
	    if (!readonly)
	        setProgramFromEditorFields(acceptedProgram);
	}

    /**
     * Получить подтвержденную программу.
     */
	public AbstractProgram getProgram()
	{
	    return acceptedProgram;
    }

	public void cleanup() { }

    /**
     * Флажок: "В редакторе находится измененный объект?".
     */
    public boolean isObjectInEditorChanged()
    {
        // Both the program and its editor parameters must match, otherwise the editor counts as
        // changed.
        if (readonly) return false; 
        
        var currentProg = AppSpecificForge.getEmptyProgram();
        setProgramFromEditorFields(currentProg);
        if (!acceptedProgram.equals(currentProg) || !acceptedProgram.getEditorParams().equals(currentProg.getEditorParams()))
            return true;
        else
            return false;        
    }
	
    public void calculateProgramChars()
    {
        var prog = getProgramForCalculateChars();
        if (prog==null) return;
        
        calculateProgramChars(prog);
    }

    public AbstractProgram getProgramForCalculateChars()
    {
        // Returns null during field initialization, when any value is unset, or when check()
        // fails.
        if (initFields) return null;

        AbstractProgram prog= AppSpecificForge.getEmptyProgram();
        setProgramFromEditorFields(prog);
        if (!((ProField)prog).isValueSet()) return null;

        lastCheckResultMsg = ((ProField)prog).check();
        // Always sent, even when null, so a previous error message is cleared once the program
        // passes.
        listener.setErrorMessage(lastCheckResultMsg);
        if (lastCheckResultMsg != null)
            return null;

        return prog;
    }

   /**
    * Вывод данных об ожидаемом объеме измерений на диске.
    */
    protected void displayOnDiskVolumeInfo(OpSpec_AbstractProgram prog, JLabel label, JLabel value)
    {
        long dataRawVolume = prog.getExpectedSizeOfRawMeasurement();
        long dataProductVolume = prog.getExpectedSizeOfMeasurement();
        // "Exact" only when neither the product nor the raw measurement has variable size.
        if ( !prog.isVariableSizeMeasurment() && !prog.isVariableSizeRawMeasurment() )
            label.setText("Exact on-disk volume");
        else
            label.setText("Expected on-disk volume");
        long dataVolume_B = dataProductVolume + dataRawVolume;
        value.setText(Util.getInfoVolSizeAsStr(dataVolume_B) );
        value.setToolTipText( StrUtil.toTriplets(dataVolume_B)+" bytes");
    }

    /**
     * Если параметры в полях программы изменились от полей редактора, удержать их значения в программе, которая редактируется.
     */
    protected void maintainEditedProgram(String mnemonic, double value)
    {
        // Field changes made while initFields is set come from loading, not from the user, and are
        // ignored.
        if (initFields) return;

        double prevValue = editedOperation.doubleValue( mnemonic );
        if ( value != prevValue )
        {
            editedOperation.put( mnemonic, value );
            // Any new edit invalidates the stored Redo version.
            redoProgram = null;
            // Recomputed by comparison, so typing the accepted values back clears the flag.
            modified = !editedProgram.equals(acceptedProgram);
            listener.setModified(modified);
        }
    }

    /**
     * Если параметры в полях программы изменились от полей редактора, удержать их значения в программе, которая редактируется.
     */
    protected void maintainEditedProgram(String lengthMnemonic, String arrayMnemonic, int [] values)
    {
        if (initFields) return;

        int [] prevValues = editedOperation.intValues( arrayMnemonic );
        // Arrays.equals treats two nulls as equal, so clearing an already empty array is not a
        // change.
        if ( ! Arrays.equals(values, prevValues) )
        {
            // A null array is stored with length 0.
            editedOperation.put( lengthMnemonic, values==null? 0 : values.length );
            editedOperation.put( arrayMnemonic, values );
            redoProgram = null;
            modified = !editedProgram.equals(acceptedProgram);
            listener.setModified(modified);
        }
    }

//================================ События ================================

    protected void common_actionPerformed(ActionEvent e)
	{
	    generateExternal_actionPerformed(e);// передача команды на уровень выше
	}

    protected void common_focusGained(FocusEvent e)
    {
        runFocusMonitor();
        isFocused = true;
    }

    protected void common_focusLost(FocusEvent e)
    {
        isFocused = false;
    }

    
    /**
     * Установить для текстового поля tf text из value, описание поля fd, текущие units.
     */
    public static void setText( JTextField tf, int value, FieldDesc fd, Units units)
    {
    	setText( tf, value, fd, units, 1 );
    }
    
    public static void setText( JTextField tf, int value, FieldDesc fd, Units units, int unitsFactor )
    {
    	tf.setText( getAsText(value, fd, units, unitsFactor) );
    }
    
    public static String getAsText( int value, FieldDesc fd, Units units )
    {
        return getAsText( value, fd, units, 1 );        
    }
    
    /**
     * Получить value как текст с количеством цифр после запятой согласно units
     */
    public static String getAsText( int value, FieldDesc fd, Units units, int unitsFactor )
    {
        double humanValue = UnitsConverter.toHuman( value, fd, units, unitsFactor );
        int decimals = UnitsConverter.getDecimals( fd, units);
        String str;
        // With no decimals the value is truncated, not rounded: 12.7 gives "12". With decimals 2
        // the pattern is "%.2f".
        if ( decimals == 0 )
            str = Integer.toString((int)humanValue);
        else
            str = Formatter.format( "%."+decimals+"f", humanValue );        
        
        return str;
    }

    /** 
     * Прочесть value из текстового поля в units 
     */
    public static int getFromTextField( JTextField tf, FieldDesc fd, Units units )
    {
        return getFromText( tf.getText(), fd, units );
    }

    /** 
     * Преобразовать текст в units во внутреннее значение поля
     */
    public static int getFromText( String str, FieldDesc fd, Units units )
    {
        // Throws NumberFormatException on non-numeric text. checkNumericFieldValue validates the
        // text before calling.
        double humanValue = Double.parseDouble(str);
        return UnitsConverter.fromHuman( humanValue, fd, units );
    }

    /**
     * Введенное пользователем значение поля проверить на корректность и если ошиблись диапазоном - исправить.
     * Текст поля установить в соответствии с текущими units.
     * Возвращает исправленное значение.
     */
    protected int checkNumericFieldValue( JTextField tf, FieldDesc fd, Units units, int minValue, int maxValue, int previous )
    {
        int decimals = UnitsConverter.getDecimals( fd, units );
        int val = previous;

        // && binds tighter than ||: integer text is required when units have no decimals, decimal
        // text otherwise. Other text keeps previous.
        if ( decimals == 0 && StrUtil.isIntegerNumber(tf.getText()) || decimals > 0 && StrUtil.isFloatingPointNumber(tf.getText()) )
        {
            val = getFromTextField( tf, fd, units );
            // Values below the range fall back to previous, values above are clamped. With min 10,
            // max 100, previous 50: 5 gives 50, 150 gives 100.
            if ( val < minValue )
                val = previous;
            else if ( val > maxValue )
                val = maxValue;
        }
        int factor = 1;
        // фактор применяется только для единиц расстояния
        if ( units.getCategory() == MeasureCat.getLength() )
            factor = distFactor;
        // The text is always rewritten, so the field shows the normalized value in the current
        // units.
        setText( tf, val, fd, units, factor );
        return val;
    }

    /**
     * Задать новые единицы измерения для частоты (coarse-поля).
     */
    public void setFreqCoarseUnits(Units units)
    {
        // Field texts must be read in the old units before the new ones are stored.
        setNewUnits(freqCoarseUnits, units, getFreqCoarseUnitsFields());
        freqCoarseUnits = units;
    }

    /**
     * Задать новые единицы измерения для частоты (fine-поля).
     */
    public void setFreqFineUnits(Units units)
    {
        setNewUnits(freqFineUnits, units, getFreqFineUnitsFields());
        freqFineUnits = units;
    }

    /**
     * Задать новые единицы измерения расстояния.
     */
    public void setDistUnits(Units units)
    {
        setNewUnits(distUnits, units, getDistUnitsFields(), distFactor);
        distUnits = units;
    }

    /**
     * Задать новый фактор расстояния.
     */
    public void setDistFactor(int distFactor)
    {
        // Same units; only the distance fields are redrawn with the new factor.
        setNewUnits(distUnits, distUnits, getDistUnitsFields(), distFactor);
        this.distFactor = distFactor;
    }

// набор полей, отображаемых в выбираемых единицах измерения
    protected SameUnitsFields[] getFreqCoarseUnitsFields() { return null; }
    protected SameUnitsFields[] getFreqFineUnitsFields() { return null; }
    protected SameUnitsFields[] getDistUnitsFields() { return null; }

    private void setNewUnits( Units oldUnits, Units newUnits, SameUnitsFields[] fields )
    {
        setNewUnits( oldUnits, newUnits, fields, 1 );
    }

    private void setNewUnits( Units oldUnits, Units newUnits, SameUnitsFields[] fields, int unitsFactor )
    {
        if ( fields == null )
            return;
        for ( var field : fields )
        {
            // Read without the factor, and written back with unitsFactor.
            int val = getFromTextField( field.tf, field.fd, oldUnits );
            setText( field.tf, val, field.fd, newUnits, unitsFactor );
            field.lbl.setText(newUnits.getNameSq());
        }
    }

    /**
     * One text field shown in selectable units, its field descriptor, and the label showing the
     * units name.
     */
    public class SameUnitsFields
    {
        public JTextField tf;
        public FieldDesc fd;
        public JLabel lbl;
        
        public SameUnitsFields(JTextField tf, FieldDesc fd, JLabel lbl)
        {
            this.tf = tf;
            this.fd = fd;
            this.lbl = lbl;
        }
    }   
}
