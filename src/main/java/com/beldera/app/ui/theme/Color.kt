package com.beldera.app.ui.theme

import androidx.compose.ui.graphics.Color

val cakeRed = Color(0xFFD32F2F)
val cakeBlue = Color(0xFF1976D2)
val cakeGreen = Color(0xFF388E3C)
