/*
 * String names of text animation styles; TextComp uses blink as its default.
 */
package com.bradano.bbmgifeffect;

public class TextAnimationStyle {
    public final static String noAnimation = "no animation";
    public final static String blink = "blink";
    public final static String changeColor = "change color";
    public final static String zoom = "Zoom";
    public final static String shakeHorizontal = "shake horizontal";
    public final static String shakeVertical = "shake vertical";
    public final static String stroke = "stroke";
}
