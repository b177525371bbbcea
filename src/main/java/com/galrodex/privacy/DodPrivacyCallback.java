/*
 * Receives the user's answer to the privacy consent dialog.
 */
package com.galrodex.privacy;

public interface DodPrivacyCallback {
    void agree();

    void cancel();
}
