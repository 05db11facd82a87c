/*
 * Declares a single no-argument callback that an implementer runs to reload its list.
 */
package com.melreno.quote.interfaces;

public interface OnRefreshHoldListListener {
    void refreshHoldList();
}
