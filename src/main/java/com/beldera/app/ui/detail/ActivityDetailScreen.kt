/*
 * Loads one activity and its comments when the screen opens for an id, then lays everything out in
 * a single LazyColumn under a top bar. Five remembered holders carry the screen's data: the
 * activity, the comments, the draft comment, a posting flag and a load error. The like,
 * comment-text and send handlers receive these holders along with the repository and scope, and
 * update them. ActivityStats formats distance, duration, pace, elevation and heart rate in the
 * user's unit.
 */
package com.beldera.app.ui.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.Activity
import com.beldera.app.data.Comment
import com.beldera.app.ui.formatDistance
import com.beldera.app.ui.formatDuration
import com.beldera.app.ui.formatElevation
import com.beldera.app.ui.formatPace
import com.google.maps.android.compose.GoogleMap
import java.util.Locale

/**
 * One activity with its stats in the user's unit, splits, PR badges, track map, like and comments.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActivityDetailScreen(activityId: Int, useMiles: Boolean, onBack: () -> Unit) {
    val repo = remember { ActivitiesRepository() }
    val scope = rememberCoroutineScope()
    val activityState = remember { mutableStateOf<Activity?>(null) }
    val commentsState = remember { mutableStateOf<List<Comment>>(emptyList()) }
    val commentTextState = remember { mutableStateOf("") }
    val isPostingCommentState = remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }

    // Keyed only on activityId: a new id reloads both the activity and its comments, while a later
    // change of useMiles does not refetch. A failure to load comments is ignored, which leaves the
    // list empty and shows no message.
    LaunchedEffect(activityId) {
        // Splits are requested in the user's unit, "mi" or "km". A failure with a null message
        // falls back to a fixed text.
        repo.loadActivity(activityId, if (useMiles) "mi" else "km")
            .onSuccess { activityState.value = it }
            .onFailure { errorState.value = it.message ?: "Failed to load activity" }
        repo.getComments(activityId).onSuccess { commentsState.value = it }
    }

    // This value is null until the load succeeds and stays null after a failure.
    val act = activityState.value
    // The title falls back from the activity's name to its type, and then to "Activity" while
    // nothing is loaded.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(act?.name ?: act?.activityType ?: "Activity") },
                navigationIcon = { ActivityDetailBackButtonContent(onBack)() },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            // The error item comes first, so it shows even when no other item can.
            errorState.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            // Without an activity, only the error or a progress bar is shown; returning from the
            // builder adds no further items.
            if (act == null) {
                if (errorState.value == null) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
                return@LazyColumn
            }
            item { ActivityStats(act, useMiles) }
            // The badge and split headers appear only when their lists are non-empty. Null parts
            // of a badge are dropped before the rest are joined with spaces.
            act.prBadges?.takeIf { it.isNotEmpty() }?.let { badges ->
                item { Text("Personal records", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp)) }
                items(badges) { badge -> Text(listOfNotNull(badge.medal, badge.title, badge.subtitleTime).joinToString(" ")) }
            }
            act.splits?.takeIf { it.isNotEmpty() }?.let { splits ->
                val unit = act.splitsUnit ?: if (useMiles) "mi" else "km"
                item { Text("Splits", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp)) }
                items(splits) { split ->
                    Text(
                        "${split.split}: ${String.format(Locale.US, "%.2f", split.distance)} $unit  " +
                            "${formatDuration(split.duration)}  ${formatDuration(split.paceSeconds.toInt())} /$unit"
                    )
                }
            }
            // Track points become LatLng values for the map; an empty or null track adds no map
            // item.
            val trackLatLngs = act.trackPoints.orEmpty().map { it.toLatLng() }
            if (trackLatLngs.isNotEmpty()) {
                item {
                    // Remembered with the point list as its key, so a different track gets a fresh
                    // camera state instead of keeping the old one.
                    val cameraPositionState = remember(trackLatLngs, calculation = CameraPositionStateInit(trackLatLngs))
                    GoogleMap(Modifier.fillMaxWidth().height(240.dp).padding(top = 12.dp), cameraPositionState = cameraPositionState) {
                        TrackPolylineContent(trackLatLngs)()
                    }
                }
            }
            item {
                // A null likedByCurrentUser counts as not liked, and a null like count shows as 0.
                val isLiked = act.likedByCurrentUser == true
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { ToggleLikeClick(scope, isLiked, repo, activityId, act, activityState)() }) {
                        LikeIconContent(isLiked)()
                    }
                    Text("${act.likeCount ?: 0} likes")
                }
            }
            item { Text("Comments", fontWeight = FontWeight.Bold) }
            // Comment ids are the item keys and must be unique, since LazyColumn rejects duplicate
            // keys. A missing author shows as an empty name before the colon.
            items(commentsState.value, key = { it.id }) { comment ->
                Text("${comment.user?.username ?: ""}: ${comment.text}", modifier = Modifier.padding(vertical = 4.dp))
            }
            item {
                // The keyboard's Send action and the trailing button receive the same holders,
                // repository and id, so both post through one draft and one posting flag.
                OutlinedTextField(
                    value = commentTextState.value,
                    onValueChange = { CommentTextChangeHandler(commentTextState)(it) },
                    label = { Text("Add a comment") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(onSend = {
                        CommentImeActionHandler(scope, commentTextState, isPostingCommentState, repo, activityId, commentsState)(this)
                    }),
                    trailingIcon = {
                        IconButton(onClick = SendCommentClick(scope, commentTextState, isPostingCommentState, repo, activityId, commentsState)) {
                            SendIcon(isPostingCommentState, commentTextState)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                )
            }
        }
    }
}

@Composable
private fun ActivityStats(act: Activity, useMiles: Boolean) {
    Column(Modifier.padding(top = 8.dp)) {
        // The date line prefers localDate over date.
        Text("${act.activityType} · ${act.localDate ?: act.date}")
        act.locationString?.let { Text(it) }
        Text("Distance: ${formatDistance(act.distance, useMiles)}")
        Text("Duration: ${formatDuration(act.duration)}")
        // Pace is seconds per km: 1800 s over 6.0 km gives 300.0, shown as "5:00 /km". Zero
        // distance passes null, which is shown as "--".
        Text("Pace: ${formatPace(if (act.distance > 0) act.duration / act.distance else null, useMiles)}")
        act.elevationGainFt?.let { Text("Elevation: ${formatElevation(it, useMiles)}") }
        // Heart rate shows only when there is an average; a missing maximum prints as "-".
        if (act.avgHr != null) Text("Heart rate: ${act.avgHr} avg / ${act.maxHr ?: "-"} max bpm")
    }
}
