package com.beldera.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldera.app.data.ApiClient
import com.beldera.app.ui.formatDistance
import com.beldera.app.ui.formatDuration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DetailTest {
    private val compose = appRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(BackendRule()).around(compose)

    private fun comments() = api { ApiClient.activitiesApi.getComments(1) }.map { it.text }

    private fun openTempoRun() {
        compose.signIn()
        compose.click("Tempo Run")
        compose.waitForText("Distance:")
    }

    @Test
    fun showsStatsInUserUnitAndLikes() {
        openTempoRun()
        val run = api { ApiClient.activitiesApi.getActivity(1, "mi") }
        compose.onNodeWithText("Distance: ${formatDistance(run.distance, useMiles = true)}").assertExists()
        compose.onNodeWithText("Duration: ${formatDuration(run.duration)}").assertExists()
        compose.onNodeWithText("Boulder, CO").assertExists()
        val best5k = api { ApiClient.userApi.getPRTimeline() }.first { it.name == "5K" }.currentBest
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Gold 5K ${formatDuration(best5k)}"))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("2 likes"))
        compose.onNodeWithContentDescription("Like").performClick()
        compose.waitForText("3 likes")
        assertEquals(3, api { ApiClient.activitiesApi.getActivity(1) }.likeCount)
    }

    @Test
    fun postsCommentsByButtonAndKeyboardButNotBlank() {
        openTempoRun()
        val before = comments()
        val field = hasText("Add a comment")
        compose.onNode(hasScrollAction()).performScrollToNode(field)
        compose.onNode(field).performTextInput("   ")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitForIdle()
        assertEquals(before, comments())
        compose.onNode(field).performTextClearance()

        compose.onNode(field).performTextInput("Great run!")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitForText("alice: Great run!")
        compose.onNode(field).performTextInput("Nice pace")
        compose.onNode(field).performImeAction()
        compose.waitForText("alice: Nice pace")
        assertEquals(before + listOf("Great run!", "Nice pace"), comments())
    }
}
