/*
 * Checks that ResUtil's lookups by resource name give the same ids as the generated R class for a
 * layout, a view id and a drawable.
 */
package com.lormetra.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lormetra.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {

    @Test
    public void idsByNameMatchR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.activity_tflogin, ResUtil.getLayoutId(context, "activity_tflogin"));
        assertEquals(R.id.btn_login, ResUtil.getId(context, "btn_login"));
        assertEquals(R.drawable.icon_user, ResUtil.getDrawableId(context, "icon_user"));
        // A name with no resource is expected to give 0 rather than throw.
        assertEquals(0, ResUtil.getId(context, "no_such_view"));
    }
}
