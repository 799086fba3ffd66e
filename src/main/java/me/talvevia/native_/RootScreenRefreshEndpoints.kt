/*
 * Calls Endpoints.refresh and returns a Result that holds any thrown exception instead of
 * rethrowing it.
 */
package me.talvevia.native_

import me.talvevia.native_.data.Endpoints

internal fun rootScreenRefreshEndpoints() = runCatching { Endpoints.refresh() }
