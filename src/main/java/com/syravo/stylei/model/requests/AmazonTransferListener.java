/*
 * Turns AWS SDK progress events for one Transfer into throttled reportProgress(completed, total)
 * calls. On event codes 1 or 2 it installs a ProgressEstimator that counts bytes when the total is
 * negative and rounded percent otherwise. Every event except code 4 then asks the current
 * estimator whether enough progress has built up to report. Code 4 drops the estimator and reports
 * at once. Subclasses supply reportProgress, and both transfer tasks forward it to their own
 * progress reporting.
 */
package com.syravo.stylei.model.requests;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobileconnectors.s3.transfermanager.Transfer;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferProgress;

abstract class AmazonTransferListener implements ProgressListener {
    @SuppressWarnings("unused")
    public static final int UNITS_PERCENT = 1;
    public static final int UNITS_BYTE = 2;

    private final Transfer transfer;
    private ProgressEstimator progressEstimator;

    public AmazonTransferListener(Transfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void progressChanged(ProgressEvent event) {
        final TransferProgress progress = transfer.getProgress();
        final long total = progress.getTotalBytesToTransfer();

        switch (event.getEventCode()) {
            case 4:
                progressEstimator = null;
                // Same unit choice as the estimators use, but reported without throttling.
                reportProgress(total < 0 ? progress.getBytesTransferred() : Math.round(progress.getPercentTransferred()), total);
                return;

            case 1:
            case 2:
                // Unknown total size: report in bytes, otherwise in percent
                if (total < 0) {
                    // Byte mode: a new report goes out only once more than 1310720 bytes have
                    // passed since the last reported count.
                    progressEstimator = new ProgressEstimator(1310720) {
                        @Override
                        protected long getProgress() {
                            return progress.getBytesTransferred();
                        }
                    };
                } else {
                    // Percent mode: starting from 0, a value of 5 is skipped and 6 is reported.
                    progressEstimator = new ProgressEstimator(5) {
                        @Override
                        protected long getProgress() {
                            return Math.round(progress.getPercentTransferred());
                        }
                    };
                }

            // Codes 1 and 2 fall through to here, so the freshly built estimator is checked
            // against this same event.
            default:
                break;
        }
        progressEstimator.estimate(total);
    }

    public abstract void reportProgress(long completed, long total);

    /**
     * Each new estimator starts with progressLast at 0, so its first report comes once progress
     * exceeds the delta.
     */
    abstract class ProgressEstimator {
        private final long progressDelta;
        private long progressLast = 0;

        public ProgressEstimator(long progressDelta) {
            this.progressDelta = progressDelta;
        }

        public void estimate(long total) {
            final long progress = getProgress();
            // The test is strictly greater: with delta 5 and progressLast 10, a progress of 15 is
            // skipped, while 16 is reported and becomes the new progressLast.
            if (progress - progressLast > progressDelta) {
                progressLast = progress;
                reportProgress(progress, total);
            }
        }

        protected abstract long getProgress();
    }
}
