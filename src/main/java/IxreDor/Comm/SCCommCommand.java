package IxreDor.Comm;

import IxreDor.Const;

/**
 * Класс представляет командный порт связи.<br/>
 */
public class SCCommCommand extends SCCommunication
{
    /**
     * Конструктор.
     * Имя порта и скорость передачи берутся из настроек
     */
    public SCCommCommand()
    {
        this(Const.getSerialPortName());
    }

    /**
     * Конструктор.
     * Скорость передачи берется из настроек
     * @param spname имя порта
     */
    public SCCommCommand(String spname)
    {
        this(spname, Const.getSerialPortRate());
    }

    /**
     * Конструктор.
     * @param spname имя порта
     * @param baudRate скорость передачи
     */
    public SCCommCommand(String spname, int baudRate)
    {
        this(spname, baudRate, false);
    }

    /**
     * Конструктор.
     * @param spname имя порта
     * @param baudRate скорость передачи
     * @param hardwareFlowControl управление передачей аппаратными средствами
     */
    public SCCommCommand(String spname, int baudRate, boolean hardwareFlowControl)
    {
        // Every constructor ends here with the port role "COMMAND". Rate and port default to the
        // Const settings, and flow control defaults to off.
        super("COMMAND", spname, baudRate, hardwareFlowControl);
    }
}
