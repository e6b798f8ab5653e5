/*
 * Checks the proxy that ModuleDelegate.getModule builds for an interface marked with @ProxyTarget:
 * each call runs the same-named method of the target class, whose Observable executes off the main
 * thread, and the ModuleCallback fires on the main thread. Every callback records its result and
 * its thread flag in two shared lists, and TestEnv.waitFor polls until the expected count arrives.
 * The second test shows that cancelAll on one delegate stops only the calls enqueued through that
 * delegate.
 */
package com.syrifen.liblibrary.mvvm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The *Model proxy: each call runs the same-named *ModelIml method off the main thread and answers on it. */
@RunWith(RobolectricTestRunner.class)
public class ModuleDelegateTest {

    /**
     * Names and parameters match between the interface and the target class; only the return type
     * differs, ModuleCall on the interface and Observable in the implementation.
     */
    @ProxyTarget(EchoModelIml.class)
    public interface EchoModel extends BaseModule {
        ModuleCall<String> echo(String text);

        ModuleCall<String> fail(String why);

        ModuleCall<String> later(String text);
    }

    public static class EchoModelIml extends BaseModuleImpl {
        /**
         * It starts as true, so reading false afterwards proves the callable ran and ran off the
         * main thread; volatile because a worker thread writes it and the test thread reads it.
         */
        static volatile boolean ranOnMain = true;

        public Observable<String> echo(String text) {
            return Observable.fromCallable(() -> {
                ranOnMain = TestEnv.onMain();
                return text + "!";
            });
        }

        public Observable<String> fail(String why) {
            // An error Observable must surface as a ModuleResult in STATE_ERRE that carries this
            // exception and null data.
            return Observable.error(new IllegalStateException(why));
        }

        public Observable<String> later(String text) {
            // The 300 ms delay leaves time for cancelAll to act before any value is emitted.
            return Observable.timer(300, TimeUnit.MILLISECONDS).map(tick -> text);
        }
    }

    private final List<ModuleResult<String>> results = new ArrayList<>();
    private final List<Boolean> onMain = new ArrayList<>();

    /**
     * A fresh callback for each enqueue, all writing to the same lists, so list index equals
     * arrival order.
     */
    private ModuleCallback<String> callback() {
        return new ModuleCallback<String>() {
            @Override
            public void onModuleCallback(ModuleResult<String> result) {
                onMain.add(TestEnv.onMain());
                results.add(result);
            }
        };
    }

    @Test
    public void successAndErrorBothReachTheCallbackOnTheMainThread() {
        EchoModel model = new ModuleDelegate().getModule(EchoModel.class);
        model.echo("hi").enqueue(callback());
        // Waiting before the second call fixes the order: index 0 is the echo result, index 1 the
        // failure.
        TestEnv.waitFor(() -> results.size() == 1);
        model.fail("no network").enqueue(callback());
        TestEnv.waitFor(() -> results.size() == 2);

        assertFalse(EchoModelIml.ranOnMain);
        assertEquals("[true, true]", onMain.toString());
        assertTrue(results.get(0).isSuccess());
        assertEquals("hi!", results.get(0).data);
        assertFalse(results.get(1).isSuccess());
        assertEquals(ModuleResult.STATE_ERRE, results.get(1).state);
        assertEquals("no network", results.get(1).error.getMessage());
        assertNull(results.get(1).data);
    }

    @Test
    public void cancelAllStopsDelivery() throws Exception {
        ModuleDelegate cancelled = new ModuleDelegate();
        ModuleDelegate kept = new ModuleDelegate();
        cancelled.getModule(EchoModel.class).later("cancelled").enqueue(callback());
        kept.getModule(EchoModel.class).later("kept").enqueue(callback());
        cancelled.cancelAll();
        TestEnv.waitFor(() -> results.size() == 1);
        // Both delayed calls were started together; after the kept one arrives, sleeping and
        // draining once more gives a late cancelled delivery the chance to show up as a second
        // result.
        Thread.sleep(200);
        TestEnv.waitFor(() -> true);
        assertEquals(1, results.size());
        assertEquals("kept", results.get(0).data);
    }
}
