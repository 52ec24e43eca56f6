/*
 * Collects a username and password, signs in through AuthRepository on the screen's coroutine
 * scope, and hands the returned User to onLogin. Local state holds the two fields, a busy flag and
 * the last error message. The busy flag disables the button and swaps its label for a spinner. The
 * error is cleared when a new attempt starts and replaced if that attempt fails.
 */
package com.beldera.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.beldera.app.data.AuthRepository
import com.beldera.app.data.User
import kotlinx.coroutines.launch

/**
 * Sign-in form. An empty field or a refused sign-in shows a message and stays on this screen.
 */
@Composable
fun AuthScreen(onLogin: (User) -> Unit) {
    val context = LocalContext.current
    // Remembered so that one repository serves every recomposition; it is given the application
    // context rather than the screen's context.
    val repository = remember { AuthRepository(context.applicationContext) }
    val scope = rememberCoroutineScope()
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var isSigningIn by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("CakeWalk", style = MaterialTheme.typography.headlineMedium)
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            label = { Text("Username") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth()
        )
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = {
                if (username.isBlank() || password.isBlank()) {
                    // isBlank treats whitespace-only input as empty, so "   " stops here with a
                    // message and no network call.
                    error = "Enter your username and password"
                    return@Button
                }
                isSigningIn = true
                error = null
                scope.launch {
                    // The username is trimmed but the password is sent exactly as typed. On
                    // success the returned User goes straight to onLogin; on failure the
                    // exception's message is appended to the error text.
                    repository.signIn(username.trim(), password)
                        .onSuccess(onLogin)
                        .onFailure { error = "Sign-in failed: ${it.message}" }
                    // Runs after either outcome, so the button is enabled again after a refused
                    // sign-in.
                    isSigningIn = false
                }
            },
            enabled = !isSigningIn,
            modifier = Modifier.fillMaxWidth()
        ) {
            if (isSigningIn) CircularProgressIndicator(Modifier.padding(2.dp)) else Text("Sign in")
        }
    }
}
