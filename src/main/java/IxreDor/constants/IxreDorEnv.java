/*
 * Enumerates three run environments, with no ids or labels attached.
 */
package IxreDor.constants;

public enum IxreDorEnv {
    ON_LINE,
    ESC_EMUL,
    OFF_LINE;
}
