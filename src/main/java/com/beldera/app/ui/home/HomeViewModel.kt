/*
 * Keeps the home screen's state in one StateFlow that the screen observes, and starts a feed load
 * as soon as the view model is created. Feed, user activities, likes and the leaderboard each run
 * in their own coroutine. Each part changes only its own fields by copying whatever state is
 * current at that moment, so results that finish in any order leave the other sections as they
 * were. Likes change the UI at once and are reversed if the server call fails.
 */
package com.beldera.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val repository = ActivitiesRepository()
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing the old error first means a retry never shows a stale message while it
            // loads.
            _state.value = _state.value.copy(isLoading = true, error = null)
            repository.loadFeed()
                .onSuccess { activities ->
                    _state.value = _state.value.copy(isLoading = false, activities = activities, error = null)
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        activities = emptyList(),
                        error = error.message
                    )
                }
        }
    }

    fun loadUserActivities() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isUserLoading = true, userError = null)
            try {
                val activities = ApiClient.userApi.getUserActivities()
                _state.value = _state.value.copy(
                    isUserLoading = false,
                    userActivities = activities,
                    userError = null
                )
            } catch (e: Exception) {
                // A null exception message falls back to fixed text, and the previously loaded
                // userActivities stay in place, unlike a failed feed refresh, which empties its
                // list.
                _state.value = _state.value.copy(
                    isUserLoading = false,
                    userError = e.message ?: "Failed to load activities"
                )
            }
        }
    }

    fun toggleLike(activityId: Int) {
        viewModelScope.launch {
            // This snapshot decides the direction of the toggle. An id found in neither list
            // counts as not liked, so a like request is sent.
            val currentState = _state.value
            val activity = currentState.activities.find { it.id == activityId }
                ?: currentState.userActivities.find { it.id == activityId }
            // The liked flag is read from the feed list, or from userActivities for an id the feed
            // lacks.
            val isCurrentlyLiked = activity?.likedByCurrentUser ?: false

            // Optimistic update
            _state.value = currentState.copy(
                activities = currentState.activities.map {
                    // Worked example: a liked item with likeCount 5 becomes unliked with 4, and an
                    // unliked item whose likeCount is null becomes liked with 1.
                    if (it.id == activityId) {
                        it.copy(
                            likedByCurrentUser = !isCurrentlyLiked,
                            likeCount = (it.likeCount ?: 0) + if (isCurrentlyLiked) -1 else 1
                        )
                    } else it
                },
                userActivities = currentState.userActivities.map {
                    if (it.id == activityId) {
                        it.copy(
                            likedByCurrentUser = !isCurrentlyLiked,
                            likeCount = (it.likeCount ?: 0) + if (isCurrentlyLiked) -1 else 1
                        )
                    } else it
                }
            )

            // The endpoint follows the flag from before the toggle, so it matches the change just
            // shown in the UI.
            val result = if (isCurrentlyLiked) {
                repository.unlikeActivity(activityId)
            } else {
                repository.likeActivity(activityId)
            }

            result.onFailure {
                // Revert on failure
                val revertState = _state.value
                _state.value = revertState.copy(
                    activities = revertState.activities.map {
                        if (it.id == activityId) {
                            it.copy(
                                likedByCurrentUser = isCurrentlyLiked,
                                likeCount = (it.likeCount ?: 0) + if (isCurrentlyLiked) 1 else -1
                            )
                        } else it
                    },
                    userActivities = revertState.userActivities.map {
                        if (it.id == activityId) {
                            it.copy(
                                likedByCurrentUser = isCurrentlyLiked,
                                likeCount = (it.likeCount ?: 0) + if (isCurrentlyLiked) 1 else -1
                            )
                        } else it
                    }
                )
            }
        }
    }

    /**
     * leaderboardPeriod is stored only on success, so after a failure it still names the period of
     * the last leaderboard that loaded.
     */
    fun loadLeaderboard(period: String = "overall", activityType: String? = null) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLeaderboardLoading = true, leaderboardError = null)
            try {
                val leaderboard = ApiClient.leaderboardApi.getLeaderboard(period, activityType)
                _state.value = _state.value.copy(
                    isLeaderboardLoading = false,
                    leaderboard = leaderboard,
                    leaderboardPeriod = period,
                    leaderboardError = null
                )
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    isLeaderboardLoading = false,
                    leaderboardError = e.message ?: "Failed to load leaderboard"
                )
            }
        }
    }
}
