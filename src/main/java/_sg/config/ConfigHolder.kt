/*
 * Process-wide slot that MainActivity fills and PublishSyncer.request reads for the cloud address.
 */
package _sg.config

import com.ssy185.sdk.feature.model.GmSpaceLinkerConfig

object ConfigHolder {
    /** The host app's linker config; null until the start sets it. */
    var config: GmSpaceLinkerConfig? = null
}
