package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.databinding.SumupHeaderBarBinding
import com.fenvevo.designlib.circuitui.extensions.gone
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.designlib.circuitui.models.SumUpHeaderBarStyle
import com.fenvevo.designlib.circuitui.utils.ViewUtils

public class SumUpHeaderBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout's children straight into this
     * ConstraintLayout.
     */
    val binding = SumupHeaderBarBinding.inflate(LayoutInflater.from(context), this)

    init {
        // No default style attr or style resource is passed, so values come only from the XML
        // attributes and the theme.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpHeaderBar,
            0,
            0
        ).apply {
            handleAttributes(this)
        }
    }

    /**
     * Sets the navigation icon click listener.
     *
     * @param action The lambda expression to be triggered upon clicking the navigation icon.
     */
    public fun setNavigationOnClickListener(action: () -> Unit) {
        // All three navigation views share one action, so the listener still works after setStyle
        // switches which of them is visible.
        binding.navigationIcon.setOnClickListener { action() }
        binding.chevronNavigationIcon.setOnClickListener { action() }
        binding.homeNavigationIcon.setOnClickListener { action() }
    }

    /**
     * Sets the action item click listener.
     *
     * @param action The lambda expression to be triggered upon clicking the action item.
     */
    public fun setOnActionItemClickListener(action: () -> Unit) {
        binding.actionItem.setOnClickListener { action() }
    }

    /**
     * Sets the overflow menu item click listener.
     *
     * @param action The lambda expression to be triggered upon clicking the overflow menu item.
     */
    public fun setOnOverflowMenuItemClickListener(action: () -> Unit) {
        binding.overflowMenuItem.setOnClickListener { action() }
    }

    /**
     * This method is used to create a dividing line for the SumUpHeaderBar when there is scroll content.
     *
     * @param scrollView The ScrollView that has scroll content.
     * @param nestedScrollView The NestedScrollView that has scroll content.
     */
    public fun setOnScrollHeaderBarDividingLine(
        scrollView: ScrollView? = null,
        nestedScrollView: NestedScrollView? = null,
    ) {
        // The default outline used for the elevation shadow comes from the background. Without
        // one, raising the elevation would draw no dividing line. An existing background is kept.
        if (background == null) background = AppCompatResources.getDrawable(context, R.color.sumup_n_0)

        // Either view, both, or neither may be given. Each passed view replaces its own previous
        // scroll-change listener.
        scrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            setElevation(scrollY)
        }

        nestedScrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            setElevation(scrollY)
        }
    }

    // Elevation acts as the dividing line once the content is scrolled.
    private fun setElevation(scrollY: Int) {
        // Any scroll away from the top, even scrollY = 1, shows the full elevation. It drops back
        // to 0 only at scrollY = 0.
        elevation = if (scrollY > 0) resources.getDimension(R.dimen.sumup_header_bar_elevation) else 0f
    }

    /**
     * Sets the style of the [SumUpHeaderBar] to display the specified navigation type.
     *
     * @param headerBarStyle A [SumUpHeaderBarStyle] which is used to define the visual style of the header bar.
     */
    public fun setStyle(headerBarStyle: SumUpHeaderBarStyle) {
        setHeaderBarStyle(headerBarStyle)
    }

    /**
     * Sets the superscript title on this SumUpHeaderBar.
     * Passing null value will hide the superscript title text view.
     *
     * @param superscriptTitle Title to be set. This value can be null.
     */
    public fun setSuperscriptTitle(superscriptTitle: CharSequence?) {
        setSuperscriptTitleText(superscriptTitle)
    }

    /**
     * Sets the title on this SumUpHeaderBar.
     * Passing null value will hide the title text view.
     *
     * @param titleText Title to be set. This value can be null.
     */
    public fun setTitle(titleText: CharSequence?) {
        setTitleText(titleText)
    }

    /**
     * Sets the icon to be displayed in the action area of this action bar.
     *
     * @param resourceId Icon resource to be set.
     */
    public fun setActionIcon(@DrawableRes resourceId: Int) {
        setActionItemIcon(resourceId)
    }

    /**
     * Sets the icon to be displayed in the action area of this action bar.
     *
     * @param drawableIcon Drawable icon to be set.
     */
    public fun setActionIcon(drawableIcon: Drawable?) {
        setActionItemIcon(drawableIcon)
    }

    /**
     * Sets an icon to be displayed in the overflow menu using a drawable resource.
     *
     * @param resourceId Drawable resourceId to be set. If 0, the overflow menu item will be hidden.
     */
    public fun setOverflowMenuIcon(@DrawableRes resourceId: Int) {
        setOverflowMenuItem(resourceId)
    }

    /**
     * Sets an icon to be displayed in the overflow menu using a Drawable.
     *
     * @param drawableIcon Drawable drawableIcon to be set.
     */
    public fun setOverflowMenuIcon(drawableIcon: Drawable?) {
        setOverflowMenuItem(drawableIcon)
    }

    private fun handleAttributes(typedArray: TypedArray) {
        // Each handler sets both the content and the visibility of its view, so views whose
        // attribute is missing start hidden.
        handleSuperscriptTitle(typedArray)
        handleTitle(typedArray)
        handleActionItemIcon(typedArray)
        handleOverflowMenuItemIcon(typedArray)
        handleHeaderBarStyle(typedArray)

        // Recycle only after every handler above has read its attribute. A TypedArray must not be
        // read once it is returned to the pool.
        typedArray.recycle()
    }

    private fun handleSuperscriptTitle(typedArray: TypedArray) {
        val headerSuperscriptTitle =
            typedArray.getString(R.styleable.SumUpHeaderBar_sumupHeaderBarSuperscriptTitle)

        setSuperscriptTitleText(headerSuperscriptTitle)
    }

    private fun setSuperscriptTitleText(headerSuperscriptTitle: CharSequence?) = with(binding) {
        superscriptTitleText.text = headerSuperscriptTitle

        // The text is set even when blank. A blank or null title only collapses the view with
        // gone(), so it takes no space.
        if (headerSuperscriptTitle.isNullOrBlank()) {
            superscriptTitleText.gone()
        } else {
            superscriptTitleText.visible()
        }
    }

    private fun handleTitle(typedArray: TypedArray) {
        val headerTitle = typedArray.getString(R.styleable.SumUpHeaderBar_sumupHeaderBarTitle)
        setTitleText(headerTitle)
    }

    private fun setTitleText(headerTitle: CharSequence?) = with(binding) {
        titleText.text = headerTitle

        // Blank or null titles are hidden with gone() rather than left as empty space.
        if (headerTitle.isNullOrBlank()) {
            titleText.gone()
        } else {
            titleText.visible()
        }
    }

    private fun handleActionItemIcon(typedArray: TypedArray) {
        val actionItemIcon = TypedValue()
        // When the attribute is unset, resourceId stays 0, so setActionItemIcon hides the action
        // item instead of loading an image.
        typedArray.getValue(R.styleable.SumUpHeaderBar_sumupHeaderBarActionItemIcon, actionItemIcon)
        setActionItemIcon(actionItemIcon.resourceId)
    }

    private fun setActionItemIcon(resourceId: Int) = with(binding) {
        // Resource id 0 means "no icon" and hides the item. The image is set before showing it, so
        // a stale icon is never shown.
        if (resourceId == 0) {
            actionItem.gone()
        } else {
            actionItem.setImageResource(resourceId)
            actionItem.visible()
        }
    }

    private fun setActionItemIcon(drawableIcon: Drawable?) = with(binding) {
        // A null drawable hides the action item. Otherwise the drawable replaces any previously
        // set icon.
        if (drawableIcon == null) {
            actionItem.gone()
        } else {
            actionItem.setImageDrawable(drawableIcon)
            actionItem.visible()
        }
    }

    private fun handleOverflowMenuItemIcon(typedArray: TypedArray) {
        val overflowMenuItemIcon = TypedValue()
        // Same rule as the action icon: an unset attribute leaves resourceId at 0, which hides the
        // overflow item.
        typedArray.getValue(
            R.styleable.SumUpHeaderBar_sumupHeaderBarOverflowMenuItemIcon,
            overflowMenuItemIcon
        )
        setOverflowMenuItem(overflowMenuItemIcon.resourceId)
    }

    private fun setOverflowMenuItem(resourceId: Int) = with(binding) {
        if (resourceId == 0) {
            overflowMenuItem.gone()
        } else {
            overflowMenuItem.setImageResource(resourceId)
            overflowMenuItem.visible()
        }
    }

    private fun setOverflowMenuItem(drawableIcon: Drawable?) = with(binding) {
        // A null drawable hides the overflow item, matching the resource-id overload's handling of
        // 0.
        if (drawableIcon == null) {
            overflowMenuItem.gone()
        } else {
            overflowMenuItem.setImageDrawable(drawableIcon)
            overflowMenuItem.visible()
        }
    }

    private fun handleHeaderBarStyle(typedArray: TypedArray) {
        val headerBarStyleAttrValue = typedArray.getInt(
            R.styleable.SumUpHeaderBar_sumupHeaderBarStyle,
            SumUpHeaderBarStyle.Navigational.attributeValue
        )

        // Throws NoSuchElementException if the attribute value matches no SumUpHeaderBarStyle.
        // When the attribute is absent, the default makes this resolve to Navigational.
        val headerBarStyle = SumUpHeaderBarStyle.values().first {
            it.attributeValue == headerBarStyleAttrValue
        }

        setHeaderBarStyle(headerBarStyle)
    }

    private fun setHeaderBarStyle(headerBarStyle: SumUpHeaderBarStyle) {
        with(headerBarStyle) {
            // Navigational and Closable both use the single navigation icon and differ only in the
            // icon resource. BackToHome uses the chevron and home pair instead.
            when (headerBarStyle) {
                SumUpHeaderBarStyle.Navigational -> setUpPrimaryNavigationType(navigationIcon)
                SumUpHeaderBarStyle.Closable -> setUpPrimaryNavigationType(navigationIcon)
                SumUpHeaderBarStyle.BackToHome -> setUpSecondaryNavigationType(navigationIcon)
            }
        }
    }

    private fun setUpPrimaryNavigationType(navigationIcon: Int) {
        // Each setup hides the views of the other navigation type first, so switching styles never
        // leaves both types visible.
        setBackToHomeVisibility(View.GONE)
        binding.navigationIcon.visibility = View.VISIBLE
        binding.navigationIcon.setImageResource(navigationIcon)
    }

    private fun setUpSecondaryNavigationType(navigationIcon: Int) {
        // The primary navigation icon is hidden before the chevron and home icons are shown, so
        // only one navigation type is ever visible.
        binding.navigationIcon.visibility = View.GONE
        setBackToHomeVisibility(View.VISIBLE)
        binding.homeNavigationIcon.setImageResource(navigationIcon)
    }

    private fun setBackToHomeVisibility(visibilityType: Int) {
        binding.chevronNavigationIcon.visibility = visibilityType
        binding.homeNavigationIcon.visibility = visibilityType
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sets the view to follow the height of the Action Bar as specified by the actionBarSize attribute.
        val actionBarHeight = ViewUtils.obtainDimenAttributeValueInPx(context, R.attr.actionBarSize)
        // The height is always forced to actionBarSize with EXACTLY, whatever height the parent or
        // the layout params request.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(actionBarHeight.toInt(), MeasureSpec.EXACTLY)
        )
    }
}
