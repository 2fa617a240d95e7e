/*
 * Wraps one key/value pair as Model properties. Reads return an empty string when a property is
 * unset, and value writes pass forceChange.
 */
package app.model

import com.onesignal.common.modeling.Model

public class PropertyModel : Model() {
    public val key: String
        get() = getStringProperty("key") { "" }

    public val value: Any
        get() = getAnyProperty("value") { "" }

    public fun setKey(value: String) {
        setStringProperty("key", value)
    }

    public fun setValue(value: Any) {
        setAnyProperty("value", value, forceChange = true)
    }
}
