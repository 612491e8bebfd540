/*
 * Runs DialogUtils.fetchSysInfo on a new thread as a job; returning true keeps the job active
 * until the completion callback calls jobFinished without rescheduling.
 */
package lanmevia.mb32.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.DialogUtils;

public class GetSysInfoJobService extends JobService {

    public JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        new Thread(() -> DialogUtils.fetchSysInfo(GetSysInfoJobService.this, () -> jobFinished(jobParameters, false))).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
