package IxreDor.Comm;

import General.TimeScale;

/**
 * Интерфейс PM-пакета
 */
public interface PayloadPM_Ix
{
    /**
     * Возвращает время PM-пакета
     */
    public TimeScale getTime();
}
