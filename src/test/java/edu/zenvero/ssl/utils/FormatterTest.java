/*
 * Checks that checkNumericFieldValue cuts rather than rounds extra decimals, in exponent as in
 * plain input: 1.23456e2 gives 123.45, written back padded to eight characters, and 1.2389 gives
 * 1.23.
 */
package edu.zenvero.ssl.utils;

import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

public class FormatterTest {

    @Test
    public void tooManyDecimalsInExponentFormAreCutFromTheValue() {
        JTextField tf = new JTextField("1.23456e2");
        assertEquals(123.45, Formatter.checkNumericFieldValue(tf, 0, 1000, 7.0, 8, 2), 1e-9);
        assertEquals("  123.45", tf.getText());
        tf.setText("1.2389");   // plain input is cut as before
        assertEquals(1.23, Formatter.checkNumericFieldValue(tf, 0, 1000, 7.0, 8, 2), 1e-9);
    }
}
