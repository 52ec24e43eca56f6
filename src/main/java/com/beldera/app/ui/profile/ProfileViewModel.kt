/*
 * Keeps the profile screen's state in one StateFlow and fills it from a repository and an API
 * client. refresh runs when the ViewModel is created, in two phases: it calls the three repository
 * loads one after another and publishes user, stats, activities and an error, then fetches six
 * secondary sections concurrently and publishes them in one update. The delete and toggle methods
 * each send one API request and change the matching list only after that request returns without
 * throwing.
 */
package com.beldera.app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.beldera.app.data.ApiClient
import com.beldera.app.data.UserRepository

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {

    private val repository = UserRepository()

    private val userApi = ApiClient.userApi

    /**
     * Only this class writes the state; the screen reads it through the read-only state below.
     */
    private val _state = MutableStateFlow(
        ProfileUiState()
    )

    val state: StateFlow<ProfileUiState> = _state

    init {
        // Loading starts at creation, so the screen sees the default ProfileUiState only until the
        // first update.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // The old error is cleared and loading is flagged before any call, while earlier data
            // stays visible.
            _state.value = _state.value.copy(
                isLoading = true,
                error = null
            )
            // Starting from the current values means a failed load keeps the last loaded value
            // instead of blanking it.
            var nextUser = _state.value.user
            var nextStats = _state.value.stats
            var nextActivities = _state.value.activities
            // Only the first non-null failure message is kept, checked in the order user, stats,
            // activities; if stats and activities both fail, the stats message is shown. A failure
            // whose message is null leaves the slot open for a later one.
            var nextError: String? = null
            val userResult = repository.loadProfile()
            val statsResult = repository.loadStats()
            val activitiesResult = repository.loadUserActivities()
            if (userResult.isSuccess) {
                nextUser = userResult.getOrNull()
            }
            userResult.exceptionOrNull()?.let {
                if (nextError == null) nextError = it.message
            }
            if (statsResult.isSuccess) {
                nextStats = statsResult.getOrNull()
            }
            statsResult.exceptionOrNull()?.let {
                if (nextError == null) nextError = it.message
            }
            if (activitiesResult.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked first.
                nextActivities = activitiesResult.getOrThrow()
            }
            activitiesResult.exceptionOrNull()?.let {
                if (nextError == null) nextError = it.message
            }
            // Summaries, goals, plans and the PR timeline are carried over so the screen keeps
            // them until the parallel calls below replace them.
            _state.value = ProfileUiState(
                user = nextUser,
                stats = nextStats,
                activities = nextActivities,
                isLoading = false,
                error = nextError,
                weeklySummary = _state.value.weeklySummary,
                monthlySummary = _state.value.monthlySummary,
                yearlySummary = _state.value.yearlySummary,
                goals = _state.value.goals,
                trainingPlans = _state.value.trainingPlans,
                prTimeline = _state.value.prTimeline
            )
            // Secondary sections load in parallel; a failing call just leaves its section empty.
            val weeklyDeferred = async {
                try { userApi.getWeeklySummary() } catch (e: Exception) { null }
            }
            val monthlyDeferred = async {
                try { userApi.getMonthlySummary() } catch (e: Exception) { null }
            }
            val yearlyDeferred = async {
                try { userApi.getYearlySummary() } catch (e: Exception) { null }
            }
            val goalsDeferred = async {
                try { userApi.getGoals() } catch (e: Exception) { emptyList() }
            }
            val plansDeferred = async {
                try { userApi.getTrainingPlans() } catch (e: Exception) { emptyList() }
            }
            val prTimelineDeferred = async {
                try { userApi.getPRTimeline() } catch (e: Exception) { emptyList() }
            }
            val current = _state.value
            // All six calls are already running, so awaiting them in order takes about as long as
            // the slowest one.
            val weekly = weeklyDeferred.await()
            val monthly = monthlyDeferred.await()
            val yearly = yearlyDeferred.await()
            val goals = goalsDeferred.await()
            val plans = plansDeferred.await()
            val prTimeline = prTimelineDeferred.await()
            _state.value = current.copy(
                weeklySummary = weekly,
                monthlySummary = monthly,
                yearlySummary = yearly,
                goals = goals,
                trainingPlans = plans,
                prTimeline = prTimeline
            )
        }
    }

    fun deleteGoal(goalId: Int) {
        viewModelScope.launch {
            try {
                // The goal is removed locally only if the server call returns normally; an id not
                // in the list leaves it unchanged.
                userApi.deleteGoal(goalId)
                val current = _state.value
                val updated = current.goals.filter { it.id != goalId }
                _state.value = current.copy(goals = updated)
            } catch (e: Exception) {
                // On failure the goal list stays as it is.
            }
        }
    }

    fun deleteTrainingPlan(planId: Int) {
        viewModelScope.launch {
            try {
                // Same pattern as deleteGoal, applied to training plans.
                userApi.deleteTrainingPlan(planId)
                val current = _state.value
                val updated = current.trainingPlans.filter { it.id != planId }
                _state.value = current.copy(trainingPlans = updated)
            } catch (e: Exception) {
                // On failure the plan list stays as it is.
            }
        }
    }

    fun toggleWorkout(planId: Int, workoutId: Int) {
        viewModelScope.launch {
            try {
                // After a toggle the whole plan list is fetched again rather than patched locally;
                // if that fetch fails, the current plans are kept, so the toggle is not reflected
                // until a later load.
                userApi.toggleWorkout(planId, workoutId)
                val plans = try {
                    userApi.getTrainingPlans()
                } catch (e: Exception) {
                    _state.value.trainingPlans
                }
                // State is read again here, so changes made while the fetch ran are kept in the
                // other fields.
                _state.value = _state.value.copy(trainingPlans = plans)
            } catch (e: Exception) {
                // A failed toggle leaves the state unchanged.
            }
        }
    }
}
