// Stand-in for the ZCS SmartPos SDK (com.zcs.sdk, not served): text format of a printed line.
package com.zcs.sdk.print;

import android.text.Layout;

public class PrnStrFormat {
    private int textSize;
    private Layout.Alignment ali;
    private PrnTextStyle style;
    private PrnTextFont font;

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setAli(Layout.Alignment ali) {
        this.ali = ali;
    }

    public void setStyle(PrnTextStyle style) {
        this.style = style;
    }

    public void setFont(PrnTextFont font) {
        this.font = font;
    }
}
