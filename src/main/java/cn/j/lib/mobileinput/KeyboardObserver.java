package cn.j.lib.mobileinput;

/**
 * Told the keyboard's height whenever the visible part of the window changes.
 */
public interface KeyboardObserver {
    void onKeyboardHeight(float heightPixels, int heightAll, int orientation);
}
