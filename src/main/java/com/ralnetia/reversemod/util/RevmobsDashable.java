/*
 * Methods for starting a dash with a charge and reading its state.
 */
package com.ralnetia.reversemod.util;

public interface RevmobsDashable {
    void revmobs$startDash(float charge);
    boolean revmobs$isDashing();
    float revmobs$getDashCharge();
}
