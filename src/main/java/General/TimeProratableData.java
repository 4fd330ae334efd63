package General;

/**
 * The interface of prorating the the data (value) to time.
 */
public interface TimeProratableData<E> extends LinearVectorSpace<E> {
    /**
     * @param value the input value, that is multiplied by coef, defined as the ratio of time1 to time0. Here we haven't to define time0,
     * as we suppose that this ratio is correctly defined
     * @param time1 the FROM time
     * @return the prorated value
     */
    E prorate(E value, TimeScale time1);

    /**
     * @param value the input value, that is multiplied by coef, defined as the ratio of time1 to time0. Here we haven't to define time0,
     * as we suppose that this ratio is correctly defined
     * @param time1 the FROM time in minutes
     * @return the prorated value
     */
    Object prorate(E value, double time1);
}
