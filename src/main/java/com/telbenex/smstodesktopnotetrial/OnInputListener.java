package com.telbenex.smstodesktopnotetrial;

// Listen for Ok confirmation
public interface OnInputListener {
    /**
     * Receives the confirmed text and the type of the dialog that produced it.
     */
    public void onInputConfirmed(String text, String type);
}
