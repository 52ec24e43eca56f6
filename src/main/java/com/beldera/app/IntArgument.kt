/*
 * Marks a navigation argument as an integer by setting its NavType to IntType.
 */
package com.beldera.app

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object IntArgument : (NavArgumentBuilder) -> Unit {
    override operator fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.IntType
    }
}
