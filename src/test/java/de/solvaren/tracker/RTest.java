/*
 * Checks under Robolectric that each public field of R.string holds a resource ID whose string
 * value equals the field's own name.
 */
package de.solvaren.tracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void everyIdResolvesToItsString() throws IllegalAccessException {
        for (Field field : R.string.class.getFields()) {
            assertEquals(field.getName(), RuntimeEnvironment.getApplication().getString(field.getInt(null)));
        }
    }
}
