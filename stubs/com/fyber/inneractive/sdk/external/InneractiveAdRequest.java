/*
 * Stand-in for the Fyber (Inneractive) SDK's InneractiveAdRequest: a request for one spot.
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    public InneractiveAdRequest(String spotId) {
    }
}
