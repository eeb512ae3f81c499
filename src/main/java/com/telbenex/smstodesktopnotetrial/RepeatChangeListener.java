package com.telbenex.smstodesktopnotetrial;

// Listen for the repetition chosen in RepeatDialog
public interface RepeatChangeListener {
    /**
     * Receives the chosen repeat code ("O", "A", "5", "15", "30", "H", "D", "WD", "W", "M", "Y").
     */
    public void setRepeatType(String repetition);
}
