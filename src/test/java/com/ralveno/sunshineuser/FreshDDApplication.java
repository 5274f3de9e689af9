package com.ralveno.sunshineuser;

import com.soldaren.commons.data.DataServer;

import java.lang.reflect.Field;

/**
 * The app's own application for tests. (Not named TestDDApplication: Robolectric would take
 * that name for every run, the launcher's too.) A phone makes DDApplication once a process; Robolectric
 * makes one each test in the same class loader, and DataServer may be made only once, so its
 * instance is cleared before DDApplication.onCreate runs as it does on a phone.
 */
public class FreshDDApplication extends DDApplication {
    @Override
    public void onCreate() {
        try {
            Field instance = DataServer.class.getDeclaredField("mDataServer");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
