package gallera

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

internal data class OpeningRequest(val trigger: TriggerConfig, val action: OpeningTriggerAction, val reader: Reader)
