/*
 * A ConstraintLayout that inflates the banner layout into itself and configures it from
 * SumUpNotificationBanner XML attributes during construction. Attributes set the card colour,
 * title, description, button type and text, image, and dismiss visibility. Each child view is
 * looked up by id lazily on first use, so every one must exist in the inflated layout. The public
 * setters change the same state after construction. The button and dismiss click actions can only
 * be set from code.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpButtonType
import com.fenvevo.designlib.circuitui.models.SumUpNotificationBannerStyle
import com.fenvevo.designlib.circuitui.models.getButtonTypeFromIndex
import com.fenvevo.designlib.circuitui.utils.ThemeUtils
import kotlin.LazyThreadSafetyMode

/**
 * A component that represents a section and can take the following parameters:
 * - title (optional)
 * - description (optional)
 * - button (optional)
 * - image or custom view (optional)
 */
class SumUpNotificationBanner
@JvmOverloads
constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attributes, defStyleAttr) {

    // Lookups run only on first access, which comes after init has inflated the layout.
    // LazyThreadSafetyMode.NONE skips synchronisation, so this assumes access from a single
    // thread.
    private val materialCardView: MaterialCardView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.notification_banner_material_card)
    }

    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.notification_banner_title)
    }

    private val bodyView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.notification_banner_body)
    }

    private val imageView: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.notification_banner_image)
    }

    private val frameLayout: FrameLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.notification_banner_frame_layout)
    }

    private val ctaButton: SumUpButton by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.notification_banner_cta_button)
    }

    private val dismissButton: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.notification_banner_dismiss)
    }

    // The public button choice; setButtonType maps it onto SumUpButtonType.
    enum class ButtonType { PRIMARY, TERTIARY }

    private var attributes: AttributeSet? = null

    // The layout must be inflated before setupViews runs, because every setter reaches children
    // through the lazy lookups. The finally block recycles the TypedArray even if a setter throws.
    init {
        inflate(context, R.layout.sumup_notification_banner, this)

        // defStyleAttr serves as the default style attribute, and no default style resource is
        // given (0).
        val attr = context.theme.obtainStyledAttributes(
            attributes,
            R.styleable.SumUpNotificationBanner,
            defStyleAttr,
            0
        )
        this.attributes = attributes
        try {
            setupViews(attr)
        } finally {
            attr.recycle()
        }
    }

    /**
     * Sets banner's title
     *
     * ### Attribute Usage:
     * ```
     * app:sumupTitle="..."
     * ```
     */
    fun setTitle(title: CharSequence?): Unit? = title?.let {
        // A null title skips this block, leaving the previous text and visibility in place, and
        // the function returns null. An empty title hides the view. By contrast, setDescription
        // hides its view on null as well.
        titleView.run {
            visibility = if (it.isEmpty()) GONE else VISIBLE
            text = it
        }
    }

    /**
     * Sets banner's description
     *
     * ### Attribute Usage:
     * ```
     * app:sumupDescription="..."
     * ```
     */
    fun setDescription(description: CharSequence?) {
        bodyView.run {
            visibility = if (description.isNullOrEmpty()) GONE else VISIBLE
            text = description
        }
    }

    /**
     * Sets banner button's title
     *
     * ### Attribute Usage:
     * ```
     * app:sumupNotificationBannerActionText="..."
     * ```
     */
    fun setButtonTitle(buttonTitle: String?): Unit? = buttonTitle?.let {
        ctaButton.run {
            // Same rule as setTitle: null changes nothing and returns null, while an empty string
            // hides the button.
            visibility = if (it.isEmpty()) GONE else VISIBLE
            text = it
        }
    }

    /**
     * Sets banner's image
     *
     * ### Attribute Usage:
     * ```
     * app:sumupImage="..."
     * ```
     */
    fun setImage(@DrawableRes imageResourceId: Int) {
        imageView.run {
            // The image is hidden when the resource id is 0 or when the isSmallScreen boolean
            // resource is true. setImageResource still runs in both cases.
            visibility = if (imageResourceId == 0 || resources.getBoolean(R.bool.isSmallScreen)) {
                GONE
            } else {
                VISIBLE
            }
            setImageResource(imageResourceId)
        }
    }

    /**
     * Replaces the banner's custom content with [view] and shows it
     */
    fun setView(view: View) {
        frameLayout.run {
            // Any earlier custom view is removed first, so the frame holds at most the one view
            // passed in.
            removeAllViews()
            addView(view)
            visibility = VISIBLE
        }
    }

    /**
     * Sets banner's button style type
     *
     * ### Attribute Usage:
     * ```
     * app:sumupButtonType="..."
     * ```
     */
    fun setButtonType(type: ButtonType) {
        ctaButton.setType(
            when (type) {
                ButtonType.PRIMARY -> SumUpButtonType.PRIMARY
                ButtonType.TERTIARY -> SumUpButtonType.TERTIARY
            }
        )
    }

    /**
     * Sets banner's button action
     */
    fun setButtonAction(action: () -> Unit) {
        ctaButton.setOnClickListener {
            action.invoke()
        }
    }

    /**
     * Sets banner style
     */
    fun setBannerStyle(style: SumUpNotificationBannerStyle) {
        // The card colour is resolved from the style's background attribute by ThemeUtils, which
        // is also passed CircuitUITheme.
        materialCardView.setCardBackgroundColor(
            ThemeUtils.getColorFromThemeAttribute(
                style.backgroundColorAttrRes,
                context,
                R.style.CircuitUITheme
            )
        )
    }

    /**
     * Sets [isBannerDismissable] flag
     */
    fun setDismissable(isBannerDismissable: Boolean) {
        dismissButton.visibility = if (isBannerDismissable) VISIBLE else GONE
    }

    /**
     * Sets banner's dismiss button action
     */
    fun setDismissButtonAction(action: () -> Unit) {
        dismissButton.setOnClickListener {
            action.invoke()
        }
    }

    private fun setupViews(typedArray: TypedArray) {

        // When the attribute is absent, the style index defaults to 0, and
        // SumUpNotificationBannerStyle.from maps that index to a style.
        val notificationStyle = typedArray.getInt(
            R.styleable.SumUpNotificationBanner_sumupNotificationBannerStyle,
            0
        )

        setBannerStyle(
            SumUpNotificationBannerStyle.from(notificationStyle)
        )

        setTitle(
            typedArray.getString(
                R.styleable.SumUpNotificationBanner_sumupTitle
            )
        )
        setDescription(
            typedArray.getString(
                R.styleable.SumUpNotificationBanner_sumupDescription
            )
        )

        val buttonTypeIndex =
            typedArray.getInt(R.styleable.SumUpNotificationBanner_sumupButtonType, 0)

        // Every type other than PRIMARY, including whatever an unexpected index maps to, becomes
        // TERTIARY.
        when (buttonTypeIndex.getButtonTypeFromIndex()) {
            SumUpButtonType.PRIMARY -> setButtonType(ButtonType.PRIMARY)
            else -> setButtonType(ButtonType.TERTIARY)
        }

        // If the action text is absent, setButtonTitle is not called, so the button keeps the
        // visibility and text it has in the layout.
        typedArray.getString(R.styleable.SumUpNotificationBanner_sumupNotificationBannerActionText)
            ?.let {
                setButtonTitle(it)
            }

        // A missing image attribute yields 0, which hides the image view.
        setImage(
            typedArray.getResourceId(R.styleable.SumUpNotificationBanner_sumupImage, 0)
        )

        // The dismiss button is hidden unless the attribute is set to true.
        val isBannerDismissable = typedArray
            .getBoolean(R.styleable.SumUpNotificationBanner_sumupNotificationBannerIsDismissable, false)
        setDismissable(isBannerDismissable)
    }
}
