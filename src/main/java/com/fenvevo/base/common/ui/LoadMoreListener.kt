/*
 * Runs a caller-supplied load when a RecyclerView scrolled downward nears the end of its items. It
 * then blocks further loads until the caller reports the load is done. onScrolled picks a rule by
 * layout manager type and sets isLoading before invoking load, and itemsLoaded clears it. If
 * itemsLoaded is never called, no further load fires.
 */
package com.fenvevo.base.common.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * This class implements the RecyclerView.OnScrollListener as that allows us to
 * implement how to load more items correctly inside the onScrolled method.
 */
class LoadMoreListener(
    private val loadMoreThreshold: Int = 5,
    private val load: () -> Unit,
) : RecyclerView.OnScrollListener() {
    /**
     * Shared by both rules. It is true from the moment load is invoked until itemsLoaded is
     * called.
     */
    private var isLoading = false

    private fun getGridLayoutManager(recyclerView: RecyclerView) =
            recyclerView.layoutManager as GridLayoutManager

    private fun getLinearLayoutManager(recyclerView: RecyclerView) =
            recyclerView.layoutManager as LinearLayoutManager

    /**
     * Grid rule: it fires only once the very last item is visible and ignores loadMoreThreshold.
     * For example, with 40 items, last visible position 39 triggers a load and 38 does not.
     */
    private fun shouldLoadMoreItems(
            lastVisibleItemPosition: Int,
            currentItemCount: Int,
    ) = !isLoading && lastVisibleItemPosition >= currentItemCount - 1

    /**
     * Linear rule: it fires when the items left beyond the visible ones come within the threshold
     * of the first visible position. For example, with 50 items, 10 visible and threshold 5, the
     * test is 40 <= first + 5, so it fires once the first visible position reaches 35. If every
     * item fits on screen, this rule never fires.
     */
    private fun shouldLoadMoreItems(
            currentItemCount: Int,
            visibleItemCount: Int,
            firstVisibleItemPosition: Int,
    ) = if (!isLoading && currentItemCount > visibleItemCount) {
        (currentItemCount - visibleItemCount) <= (firstVisibleItemPosition + loadMoreThreshold)
    } else {
        false
    }

    fun itemsLoaded() {
        isLoading = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (dy <= 0)
            return // Only react to downward scrolling

        // GridLayoutManager extends LinearLayoutManager, so its branch must stay first or grids
        // would take the linear rule. Any other layout manager never triggers a load.
        val shouldLoadMore = when (recyclerView.layoutManager) {
            is GridLayoutManager -> shouldLoadMoreItems(
                lastVisibleItemPosition =
                getGridLayoutManager(recyclerView).findLastVisibleItemPosition(),
                currentItemCount = getGridLayoutManager(recyclerView).itemCount
            )
            is LinearLayoutManager -> shouldLoadMoreItems(
                currentItemCount = getLinearLayoutManager(recyclerView).itemCount,
                visibleItemCount = recyclerView.childCount,
                firstVisibleItemPosition =
                getLinearLayoutManager(recyclerView).findFirstVisibleItemPosition(),
            )
            else -> false
        }
        // isLoading is set before load runs, so scroll events that arrive while loading are
        // ignored.
        if (shouldLoadMore) {
            isLoading = true
            load.invoke()
        }
    }
}
