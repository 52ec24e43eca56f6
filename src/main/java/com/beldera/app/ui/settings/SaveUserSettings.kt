/*
 * Sends the selected unit to the repository, then either hands the updated user to the caller and
 * navigates back, or stores the failure message in error.
 */
package com.beldera.app.ui.settings

import androidx.compose.runtime.MutableState

import com.beldera.app.data.AuthRepository
import com.beldera.app.data.User

/**
 * Saves user settings (currently just preferred unit) through [repository].
 */
suspend fun saveUserSettings(
    repository: AuthRepository,
    selectedUnit: MutableState<String>,
    isSaving: MutableState<Boolean>,
    onUserUpdated: (User) -> Unit,
    onBack: () -> Unit,
    error: MutableState<String?>
) {
    val result = repository.updatePreferredUnit(selectedUnit.value)
    // This function only clears the flag; setting it true is left to the caller.
    isSaving.value = false
    result.onSuccess { updatedUser ->
        onUserUpdated(updatedUser)
        onBack()
    }.onFailure {
        error.value = it.message ?: "Failed to update settings"
    }
}
