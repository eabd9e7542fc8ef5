package com.galsaza.action.qobuz2

/** The Qobuz quality helpers, as QobuzManager.AudioQualityHelper. */
typealias AudioQualityHelper = QobuzManager.AudioQualityHelper
