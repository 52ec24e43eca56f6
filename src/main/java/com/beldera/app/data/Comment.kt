/*
 * A comment from the server; the author and created_at may be null.
 */
package com.beldera.app.data

import com.google.gson.annotations.SerializedName

data class Comment(
    val id: Int,
    val text: String,
    val user: User?,
    @SerializedName("created_at") val createdAt: String?
)
