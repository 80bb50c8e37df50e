/*
 * Checks under Robolectric that GPUImageFilterTools turns each panel entry into a new filter of
 * its own class, that the mirror entry's group reads its contrast from AppHelper.colorfillter, and
 * that every group filter in the panel accepts a setLineSize call. Every test builds filters
 * through create, which passes the application context and the entry's filter type to
 * createFilterForType, so results depend on the shared AppHelper state set before the call.
 */
package com.garrilio.funnycamera;

import com.garrilio.funnycamera.gpuimage.GPUImageMouthFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageSquareFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageWitchFilter;
import com.garrilio.funnycamera.host.Device;
import com.garrilio.funnycamera.utils.GPUImageFilterTools;
import com.garrilio.funnycamera.utils.GPUImageFilterTools.FilterList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    @Before
    public void setUp() {
        Device.setUp();
        // This field is static and shared by all tests in the run, so it is reset to a known value
        // before each one; the mirror test then overrides it.
        AppHelper.colorfillter = 10f;
    }

    private static GPUImageFilter create(FilterList entry) {
        return GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), entry.getFilterType());
    }

    @Test
    public void eachTypeBuildsNewInstanceOfItsOwnClassInPanelOrder() {
        List<FilterList> list = GPUImageFilterTools.filterList();
        Set<Class<?>> classes = new HashSet<>();
        for (FilterList entry : list) {
            GPUImageFilter filter = create(entry);
            // Two calls for the same entry must return different objects, so the factory may not
            // cache filters.
            assertNotSame(filter, create(entry));
            assertEquals(filter.getClass(), create(entry).getClass());
            classes.add(filter.getClass());
        }
        // A set of classes as large as the list means no two entries build the same filter class.
        assertEquals(list.size(), classes.size());
        // These indices pin the panel order, so moving an entry in filterList breaks these checks.
        assertTrue(create(list.get(2)) instanceof GPUImageWitchFilter);
        assertTrue(create(list.get(8)) instanceof GPUImageMouthFilter);
        assertTrue(create(list.get(11)) instanceof GPUImageSquareFilter);
    }

    @Test
    public void mirrorGroupTakesItsContrastFromAppHelper() {
        AppHelper.colorfillter = 15f;
        // Entry 1 must build a group whose first filter is the contrast filter.
        GPUImageFilter contrast = ((GPUImageFilterGroup) create(GPUImageFilterTools.filterList().get(1)))
                .getFilters().get(0);
        assertTrue(contrast instanceof GPUImageContrastFilter);
        // The expected value is colorfillter divided by ten: 15 gives 1.5.
        assertEquals(1.5f, (Float) ReflectionHelpers.getField(contrast, "contrast"), 1e-5f);
    }

    @Test
    public void setLineSizeWorksOnEveryGroupWithoutASamplingFilter() {
        for (FilterList entry : GPUImageFilterTools.filterList()) {
            GPUImageFilter filter = create(entry);
            if (filter instanceof GPUImageFilterGroup) {
                // The method is found by name through reflection; the test passes when no call
                // throws, and nothing else is checked.
                ReflectionHelpers.callInstanceMethod(filter, "setLineSize", ClassParameter.from(float.class, 2f));
            }
        }
    }
}
