package com.beldera.app.ui.profile


/** Two-argument forwarding lambda for viewModel.toggleWorkout. */
internal class ProfileWorkoutToggle(private val viewModel: ProfileViewModel) :
    Function2<Int, Int, Unit> {
    /**
     * Both ids are forwarded unchecked, in the same order, to toggleWorkout.
     */
    override fun invoke(planId: Int, workoutId: Int) {
        viewModel.toggleWorkout(planId, workoutId)
    }
}
