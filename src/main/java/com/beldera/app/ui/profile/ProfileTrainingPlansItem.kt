/*
 * Renders the training plans card as one lazy-list item. Each time it runs, it reads the plans
 * from the shared profile UI state. Workout toggles go to the view model through
 * ProfileWorkoutToggle.
 */
package com.beldera.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ProfileTrainingPlansItem(
    private val state: State<ProfileUiState>,
    private val viewModel: ProfileViewModel
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags masked with 0x51 equal 16 and the
        // composer is skipping.
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1529426973, changed, -1, "com.beldera.app.ui.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:185)")
            }
            // A new ProfileWorkoutToggle is built on each composition and passes planId and
            // workoutId to viewModel.toggleWorkout.
            TrainingPlansCard(state.value.trainingPlans, ProfileWorkoutToggle(viewModel), composer, 8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
