/*
 * Stand-in for the Fyber (Inneractive) SDK's InneractiveUnitController: what shows a spot's ad.
 */
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {
    /** Why a shown ad could not be displayed. */
    class AdDisplayError {
    }
}
