/*
 * Runnable that calls future.get() first, so startWork runs only after that call returns. It logs
 * the start, stores startWork's result in work.s and passes it to completer.m; any throwable,
 * including one from the wait, goes to completer.l.
 */
package unnamed;

public class WorkStarter implements Runnable {
    public final kr work;
    public final ke1 future;
    public final ju completer;

    public WorkStarter(kr work, ke1 future, ju completer) {
        this.work = work;
        this.future = future;
        this.completer = completer;
    }

    @Override
    public void run() {
        try {
            this.future.get();
            kq.c().a(kr.u, String.format("Starting work for %s", work.f.c));
            work.s = this.work.g.startWork();
            completer.m(work.s);
        } catch (Throwable th) {
            completer.l(th);
        }
    }
}
