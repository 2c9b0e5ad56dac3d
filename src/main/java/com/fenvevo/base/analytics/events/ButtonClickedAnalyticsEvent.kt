package com.fenvevo.base.analytics.events

import android.os.Bundle
import com.fenvevo.base.analytics.util.AnalyticsEvent

/**
 * Analytics Event for when a merchant clicks on a button
 * Event triggered to record when a merchant clicks on a button in the app.
 */
class ButtonClickedAnalyticsEvent(
    description: String,
) : AnalyticsEvent {

    override val name = EVENT_BUTTON_CLICKED

    /**
     * Built once per event instance; the description is stored under a fixed key, so a null-free
     * string is always present.
     */
    override val params: Bundle? = Bundle().apply {
        putString(PARAM_BUTTON_DESCRIPTION, description)
    }

    private companion object {
        const val EVENT_BUTTON_CLICKED = "button_clicked"
        const val PARAM_BUTTON_DESCRIPTION = "button_description"
    }
}
