package net.drarorel.okms.wo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import net.drarorel.okms.TestApp;

/** What the "me" tests share: a screen of the side menu, opened as a user opens it. */
final class Me {
    private Me() {
    }

    /** Logs in as zhangsan and opens the side menu's row. */
    static <T extends Activity> T open(int row, Class<T> screen) {
        return open(TestApp.loginAs("zhangsan", "zs123456"), row, screen);
    }

    /** Taps a view and starts the screen that the tap asks for. */
    static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        return TestApp.start(screen, started(screen));
    }

    /** The next intent the app started for the screen (others, such as services, are passed over). */
    static Intent started(Class<?> screen) {
        for (Intent next; (next = TestApp.nextStarted()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        assertNotNull("started " + screen.getSimpleName(), null);
        return null;
    }
}
