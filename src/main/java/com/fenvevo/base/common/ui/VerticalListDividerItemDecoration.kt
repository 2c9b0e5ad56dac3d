/*
 * Adds vertical spacing around each list row and draws a divider drawable beneath each visible
 * row. getItemOffsets gives every row verticalSpaceHeight above and below. onDrawOver paints the
 * divider at the end of each row's bottom gap, on top of the rows. showDivider turns drawing off
 * completely, and showLastDivider decides whether the final adapter position gets a divider.
 */
package com.fenvevo.base.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvevo.base.common.R

class VerticalListDividerItemDecoration(
    context: Context,
    private val startMargin: Int = 0,
    private val endMargin: Int = 0,
    private val verticalSpaceHeight: Int = 0,
    private val showDivider: Boolean = true,
    private val showLastDivider: Boolean = true,
) : RecyclerView.ItemDecoration() {
    /**
     * Loaded once at construction from this module's resources and reused for every row.
     */
    private val divider: Drawable? = ResourcesCompat.getDrawable(
        context.resources,
        R.drawable.vertical_list_divider_background,
        null
    )

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Every row, including the first and last, gets the same gap above and below. So with
        // verticalSpaceHeight 8, neighbouring rows sit 16 apart.
        outRect.top = verticalSpaceHeight
        outRect.bottom = verticalSpaceHeight
    }

    override fun onDrawOver(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (!showDivider) return

        // The left edge is startMargin from the parent's left edge alone. The right edge subtracts
        // both paddingRight and endMargin from the parent's width.
        val verticalDividerLeft = startMargin
        val verticalDividerRight = parent.width - parent.paddingRight - endMargin

        val childCount = parent.childCount
        if (childCount <= 0)
            return

        // Only attached children are visited, so dividers are drawn just for rows currently laid
        // out.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)

            // When the last divider is hidden, the last adapter position is skipped
            val lastDividerOffset = if (showLastDivider) 0 else 1
            // Rows with a negative adapter position are skipped. With showLastDivider false the
            // target is itemCount - 1, so with 10 items position 9 gets no divider; with it true
            // the target is itemCount, which no position reaches. Without a layout manager,
            // position 0 is skipped.
            if (childPosition < 0 || childPosition == parent.layoutManager.run {
                    if (this == null) {
                        0
                    } else {
                        itemCount - lastDividerOffset
                    }
                }) {
                continue
            }

            val layoutParams = child.layoutParams as RecyclerView.LayoutParams

            // The divider starts below the row's bottom margin and its bottom gap and is as tall
            // as the drawable's intrinsic height. For example, row bottom 200, margin 0 and space
            // 8 give a top of 208.
            val top = child.bottom + layoutParams.bottomMargin + verticalSpaceHeight
            val bottom = top + divider!!.intrinsicHeight

            divider.setBounds(
                verticalDividerLeft,
                top,
                verticalDividerRight,
                bottom
            )
            divider.draw(c)
        }
    }
}
