/*
 * Declares a single test over a job status plus a boolean flag.
 */
package app.job;

import com.vivo.vcodeimpl.job.JobStatus;

public interface JobFilter {

    boolean test(JobStatus status, boolean flag);

}
