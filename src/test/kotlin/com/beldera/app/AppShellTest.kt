package com.beldera.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldera.app.data.TokenProvider
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppShellTest {
    private val compose = appRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(BackendRule()).around(compose)

    @Test
    fun opensOnSignInAndSignsInAndOut() {
        compose.onNodeWithText("Sign in").assertExists()
        compose.signIn()
        compose.onNodeWithContentDescription("Log out").performClick()
        compose.waitForText("Sign in")
        compose.onNodeWithText("Username").assertExists()
    }

    @Test
    fun wrongPasswordStaysWithMessage() {
        compose.onNodeWithText("Username").performTextInput("alice")
        compose.onNodeWithText("Password").performTextInput("nope")
        compose.click("Sign in")
        compose.waitForText("Sign-in failed")
        compose.onNodeWithText("Username").assertExists()
        assertNull(TokenProvider.token)
    }

    @Test
    fun emptyFieldStaysWithMessage() {
        compose.onNodeWithText("Username").performTextInput("alice")
        compose.click("Sign in")
        compose.onNodeWithText("Enter your username and password").assertExists()
    }
}

@RunWith(AndroidJUnit4::class)
class RationaleTest {
    @get:Rule val compose = appRule<PermissionsRationaleActivity>()

    @Test
    fun explainsWhatHealthConnectDataIsRead() {
        compose.onNodeWithText("heart rate", substring = true).assertExists()
    }
}
