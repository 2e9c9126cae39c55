/*
 * Checks that MelraRia's init, run under the test's own resources, makes a Plugin, initialises it
 * with the activity and hands it to MelraRiaUserPay. It also checks that PluginFactory gives no
 * speech plugin. Plugin keeps its activity in a static field, since the test never holds the
 * instance the SDK makes.
 */
package com.melraria.core.impl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.melraria.core.MelraRia;
import com.melraria.core.PluginFactory;
import com.melraria.core.base.IComponent;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

@RunWith(MelraRiaPluginTest.TestAssetsRunner.class)
public class MelraRiaPluginTest {

    /** Gives Robolectric the apk packed with the test's own melraria_config. */
    public static class TestAssetsRunner extends RobolectricTestRunner {
        public TestAssetsRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Loads the Android Gradle plugin's test_config.properties and copies test_resource_apk
         * over android_resource_apk, so DefaultManifestFactory builds from the test's resource
         * apk. A missing or unreadable file stops the run with IllegalStateException.
         */
        @Override
        protected ManifestFactory getManifestFactory(Config config) {
            Properties props = new Properties();
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
                props.load(in);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            props.setProperty("android_resource_apk", props.getProperty("test_resource_apk"));
            return new DefaultManifestFactory(props);
        }
    }

    public static class Plugin implements IComponent {
        /**
         * Static because the SDK, not the test, makes the instance, so this is how the test sees
         * which activity reached u7Init.
         */
        static Activity initialised;

        @Override
        public void u7Init(Activity activity, Bundle savedInstanceState) {
            initialised = activity;
        }
    }

    @Test
    public void configuredPluginIsMadeAndInitialised() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelraRia.getInstance().u7Init(activity, null);
        assertSame(activity, Plugin.initialised);
        assertTrue(MelraRiaUserPay.getInstance().plugin instanceof Plugin);
        assertNull(PluginFactory.getPlugin("speech"));
    }
}
