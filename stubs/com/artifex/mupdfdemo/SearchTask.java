// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

/**
 * Searches page by page on a background thread; every callback (progress listener, onTextFound,
 * onNoFurtherOccurrences) is posted to the main looper.
 */
public abstract class SearchTask {
    /** Both the onStart/onProgress/onEnd and the show/setProgress/cancel shapes are called. */
    public interface ProgressListener {
        default void onStart() {}

        default void onProgress(int page) {}

        default void onEnd() {}

        default void show() {}

        default void setProgress(int page) {}

        default void cancel() {}

        default boolean isCancelled() { return false; }
    }

    private final MuPDFCore core;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Run running;

    public SearchTask(Context context, MuPDFCore core) {
        this.core = core;
    }

    /** Called on the main thread with the first page that has hits. */
    public abstract void onTextFound(SearchTaskResult result);

    public void onNoFurtherOccurrences() {}

    public ProgressListener getProgressListener() { return null; }

    /**
     * Starts at displayPage when searchPage is -1, else at searchPage + direction, and walks by
     * direction (0 walks forward) until a page has hits or the document ends. Stops any running search.
     */
    public synchronized void go(String text, int direction, int displayPage, int searchPage) {
        stop();
        if (core == null || text == null || text.isEmpty()) return;
        int step = direction < 0 ? -1 : 1;
        int start = searchPage == -1 ? displayPage : searchPage + direction;
        Run run = new Run(getProgressListener());
        running = run;
        run.post(() -> { if (run.pl != null) { run.pl.onStart(); run.pl.show(); } });
        Thread t = new Thread(() -> {
            int count = core.countPages();
            for (int i = start; i >= 0 && i < count; i += step) {
                if (run.cancelled || (run.pl != null && run.pl.isCancelled())) { run.end(null); return; }
                final int page = i;
                run.post(() -> { if (run.pl != null) { run.pl.onProgress(page); run.pl.setProgress(page); } });
                RectF[] boxes = core.searchPage(page, text);
                if (boxes.length > 0) {
                    run.end(() -> onTextFound(new SearchTaskResult(text, page, boxes)));
                    return;
                }
            }
            run.end(this::onNoFurtherOccurrences);
        }, "SearchTask");
        t.setDaemon(true);
        t.start();
    }

    /** Cancels a running search; its listener still gets onEnd/cancel, nothing else. */
    public synchronized void stop() {
        if (running != null) {
            running.cancelled = true;
            running.end(null);
            running = null;
        }
    }

    private final class Run {
        final ProgressListener pl;
        volatile boolean cancelled;
        boolean ended; // main thread only

        Run(ProgressListener pl) { this.pl = pl; }

        void post(Runnable r) {
            handler.post(() -> { if (!cancelled && !ended) r.run(); });
        }

        void end(Runnable then) {
            handler.post(() -> {
                if (ended) return;
                ended = true;
                if (pl != null) { pl.onEnd(); pl.cancel(); }
                if (!cancelled && then != null) then.run();
            });
            synchronized (SearchTask.this) { if (running == this) running = null; }
        }
    }
}
