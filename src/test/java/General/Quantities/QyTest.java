/*
 * Checks that 2.5e9 micrograms read back as 2.5 kilograms, within 1e-9.
 */
package General.Quantities;

import static org.junit.Assert.*;

import org.junit.Test;

public class QyTest {

    @Test
    public void microgramsConvertToKilograms() {
        assertEquals(2.5, U_ug.get().qy(2.5e9).get(U_kg.get()), 1e-9);
    }
}
