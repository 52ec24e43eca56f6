package com.beldera.app.ui.profile


/** Two-argument forwarding lambda for viewModel.toggleWorkout. */
internal class ProfileWorkoutToggle(private val viewModel: ProfileViewModel) :
    Function2<Int, Int, Unit> {
    /**
     * Both indices are forwarded unchecked, in the same order, to toggleWorkout.
     */
    override fun invoke(weekIdx: Int, wIdx: Int) {
        viewModel.toggleWorkout(weekIdx, wIdx)
    }
}
