package stubserver;

import android.os.Looper;
import android.view.View;

import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.Utils;
import com.valnedor.jobwork.helper.UserManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stub server on a free port with the URL setting pointed at it, a wait
 * that keeps the main looper running, and the library's init against this test's application.
 */
public class TestEnv extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("jobwork.server", server.url());
        initLib();
    }

    @Override
    protected void after() {
        System.clearProperty("jobwork.server");
        server.stop();
    }

    /**
     * Inits the library for this test's application. LibUtils keeps the first context it gets and
     * Utils the time of the last click, but each Robolectric test has a new application and clock.
     */
    public static void initLib() {
        try {
            Field context = LibUtils.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        forgetLastClick();
        LibUtils.init(RuntimeEnvironment.getApplication());
    }

    /** A tap as a user makes it, apart from the last: the library drops taps within 0.5 s (wall clock) of another. */
    public static boolean click(View view) {
        forgetLastClick();
        return view.performClick();
    }

    private static void forgetLastClick() {
        try {
            Field lastClick = Utils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock following real time, until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A user with this mobile (made if new), signed in: the app holds its token. */
    public Accounts.User signIn(String mobile) {
        Accounts.User user = server.accounts.byMobile(mobile);
        if (user == null) {
            user = server.accounts.create();
            user.mobile = mobile;
        }
        UserManager.get().saveWxUserCode(server.accounts.issue(user));
        return user;
    }

    public static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
