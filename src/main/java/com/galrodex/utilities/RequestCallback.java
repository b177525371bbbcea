/*
 * Outcome of a request, with an untyped payload for success or failure.
 */
package com.galrodex.utilities;

public interface RequestCallback {
    void onSuccess(Object data);

    void onFail(Object data);
}
