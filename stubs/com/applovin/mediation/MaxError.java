/* Stand-in for a MAX error (com.applovin.mediation.MaxError). */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
