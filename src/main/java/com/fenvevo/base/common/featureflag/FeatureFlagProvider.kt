/*
 * Declares the app's known feature flags in three lists and answers, for a given name, whether
 * that flag starts enabled. Each flag has a name and an optional default config. Each default is a
 * Boolean worked out once, when the provider is built, from build facts on the injected
 * ConfigProvider, so a flag tied to isTestingBuild is on by default only in such builds. The three
 * lists are joined into one private list that the lookup searches by exact name. A flag without a
 * default config, or a name that isn't listed, counts as off.
 */
package com.fenvevo.base.common.featureflag

import com.fenvevo.base.common.config.ConfigProvider
import javax.inject.Inject

/**
 * configProvider is a plain constructor parameter, not a property. It is read only while the lists
 * below are built, so its values are fixed into each DefaultConfig at that moment.
 */
class FeatureFlagProvider @Inject constructor(configProvider: ConfigProvider) {

    /**
     * A flag with no defaultConfig is off by default, and DefaultConfig(true) or
     * DefaultConfig(false) fixes its default for every build. A compound condition such as
     * isTestingBuild || isSdk is evaluated here, so it is true in an SDK build even when that
     * build is not a testing build. Names must match what callers pass to
     * isFeatureEnabledByDefault exactly, including case and spacing.
     */
    val featureFlags = listOf(
        FeatureFlag(
            featureName = "Bypass SSL Check",
        ),
        FeatureFlag(
            featureName = "SumUp Bank",
            defaultConfig = DefaultConfig(true),
        ),
        FeatureFlag(
            featureName = "Test push notifications",
            defaultConfig = DefaultConfig(configProvider.isTestingBuild),
        ),
        FeatureFlag(
            featureName = "Unified Mode",
        ),
        FeatureFlag(
            featureName = "Item Catalog Null Taxes",
            defaultConfig = DefaultConfig(configProvider.isTestingBuild),
        ),
        FeatureFlag(
            featureName = "Multidimensional Variants",
            defaultConfig = DefaultConfig(configProvider.isTestingBuild),
        ),
        FeatureFlag(
            featureName = "Online Store - Theme Editor",
        ),
        FeatureFlag(
            featureName = "Online Store - Custom Domains",
        ),
        FeatureFlag(
            featureName = "Online Store - Website experiment",
        ),
        FeatureFlag(
            featureName = "Online Store - New orders UI",
        ),
        FeatureFlag(
            featureName = "Inbox Messages",
        ),
        FeatureFlag(
            featureName = "Force transactions history",
        ),
        FeatureFlag(
            featureName = "Force sales receipts",
        ),
        FeatureFlag(
            featureName = "Skip writing sales",
        ),
        FeatureFlag(
            featureName = "Use Sales Gateway Checkout API",
        ),
        FeatureFlag(
            featureName = "Chatbot AXP connection",
        ),
        FeatureFlag(
            featureName = "Support Callback On",
        ),
        FeatureFlag(
            featureName = "Support MIAW Chat On",
        ),
        FeatureFlag(
            featureName = "Support Smart Chat On",
        ),
        FeatureFlag(
            featureName = "Dashboard Cookie Authentication",
        ),
        FeatureFlag(
            featureName = "Enable Leak Canary",
            defaultConfig = DefaultConfig(configProvider.isDev0),
        ),
        FeatureFlag(
            featureName = "Cart-level Discount",
        ),
        FeatureFlag(
            featureName = "Earning Report",
            defaultConfig = DefaultConfig(configProvider.isTestingBuild),
        ),
        FeatureFlag(
            featureName = "Mobile Top-Up V2",
            defaultConfig = DefaultConfig(configProvider.isTestingBuild),
        ),
        FeatureFlag(
            featureName = "Public Business Profile Links",
            defaultConfig = DefaultConfig(true),
        ),
        FeatureFlag(
            featureName = "Public Business Profile Deals",
            defaultConfig = DefaultConfig(configProvider.isTestingBuild),
        ),
        FeatureFlag(
            featureName = "Solo over USB",
            defaultConfig = DefaultConfig(
                enablingCondition = configProvider.isTestingBuild || configProvider.isSdk,
            ),
        ),
        FeatureFlag(
            featureName = "Solo Plug and Play",
            defaultConfig = DefaultConfig(
                enablingCondition = false,
            ),
        ),
        FeatureFlag(
            featureName = "Test Chilean Physical Card",
        ),
        FeatureFlag(
            featureName = "Australia Surcharging",
            defaultConfig = DefaultConfig(enablingCondition = false),
        ),
        FeatureFlag(
            featureName = "Home Screen V2",
            defaultConfig = DefaultConfig(false),
        ),
        FeatureFlag(
            featureName = "Itemised Refunds",
            defaultConfig = DefaultConfig(false),
        ),
        FeatureFlag(
            featureName = "New NBA Iteration Fee Discount",
            defaultConfig = DefaultConfig(enablingCondition = configProvider.isTestingBuild),
        ),
        FeatureFlag(
            featureName = "Experimental Image Loading on Item Catalog (using Glide)",
            defaultConfig = DefaultConfig(enablingCondition = configProvider.isTestingBuild),
        ),
    )

    /**
     * This list is public so callers can read it on its own. Neither entry sets a default config,
     * so both are off by default.
     */
    val tabletFeatureFlags = listOf(
        FeatureFlag(featureName = "POS Lite Mode"),
        FeatureFlag(featureName = "POS Lite Navigation"),
    )

    /**
     * This list is public like the one above. Its single entry has no default config, so it is off
     * by default.
     */
    val registerFeatureFlags = listOf(
        FeatureFlag(featureName = "Home Screen"),
    )

    /**
     * find returns the first match, so if a name appeared in more than one list, the entry in
     * featureFlags would win, then tabletFeatureFlags, then registerFeatureFlags.
     */
    private val allFeatureFlags =
        featureFlags + tabletFeatureFlags + registerFeatureFlags

    /**
     * A flag whose defaultConfig is null and a flag whose enablingCondition is false both give
     * false from the lookup.
     */
    data class DefaultConfig(
        val enablingCondition: Boolean,
    )

    data class FeatureFlag(
        val featureName: String,
        val defaultConfig: DefaultConfig? = null,
    )

    /**
     * Searches all three lists in order, comparing whole names with case. Every listed name is
     * non-null, so a null featureName never matches and, like an unknown name, returns false.
     */
    fun isFeatureEnabledByDefault(featureName: String?): Boolean {
        val targetFeatureFlag = allFeatureFlags.find { it.featureName == featureName }
        return targetFeatureFlag?.defaultConfig?.enablingCondition ?: false
    }
}
