/* Stand-in for a Tapjoy error (com.tapjoy.TJError); not the maker's code. */
package com.tapjoy;

public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
