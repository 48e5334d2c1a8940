/*
 * Does the system's part for the app's services in Robolectric tests. deliver drains the shadow
 * application's stop and start queues into ServiceControllers kept by class name, and registers
 * each new service's binder for bindService. waitFor repeats deliver and a main looper run until a
 * condition holds. All the state is static and starts over with each new Application.
 */
package com.lanbetro.tv.Carcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Does for the tests what Android does for the app: Robolectric only records startService,
 * stopService and bindService, so this creates, starts and destroys the services as asked, hands
 * their binders to bindService, and waits for the app's background work.
 */
public final class ServiceHost {

    /**
     * Services created and not yet destroyed, by class name; repeated starts of one name reach the
     * same instance.
     */
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static final List<String> started = new ArrayList<>();
    /**
     * The Application the state belongs to; Robolectric gives each test a new one.
     */
    private static Application owner;
    /**
     * Never reset, so every start in the run gets a new id.
     */
    private static int startId;

    private ServiceHost() {
    }

    /** Delivers the stopService and startService requests made since the last call. */
    public static void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            owner = app;
            running.clear();
            started.clear();
            // The app binds this one with BIND_AUTO_CREATE from several places, services included.
            create(TCPCommService.class.getName());
        }
        // Stops are drained before starts, so a service other than TCPCommService that was both
        // stopped and started since the last call ends up freshly created.
        for (Intent it; (it = shadowOf(app).getNextStoppedService()) != null; ) {
            String name = it.getComponent().getClassName();
            // A bound service outlives stopService while its clients stay bound.
            if (!name.equals(TCPCommService.class.getName()) && running.containsKey(name)) {
                // A later start then builds a new instance, as a restart would.
                running.remove(name).destroy();
            }
        }
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            String name = it.getComponent().getClassName();
            started.add(name);
            ServiceController<? extends Service> c = running.get(name);
            (c != null ? c : create(name)).withIntent(it).startCommand(0, ++startId);
        }
    }

    /** The class names of the services the app asked to start so far, in order. */
    public static List<String> startedServices() {
        // Delivering first means requests not yet delivered are counted too; the copy leaves the
        // record unchanged.
        deliver();
        return new ArrayList<>(started);
    }

    /** Runs the main looper and the services until the condition holds; fails after 30 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A deadline rather than a count, because the app's threads and sockets run in real time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            deliver();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Gives those threads time between looper runs.
            Thread.sleep(50);
        }
    }

    private static ServiceController<? extends Service> create(String name) {
        ServiceController<? extends Service> c = running.get(name);
        if (c != null) {
            return c;
        }
        try {
            Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
            c = Robolectric.buildService(cls).create();
            Application app = RuntimeEnvironment.getApplication();
            // onBind runs once, at creation, and every later bindService for this class gets that
            // binder.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                    new ComponentName(app, cls), c.get().onBind(new Intent(app, cls)));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        running.put(name, c);
        return c;
    }
}
