package com.lanbetro.tv.Carcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Does for the tests what Android does for the app: Robolectric only records startService and
 * bindService, so this creates the services the app starts and hands their binders to bindService.
 */
public final class ServiceHost {

    private ServiceHost() {
    }

    /** Creates the service and answers every later bindService for it with the service's binder. */
    public static <T extends Service> T bindable(Class<T> cls) {
        T service = Robolectric.buildService(cls).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), service.onBind(new Intent(app, cls)));
        return service;
    }

    /** The class names of the services the app asked to start so far, in order. */
    public static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(it.getComponent().getClassName());
        }
        return names;
    }
}
