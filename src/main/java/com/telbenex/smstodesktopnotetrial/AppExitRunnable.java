/*
 * Posted by ExportFinisher after a successful file export; running it ends the whole process with
 * exit status 0.
 */
package com.telbenex.smstodesktopnotetrial;

class AppExitRunnable implements Runnable {
    final ExportFinisher finisher;

    AppExitRunnable(ExportFinisher finisher) {
        this.finisher = finisher;
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
