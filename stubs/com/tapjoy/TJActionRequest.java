/* Stand-in for a Tapjoy action request (com.tapjoy.TJActionRequest); the stand-in never makes one. Not the maker's code. */
package com.tapjoy;

public interface TJActionRequest {
}
