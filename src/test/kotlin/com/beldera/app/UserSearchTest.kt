/*
 * UI test of the user search screen against the in-process backend. It submits several queries and
 * checks the empty state and the signed-in user's own result. It then follows and unfollows
 * another user, confirming each step through the backend's follower count rather than through the
 * screen.
 */
package com.beldera.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldera.app.data.ApiClient
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class UserSearchTest {
    private val compose = appRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(BackendRule()).around(compose)

    /**
     * single() throws unless exactly one user matches "carol", which keeps the follower count
     * unambiguous.
     */
    private fun carolFollowers() = api { ApiClient.userApi.searchUsers("carol") }.single().followersCount
    /**
     * The field is cleared first because typed text is appended to what is already there; the IME
     * action then submits the query.
     */
    private fun search(query: String) {
        compose.onNodeWithText("Username").performTextClearance()
        compose.onNodeWithText("Username").performTextInput(query)
        compose.onNodeWithText("Username").performImeAction()
        compose.waitForIdle()
    }

    @Test
    fun findsUsersFollowsAndUnfollows() {
        compose.signIn()
        compose.onNodeWithContentDescriptionClick("Search users")
        search("   ")
        // A whitespace-only query is expected not to produce the empty-results message.
        compose.onNodeWithText("No users found").assertDoesNotExist()
        search("zzz")
        compose.waitForText("No users found")
        search("alice")
        compose.waitForText("followers")
        // The user's own result shows no Follow button; the backend would reject following oneself
        // anyway.
        compose.onNodeWithText("Follow").assertDoesNotExist()

        compose.onNodeWithText("Username").performTextClearance()
        compose.onNodeWithText("Username").performTextInput("car")
        // This path submits through the Search button instead of the keyboard action.
        compose.onNodeWithText("Search").performClick()
        compose.waitForText("carol")
        compose.onNodeWithText("Follow").performClick()
        // Following runs asynchronously, so await keeps the main looper running while it polls the
        // backend until the count reaches 1.
        compose.await { carolFollowers() == 1 }
        compose.onNodeWithText("Unfollow").performClick()
        compose.await { carolFollowers() == 0 }
        compose.onNodeWithText("Follow").assertExists()
    }
}
