/* Stand-in for a myTarget load error (com.my.target.common.models.IAdLoadingError); not the maker's code. */
package com.my.target.common.models;

public interface IAdLoadingError {
    String getMessage();
}
