/*
 * Keeps a list of connected BLE devices and exchanges text with them over GATT characteristics,
 * encoded with encodeBase64 and decoded with decodeBase64. sendStatus writes a success or error
 * marker to the state characteristic. handleCharacteristic routes incoming data by characteristic
 * UUID: info data updates the matching device's command and response, and payload data reports the
 * ticket transfer outcome through qrSender. qrSender must be set for any outcome message to
 * appear.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender

class BleTicketSender : BaseGattServer() {
    var qrSender: ActivityQrSender? = null

    fun addDevice(device: BluetoothDevice) {
        // When connections is null the device is not tracked, so later info data from it ends
        // handling early.
        connections?.add(DeviceConnection(device))
    }

    fun sendStatus(gatt: BluetoothGatt, failed: Boolean) {
        // Nothing is written if this GATT connection lacks the service or the state
        // characteristic.
        val characteristic =
            gatt.getService(serviceUuid)?.getCharacteristic(stateUuid) ?: return

        characteristic.value = if (!failed) {
            encodeBase64("FINITO").toByteArray(Charsets.UTF_8)
        } else {
            encodeBase64("ERRORE").toByteArray(Charsets.UTF_8)
        }

        gatt.writeCharacteristic(characteristic)
    }

    fun handleCharacteristic(
        characteristic: BluetoothGattCharacteristic,
        gatt: BluetoothGatt,
        status: String?
    ) {
        when (characteristic.uuid) {
            infoUuid -> {
                val userString =
                    decodeBase64(String(characteristic.value, Charsets.UTF_8))
                // Only the first connection whose device matches the GATT device is updated; an
                // unknown device returns without refreshing the UI.
                val connection = connections
                    ?.filter { it.device == gatt.device }
                    ?.takeIf { it.isNotEmpty() }
                    ?.get(0)
                    ?: return

                val parsed = userString.split("|")
                // A value needs exactly one "|": "a|b" sets command a and response b, while "a" or
                // "a|b|c" sets the unrecognized-user text and keeps the old lastResponse.
                if (parsed.size == 2) {
                    connection.lastCommand = parsed[0]
                    connection.lastResponse = parsed[1]
                } else {
                    connection.lastCommand = "Utente non riconosciuto"
                }

                sender?.refreshUi()
            }

            payloadUuid -> {
                // A non-null status takes priority over the characteristic value and is shown as a
                // failure.
                if (status != null) {
                    qrSender?.showMessage(status, false)
                    return
                }

                // A decoded "FINITO" or "NONE" counts as success, an empty result as an unknown
                // state, and any other text as another transfer already in progress.
                when (String(characteristic.value, Charsets.UTF_8).let {
                    decodeBase64(
                        it
                    )
                }) {
                    "FINITO", "NONE" -> qrSender?.showMessage(null, true)
                    "" -> qrSender?.showMessage(
                        "Impossibile inviare il biglietto. Stato non riconosciuto.",
                        false
                    )

                    else -> qrSender?.showMessage(
                        "Impossibile inviare il biglietto. C'è già un altro trasferimento in corso",
                        false
                    )
                }
            }
        }
    }
}
