package com.tortetro.abroad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SnailAbroadUpdaterLanguageTest {

    /**
     * The binding is static and outlives a test; unbinding here keeps the activity bound in the
     * first test from reaching the unbound fallback test.
     */
    @After
    public void unbind() {
        SnailAbroadUpdater.unbindActivity();
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void boundActivityGivesItsLocaleAndStoresTheBillingLanguage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnailAbroadUpdater.bindActivity(activity, null);
        // The ru-rRU qualifier sets the activity's locale, which is read back in language_COUNTRY
        // form.
        SnailAbroadUpdater.setSystemLanguage();
        assertEquals("ru_RU", SnailAbroadUpdater.getSystemLanguage());

        SnailAbroadUpdater.setBillingLanguage(110);
        assertEquals(110, activity.getSharedPreferences("language", Context.MODE_PRIVATE).getInt("languageIndex", 0));
    }

    @Test
    public void unboundFallsBackToZhUs() {
        // With no bound activity there is no locale to read, so the fixed zh_US default is
        // returned.
        assertEquals("zh_US", SnailAbroadUpdater.getSystemLanguage());
    }
}
