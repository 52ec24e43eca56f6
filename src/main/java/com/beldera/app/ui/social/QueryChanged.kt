package com.beldera.app.ui.social
