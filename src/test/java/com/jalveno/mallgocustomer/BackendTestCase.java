package com.jalveno.mallgocustomer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalveno.backend.MGMBackend;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.Callable;

/**
 * Runs the app against the backend stand-in, started fresh for each test class on 127.0.0.1 and
 * named by the app's server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

	protected static MGMBackend backend;
	protected Application app;
	/** The backend's routes that this test has answered in its own way, put back after it. */
	private final Map<String, Object> replaced = new HashMap<String, Object>();

	/** A test's answer on a path: it gets the call's params and can ask the backend's own route. */
	protected interface Answer {
		Object answer(Map<?, ?> params, Callable<?> route) throws Exception;
	}

	/** A test's steps, taken while the backend is away. */
	protected interface Steps {
		void run() throws Exception;
	}

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = MGMBackend.start(0);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void pointAppAtBackend() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA);
		// The address is set before each test, because whileBackendAway changes it during a test.
		PreferenceUtils.setString(app, MGMHttpEngine.SETTING_API_SERVER, "127.0.0.1:" + backend.getPort());
		UserSerivce.userInfo = null;
		// Robolectric keeps statics between tests: the screens of an earlier test must not hear
		// this test's events, run their animations here, or leave taps blocked.
		setStatic(EventBus.class, "defaultInstance", null);
		setStatic(DebouncingOnClickListener.class, "enabled", true);
		ValueAnimator.clearAllAnimations();
	}

	/** Answers still due to this test's screens are not delivered to the next test. */
	@After
	public void stopCalls() throws Exception {
		RequestQueue queue = queue();
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		// The queue is stopped after the cancel, so no request still in flight reaches a listener.
		queue.stop();
		// The backend gets its own routes back, ready for the next test.
		routes().putAll(replaced);
		// The screens' countdowns (a second a step on AsyncTask's pool) run out here too, so that
		// none updates its old view in the next test.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		// AsyncTask threads are interrupted again on every pass, and the main looper runs so their
		// posted updates finish. This gives up after 10 s.
		while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().startsWith("AsyncTask")) {
					thread.interrupt();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
	}

	/** Answers the path in the test's own way until the end of the test. */
	protected void answer(String path, final Answer answer) throws Exception {
		final Object route = routes().get(path);
		// Only the first replacement records the route. A path answered twice is then restored to
		// the backend's route, not to an earlier proxy.
		replaced.putIfAbsent(path, route);
		// path must name a backend route, since a missing one gives null here. The proxy
		// implements only the route's first interface.
		Class<?> handler = route.getClass().getInterfaces()[0];
		routes().put(path, Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] { handler }, (proxy, method, args) -> {
			// The call's params are read from the first argument's field "p".
			Field params = args[0].getClass().getDeclaredField("p");
			params.setAccessible(true);
			method.setAccessible(true);
			// Calling the Callable runs the backend's own route with the same arguments.
			return answer.answer((Map<?, ?>) params.get(args[0]), () -> method.invoke(route, args));
		}));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> routes() throws Exception {
		Field routes = MGMBackend.class.getDeclaredField("routes");
		routes.setAccessible(true);
		return (Map<String, Object>) routes.get(backend);
	}

	/**
	 * Takes the steps with the app pointed at a port that refuses its calls, as when the server is
	 * away, then points it back at the backend, whose state stays as it was.
	 */
	protected void whileBackendAway(Steps steps) throws Exception {
		// The port is bound and then closed, so it is free and refuses the app's connections.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		PreferenceUtils.setString(app, MGMHttpEngine.SETTING_API_SERVER, "127.0.0.1:" + closed.getLocalPort());
		closed.close();
		try {
			steps.run();
		} finally {
			// Restored in finally, so a failing step does not leave later steps pointed at the
			// closed port.
			PreferenceUtils.setString(app, MGMHttpEngine.SETTING_API_SERVER, "127.0.0.1:" + backend.getPort());
		}
	}

	/** Runs the main looper until every call that the app has made is answered. */
	protected void waitForCalls() throws Exception {
		Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		final Set<?> current = (Set<?>) field.get(queue());
		waitFor("the app's calls", () -> {
			// Volley synchronizes on this set when adding and finishing requests, so it is read
			// under the same lock.
			synchronized (current) {
				return current.isEmpty();
			}
		});
	}

	/**
	 * Takes the step (a user's tap, say) with the backend held, and runs the main looper until the
	 * app calls this path; then lets the backend answer, and waits with the looper held until the
	 * answer is ready to be delivered. The test's next step thus comes before the app takes the
	 * answer, as a user's tap can. Hold the backend no longer than a call waits (60 s).
	 */
	@SuppressWarnings("unchecked")
	protected void answerWaits(final String path, Runnable step) throws Exception {
		Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		final Set<Request<?>> current = (Set<Request<?>>) field.get(queue());
		final Request<?>[] call = new Request<?>[1];
		// The step runs inside the hold, so its call cannot be answered before it is found below.
		synchronized (backend) {
			step.run();
			waitFor("a call of " + path, () -> {
				synchronized (current) {
					for (Request<?> request : current) {
						// Calls already answered are skipped, so an earlier call of the same path
						// does not count.
						if (request.getUrl().endsWith("/" + path) && !request.hasHadResponseDelivered()) {
							call[0] = request;
						}
					}
				}
				return call[0] != null;
			});
		}
		long end = System.currentTimeMillis() + 10000;
		// The main looper is not run here, so the listener has not yet received the answer when
		// this returns.
		while (!call[0].hasHadResponseDelivered()) {
			assertTrue("waited for the answer to " + path, System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
	}

	private RequestQueue queue() throws Exception {
		Field queue = MGMHttpEngine.class.getDeclaredField("queue");
		queue.setAccessible(true);
		return (RequestQueue) queue.get(MGMHttpEngine.getInstance(app));
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper and its clock until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("waited for " + what, System.currentTimeMillis() < end);
				// idleFor also moves the looper's clock 20 ms, so delayed messages become due.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(5);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}
}
