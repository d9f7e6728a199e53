// Stand-in for Minecraft: key and mouse-button codes and the names shown for them.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_G = 71;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private InputConstants() {}

    /** The name the controls screen shows for a key, e.g. "G", "Left Control", "Left Button". */
    public static String displayName(Type type, int code) {
        if (type == Type.MOUSE) {
            return switch (code) {
                case MOUSE_BUTTON_LEFT -> "Left Button";
                case MOUSE_BUTTON_RIGHT -> "Right Button";
                case 2 -> "Middle Button";
                default -> "Button " + (code + 1);
            };
        }
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9')) return String.valueOf((char) code);
        return switch (code) {
            case KEY_SPACE -> "Space";
            case KEY_LSHIFT -> "Left Shift";
            case KEY_LCONTROL -> "Left Control";
            default -> "Key " + code;
        };
    }
}
