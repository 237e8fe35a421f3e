package com.rendaro.mall.android;

import com.bumptech.glide.request.target.ViewTarget;
import com.rendaro.mall.android.common.MallApplication;

import java.lang.reflect.Field;

/**
 * The app's own application as Robolectric makes it again for each test (robolectric.properties).
 * Robolectric keeps Glide's statics between tests, which a new process would not: MallApplication
 * sets Glide's tag id once per process, so they are cleared first.
 */
public class TestMallApplication extends MallApplication {

    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
