/*
 * Waits two seconds, then starts ReportService on every run, with a "switch" flag of true and the
 * user's usn from DataContainer. If the "report" preferences hold a non-empty "report.qa.file"
 * path, it also opens SendReportActivity with that path and isCrash set to true.
 */
package kr.co.rensafen;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import kr.co.rensafen.error.ReportService;
import kr.co.rensafen.error.SendReportActivity;
import kr.co.rensafen.ui.DataContainer;

class ReportStartTask implements Runnable {
    final RensaFenApplication application;

    ReportStartTask(RensaFenApplication application) {
        this.application = application;
    }

    public void run() {
        try {
            // An interrupted sleep is only printed, and the task still goes on to start the
            // service.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String logFilePath = application.getSharedPreferences("report", Context.MODE_PRIVATE).getString("report.qa.file", "");
        Intent serviceIntent = new Intent(application.getApplicationContext(), ReportService.class);
        serviceIntent.putExtra("switch", true);
        serviceIntent.putExtra("usn", DataContainer.getMyUsn());
        application.startService(serviceIntent);
        if (!TextUtils.isEmpty(logFilePath)) {
            Intent reportActivityIntent = new Intent(application.getApplicationContext(), SendReportActivity.class);
            reportActivityIntent.putExtra("logFile", logFilePath);
            reportActivityIntent.putExtra("isCrash", true);
            // NEW_TASK is required because the activity is started from the application rather
            // than from an activity context.
            reportActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(reportActivityIntent);
        }
    }
}
