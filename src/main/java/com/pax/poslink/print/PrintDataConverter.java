/*
 * Turns a print string into a list of items and renders such a list as a bitmap. parse walks the
 * string once, keeping plain text in one buffer and a backslash command in another; recognized
 * commands either become items of their own or are held for the next text item, and a line feed
 * becomes a newline item. convertPrintDataToBitmap asks each item for a view, groups views into
 * rows split at line-separating items, lays them out at the given width and draws them onto a
 * white bitmap.
 */
package com.pax.poslink.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintDataConverter {
    public static PrintDataItemContainer parse(String readyToPrintData) {
        StringBuilder tmp = new StringBuilder();
        StringBuilder pendingStr = new StringBuilder();
        List<PrintDataItem> printDataItems = new ArrayList<>(32);
        List<String> currentCmdList = new ArrayList<>();
        // tmp holds an unfinished command, pendingStr the text not yet emitted, and currentCmdList
        // the commands held for the next text.
        for (int i = 0; i < readyToPrintData.length(); i++) {
            char c = readyToPrintData.charAt(i);
            // A backslash turns any unfinished command back into literal text, flushes that text
            // as an item, then opens a new command.
            if (c == '\\') {
                // cmd start
                // pending string end
                if (tmp.length() > 0) {
                    pendingStr.append(tmp.toString());
                    tmp.delete(0, tmp.length());
                }
                appendPendingStringToList(printDataItems, pendingStr, currentCmdList);
                tmp.append(c);
            } else if (c == (char) 0x0A) {
                // pending string end
                if (tmp.length() > 0) {
                    pendingStr.append(tmp.toString());
                    tmp.delete(0, tmp.length());
                }
                // pendingStr is empty after this, so the newline item carries empty text and the
                // single command "\n".
                appendPendingStringToList(printDataItems, pendingStr, currentCmdList);
                // append '\n' to list
                printDataItems.add(new PrintDataItem(pendingStr.toString(), Collections.singletonList("\n")));
            } else {
                if (tmp.length() > 0) {
                    tmp.append(c);
                } else {
                    pendingStr.append(c);
                }
            }
            // The command buffer is tested after every character, so the first prefix found in a
            // list wins, and an unmatched one keeps growing until a backslash, line feed or the
            // end of input.
            if (PrintDataItem.SINGLE_ONLY_CONTROLLER_LIST.contains(tmp.toString())) {
                // pending string
                appendPendingStringToList(printDataItems, pendingStr, currentCmdList);
                printDataItems.add(new PrintDataItem(pendingStr.toString(), Collections.singletonList(tmp.toString())));
                tmp.delete(0, tmp.length());
            } else if (PrintDataItem.DESCRIPTION_CONTROLLER_LIST.contains(tmp.toString())) {
                // append to list
                currentCmdList.add(tmp.toString());
                // A description command only waits in currentCmdList for the next text item or
                // content command.
                tmp.delete(0, tmp.length());
            } else if (PrintDataItem.CONTENT_CONTROLLER_LIST.contains(tmp.toString())) {
                // pending string
                appendPendingStringToList(printDataItems, pendingStr, currentCmdList);
                // The content command goes after the held description commands, all in one item
                // with empty text, and the held list is then emptied.
                currentCmdList.add(tmp.toString());
                printDataItems.add(new PrintDataItem(pendingStr.toString(), currentCmdList));
                tmp.delete(0, tmp.length());
                currentCmdList.clear();
            }
        }
        // An unfinished command is kept as literal text, and the rest becomes the last item with
        // any held commands, even when both are empty.
        if (tmp.length() > 0) {
            pendingStr.append(tmp.toString());
            tmp.delete(0, tmp.length());
        }
        printDataItems.add(new PrintDataItem(pendingStr.toString(), currentCmdList));
        // Unless that item holds a single-only command, a closing newline item follows; "Hi" ends
        // as a text item and an item with the command "\n".
        if (!printDataItems.isEmpty() && Collections.disjoint(printDataItems.get(printDataItems.size() - 1).getCmds(), PrintDataItem.SINGLE_ONLY_CONTROLLER_LIST)) {
            printDataItems.add(new PrintDataItem(pendingStr.toString(), Collections.singletonList("\n")));
        }
        return new PrintDataItemContainer(printDataItems);
    }

    /**
     * Does nothing for empty text, so held commands stay for later text; otherwise emits one item
     * and empties both buffers.
     */
    private static void appendPendingStringToList(List<PrintDataItem> itemList, StringBuilder pendingString, List<String> currentCmdList) {
        if (pendingString.length() > 0) {
            pendingString.length();
            itemList.add(new PrintDataItem(pendingString.toString(), currentCmdList));
            currentCmdList.clear();
            pendingString.delete(0, pendingString.length());
        }
    }

    /**
     * Each item adds at most one view to the current row, and a line-separating item closes the
     * row. Throws IllegalArgumentException when the measured height is zero.
     */
    public static Bitmap convertPrintDataToBitmap(Context context, PrintDataItemContainer printDataItemContainer, int bitmapWidth) {
        List<PrintDataItem> printDataItemList = printDataItemContainer.getPrintDataItems();
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(bitmapWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout tempLayout = createRowLayout(context);
        for (PrintDataItem printDataItem : printDataItemList) {
            PrintDataItem.ViewItem viewItem = printDataItem.genView(context);
            if (viewItem.getView() != null) {
                View itemView = viewItem.getView();
                tempLayout.addView(itemView);
                // The tag lets alignPairedTextViews tell the center view from the other view in
                // its row.
                if (viewItem.isCenterView()) {
                    itemView.setTag(viewItem);
                }
            }
            if (viewItem.isLineSeparate()) {
                alignPairedTextViews(tempLayout);
                mainLayout.addView(tempLayout);
                tempLayout = createRowLayout(context);
            }
        }
        mainLayout.addView(tempLayout);
        // Measuring inside a ScrollView with an unspecified height gives the full content height
        // without clipping, while the width stays exactly bitmapWidth.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(mainLayout);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        scrollView.measure(widthMeasureSpec, heightMeasureSpec);
        scrollView.layout(0, 0, scrollView.getMeasuredWidth(), scrollView.getMeasuredHeight());
        final int bitmapHeight = scrollView.getMeasuredHeight();
        if (bitmapHeight > 0) {
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFFFFFFFF);
            scrollView.draw(new Canvas(bitmap));
            return bitmap;
        } else {
            throw new IllegalArgumentException("Bitmap height is 0. PrintDataItemContainer should not be empty");
        }
    }

    /**
     * Only rows of exactly two children change: the tagged center TextView takes LEFT if the
     * untagged TextView's gravity equals Gravity.LEFT exactly, otherwise RIGHT.
     */
    private static void alignPairedTextViews(LinearLayout tempLayout) {
        final int childCount = tempLayout.getChildCount();
        if (childCount == 2) {
            TextView leftTextView = null;
            TextView centerTextView = null;
            for (int i = 0; i < childCount; i++) {
                View View = tempLayout.getChildAt(i);
                if (View.getTag() != null) {
                    PrintDataItem.ViewItem viewItem = (PrintDataItem.ViewItem) View.getTag();
                    if (viewItem.isCenterView() && View instanceof TextView) {
                        centerTextView = (TextView) View;
                    }
                } else {
                    if (View instanceof TextView) {
                        leftTextView = (TextView) View;
                    }
                }
            }
            if (leftTextView != null && centerTextView != null) {
                centerTextView.setGravity(leftTextView.getGravity() == Gravity.LEFT ? Gravity.LEFT : Gravity.RIGHT);
            }
        }
    }

    /**
     * A new LinearLayout is horizontal, so a line's views sit side by side, inset 30 pixels each
     * side.
     */
    private static LinearLayout createRowLayout(Context context) {
        LinearLayout tempLayout = new LinearLayout(context);
        tempLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tempLayout.setPadding(30, 0, 30, 0);
        return tempLayout;
    }
}
