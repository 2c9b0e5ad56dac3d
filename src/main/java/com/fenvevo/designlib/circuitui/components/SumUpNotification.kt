/*
 * Builds one styled notification view from a shared layout and shows it either as a Snackbar
 * inside an Activity or as a Toast. Both paths inflate the same layout and fill in the title,
 * description and icon. They then give it a bordered background whose stroke colour comes from the
 * style's highlight attribute. The snackbar path also wires a dismiss button and replaces the
 * Snackbar's own children with the inflated view. The toast path retries inflation once with a
 * themed wrapper context if the first attempt fails.
 */
package com.fenvevo.designlib.circuitui.components

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.utils.ViewUtils
import kotlin.text.isBlank

object SumUpNotification {

    /**
     * Returns null when the context is not an Activity whose content view has a ViewGroup as its
     * first child, or when inflation yields null. The returned Snackbar is only built here, so the
     * caller still has to call show().
     */
    fun snackbar(context: Context, config: SumUpToastConfig): Snackbar? {
        val snackbar = createSnackbar(context, config.dismissibleByUser) ?: return null
        val notificationLayout = getNotificationLayout(context) ?: return null

        notificationLayout.run {
            showTitle(this, config.title?.toString())
            showDescription(this, config.description?.toString())
            // The dismiss button closes this same snackbar. It is visible only when
            // dismissibleByUser is set, and that flag also makes the snackbar indefinite.
            showDismissButton(this, config.dismissibleByUser) {
                snackbar.dismiss()
            }
            showNotificationIcon(
                this,
                config.style.notificationIcon,
                config.style.highlightColorAttrRes
            )
            background = gradientDrawable(context, config)
        }

        val marginBottom = context.resources.getDimension(R.dimen.sumup_snack_bar_margin_bottom)
        val snackBarView = snackbar.view as Snackbar.SnackbarLayout
        // The Snackbar's own background is made transparent so that only the bordered background
        // of the inflated layout shows. The bottom padding lifts the view by the margin dimension.
        snackbar.view.setBackgroundColor(Color.TRANSPARENT)
        snackBarView.setPadding(0, 0, 0, marginBottom.toInt())
        // Removing all children drops the Snackbar's default text and action views before the
        // custom layout becomes its only child.
        snackBarView.removeAllViews()
        snackBarView.addView(notificationLayout, 0)

        return snackbar
    }

    fun toast(
        context: Context,
        config: SumUpToastConfig,
        fallbackTheme: Resources.Theme? = null
    ): Toast {
        var ctx = context
        // A null result is turned into an InflateException so that both kinds of failure take the
        // same retry path. The retry wraps the context in fallbackTheme, or in CircuitUITheme when
        // that is null. A second failure propagates, and a null result then throws through !!.
        val notificationLayout = try {
            getNotificationLayout(ctx) ?: throw InflateException()
        } catch (e: InflateException) {
            ctx = getFallbackContextWrapper(fallbackTheme, ctx)
            getNotificationLayout(ctx)!!
        }
        notificationLayout.run {
            showTitle(this, config.title?.toString())
            showDescription(this, config.description?.toString())
            showNotificationIcon(
                this,
                config.style.notificationIcon,
                config.style.highlightColorAttrRes
            )
            // Uses ctx, which may be the wrapped context, so that the drawable and highlight
            // colour resolve against the same theme the layout was inflated with.
            background = gradientDrawable(ctx, config)
        }

        val toast = Toast(ctx).also {
            it.view = notificationLayout
            it.duration = Toast.LENGTH_LONG
            // Places the toast at bottom centre. The vertical offset is the toast margin dimension
            // converted to whole pixels.
            it.setGravity(
                Gravity.BOTTOM or Gravity.CENTER,
                0,
                ctx.resources.getDimension(R.dimen.sumup_simple_toast_margin_bottom).toInt()
            )
        }

        return toast
    }

    private fun createSnackbar(context: Context, dismissibleByUser: Boolean): Snackbar? {
        val contentView =
            (context as? Activity)?.findViewById<View>(android.R.id.content) as? ViewGroup
        val rootView = contentView?.getChildAt(0) as? ViewGroup ?: return null

        // A dismissible snackbar stays until the user closes it. Any other snackbar hides itself
        // after LENGTH_LONG.
        val length = when (dismissibleByUser) {
            true -> Snackbar.LENGTH_INDEFINITE
            false -> Snackbar.LENGTH_LONG
        }
        // The text is empty because snackbar() removes the default text view anyway.
        return Snackbar.make(rootView, "", length)
    }

    private fun getNotificationLayout(context: Context): View? {
        val notificationToastLayoutId = R.layout.sumup_notification_toast
        val inflater = LayoutInflater.from(context)
        // Inflating with a null root means the layout_ attributes on the XML root are not applied,
        // and the view is not attached to any parent.
        return inflater.inflate(notificationToastLayoutId, null)
    }

    private fun getFallbackContextWrapper(fallbackTheme: Resources.Theme?, context: Context) =
        if (fallbackTheme == null) {
            ContextThemeWrapper(context, R.style.CircuitUITheme)
        } else {
            ContextThemeWrapper(context, fallbackTheme)
        }

    private fun gradientDrawable(context: Context, config: SumUpToastConfig): GradientDrawable {
        // The cast requires the background resource to be a GradientDrawable. The stroke width
        // comes from a dimension truncated to whole pixels, and the stroke colour is the style's
        // highlight attribute resolved in this context.
        return (ContextCompat.getDrawable(context, R.drawable.sumup_notification_toast_background) as GradientDrawable)
            .apply {
                val borderWidth = context.resources
                    .getDimension(R.dimen.sumup_notification_toast_stroke_size)
                    .toInt()
                setStroke(
                    borderWidth,
                    ViewUtils.getColorFromAttr(context, config.style.highlightColorAttrRes)
                )
            }
    }

    private fun showTitle(parent: View, title: String?) {
        val tvToastTitle = parent.findViewById<TextView>(R.id.tv_notification_toast_title) ?: return
        tvToastTitle.run {
            text = title
            // A null or whitespace-only title hides the view. For example, "  " gives GONE while
            // "Hi" gives VISIBLE.
            visibility = if (title == null || title.isBlank()) View.GONE else View.VISIBLE
        }
    }

    private fun showDescription(parent: View, description: String?) {
        val tvToastDescription =
            parent.findViewById<TextView>(R.id.tv_notification_toast_description) ?: return
        tvToastDescription.run {
            text = description
            visibility = if (description == null || description.isBlank()) View.GONE else View.VISIBLE
        }
    }

    private fun showDismissButton(
        parent: View,
        dismissibleByUser: Boolean,
        onDismissAction: () -> Unit
    ) {
        val ivDismiss =
            parent.findViewById<AppCompatImageView>(R.id.iv_notification_toast_dismiss_icon)
                ?: return
        // The click listener is set even when the button is hidden, so visibility alone decides
        // whether the user can dismiss.
        ivDismiss.setOnClickListener {
            onDismissAction()
        }
        ivDismiss.visibility = if (dismissibleByUser) View.VISIBLE else View.GONE
    }

    private fun showNotificationIcon(
        parent: View,
        @DrawableRes notificationIcon: Int,
        @AttrRes highlightColorAttrRes: Int
    ) {
        val ivNotificationIcon =
            parent.findViewById<AppCompatImageView>(R.id.iv_notification_toast_icon) ?: return
        ivNotificationIcon.run {
            // The icon is always shown, tinted with the same highlight colour that is used for the
            // border.
            setImageResource(notificationIcon)
            setColorFilter(ViewUtils.getColorFromAttr(context, highlightColorAttrRes))
            visibility = View.VISIBLE
        }
    }
}
