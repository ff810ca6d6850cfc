/*
 * Mutable holder of text appearance settings whose constructor sets defaults: Arial, size 24, red
 * and yellow colours, the blink animation, centred alignment and a white background.
 */
package com.bradano.bbmgifeffect;

import android.graphics.Color;
import android.text.Layout;

public class TextComp {

    public String text;
    public int textSize;
    public int textColorPrimary;
    public int textColorSecondary;
    public String textAnimation;
    public String font;
    public Layout.Alignment align;
    public int colorBg;

    public TextComp(){
        font = "Arial";
        textSize = 24;
        textColorPrimary = Color.RED;
        textColorSecondary = Color.YELLOW;
        textAnimation = TextAnimationStyle.blink;
        align = Layout.Alignment.ALIGN_CENTER;
        colorBg = Color.WHITE;
    }
}
