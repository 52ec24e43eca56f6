package com.beldera.app

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.core.app.ApplicationProvider
import com.beldera.app.data.ApiClient
import com.beldera.app.data.AuthRepository
import com.beldera.app.data.TokenProvider
import com.beldera.app.ui.formatDistance
import com.beldera.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTest {
    private val compose = appRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(BackendRule()).around(compose)

    private fun likeCount() = api { ApiClient.activitiesApi.getActivity(1) }.likeCount
    private fun tempoRunShows(count: Int) = compose.onNode(hasText("Tempo Run", substring = true) and hasText("$count"))
    private fun likeTempoRun() =
        compose.onNode(hasContentDescription("Like") and hasAnyAncestor(hasText("Tempo Run", substring = true))).performClick()

    @Test
    fun feedListsActivitiesAndLikesSurviveRefresh() {
        compose.signIn()
        compose.onNodeWithText("Lunch Ride", substring = true).assertExists()
        tempoRunShows(2).assertExists()
        likeTempoRun()
        compose.await { likeCount() == 3 }
        compose.onNodeWithContentDescription("Refresh").performClick()
        compose.await { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        tempoRunShows(3).assertExists()
        likeTempoRun()
        compose.await { likeCount() == 2 }
        tempoRunShows(2).assertExists()
    }

    @Test
    fun myActivitiesTabListsOnlyMine() {
        compose.signIn()
        compose.click("Challenges")
        compose.waitForText("Canyon Ride")
        compose.onNodeWithText("Lunch Ride", substring = true).assertDoesNotExist()
    }

    @Test
    fun leaderboardRanksByDistanceAndMarksMe() {
        compose.signIn()
        compose.click("Leaderboard")
        compose.waitForText("alice (you)")
        val board = api { ApiClient.leaderboardApi.getLeaderboard("overall") }
        assertEquals(listOf("alice", "bob"), board.take(2).map { it.username })
        fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
        assertEquals(top("#1"), top("alice (you)"))
        assertEquals(top("#2"), top("bob"))
        compose.onNodeWithText(formatDistance(board[0].distance, useMiles = true)).assertExists()
    }
}

@RunWith(AndroidJUnit4::class)
class HomeViewModelTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun failedLikeIsRolledBack() {
        api { AuthRepository(ApplicationProvider.getApplicationContext()).signIn("alice", "alice123") }
        val viewModel = HomeViewModel()
        fun count() = viewModel.state.value.activities.first { it.id == 1 }.likeCount
        awaitMain { viewModel.state.value.activities.isNotEmpty() }
        TokenProvider.token = null
        viewModel.toggleLike(1)
        assertEquals(3, count())
        awaitMain { count() == 2 }
        assertEquals(false, viewModel.state.value.activities.first { it.id == 1 }.likedByCurrentUser)
    }

    @Test
    fun likedActivityOnlyInMyListIsUnliked() {
        api { AuthRepository(ApplicationProvider.getApplicationContext()).signIn("alice", "alice123") }
        val viewModel = HomeViewModel()
        awaitMain { viewModel.state.value.activities.isNotEmpty() }
        val id = api { ApiClient.activitiesApi.createActivity(mapOf("activity_type" to "Run", "distance" to 3.0, "duration" to 900)) }.id
        api { ApiClient.activitiesApi.likeActivity(id) }
        viewModel.loadUserActivities()
        awaitMain { viewModel.state.value.userActivities.any { it.id == id } }
        viewModel.toggleLike(id)
        val mine = viewModel.state.value.userActivities.first { it.id == id }
        assertEquals(false to 0, mine.likedByCurrentUser to mine.likeCount)
        awaitMain { api { ApiClient.activitiesApi.getActivity(id) }.likeCount == 0 }
    }
}
