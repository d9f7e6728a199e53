/*
 * Exposes one flag telling whether the implementer is a still platform.
 */
package com.ralnetia.reversemod.util;

public interface RevmobsGhastPlatform {
    boolean revmobs$isStillPlatform();
}
