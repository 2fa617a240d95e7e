/*
 * Two kinds of QR contract that list screens tell apart: urban and extra-urban.
 */
package app.contract;

/** Which QR contracts a list shows. */
public enum QrContractType {
    QrUrbano,
    QrExtraUrbano
}
