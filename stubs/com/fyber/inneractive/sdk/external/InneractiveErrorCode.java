/*
 * Stand-in for the Fyber (Inneractive) SDK's InneractiveErrorCode: why a request failed.
 */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    CONNECTION_ERROR, CONNECTION_TIMEOUT, NO_FILL
}
