package tasks;

import br.com.bradafen.forms.DelayedTask;

/**
 * Work posted to run later; kind 4 (the main menu, 1 s after it starts) renews the push registration.
 */
public final class DeferredTask implements Runnable {

    public final Object target;
    public final int kind;

    public DeferredTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                new DelayedTask(target, 2).run();
                return;
            default:
                return;
        }
    }
}
