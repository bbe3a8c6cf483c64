/*
 * Maps each FragmentUtil.AnimationMode constant to a fixed case number from 1 to 9, indexed by the
 * constant's ordinal, so a switch on MAP[mode.ordinal()] does not depend on the enum's declaration
 * order.
 */
package com.dalteza.fusionapplication.utility;

/**
 * {@link FragmentUtil.AnimationMode} switch mapping from enum constants to case indices.
 */
abstract class AnimationModeSwitchMap {

    /**
     * Sized from values().length so every ordinal is a valid index; a slot not set below keeps the
     * default 0.
     */
    static final int[] MAP = new int[FragmentUtil.AnimationMode.values().length];
    static {
        // Each assignment has its own try, so a constant absent at run time (NoSuchFieldError)
        // leaves only its slot at 0.
        try {
            MAP[FragmentUtil.AnimationMode.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) { }
        try {
            MAP[FragmentUtil.AnimationMode.SLIDE_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) { }
        try {
            MAP[FragmentUtil.AnimationMode.SLIDE_RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) { }
        try {
            MAP[FragmentUtil.AnimationMode.SLIDE_UP.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) { }
        try {
            MAP[FragmentUtil.AnimationMode.SLIDE_DOWN.ordinal()] = 5;
        } catch (NoSuchFieldError ignore) { }
        try {
            MAP[FragmentUtil.AnimationMode.FADE_SEQUENCE.ordinal()] = 6;
        } catch (NoSuchFieldError ignore) { }
        try {
            MAP[FragmentUtil.AnimationMode.FADE_CROSS.ordinal()] = 7;
        } catch (NoSuchFieldError ignore) { }
        try {
            MAP[FragmentUtil.AnimationMode.SCALE_PUSH.ordinal()] = 8;
        } catch (NoSuchFieldError ignore) { }
        try {
            MAP[FragmentUtil.AnimationMode.SCALE_PULL.ordinal()] = 9;
        } catch (NoSuchFieldError ignore) { }
    }

}
